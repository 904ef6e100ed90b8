/*
 * A bar that mirrors the shared player's current audio and play state and sends play commands over
 * the event bus. It listens to the bus only while attached to a window, and it redraws on every
 * event. When it redraws it reads the state from PlayerManager and the service's static hasPlay,
 * not from the event. The play button chooses its command from the same state.
 */
package com.velnelor.zkyy.support.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelor.zkyy.activity.LyricActivity;
import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.service.MusicPlayService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The mini player bar: the current audio's title and a play/pause button; a tap on the bar
 * opens the lyric screen.
 */
public class ControlPlayer extends LinearLayout {
    private TextView txtTitle;
    private ImageView btnPlay;

    public ControlPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF333333);
        txtTitle = new TextView(context);
        txtTitle.setTextColor(0xFFFFFFFF);
        // Zero width with weight 1 gives the title all the room the button leaves.
        addView(txtTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnPlay = new ImageView(context);
        addView(btnPlay);
        // Drawn once at construction so the bar is correct before attach; onAttachedToWindow
        // refreshes again.
        refresh();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lyric screen opens only when some audio is current.
                if (PlayerManager.getInstance().getCurrentAudio() != null) {
                    getContext().startActivity(new Intent(getContext(), LyricActivity.class));
                }
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paused is checked before playing, so a paused audio resumes in place; when
                // neither holds, 400030 starts the current audio from its beginning.
                if (PlayerManager.getInstance().isPaused()) {
                    ActionReporter.post(400090);
                } else if (isPlaying()) {
                    ActionReporter.post(400040);
                } else {
                    ActionReporter.post(400030);
                }
            }
        });
    }

    private boolean isPlaying() {
        // hasPlay turns true at the first resume, so after that the paused flag alone decides.
        return MusicPlayService.hasPlay && !PlayerManager.getInstance().isPaused();
    }

    private void refresh() {
        AudioModel audio = PlayerManager.getInstance().getCurrentAudio();
        txtTitle.setText(audio == null ? "" : audio.getTitle());
        btnPlay.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Refreshing on attach catches changes made while the bar was off the bus.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    // every event of the player or of the play list may change what the bar shows
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        refresh();
    }
}
