// Stand-in for the shop SDK's browser (a sign-in and shop service, not rebuilt here): a WebView
// that keeps the events the page asks through, asks for a guest token when a page loads and
// hands a synced token to the page as its cookie.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    // the page's side: the events it asks through
    public final List<Object> subscribed = new ArrayList<>();
    private String pageUrl;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(Object event) {
        subscribed.add(event);
    }

    @Override
    public void loadUrl(String url) {
        pageUrl = url;
        super.loadUrl(url);
        for (Object event : subscribed) {
            if (event instanceof AbsAuthEvent) {
                ((AbsAuthEvent) event).call(getContext(), false);
            }
        }
    }

    public void sync(YouzanToken token) {
        CookieManager.getInstance().setCookie(pageUrl, token.getCookieKey() + "=" + token.getCookieValue());
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void receiveFile(int requestCode, Intent data) {
        Log.i("YouzanBrowser", "file " + data.getData() + " for request " + requestCode);
    }
}
