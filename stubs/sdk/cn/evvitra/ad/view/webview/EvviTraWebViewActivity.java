// Stand-in for the evvitra ad SDK's landing-page screen (the SDK is not served by any registry); written for this project.
// Shows the page named by the "ldp" extra, or the HTML in the "html" extra, in a WebView.
package cn.evvitra.ad.view.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EvviTraWebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String ldp = getIntent().getStringExtra("ldp");
        String html = getIntent().getStringExtra("html");
        if (ldp != null) {
            webView.loadUrl(ldp);
        } else if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
