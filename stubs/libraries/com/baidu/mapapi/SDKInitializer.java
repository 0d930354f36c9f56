// Stand-in for the Baidu map SDK com.baidu.mapapi.SDKInitializer (not served; a map renderer).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** Nothing to set up: MapView draws itself. */
    public static void initialize(Context context) {
    }
}
