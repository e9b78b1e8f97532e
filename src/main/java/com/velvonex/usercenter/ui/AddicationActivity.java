/*
 * Opens the real-name authentication page in a WebView, passing the authentication type from the
 * intent extra into the page URL.
 */
package com.velvonex.usercenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.velvonex.core.common.constants.Url;

/**
 * 实名认证网页
 */
public class AddicationActivity extends Activity {

    public static final String AUTH_TYPE = "auth_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // 地址已带查询参数，用 & 追加
        webView.loadUrl(Url.ADDICATION_WEB_URL + "&" + AUTH_TYPE + "=" + getIntent().getIntExtra(AUTH_TYPE, 0));
    }
}
