/*
 * Base for the app's screens. It registers each screen on the default event bus for its lifetime
 * and runs init and then initUI at creation. It forwards every EventMessage to the subclass on the
 * main thread.
 */
package com.velnelor.zkyy.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.velnelor.zkyy.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends Activity {

    protected abstract void init();

    protected abstract void initUI();

    protected abstract void onEventComming(EventMessage eventMessage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before init, so replies to requests made in init can reach the
        // screen.
        EventBus.getDefault().register(this);
        init();
        initUI();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivers on the UI thread, so subclasses may touch views even when the event was posted
     * from a network thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        onEventComming(eventMessage);
    }

    public int getStatusBarHeight() {
        // Returns 0 when the platform has no such resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
