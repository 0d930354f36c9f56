// Stand-in for Fresco com.facebook.drawee.backends.pipeline.Fresco (no served version runs under Robolectric).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    /** Nothing to set up: SimpleDraweeView loads through Universal Image Loader. */
    public static void initialize(Context context) {
    }
}
