/*
 * Displays one image whose Uri the caller passes as the Parcelable extra "img", and closes on the
 * close control.
 */
package cc.ixladex.xingchewang.activity;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import cc.ixladex.xingchewang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image)
public class ImageActivity extends Activity {

    @ViewById
    ImageView iv_img;

    @AfterViews
    void init() {
        // The caller must supply this extra. Its string form goes to ImageLoader, which chooses
        // how to fetch it by the URI's scheme.
        Uri uri = getIntent().getParcelableExtra("img");
        ImageLoader.getInstance().displayImage(uri.toString(), iv_img, imageLoaderAppInit());
    }

    @Click(R.id.close)
    void close() {
        finish();
    }

    public static DisplayImageOptions imageLoaderAppInit() {

        // Unlike CodeActivity, images are cached in memory and on disk, so reopening the same
        // image can reuse them.
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_moren1)
                .showImageForEmptyUri(R.drawable.icon_moren1)
                .showImageOnFail(R.drawable.icon_moren1).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }
}
