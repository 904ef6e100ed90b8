/*
 * Tests the app's ads, shop button, version-update dialogs and downloads under Robolectric,
 * against the server that AppRunner starts. Each test starts MainActivity through AppRunner or
 * posts EventMessages through ActionReporter. Results are checked through Robolectric shadows: the
 * latest dialog, toast, started activity, loaded url and log. assertOpened holds the rule the ad
 * tests share, which is how each openType from 0 to 3 shows itself.
 */
package com.velnelor.zkyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.velnelor.zkyy.activity.*;
import com.velnelor.zkyy.event.*;
import com.velnelor.zkyy.model.*;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.download.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import apiserver.ApiServer;

public class AdsTest extends AppRunner {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();

    /**
     * The app's downloads land in its external Downloads directory, so the tests look for them
     * there.
     */
    private File downloaded(String name) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * The main looper is idled first, so a dialog posted there is showing before the latest one is
     * read.
     */
    private static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * The tests below show how extra behaves. With "false", no dialog comes for an optional
     * update, and with "true" one does. With forceUpdate:1, a dialog comes even with "false".
     */
    private static void postVersion(String version, String extra) {
        EventMessage eventMessage = new EventMessage(100120);
        eventMessage.setData(json(version, VersionModel.class));
        eventMessage.setExtra(extra);
        ActionReporter.post(eventMessage);
    }

    // checks that an ad of openType opened its url, and follows it
    private void assertOpened(int openType, String url) throws Exception {
        // openType 0 asks with a dialog and downloads app.apk after the positive button. The old
        // file is deleted first, so the wait can only pass on a fresh download.
        if (openType == 0) {
            assertEquals("下载应用，边听边学", shadowOf(dialog()).getMessage());
            downloaded("app.apk").delete();
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals("应用正在后台下载", ShadowToast.getTextOfLatestToast());
            waitFor(() -> downloaded("app.apk").exists());
        } else if (openType == 1) {
            // openType 1 hands the url to another app through an ACTION_VIEW intent.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        } else {
            // openType 2 opens WebViewActivity, whose WebView is the first child of the content
            // frame. Any other value opens YouzanActivity, whose browser is at layBodyBox.
            Activity page = openNext();
            assertEquals(openType == 2 ? WebViewActivity.class : YouzanActivity.class, page.getClass());
            ViewGroup content = page.findViewById(android.R.id.content);
            WebView web = openType == 2 ? (WebView) content.getChildAt(0) : page.findViewById(R.id.layBodyBox);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void adsAreKeptAtStartAndAnAdTileOpensItsPage() throws Exception {
        GridView grid = startLoaded().findViewById(R.id.lvAlbum);
        assertEquals("下载应用，边听边学", config.get("appdownloaddesc"));
        assertEquals(3, json(config.get("youzanUrl"), AdModel.class).getOpenType());
        assertEquals(2, json(config.get("shareAdModel"), AdModel.class).getPosition());
        // The tile at position 2 is an ad of openType 2 that opens files/shop.html.
        grid.performItemClick(null, 2, 2);
        assertOpened(2, base + "files/shop.html");
    }

    @Test
    public void adTilesOpenByTheirOpenType() throws Exception {
        GridView grid = startLoaded().findViewById(R.id.lvAlbum);
        String url = base + "files/app.apk";
        // Each pass replaces the grid with a single ad album (type 1) of that openType, so
        // position 0 is always that ad.
        for (int openType = 0; openType < 4; openType++) {
            EventMessage albums = new EventMessage(100000);
            albums.setDataList(Collections.singletonList(json("{type:1,adInfo:{openType:" + openType + ",url:'" + url + "'}}", AlbumModel.class)));
            ActionReporter.post(albums);
            grid.performItemClick(null, 0, 0);
            assertOpened(openType, url);
        }
    }

    @Test
    public void shopButtonReportsTheClickThenOpensTheSavedAdOrTheShop() throws Exception {
        MainActivity main = startLoaded();
        // The server's click map is static and keeps its counts across tests, so the count is
        // taken first and checked for one more.
        int clicks = ApiServer.clicks.getOrDefault(1, 0);
        // An empty youzanUrl counts as no saved ad, so the shop opens without a url extra.
        config.put("youzanUrl", "");
        main.findViewById(R.id.btnYouzan).performClick();
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("url"));
        // The click report goes out over HTTP, so the count is polled for rather than read at
        // once.
        waitFor(() -> ApiServer.clicks.get(1) == clicks + 1);
        assertEquals("ad_click {position=1}", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);

        String url = base + "files/app.apk";
        for (int openType = 0; openType < 4; openType++) {
            config.put("youzanUrl", "{openType:" + openType + ",url:'" + url + "',description:'下载应用，边听边学'}");
            main.findViewById(R.id.btnYouzan).performClick();
            assertOpened(openType, url);
        }
    }

    @Test
    public void newerVersionAsksOnceADayAndConfirmDownloadsIt() throws Exception {
        // A last-check time of 0 undoes AppRunner's setup, so the once-a-day optional check asks
        // again.
        config.put("gPreUpdateTime", 0);
        startMain();
        waitFor(() -> dialog() != null);
        assertEquals("新版本：更稳定", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> downloaded("app.apk").exists());

        // After the reset, dialog() gives null unless a new dialog has been shown.
        ShadowAlertDialog.reset();
        postVersion("{versionCode:2}", "false");
        assertNull(dialog());
        postVersion("{versionCode:2}", "true");
        // With no active network, the positive button only toasts no_network instead of
        // downloading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateClosesTheAppOnCancel() throws Exception {
        MainActivity main = startLoaded();
        postVersion("{versionCode:2,forceUpdate:1}", "false");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadReportsSuccessOrFailure() throws Exception {
        boolean[] result = new boolean[2];
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailure() {
                result[1] = true;
            }
        };
        // Both downloads run at the same time. Each outcome sets its own array slot, and the test
        // waits until both slots are set.
        new DownloadTask(app, base + "files/app.apk", "APP", " ", callback).start();
        new DownloadTask(app, base + "files/missing.apk", "APP", " ", callback).start();
        waitFor(() -> result[0] && result[1]);
        assertEquals("stand-in package", Files.readString(downloaded("app.apk").toPath()));
        // A failed download leaves no file behind.
        assertFalse(downloaded("missing.apk").exists());
    }
}
