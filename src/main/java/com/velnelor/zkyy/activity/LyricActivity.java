/*
 * Shows the current track's lyric in a WebView, along with play controls, a seek bar and the
 * elapsed and total times. initUI binds the views and click handlers, then refreshUi copies the
 * static playback state held in MusicPlayService and asks AudioDao for the track detail. The
 * result comes back through onEventComming as event 100080, which shows the lyric, or 100090,
 * which shows the retry panel. Playback buttons post numeric codes through ActionReporter, and
 * player changes come back as events that swap the play and pause buttons and move the progress. A
 * Timer running every 10 ms uses a Handler to step the secondary progress up toward the last
 * reported loading percent.
 */
package com.velnelor.zkyy.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velnelor.zkyy.App;
import com.velnelor.zkyy.R;
import com.velnelor.zkyy.activity.base.BaseActivity;
import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.dao.AudioDao;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.service.MusicPlayService;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.dialog.PlayListDialog;
import com.velnelor.zkyy.support.dialog.ShareDialog;
import com.velnelor.zkyy.support.share.ShareHelper;
import com.velnelor.zkyy.support.player.PlayerManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for the current track's lyric. It holds no track of its own and reads the track from
 * PlayerManager each time one is needed.
 */
public class LyricActivity extends BaseActivity {
//    播放相关信息
    private Timer mTimer;
    /**
     * Latest loading percent parsed from event 400010. It is the target that the
     * secondary-progress timer climbs toward.
     */
    private int nowLoadingPercent = 0;
    /**
     * Secondary progress currently drawn. The handler adds one per tick while it is below
     * nowLoadingPercent, so a jump from 0 to 40 is drawn over about 40 ticks, roughly 400 ms.
     */
    private int nowSettingPercent = 0;
//    视图信息
    private LinearLayout layHasNetWork;
    /**
     * The three panels for lyric shown, load failed and loading. Each load path makes exactly one
     * of them visible.
     */
    private LinearLayout layNoNetWork;
    private LinearLayout layLoadingView;

    private ImageView btnBack;
    private ImageView btnShare;
    private ImageView btnPlayPrevious;
    private ImageView btnPlayNext;
    private ImageView btnPlay;
    private ImageView btnPause;
    private ImageView btnPlayOrderly;
    private ImageView btnPlaySingle;
    private ImageView btnPlayList;

    private SeekBar playSeekbar;

    private WebView webView;

    private TextView tvPlayTime;
    private TextView tvTotalTime;


    @Override
    protected void init() {
        // startSecondaryTimer schedules on this timer, so it has to exist before initUI reaches
        // that call.
        mTimer = new Timer();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops the 10 ms task, so it no longer posts messages to the handler after the
        // activity is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_lyric);
        // From KitKat on, the placeholder view at the top gets the height returned by
        // getStatusBarHeight().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.statusBar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = getStatusBarHeight();
            statusBar.setLayoutParams(params);
        }
        layHasNetWork = findViewById(R.id.layHasNetWork);
        layNoNetWork = findViewById(R.id.layNoNetWork);
        layLoadingView = findViewById(R.id.layLoadingView);

        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        btnPause = findViewById(R.id.btnPlayPause);
        btnPlay = findViewById(R.id.btnPlayPlay);
        btnPlayPrevious = findViewById(R.id.btnPlayPrevious);
        btnPlayNext = findViewById(R.id.btnPlayNext);
        btnPlayOrderly = findViewById(R.id.btnPlayOrderly);
        btnPlayList = findViewById(R.id.btnPlayList);
        btnPlaySingle = findViewById(R.id.btnPlaySingle);

        webView = findViewById(R.id.txtLyric);

        tvPlayTime = findViewById(R.id.txtPlayCurrentTime);
        tvTotalTime = findViewById(R.id.txtPlayTotalTime);
        playSeekbar = findViewById(R.id.sbPlay);
        // Removes the seek bar's default padding around its track.
        playSeekbar.setPadding(0, 0, 0, 0);
        playSeekbar.setOnSeekBarChangeListener(new LyricSeekListener());

//        点击事件
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // retry loading the lyric after a network failure
        layNoNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows only the loading panel and then requests the detail again. The
                // answer arrives as event 100080 or 100090.
                setLoadingVisible(true);
                setNoNetWorkVisible(false);
                setHasNetWorkVisible(false);
                AudioDao audioDao = new AudioDao();
                audioDao.loadDetail(PlayerManager.getInstance().getCurrentAudio().getId());
            }
        });
        btnPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PlayListDialog(LyricActivity.this).show();
            }
        });
        btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // next track
                ActionReporter.post(400060);
            }
        });
        btnPlayPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previous track
                ActionReporter.post(400070);
            }
        });
        btnPlaySingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the single-mode button turns single mode off and swaps in the ordered
                // button. refreshUi reads this flag to pick the button the next time the screen is
                // built.
                AppConfig.getInstance().put("playmodeSingle", false);
                btnPlaySingle.setVisibility(View.GONE);
                btnPlayOrderly.setVisibility(View.VISIBLE);
            }
        });
        btnPlayOrderly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance().put("playmodeSingle", true);
                btnPlaySingle.setVisibility(View.VISIBLE);
                btnPlayOrderly.setVisibility(View.GONE);
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts 400090 when the player reports it is paused, and 400030 otherwise.
                if (PlayerManager.getInstance().isPaused()) {
                    ActionReporter.post(400090);
                } else {
                    ActionReporter.post(400030);
                }
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReporter.post(400040);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The track is read once when tapped. The dialog opens only if it is non-null, so
                // every share callback works with the same non-null track.
                final AudioModel audio = PlayerManager.getInstance().getCurrentAudio();
                ShareDialog dialog = new ShareDialog(LyricActivity.this, new ShareDialog.ShareListener() {
                    @Override
                    public void onShareQQ() {
                        ShareHelper.getInstance(LyricActivity.this).setAudio(audio);
                        ShareHelper.getInstance(LyricActivity.this).share(QQ.NAME);
                    }

                    @Override
                    public void onShareQZone() {
                        ShareHelper.getInstance(LyricActivity.this).setAudio(audio);
                        ShareHelper.getInstance(LyricActivity.this).share(QZone.NAME);
                    }

                    @Override
                    public void onShareWechat() {
                        ShareHelper.getInstance(LyricActivity.this).setAudio(audio);
                        ShareHelper.getInstance(LyricActivity.this).share(Wechat.NAME);
                    }

                    @Override
                    public void onShareWechatMoments() {
                        ShareHelper.getInstance(LyricActivity.this).setAudio(audio);
                        ShareHelper.getInstance(LyricActivity.this).share(WechatMoments.NAME);
                    }
                });
                if (audio != null) {
                    dialog.show();
                }
            }
        });
        // Syncs the widgets from the service's stored state before the timer starts comparing the
        // percent fields.
        refreshUi();
        startSecondaryTimer();
    }

    private void refreshUi() {
        // The play button shows when the player is paused or when the service has not started
        // playback yet. Otherwise the pause button shows.
        if (PlayerManager.getInstance().isPaused() || !MusicPlayService.hasPlay) {
            showPlayButton();
        } else {
            showPauseButton();
        }
        // Single mode is shown only when the stored value equals the string "true". A missing
        // value or any other value falls back to ordered mode.
        if (AppConfig.getInstance().get("playmodeSingle") == null || !AppConfig.getInstance().get("playmodeSingle").equals("true")) {
            btnPlaySingle.setVisibility(View.GONE);
            btnPlayOrderly.setVisibility(View.VISIBLE);
        } else {
            btnPlaySingle.setVisibility(View.VISIBLE);
            btnPlayOrderly.setVisibility(View.GONE);
        }
        setSeekProgress(MusicPlayService.nowProgress);
        tvPlayTime.setText(formatTime(MusicPlayService.nowPlayTime));
        tvTotalTime.setText(formatTime(MusicPlayService.totalTime));
        playSeekbar.setSecondaryProgress(MusicPlayService.secondProgress);
        // Starts the animation from the service's buffered value, so reopening the screen does not
        // redraw the buffer from 0.
        nowSettingPercent = MusicPlayService.secondProgress;
        AudioDao audioDao = new AudioDao();
        // Every refresh requests the detail again. The lyric is painted only when event 100080
        // delivers it.
        audioDao.loadDetail(PlayerManager.getInstance().getCurrentAudio().getId());
    }
    private void loadLyric(AudioModel audioModel) {
        // The track title leads the page as a 24px span in the lyric_title_color resource, and the
        // lyric HTML, if present, is appended after it.
        String content = "<span style=\"font-size:24px;color:" + App.appContext.getString(R.string.lyric_title_color) + ";\">" + PlayerManager.getInstance().getCurrentAudio().getTitle() + "</span>";
        if (audioModel.getLyric() != null) {
            content += audioModel.getLyric();
        }
        // Removes every "##" and "#%%" sequence from the combined HTML, title included.
        content = content.replace("##", "").replace("#%%", "");
        // Loads the HTML as UTF-8 with an about:blank base URL.
        webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
    }
    private void setLoadingVisible(boolean show) {
        if (show) {
            layLoadingView.setVisibility(View.VISIBLE);
        } else {
            layLoadingView.setVisibility(View.GONE);
        }
    }
    private void showPauseButton() {
        btnPlay.setVisibility(View.GONE);
        btnPause.setVisibility(View.VISIBLE);
    }
    private void setSeekProgress(int progress) {
        // While the thumb is held, updates are dropped so the user's drag is not overwritten. A
        // value skipped this way is not applied later.
        if (!playSeekbar.isPressed()) {
            playSeekbar.setProgress(progress);
        }
    }
    private void setHasNetWorkVisible(boolean show) {
        if (show) {
            layHasNetWork.setVisibility(View.VISIBLE);
        } else {
            layHasNetWork.setVisibility(View.GONE);
        }
    }
    private void showPlayButton() {
        btnPause.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
    }
    private void setNoNetWorkVisible(boolean show) {
        if (show) {
            layNoNetWork.setVisibility(View.VISIBLE);
        } else {
            layNoNetWork.setVisibility(View.GONE);
        }
    }
    public String formatTime(int time) {
        // Divides milliseconds down to whole seconds and then splits them into minutes and
        // seconds. For example, 125000 ms becomes 125 s, which is 2 min 5 s, or "02:05". Minutes
        // do not wrap into hours, so 3720000 ms becomes "62:00".
        int second = time / 1000;
        int minute = second / 60;
        second = second % 60;
        return String.format("%02d:%02d", minute, second);
    }
    private void resetProgress() {
        // Called on a track change (event 400100). It zeroes both bars, both percent fields and
        // both labels, so the buffer animation starts again from 0.
        playSeekbar.setProgress(0);
        playSeekbar.setSecondaryProgress(0);
        nowLoadingPercent = 0;
        nowSettingPercent = 0;
        tvTotalTime.setText(formatTime(0));
        tvPlayTime.setText(formatTime(0));
    }
    // advances the secondary (buffering) progress step by step towards the loaded percent
    private void startSecondaryTimer() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, which must not touch views, so it only
                // sends a message and the handler does the update. A message is sent only while
                // the drawn value is behind the target.
                Message message = new Message();
                message.what = 1;
                if (nowLoadingPercent > nowSettingPercent) {
                    setSecondaryHandler.sendMessage(message);
                }
            }
        }, 0, 10);
    }
    @Override
    protected void onEventComming(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 400100:
                resetProgress();
                setLoadingVisible(true);
                setNoNetWorkVisible(false);
                setHasNetWorkVisible(false);
                AudioDao audioDao = new AudioDao();
                audioDao.loadDetail(PlayerManager.getInstance().getCurrentAudio().getId());
                break;
            case 400110:
                showPauseButton();
                break;
            case 400120:
                showPlayButton();
                break;
            case 400010:
                // The event text is parsed as a whole percent. Text that is not numeric throws
                // NumberFormatException.
                nowLoadingPercent = Integer.parseInt(eventMessage.getText());
                break;
            case 400000:
                // text is "current,total" in milliseconds
                int current = Integer.parseInt(eventMessage.getText().split(",")[0]);
                // Parses the second field of the text as the total time.
                int total = Integer.parseInt(eventMessage.getText().split(",")[1]);
                tvTotalTime.setText(formatTime(total));
                // While the user drags, the elapsed label stays under the seek listener's control.
                if (!playSeekbar.isPressed()) {
                    tvPlayTime.setText(formatTime(current));
                }
                // Scales the position to the bar's maximum. For example, 30000 of 120000 with a
                // maximum of 100 gives 25. Equal values go to the else branch, which also covers 0
                // of 0, so that case never divides by zero.
                if (current != total) {
                    setSeekProgress(current * playSeekbar.getMax() / total);
                } else {
                    setSeekProgress(100);
                }
                break;
            case 100090:
                // The detail failed to load, so only the tap-to-retry panel is shown.
                setLoadingVisible(false);
                setNoNetWorkVisible(true);
                setHasNetWorkVisible(false);
                break;
            case 100080:
                setLoadingVisible(false);
                setNoNetWorkVisible(false);
                setHasNetWorkVisible(true);
                // On success, the event data is the loaded AudioModel. Its lyric is appended after
                // the current track's title.
                AudioModel audioModel = (AudioModel) eventMessage.getData();
                loadLyric(audioModel);
                break;
        }
    }
    /**
     * Created as a field while the activity is constructed, so it handles messages on that
     * thread's looper and can update the seek bar there. Only message code 1 is handled, and each
     * message adds exactly one percent.
     */
    private Handler setSecondaryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    nowSettingPercent += 1;
                    playSeekbar.setSecondaryProgress(nowSettingPercent);
                    break;
            }
        }
    };
    /**
     * Shows the elapsed time while the user drags and sends the chosen position when the drag
     * ends. Both steps treat progress as a value out of 100. For example, with a 200000 ms total,
     * progress 30 gives 60000 ms, shown as "01:00".
     */
    class LyricSeekListener implements SeekBar.OnSeekBarChangeListener {
        int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the last value, whether from the user or from code, so onStopTrackingTouch can
            // post it.
            this.progress = progress;
            tvPlayTime.setText(formatTime(MusicPlayService.totalTime * progress / 100));
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The release sends the progress as text with code 400020. The player seeks from that
            // event rather than from this listener.
            ActionReporter.post(400020, progress + "");
            tvPlayTime.setText(formatTime(MusicPlayService.totalTime * progress / 100));
        }
    }
}
