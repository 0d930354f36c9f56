package cc.ixladex.xingchewang.fragments;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Web page opened from a banner or a shop's customer-service link: loads the "url" extra.
 * It lives in the fragments package because its callers there name KeFuActivity_ without an
 * import.
 */
@EActivity(R.layout.activity_kefu)
public class KeFuActivity extends Activity {

    @ViewById
    WebView webview;
    @ViewById
    TextView title;

    @AfterViews
    void init() {
        webview.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an external browser; the bar shows the page
        // title once it is loaded.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view.getTitle() != null) {
                    title.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null && !"".equals(url)) {
            webview.loadUrl(url);
        }
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
