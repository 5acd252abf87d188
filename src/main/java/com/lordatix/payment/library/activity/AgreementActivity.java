/*
 * Shows agreement text in a web view: it inflates the webview layout through BaseActivity, turns
 * on JavaScript and loads the agreement endpoint with type=1 under Application.serverUrl.
 */
package com.lordatix.payment.library.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.config.Application;

public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_webview,"#ffffff","#000000","订单详情",android.R.color.black);
        WebView webview = findViewById(R.id.webview);
        // JavaScript is enabled before loadUrl so scripts on the page can run from the first load.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(Application.serverUrl + "/payService/payment/agreement?type=1");
    }
}
