/*
 * Shows the single web page named by the url extra, filling the screen, and ignores bus events.
 */
package com.velnelor.zkyy.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnelor.zkyy.activity.base.BaseActivity;
import com.velnelor.zkyy.event.EventMessage;

/**
 * Shows the page of the "url" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void init() {
    }

    @Override
    protected void initUI() {
        WebView webView = new WebView(this);
        // With a WebViewClient set, links open inside this view instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onEventComming(EventMessage eventMessage) {
    }
}
