/*
 * Tests playback across PlayerManager, MusicPlayService, the album list, the mini player bar and
 * LyricActivity. Control events are posted through ActionReporter, and the main-looper clock is
 * moved with idleFor. The tests then read the player, the service's static fields, the saved
 * config and the events that AppRunner records. Every audio lasts 60000 ms, as AppRunner sets, and
 * the times and progress values below are worked from that length.
 */
package com.velnelor.zkyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.velnelor.zkyy.activity.LyricActivity;
import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.service.MusicPlayService;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.player.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

import apiserver.ApiServer;

public class PlaybackTest extends AppRunner {
    private final PlayerManager player = PlayerManager.getInstance();
    private final AppConfig config = AppConfig.getInstance();

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String title() {
        return player.getCurrentAudio().getTitle();
    }

    private String lastText(int code) {
        // Gives the text of the last recorded event of that type. get throws if none was recorded.
        return events.stream().filter(eventMessage -> eventMessage.getType() == code).reduce((a, b) -> b).get().getText();
    }

    private static String lyric(Activity lyric) {
        // The lyric page is put into the WebView with loadDataWithBaseURL, so its HTML is read
        // back from the shadow's last call.
        return shadowOf((WebView) lyric.findViewById(R.id.txtLyric)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void albumTileListsItsAudiosAndATapPlaysOne() throws Exception {
        GridView grid = startLoaded().findViewById(R.id.lvAlbum);
        grid.performItemClick(null, 0, 0);
        ViewGroup album = openNext().findViewById(android.R.id.content);
        // The audio list is found by position, as the second child of the content frame's root
        // view.
        ListView list = (ListView) ((ViewGroup) album.getChildAt(0)).getChildAt(1);
        waitFor(() -> list.getCount() == 3);
        // Position 1 of this album is 春晓. It is saved as nowPlayingAudio "1", and totalTime is the
        // 60000 ms that AppRunner set.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("春晓", title());
        assertEquals(60000, MusicPlayService.totalTime);
        assertEquals("1", config.get("nowPlayingAudio"));
    }

    @Test
    public void restoresTheFirstAlbumWhenNothingIsSaved() throws Exception {
        startLoaded();
        // With nothing saved, the first album's audios become the queue, starting at index 0.
        assertEquals("静夜思", title());
        assertTrue(config.get("nowPlayingList").contains("登鹳雀楼"));
        assertEquals("0", config.get("nowPlayingAudio"));
    }

    @Test
    public void restoresTheSavedListAndIndex() throws Exception {
        // Two audios are saved with index 1, so the second one, 两只老虎, is restored as current.
        config.put("nowPlayingList", "{audioList:[{id:21,title:'小星星'},{id:22,title:'两只老虎'}]}");
        config.put("nowPlayingAudio", 1);
        startMain();
        waitFor(() -> posted(100000));
        assertEquals("两只老虎", title());
        assertFalse(posted(100100));
    }

    @Test
    public void serviceGoesRoundTheListSeeksPausesAndResumes() throws Exception {
        startLoaded();
        ActionReporter.post(400030);
        idle();
        // The reported text is the current time and the length in ms: "0,60000" right after
        // 400030.
        assertEquals("0,60000", lastText(400000));
        ActionReporter.post(400070);
        idle();
        // From index 0, 400070 moves to 2, the last of the three audios, and 400060 then moves
        // from 2 to 0. Both directions wrap round the list.
        assertEquals(2, player.getPlayIndex());
        ActionReporter.post(400060);
        idle();
        assertEquals(0, player.getPlayIndex());
        ActionReporter.post(400020, "50");
        idleFor(1000);
        // The "50" is a percentage. 50% of 60000 is 30000 ms, and the 1000 ms idled brings it to
        // 31000. 31000 / 60000 is 51.6%, which is kept as nowProgress 51.
        assertEquals("31000,60000", lastText(400000));
        assertEquals(51, MusicPlayService.nowProgress);
        ActionReporter.post(400040);
        idleFor(3000);
        assertTrue(player.isPaused());
        // During the 3000 ms after 400040 the time stays at 31000. After 400090, one more second
        // of play gives 32000.
        assertEquals(31000, MusicPlayService.nowPlayTime);
        ActionReporter.post(400090);
        idleFor(1000);
        assertEquals(32000, MusicPlayService.nowPlayTime);
        service.get().onBufferingUpdate(null, 40);
        assertEquals("40", lastText(400010));
    }

    @Test
    public void audioEndPlaysTheNextOrTheSameInSingleMode() throws Exception {
        startLoaded();
        ActionReporter.post(400030);
        // Each 61000 ms idle passes one audio's end. The first moves from index 0 to 春晓 at 1, and
        // the second, with playmodeSingle set, stays on index 1.
        idleFor(61000);
        assertEquals("春晓", title());
        config.put("playmodeSingle", true);
        idleFor(61000);
        assertEquals("1", config.get("nowPlayingAudio"));
        assertEquals(3, events.stream().filter(eventMessage -> eventMessage.getType() == 400100).count());
    }

    @Test
    public void miniPlayerShowsTheAudioPlaysPausesAndOpensTheLyrics() throws Exception {
        ControlPlayer bar = startLoaded().findViewById(R.id.controlPlay);
        assertEquals("静夜思", ((TextView) bar.getChildAt(0)).getText().toString());
        // Child 1 is the play button. The first tap starts playback and sets hasPlay, and each
        // later tap flips paused. A tap on the bar itself opens the lyrics.
        bar.getChildAt(1).performClick();
        idle();
        assertTrue(MusicPlayService.hasPlay);
        bar.getChildAt(1).performClick();
        assertTrue(player.isPaused());
        bar.getChildAt(1).performClick();
        assertFalse(player.isPaused());
        bar.performClick();
        assertTrue(openNext() instanceof LyricActivity);
    }

    @Test
    public void lyricScreenShowsTheLyricAndDrivesThePlayer() throws Exception {
        startLoaded();
        LyricActivity lyric = open(LyricActivity.class, null);
        waitFor(() -> lyric.findViewById(R.id.layHasNetWork).getVisibility() == View.VISIBLE);
        // The lyric from the audio's detail call is shown as HTML, with the title in a span and
        // the text in a paragraph.
        assertTrue(lyric(lyric).contains("静夜思</span><p>床前明月光，疑是地上霜。</p>"));
        lyric.findViewById(R.id.btnPlayPlay).performClick();
        idleFor(30000);
        // While playing, the pause button is the one shown. Pausing swaps the play button back in.
        assertEquals(View.VISIBLE, lyric.findViewById(R.id.btnPlayPause).getVisibility());
        assertTrue(text(lyric, R.id.txtPlayCurrentTime).startsWith("00:2"));
        assertEquals("01:00", text(lyric, R.id.txtPlayTotalTime));
        SeekBar seekBar = lyric.findViewById(R.id.sbPlay);
        assertEquals(MusicPlayService.nowProgress, seekBar.getProgress());
        service.get().onBufferingUpdate(null, 40);
        waitFor(() -> seekBar.getSecondaryProgress() >= 40);
        lyric.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(View.VISIBLE, lyric.findViewById(R.id.btnPlayPlay).getVisibility());

        lyric.findViewById(R.id.btnPlayList).performClick();
        // Item 2 of the play list is 登鹳雀楼. Next from index 2 wraps to 静夜思 at 0, and previous wraps
        // back to 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> lyric(lyric).contains("黄河入海流"));
        lyric.findViewById(R.id.btnPlayNext).performClick();
        assertEquals("静夜思", title());
        lyric.findViewById(R.id.btnPlayPrevious).performClick();
        assertEquals("登鹳雀楼", title());

        lyric.findViewById(R.id.btnPlayOrderly).performClick();
        // The play mode lasts beyond this screen: a second LyricActivity opened afterwards shows
        // btnPlaySingle and hides btnPlayOrderly.
        LyricActivity again = open(LyricActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnPlaySingle).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnPlayOrderly).getVisibility());
        lyric.findViewById(R.id.btnBack).performClick();
        assertTrue(lyric.isFinishing());
    }

    /**
     * Counts live threads named "Timer-", the default name java.util.Timer gives its thread, so a
     * timer that LyricActivity leaves running shows as one extra.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void lyricFailureOffersRetryByTapAndClosingStopsTheTimer() throws Exception {
        startLoaded();
        ApiServer.stop();
        long timers = timers();
        // The activity is built by hand rather than through open, so the test can destroy it and
        // then check the timer count.
        ActivityController<LyricActivity> controller = Robolectric.buildActivity(LyricActivity.class).setup();
        LyricActivity lyric = controller.get();
        View noNetwork = lyric.findViewById(R.id.layNoNetWork);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        ApiServer.start(base);
        noNetwork.performClick();
        waitFor(() -> lyric.findViewById(R.id.layHasNetWork).getVisibility() == View.VISIBLE);
        assertTrue(lyric(lyric).contains("床前明月光"));
        controller.pause().stop().destroy();
        waitFor(() -> timers() == timers);
    }

    @Test
    public void shareSendsTheCurrentAudioToThePlatformPicked() throws Exception {
        startLoaded();
        LyricActivity lyric = open(LyricActivity.class, null);
        lyric.findViewById(R.id.btnShare).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        // The share is read back from the log under the tag ShareSDK. The dialog's item 3 picks
        // WechatMoments.
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("share to WechatMoments: {title=静夜思, text=一起来听吧"));

        player.setPlayList(new ArrayList<>(), null);
        lyric.findViewById(R.id.btnShare).performClick();
        // With an empty queue, the second tap shows no new dialog, so the latest dialog is still
        // the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
