// Stand-in for Fresco com.facebook.drawee.view.SimpleDraweeView (no served version runs under Robolectric): an ImageView loaded by Universal Image Loader.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), this);
        }
    }
}
