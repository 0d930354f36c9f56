package cc.ixladex.xingchewang.utils;

import android.webkit.WebChromeClient;

/**
 * The WebChromeClient given to the app's WebViews; the default behaviour is all they need.
 */
public class MyWebChromeClient extends WebChromeClient {
}
