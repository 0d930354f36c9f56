package cc.ixladex.xingchewang.utils;

import android.content.res.Resources;

/**
 * Density conversion from the system display metrics, so no init is needed.
 */
public class LocalDisplay {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
