/*
 * Shows two images from the app server, one per ImageView, with a back control that closes the
 * screen. Loading goes through the ImageLoader singleton configured in
 * MainActivity.initImageLoader.
 */
package cc.ixladex.xingchewang.activity;

import android.app.Activity;
import android.widget.ImageView;

import cc.ixladex.xingchewang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_code)
public class CodeActivity extends Activity {

    @ViewById(R.id.iv_android)
    ImageView iv_android;
    @ViewById(R.id.iv_ios)
    ImageView iv_ios;

    @Click(R.id.back)
    void back() {
        finish();
    }

    @AfterViews
    void init() {
        ImageLoader.getInstance().displayImage("http://www.app-server.example/Android.jpg", iv_android,
                imageLoaderAppInit());

        ImageLoader.getInstance().displayImage("http://www.app-server.example/IOS.jpg", iv_ios,
                imageLoaderAppInit());
    }

    public static DisplayImageOptions imageLoaderAppInit() {

        // The same placeholder appears while loading, for an empty URI and on failure. Memory and
        // disk caching are both off, so each visit downloads the images again.
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_moren)
                .showImageForEmptyUri(R.drawable.icon_moren)
                .showImageOnFail(R.drawable.icon_moren).cacheInMemory(false)
                .cacheOnDisc(false).build();
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }
}
