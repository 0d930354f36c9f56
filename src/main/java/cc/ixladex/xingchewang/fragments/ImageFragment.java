/*
 * Full-screen pager over the image URLs a caller puts in imgs before the views are bound. init
 * builds one ImageView per URL and starts each load through ImageLoader. It keeps the views in
 * viewList, which the PagerAdapter serves as the pages themselves. A page listener keeps the
 * "current/total" label in tv_page up to date while swiping.
 */
package cc.ixladex.xingchewang.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_imgs)
public class ImageFragment extends Fragment{

    @ViewById
    ViewPager vp_images;

    /**
     * Filled by the caller before init runs; entries added later get no page, because viewList is
     * built only once.
     */
    public List<String> imgs = new ArrayList<>();

    @ViewById
    TextView tv_page;

    /**
     * One prebuilt view per image, in the same order as imgs; it is both the adapter's data and
     * the page objects it hands out.
     */
    public List<View> viewList = new ArrayList<>();

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough here.
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps PagerAdapter's default, which reports every existing page as unchanged, so
            // notifyDataSetChanged does not rebuild pages already shown.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView is attached on each instantiate and detached in destroyItem, so
            // no page is created twice.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };

    @AfterViews
    void init(){
        // Cleared so that running init again starts from an empty list and does not add a second
        // view for each URL.
        viewList.clear();
        for (int i = 0; i < imgs.size(); i++) {
            ImageView v = new ImageView(getActivity());
            ImageLoader.getInstance().displayImage(imgs.get(i), v, imageLoaderAppInit());
            viewList.add(v);
        }
        // The label starts at page one; with 4 URLs it reads "1/4".
        tv_page.setText("1/" + imgs.size());
        vp_images.setAdapter(pagerAdapter);
        vp_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows position plus one over the image count, so index 2 of 5 reads "3/5"; it is
                // updated on every scroll callback, not only when a page settles.
                tv_page.setText((position + 1) + "/" + ImageFragment.this.imgs.size());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置Imageloader参数
     */

    public static DisplayImageOptions imageLoaderAppInit() {
        return new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showStubImage(R.drawable.icon_moren)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.icon_moren)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.icon_moren).cacheInMemory()

                .cacheOnDisc().build();
    }

}
