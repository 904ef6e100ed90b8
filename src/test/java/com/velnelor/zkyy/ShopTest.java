/*
 * Tests YouzanActivity: which url its browser loads, the guest-token cookie, the toast for a
 * refused login, the file-chooser round trip and the back key. openShop opens the screen through
 * AppRunner with an optional url extra. The browser's auth and chooser events are taken from its
 * subscribed list by index and called directly.
 */
package com.velnelor.zkyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.velnelor.zkyy.activity.YouzanActivity;
import com.velnelor.zkyy.support.AppConfig;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class ShopTest extends AppRunner {
    private final String defaultUrl = RuntimeEnvironment.getApplication().getString(R.string.default_youzan_url);

    private YouzanActivity openShop(String url) {
        return open(YouzanActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class).putExtra("url", url));
    }

    private static YouzanBrowser browser(YouzanActivity shop) {
        return shop.findViewById(R.id.layBodyBox);
    }

    private String opened(String url) {
        return shadowOf(browser(openShop(url))).getLastLoadedUrl();
    }

    @Test
    public void opensTheGivenUrlElseTheSavedAdElseTheDefault() {
        // The url extra comes first, then the url of the ad saved under youzanUrl, then
        // default_youzan_url.
        assertEquals(defaultUrl, opened(null));
        AppConfig.getInstance().put("youzanUrl", "{url:'" + base + "files/ad.html'}");
        assertEquals(base + "files/ad.html", opened(null));
        assertEquals(base + "files/given.html", opened(base + "files/given.html"));
    }

    @Test
    public void syncsAGuestTokenAndToastsARefusedLogin() throws Exception {
        YouzanActivity shop = openShop(null);
        // The guest token is fetched over HTTP, so the cookie is polled for. Its name is the
        // cookie_key that the server returns.
        waitFor(() -> CookieManager.getInstance().getCookie(defaultUrl) != null);
        assertTrue(CookieManager.getInstance().getCookie(defaultUrl).startsWith("shop_cookie="));
        ((AbsAuthEvent) browser(shop).subscribed.get(0)).call(shop, true);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startsTheChooserHandsBackThePickedFileAndGoesBackInThePageThenCloses() {
        YouzanActivity shop = openShop(null);
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        ((AbsChooserEvent) browser(shop).subscribed.get(1)).call(shop, chooser, 1);
        assertSame(chooser, shadowOf(shop).getNextStartedActivityForResult().intent);
        shadowOf(shop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked")));
        assertEquals("file content://picked for request 1", ShadowLog.getLogsForTag("YouzanBrowser").get(0).msg);
        // Back moves back in the page while the browser can go back, and finishes the activity
        // only once it cannot.
        shadowOf(browser(shop)).setCanGoBack(true);
        assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, shadowOf(browser(shop)).getGoBackInvocations());
        assertFalse(shop.isFinishing());
        shadowOf(browser(shop)).setCanGoBack(false);
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shop.isFinishing());

        YouzanActivity other = openShop(null);
        other.findViewById(R.id.btnBack).performClick();
        assertTrue(other.isFinishing());
    }
}
