/*
 * Shows an HTML page passed in through the launching Intent's "bindHtml" extra inside a WebView
 * with JavaScript on, under a white action bar titled for adding a bank card. Links stay in the
 * same WebView until a URL matching one of two fixed patterns appears, and that URL closes the
 * screen.
 */
package com.lordatix.payment.library.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;

public class WebviewHtmlActivity extends BaseActivity {

    private static final String TAG = "WebviewHtmlActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.zy_webview,"#ffffff","#000000","添加银行卡",android.R.color.black);


        final WebView webView = findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing the callback path with a transNumber query, or the fixed second
                // address, ends the screen. Returning true for every URL keeps the WebView from
                // handing links to other apps.
                if(url.indexOf("callback.action?transNumber") !=-1||url.indexOf("https://www.baidu.com")!=-1){
                    WebviewHtmlActivity.this.finish();
                }else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        String html = getIntent().getStringExtra("bindHtml");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
