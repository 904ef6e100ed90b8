/*
 * Base class for the Robolectric tests. Before each test it starts the API server at the app's
 * api_base_url and resets the shared state: the player queue, the last update-check time, the
 * played flag and the media durations. It also subscribes itself to the EventBus and records every
 * EventMessage in events. Tests open activities through open, openNext, startMain or startLoaded,
 * which record their controllers. tearDownHost waits for pending HTTP calls and looper tasks, then
 * destroys those controllers.
 */
package com.velnelor.zkyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.velnelor.zkyy.activity.MainActivity;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.service.MusicPlayService;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.network.ResponseCallbackHelper;
import com.velnelor.zkyy.support.player.PlayerManager;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Does the host's part: starts the stand-in API server, then App and MainActivity as Android
 * creates them, and the player service from the intent MainActivity sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
    /**
     * Every activity opened through open, closed in turn by tearDownHost.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    protected ServiceController<MusicPlayService> service;
    /**
     * A copy-on-write list lets posted and the tests stream the events while more are still being
     * added.
     */
    protected final List<EventMessage> events = new CopyOnWriteArrayList<>();
    protected final String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);

    @Before
    public void setUpHost() throws Exception {
        ApiServer.start(base);
        EventBus.getDefault().register(this);
        // the optional update check asks at most once a day: as if it had asked now
        AppConfig.getInstance().put("gPreUpdateTime", System.currentTimeMillis() / 1000);
        // PlayerManager and MusicPlayService.hasPlay are static, so without this reset they would
        // carry the previous test's queue and flags.
        PlayerManager.getInstance().setPlayList(new ArrayList<>(), null);
        PlayerManager.getInstance().setPaused(false);
        MusicPlayService.hasPlay = false;
        // every audio lasts a minute and is ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDownHost() throws Exception {
        // Calls still in flight in OkHttp are waited for and their posted callbacks run before
        // unsubscribing and destroying the activities.
        waitFor(() -> ResponseCallbackHelper.client.dispatcher().runningCallsCount() == 0);
        idle();
        EventBus.getDefault().unregister(this);
        // Each controller goes through pause, stop and destroy.
        activities.forEach(activity -> activity.pause().stop().destroy());
        if (service != null) {
            service.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        events.add(eventMessage);
    }

    protected boolean posted(int code) {
        return events.stream().anyMatch(eventMessage -> eventMessage.getType() == code);
    }

    protected static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    // opens the activity that the app started last
    protected Activity openNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent itself is passed to the new activity, so its extras, such as a url, reach it.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected MainActivity startMain() {
        MainActivity main = open(MainActivity.class, null);
        // Robolectric records startService without running the service, so the service is built
        // here from the intent MainActivity sent. Only create is run on it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(MusicPlayService.class, intent).create();
        return main;
    }

    protected MainActivity startLoaded() throws Exception {
        MainActivity main = startMain();
        // restoresTheSavedListAndIndex shows that 100100 is not posted when a play list is saved,
        // so that case uses startMain, since startLoaded would time out.
        waitFor(() -> posted(100000) && posted(100040) && posted(100100));
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until the condition holds, as the app's replies arrive
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for at most 5 seconds of wall time, idling the main looper each round
        // so callbacks posted by network threads run. A condition that is already true returns at
        // once.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
