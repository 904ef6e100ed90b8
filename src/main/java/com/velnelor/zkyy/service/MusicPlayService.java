/*
 * Plays the shared player's play list in the background with a single MediaPlayer, taking commands
 * from the event bus and reporting its state back on it. A play command resets the player and
 * prepares the current audio's url asynchronously. onPrepared then starts playback, and a
 * main-thread task reports the position each second. On completion the service repeats the audio
 * or moves to the next one, depending on the playmodeSingle setting. The prepared flag decides
 * whether a resume can just start the player again or must prepare it first.
 */
package com.velnelor.zkyy.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.player.PlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

public class MusicPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    // the state of playback, for a screen that opens later
    public static boolean hasPlay = false;
    public static int nowProgress = 0; //进度百分比
    public static int nowPlayTime = 0; //毫秒
    public static int totalTime = 0; //毫秒
    public static int secondProgress = 0; //缓冲百分比

    private MediaPlayer mediaPlayer;
    /**
     * Becomes true in onPrepared and false at each play(); seeking and resuming need it.
     */
    private boolean prepared = false;
    /**
     * Main looper, so progressTask runs on the same thread as the MAIN bus handlers below.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // reports the progress each second while the audio plays
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback pauses or ends; resume posts it
            // again.
            if (mediaPlayer.isPlaying()) {
                nowPlayTime = mediaPlayer.getCurrentPosition();
                totalTime = mediaPlayer.getDuration();
                // For example, 45000 ms of 180000 ms gives 45000*100/180000 = 25.
                nowProgress = nowPlayTime * 100 / totalTime;
                // The text is "position,total" in ms, for example "45000,180000".
                ActionReporter.post(400000, nowPlayTime + "," + totalTime);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; all commands come over the event bus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending ticks are removed before release, so none can call into a released player.
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Plays the player's current audio from its start.
     */
    private void play() {
        AudioModel audio = PlayerManager.getInstance().getCurrentAudio();
        if (audio == null) {
            return;
        }
        // AppConfig stores the index as text, through String.valueOf.
        AppConfig.getInstance().put("nowPlayingAudio", PlayerManager.getInstance().getPlayIndex());
        // Clears the previous audio's state and any pending tick before the next prepare, so
        // readers see no stale times.
        prepared = false;
        nowProgress = 0;
        nowPlayTime = 0;
        totalTime = 0;
        secondProgress = 0;
        handler.removeCallbacks(progressTask);
        ActionReporter.post(400100);
        try {
            // reset is needed before setDataSource on a player that has already been used.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio.getUrl());
            // Completes in onPrepared; if setDataSource throws, prepared stays false, so a later
            // resume command calls play() again.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resume() {
        mediaPlayer.start();
        hasPlay = true;
        PlayerManager.getInstance().setPaused(false);
        ActionReporter.post(400110);
        // Removing the task before posting it again keeps a second resume from running two chains
        // of ticks.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /**
     * Moves step audios on, round the play list, and plays that one.
     */
    private void skip(int step) {
        int size = PlayerManager.getInstance().getPlayList().size();
        if (size > 0) {
            // Adding size keeps the sum non-negative for step -1: index 0 of 5 gives (0-1+5)%5 =
            // 4, and index 4 with step 1 gives 0.
            PlayerManager.getInstance().setPlayIndex((PlayerManager.getInstance().getPlayIndex() + step + size) % size);
            play();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Setting totalTime here lets readers see the duration before the first tick.
        totalTime = mp.getDuration();
        resume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Settings are strings, so the flag is compared to "true"; a missing key reads as null and
        // leads to skip(1).
        if ("true".equals(AppConfig.getInstance().get("playmodeSingle"))) {
            play();
        } else {
            skip(1);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        secondProgress = percent;
        ActionReporter.post(400010, percent + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // 400030 plays from the start, 400040 pauses, 400090 resumes or starts, 400060 and 400070
        // step forward or back, and 400020 seeks.
        switch (eventMessage.getType()) {
            case 400030:
                play();
                break;
            case 400040:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // The paused flag is set even when nothing was playing, so the bar's next tap
                // sends a resume.
                PlayerManager.getInstance().setPaused(true);
                ActionReporter.post(400120);
                break;
            case 400090:
                if (prepared) {
                    resume();
                } else {
                    // Before preparation, or after a failed one, resuming means starting the
                    // current audio from scratch.
                    play();
                }
                break;
            case 400060:
                skip(1);
                break;
            case 400070:
                skip(-1);
                break;
            case 400020:
                if (prepared) {
                    // The text is a percentage from 0 to 100: 30 on a 200000 ms audio seeks to
                    // 200000*30/100 = 60000 ms.
                    mediaPlayer.seekTo(mediaPlayer.getDuration() * Integer.parseInt(eventMessage.getText()) / 100);
                }
                break;
            default:
                break;
        }
    }
}
