// Stand-in for the Baidu map SDK com.baidu.mapapi.map.OverlayOptions (not served).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
