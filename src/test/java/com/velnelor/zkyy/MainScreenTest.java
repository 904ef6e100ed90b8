/*
 * Tests MainActivity's album grid, its no-network view with tap-to-retry, its back key and the
 * more-apps screen behind the menu, against the data the API server serves. Each test opens the
 * screen through AppRunner and waits on the loaded views rather than on fixed times.
 */
package com.velnelor.zkyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.velnelor.zkyy.activity.MainActivity;

import org.junit.Test;

import apiserver.ApiServer;

public class MainScreenTest extends AppRunner {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheAlbumsIntoTheGrid() throws Exception {
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.lvAlbum);
        waitFor(() -> grid.getCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.layLoadingView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layHasNetWork).getVisibility());
        // getView with a null convertView builds a fresh row, so its text can be read without the
        // grid being laid out.
        assertEquals("儿歌精选", text(grid.getAdapter().getView(1, null, grid), android.R.id.text1));
    }

    @Test
    public void failedLoadShowsNoNetworkAndATapRetries() throws Exception {
        // With the server stopped, the first load fails, which shows layNoNetWork and hides the
        // loading view.
        ApiServer.stop();
        MainActivity main = startMain();
        View noNetwork = main.findViewById(R.id.layNoNetWork);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.layLoadingView).getVisibility());
        ApiServer.start(base);
        noNetwork.performClick();
        // The loading view shows right after the tap, before the retried call has answered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layLoadingView).getVisibility());
        waitFor(() -> main.findViewById(R.id.layHasNetWork).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void backKeyGoesToTheHomeScreen() {
        MainActivity main = startMain();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void menuOpensMoreAppsThatListsTheAppsAndCloses() throws Exception {
        startMain().findViewById(R.id.btnMenu).performClick();
        // The menu button starts the more-apps screen, which openNext builds from the started
        // intent.
        Activity more = openNext();
        ListView list = more.findViewById(R.id.lvMoreApp);
        waitFor(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("口算练习", text(row, android.R.id.text1));
        assertEquals("每天十道口算题", text(row, android.R.id.text2));
        more.findViewById(R.id.btnBack).performClick();
        assertTrue(more.isFinishing());
    }
}
