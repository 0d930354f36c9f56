/*
 * Builds the app's home screen and fetches its contents from the server. After the views are
 * bound, initViews creates a loading dialog, sizes the top area from the screen width, and starts
 * four asynchronous requests: banners, featured merchants, vehicle brands and the latest version.
 * The brand response fills the shared typeList, which drives seven shortcut slots, a full brand
 * grid and every brand click handler. Each click navigates by registering a new fragment instance
 * with mainActivity through addFragmentToMap and then calling showFragment with its class. The
 * request callbacks can finish in any order, since each one updates only its own views.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.CodeActivity_;
import cc.ixladex.xingchewang.models.Banner;
import cc.ixladex.xingchewang.models.Brand;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.Vison;
import cc.ixladex.xingchewang.network.ServerRequest;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_index)
public class IndexFragment extends Fragment {
    /**
     * Shared loading dialog, built in initViews; getType shows it, and both of getType's callbacks
     * dismiss it.
     */
    public Dialog dialogs;
    /**
     * Text view inside the loading dialog's layout; its text is set before the dialog is shown.
     */
    public TextView dialogTexts;

    @ViewById
    TextView tv_back;
    @ViewById(R.id.iv_search)
    ImageView ivSearch;
    @ViewById(R.id.ed_search)
    EditText edSearch;
    @ViewById
    TextView tv_search;
    @ViewById
    RelativeLayout rl_top;
    /**
     * Banner pager; it has no adapter until the banner request succeeds with code 200.
     */
    @ViewById(R.id.view_pager)
    AutoScrollViewPager viewPager;
    /**
     * Dot indicator; it is bound to the pager only after the pager's adapter is set.
     */
    @ViewById(R.id.indicator)
    CirclePageIndicator indicator;
    // 所有车型选择
    @ViewById
    LinearLayout ll_types;

    // otherservice 选择
    @ViewById
    LinearLayout ll_shop_1;
    @ViewById
    LinearLayout ll_shop_2;
    /**
     * ll1 to ll7 are brand shortcut slots, each tied to a fixed index 0 to 6 of typeList; setTypes
     * makes a slot visible only when that index exists.
     */
    @ViewById
    LinearLayout ll1;
    @ViewById
    LinearLayout ll2;
    @ViewById
    LinearLayout ll3;
    @ViewById
    LinearLayout ll4;
    @ViewById
    LinearLayout ll5;
    @ViewById
    LinearLayout ll6;
    @ViewById
    LinearLayout ll7;
    /**
     * Opens the full brand panel instead of a single brand; setTypes shows it only when there are
     * at least seven brands.
     */
    @ViewById
    LinearLayout ll8;

    /**
     * youxiu1 to youxiu8 are the eight featured-merchant logo slots, matching the pageSize of 8
     * requested in getGoodSJ.
     */
    @ViewById
    ImageView youxiu1;
    @ViewById
    ImageView youxiu2;
    @ViewById
    ImageView youxiu3;
    @ViewById
    ImageView youxiu4;
    @ViewById
    ImageView youxiu5;
    @ViewById
    ImageView youxiu6;
    @ViewById
    ImageView youxiu7;
    @ViewById
    ImageView youxiu8;

    /**
     * iv_1 to iv_7 hold the brand icons and pair by number with tv_1 to tv_7 and ll1 to ll7.
     */
    @ViewById
    ImageView iv_1;
    @ViewById
    ImageView iv_2;
    @ViewById
    ImageView iv_3;
    @ViewById
    ImageView iv_4;
    @ViewById
    ImageView iv_5;
    @ViewById
    ImageView iv_6;
    @ViewById
    ImageView iv_7;

    @ViewById
    TextView tv_1;
    @ViewById
    TextView tv_2;
    @ViewById
    TextView tv_3;
    @ViewById
    TextView tv_4;
    @ViewById
    TextView tv_5;
    @ViewById
    TextView tv_6;
    @ViewById
    TextView tv_7;

    /**
     * Grid inside ll_types that lists every brand in typeList.
     */
    @ViewById
    GridView gv_type;

    /**
     * Host activity, cast in initViews; it must be set before setShopLayout, the navigation calls
     * and showToast use it.
     */
    MainActivity_ mainActivity;
    /**
     * Rebuilt each time setAllType runs, so each successful brand load replaces the grid's
     * adapter.
     */
    QuickAdapter typeAdapter;
    /**
     * Brand list shared by the shortcut slots, the grid adapter (which uses this same list object)
     * and the index-based click handlers; getType clears it and refills it.
     */
    List<Brand.data> typeList = new ArrayList<>();


    /**
     * Runs once the annotated views are bound. The dialog must exist before getType calls show on
     * it, and setShopLayout needs mainActivity, which is why both steps come first.
     */
    @AfterViews
    void initViews() {
        mainActivity = (MainActivity_) getActivity();
        dialogs = new Dialog(getActivity(), R.style.add_dialog);
        // The title feature has to be requested before setContentView, or the window rejects it.
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        dialogTexts = (TextView) layout.findViewById(R.id.text);
        dialogs.setContentView(layout);
        // Outside touches can't close the dialog, so it stays up until a getType callback
        // dismisses it.
        dialogs.setCanceledOnTouchOutside(false);
        setShopLayout();
        getBanner();
        getGoodSJ();
        getType();

        // The version check runs last; its prompt appears only if the server reports a different
        // version.
        vison();
    }

    @Click(R.id.tv_back)
    void back() {
        // Hides the brand panel only; the grid and typeList stay as they are.
        ll_types.setVisibility(View.GONE);
    }

    /**
     * Opens CodeActivity_ from the host activity.
     */
    @Click(R.id.iv_code)
    void code() {
        startActivity(new Intent(mainActivity, CodeActivity_.class));
    }

    @Click(R.id.iv_search)
    void search() {
        // The key is trimmed; an empty key is still passed on unchanged.
        String key = edSearch.getText().toString().trim();
        Brand brand = new Brand();
        // data is an inner class, so it needs a Brand instance as its outer object.
        Brand.data data = brand.new data();
        data.setBrand("搜索服务");
        // A brandid of -1 together with this label marks the request as a text search rather than
        // a real brand.
        data.setBrandid(-1);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        wanNengServerFragment.key=key;
        // The instance is registered before showFragment, because showFragment receives only the
        // class.
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll1() {
        // Index 0 of typeList; this slot becomes visible only after setTypes finds at least one
        // brand.
        Brand.data data = typeList.get(0);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll2() {
        // Same as ll1 but for index 1, so the slot needs at least two brands.
        Brand.data data = typeList.get(1);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll3() {
        // Index 2; the slot needs at least three brands.
        Brand.data data = typeList.get(2);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll4() {
        // Index 3; the slot needs at least four brands.
        Brand.data data = typeList.get(3);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll5() {
        // Index 4; the slot needs at least five brands.
        Brand.data data = typeList.get(4);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll6() {
        // Index 5; the slot needs at least six brands.
        Brand.data data = typeList.get(5);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll7() {
        // Index 6; the slot needs at least seven brands.
        Brand.data data = typeList.get(6);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        wanNengServerFragment.setData(data);
        mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
        mainActivity.showFragment(WanNengServerFragment_.class);
    }

    @Click
    void ll8() {
        // Opens the full grid instead of navigating, so every brand beyond the first seven stays
        // reachable.
        ll_types.setVisibility(View.VISIBLE);
    }

    // 获取全部车型
    void getType() {
        // Blocks the screen with the shared dialog while the first page of up to 100 brands is
        // requested.
        dialogTexts.setText("正在加载...");
        dialogs.show();
        // Clearing happens before the request, so a repeated call never appends duplicates to what
        // the grid and slots read.
        typeList.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("pageIndex", "0");
        ServerRequest.send("user/findBrand", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed first, so it closes whatever the response code is.
                dialogs.dismiss();
                Gson gson = new Gson();
                Log.i("ggg", responseInfo.result);
                Brand types = gson.fromJson(responseInfo.result, Brand.class);
                // Only code 200 fills the list. With any other code the dialog closes with no
                // toast, and the slots keep whatever state they had.
                if (types.getCode() == 200) {
                    typeList.addAll(types.getData());
                    // setTypes fills the seven shortcuts, then setAllType builds the grid from the
                    // same list.
                    setTypes();
                    setAllType();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialogs.dismiss();
                showToast("与服务器通讯失败");
            }
        });
    }

    // 为类型填充内容
    void setTypes() {
        // Each threshold reveals one more slot. With 3 brands, slots 1 to 3 are filled and shown,
        // while ll4 to ll8 are left untouched here.
        if (typeList.size() > 0) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(0).getPic(), iv_1, imageLoaderAppInit());
            tv_1.setText(typeList.get(0).getBrand());
            ll1.setVisibility(View.VISIBLE);
        }
        if (typeList.size() > 1) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(1).getPic(), iv_2, imageLoaderAppInit());
            tv_2.setText(typeList.get(1).getBrand());
            ll2.setVisibility(View.VISIBLE);
        }
        if (typeList.size() > 2) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(2).getPic(), iv_3, imageLoaderAppInit());
            tv_3.setText(typeList.get(2).getBrand());
            ll3.setVisibility(View.VISIBLE);
        }
        if (typeList.size() > 3) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(3).getPic(), iv_4, imageLoaderAppInit());
            tv_4.setText(typeList.get(3).getBrand());
            ll4.setVisibility(View.VISIBLE);
        }
        if (typeList.size() > 4) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(4).getPic(), iv_5, imageLoaderAppInit());
            tv_5.setText(typeList.get(4).getBrand());
            ll5.setVisibility(View.VISIBLE);
        }
        if (typeList.size() > 5) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(5).getPic(), iv_6, imageLoaderAppInit());
            tv_6.setText(typeList.get(5).getBrand());
            ll6.setVisibility(View.VISIBLE);
        }
        if (typeList.size() > 6) {
            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + typeList.get(6).getPic(), iv_7, imageLoaderAppInit());
            tv_7.setText(typeList.get(6).getBrand());
            ll7.setVisibility(View.VISIBLE);
            // ll8 appears together with the seventh slot. With 7 or more brands, the first seven
            // get shortcuts and the grid lists all of them.
            ll8.setVisibility(View.VISIBLE);
        }
    }

    // 设置全部车型列表
    void setAllType() {
        // The adapter reads typeList directly; convert loads each brand's icon with this class's
        // image options and sets its name.
        typeAdapter = new QuickAdapter<Brand.data>(getActivity(), R.layout.item_gridview_type, typeList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Brand.data item) {
                ImageView iv_type = helper.getView(R.id.iv_type);
                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + item.getPic(), iv_type, imageLoaderAppInit());
                helper.setText(R.id.tv_type, item.getBrand());
            }
        };
        gv_type.setAdapter(typeAdapter);
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden before navigating, so it is closed when the user comes back
                // to this screen.
                ll_types.setVisibility(View.GONE);
                // The grid position indexes typeList directly, because the adapter is backed by
                // that same list.
                Brand.data data = typeList.get(position);
                WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
                wanNengServerFragment.setData(data);
                mainActivity.addFragmentToMap(WanNengServerFragment_.class, wanNengServerFragment);
                mainActivity.showFragment(WanNengServerFragment_.class);
            }
        });
    }

    // 获取广告 for viewpager
    void getBanner() {
        RequestParams params = new RequestParams();
        // The banner request sends no parameters.
        ServerRequest.send("banner/findBanner", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                final Banner banner = gson.fromJson(responseInfo.result, Banner.class);
                Log.i("image", responseInfo.result);
                if (banner.getCode() == 200) {
                    // The adapter is created only on success; it captures the parsed banner and
                    // reads the item count from its data on every call.
                    viewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return banner.getData().size();
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, final int position) {
                            // R.layout.image must have an ImageView as its root, since the
                            // inflated view is cast to one.
                            ImageView iv = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.image, null);
                            // Banner images use the display options from WanNengServerFragment_,
                            // not this class's imageLoaderAppInit.
                            ImageLoader.getInstance().displayImage("http://www.carservice.example/" + banner.getData().get(position).getImg(), iv, WanNengServerFragment_.imageLoaderAppInit());
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only entries with non-empty content react to a tap. The
                                    // content goes to KeFuActivity_ as "url" with "first" set to
                                    // true; an empty entry ignores the tap.
                                    if (banner.getData().get(position).content != null && !"".equals(banner.getData().get(position).content)) {
                                        String url = banner.getData().get(position).content;
                                        Intent intent = new Intent(getActivity(), KeFuActivity_.class);
                                        if (url == null)
                                            url = "";
                                        intent.putExtra("url", url);
                                        intent.putExtra("first", true);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // The page view is both added to the container and returned as the
                            // key, which is why isViewFromObject compares by identity and
                            // destroyItem removes that same view.
                            container.addView(iv);
                            return iv;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }
                    });
                    // The indicator is bound after the adapter is set, then the pager advances
                    // every 5000 ms.
                    indicator.setViewPager(viewPager);
                    viewPager.setInterval(5000);
                    viewPager.startAutoScroll();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any network failure shows the generic communication-error toast on the UI
                // thread.
                showToast("与服务器通讯失败");
            }
        });
    }

    // 获取优秀商家
    void getGoodSJ() {
        RequestParams params = new RequestParams();
        // Asks for 8 merchants, one for each youxiu slot.
        params.addBodyParameter("pageSize", "8");
        params.addBodyParameter("pageIndex", "0");
        ServerRequest.send("user/findSuperBusiness", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                final ShangJia goodSJ = gson.fromJson(responseInfo.result, ShangJia.class);
                Logger.e(responseInfo.result);
                if (goodSJ.getCode() == 200) {
                    // The loop index f picks the slot. Any entry past index 7 matches no case and
                    // is skipped. With fewer than 8 entries, the remaining slots get no image or
                    // listener here.
                    for (int f = 0; f < goodSJ.getData().size(); f++) {
                        switch (f) {
                            case 0:
                                // Merchant logos use WanNengServerFragment_'s image options, not
                                // this class's.
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu1, WanNengServerFragment_.imageLoaderAppInit());
                                // f changes on each pass, so it is copied into a final local that
                                // the anonymous listener can capture.
                                final int finalF = f;
                                youxiu1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF));
                                    }
                                });
                                break;
                            case 1:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu2, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF1 = f;
                                youxiu2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF1));
                                    }
                                });
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu3, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF2 = f;
                                youxiu3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF2));
                                    }
                                });
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu4, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF3 = f;
                                youxiu4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF3));
                                    }
                                });
                                break;
                            case 4:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu5, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF4 = f;
                                youxiu5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF4));
                                    }
                                });
                                break;
                            case 5:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu6, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF5 = f;
                                youxiu6.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF5));
                                    }
                                });
                                break;
                            case 6:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu7, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF6 = f;
                                youxiu7.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF6));
                                    }
                                });
                                break;
                            case 7:
                                ImageLoader.getInstance().displayImage("http://www.carservice.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu8, WanNengServerFragment_.imageLoaderAppInit());
                                final int finalF7 = f;
                                youxiu8.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF7));
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    // A non-200 code shows a toast saying the featured merchants failed to load.
                    showToast("获取优秀入住商家失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器通讯失败");
            }
        });
    }

    // 进入商家页面
    void inShop(int userId) {
        // Opens ShangJiaFragment_ for the given user id, using the same register-then-show order
        // as the brand clicks.
        ShangJiaFragment_ shangJiaFragment = new ShangJiaFragment_();
        shangJiaFragment.setUserId(userId);
        mainActivity.addFragmentToMap(ShangJiaFragment_.class, shangJiaFragment);
        mainActivity.showFragment(ShangJiaFragment_.class);
    }

    void goodShop(ShangJia.Datum goodSJ) {
        // Routes on the merchant's userLeixing: 0 opens AllServiceFragment_, 1 opens
        // JianCeZhanDetailFragment_, 2 opens BaoXianDetailFragment_. Any other value does nothing.
        switch (goodSJ.userLeixing) {
            case 0:
                AllServiceFragment_ allserviceFragment = new AllServiceFragment_();
                allserviceFragment.setUserId(goodSJ);
                mainActivity.addFragmentToMap(AllServiceFragment_.class, allserviceFragment);
                mainActivity.showFragment(AllServiceFragment_.class);
                break;
            case 1:
                JianCeZhanDetailFragment_ jianCeZhanDetailFragment = new JianCeZhanDetailFragment_();
                jianCeZhanDetailFragment.setUserId(goodSJ);
                mainActivity.addFragmentToMap(JianCeZhanDetailFragment_.class, jianCeZhanDetailFragment);
                mainActivity.showFragment(JianCeZhanDetailFragment_.class);
                break;
            case 2:
                BaoXianDetailFragment_ bxFragment = new BaoXianDetailFragment_();
                bxFragment.setUserId(goodSJ);
                mainActivity.addFragmentToMap(BaoXianDetailFragment_.class, bxFragment);
                mainActivity.showFragment(BaoXianDetailFragment_.class);
                break;
        }
    }

    /**
     * The annotation moves the call onto the UI thread, so the request callbacks can call it
     * directly.
     */
    @UiThread
    void showToast(String msg) {
        Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds new options on every call, using the sp drawable for the loading, empty-URI and
     * failure states, with memory caching on and disk caching off.
     */
    public static DisplayImageOptions imageLoaderAppInit() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.sp)
                .showImageForEmptyUri(R.drawable.sp)
                .showImageOnFail(R.drawable.sp)
                .cacheInMemory(true)
                .cacheOnDisc(false).build();
    }

    // 设置上半部分layout
    private void setShopLayout(){
        // Screen width in pixels. Example: a 1080 px wide screen at density 3 gives rows of
        // (int)((1080-240)/4.8+60)-4 = 231 px.
        int windowX = mainActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int y = (int) ((windowX-dip2px(mainActivity,80))/4.8f+dip2px(mainActivity,20))-4;
        // One params object is shared by both merchant rows, so they always get the same height.
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, y);
        ll_shop_1.setLayoutParams(ly);
        ll_shop_2.setLayoutParams(ly);
        // The top area's height is the width divided by 2.4; for example, 1080 px wide gives 450
        // px.
        float topY = windowX/2.4f;
        LinearLayout.LayoutParams toply = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) topY);
        rl_top.setLayoutParams(toply);
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 15 dp at density 1.5 gives 22.5 + 0.5, which truncates to 23.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // The inverse conversion, rounded the same way; for example, 100 px at density 3 gives
        // 33.33 + 0.5, which truncates to 33.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Posts type 0 to the version service and compares the returned number with the installed
     * versionName.
     */
    private void vison(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type","0");
        ServerRequest.send("version/getNew", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                final Vison version = gson.fromJson(responseInfo.result, Vison.class);
                String versionName = getVersionName();
                Log.i("version","version"+versionName);
                if(version.code==200){
                    // The prompt needs code 200, a data object and a non-null url; anything else
                    // is ignored silently.
                    if(null!=version.data&& null!=version.data.url)
                    {
                        // This is a plain string inequality, so any difference triggers the
                        // prompt, including a server number lower than the installed one.
                        if(!versionName.equals(version.data.number)){
                            // The dialog is built and shown only when the versions differ; its
                            // close button just dismisses it.
                            final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
                            alDialog.setContentView(R.layout.dialog_vison);
                            TextView tv_close = (TextView) alDialog.findViewById(R.id.tv_close);
                            TextView tv_ok = (TextView) alDialog.findViewById(R.id.tv_ok);
                            alDialog.show();
                            tv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alDialog.dismiss();
                                }
                            });
                            tv_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = version.data.url;
                                    if(url.indexOf("http")<0){
                                        url = "http://"+url;
                                    }
                                    Uri uri = Uri.parse(url);
                                    // ACTION_VIEW hands the link to whatever app handles it,
                                    // typically a browser, which downloads the update.
                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                    mainActivity.startActivity(intent);
                                    alDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }

            // Version-check failures are ignored, with no toast or retry.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Reads the versionName of this app's own package from the package manager; flag 0 asks only
     * for basic package info.
     */
    public String getVersionName() {
        //1、包管理者对象packageManager
        PackageManager packageManager = mainActivity.getPackageManager();
        //2、从包管理者对象中，获取指定包名的基本信息（版本名，版本号），传0代表获取基本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mainActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //3、获取versionName 版本名
        return packInfo.versionName;
    }
}
