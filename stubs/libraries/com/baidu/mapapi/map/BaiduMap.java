// Stand-in for the Baidu map SDK com.baidu.mapapi.map.BaiduMap (not served): keeps the last marker for its MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView view;
    LatLng marker;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            marker = ((MarkerOptions) options).position;
        }
        view.invalidate();
    }
}
