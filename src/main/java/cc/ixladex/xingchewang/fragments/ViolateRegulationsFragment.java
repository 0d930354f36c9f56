/*
 * Shows a fixed web page inside a fragment, with JavaScript on. A loading dialog stays up until a
 * page finishes, and links open in the same view.
 */
package cc.ixladex.xingchewang.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.utils.MyWebChromeClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_violate_regulations)
public class ViolateRegulationsFragment extends BaseFragment {
    @ViewById
    WebView webview;

    @AfterViews
    void init(){
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://m.cheshouye.com/api/weizhang/?t=ff9600");
        dialogText.setText("加载中...");
        dialog.show();
        // loadUrl returns before the page loads, so this client, set just after it, still gets the
        // first page's finish.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes, including each link the user follows.
                dialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation in this view rather
                // than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new MyWebChromeClient());
    }
}
