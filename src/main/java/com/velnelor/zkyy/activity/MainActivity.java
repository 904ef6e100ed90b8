/*
 * Runs the home screen: a three-column album grid, a retry panel, a store button and an app-list
 * button, all updated from results delivered to onEventComming. init creates the empty album list
 * and adapter, starts MusicPlayService, and requests the version check and ad list. initUI binds
 * the views and calls loadData, which shows the spinner and asks AlbumDao for albums. When albums
 * arrive, the grid refreshes and PlayerManager's queue is rebuilt from the list saved in
 * AppConfig. If nothing is saved, the first album's audios are requested, then saved and restored
 * the same way. Ad results are stored in AppConfig for the store button, and a version result may
 * raise an update dialog.
 */
package com.velnelor.zkyy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnelor.zkyy.App;
import com.velnelor.zkyy.R;
import com.velnelor.zkyy.activity.base.BaseActivity;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.dao.AdDao;
import com.velnelor.zkyy.dao.AlbumDao;
import com.velnelor.zkyy.dao.AudioDao;
import com.velnelor.zkyy.dao.VersionDao;
import com.velnelor.zkyy.model.AdModel;
import com.velnelor.zkyy.model.AlbumModel;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.model.VersionModel;
import com.velnelor.zkyy.model.bean.AlbumAudiosBean;
import com.velnelor.zkyy.service.MusicPlayService;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.adapter.AlbumListAdapter;
import com.velnelor.zkyy.support.dialog.AdDialog;
import com.velnelor.zkyy.support.dialog.ConfirmDialog;
import com.velnelor.zkyy.support.download.DownloadCallback;
import com.velnelor.zkyy.support.download.DownloadTask;
import com.velnelor.zkyy.support.util.ToastUtil;
import com.velnelor.zkyy.support.network.NetworkUtil;
import com.velnelor.zkyy.support.player.ControlPlayer;
import com.velnelor.zkyy.support.player.PlayerManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
    private LinearLayout layHasNetWork; //联网处理
    private LinearLayout layNoNetWork; //联网处理

    private LinearLayout layLoadingView;   //数据加载

    private GridView gridView;   //Grid
    private ImageView btnMoreApp; //更多按钮
    private ImageView btnYouzan; //有赞

    private List<AlbumModel> albumModelList;   //专辑列表
    private AlbumListAdapter albumListAdapter;   //专辑列表适配器

    private ControlPlayer controlPlayer;

    /**
     * Store ad parsed from the youzanUrl JSON each time the store button is clicked. While no such
     * JSON has ever been saved it stays null, and the click opens YouzanActivity with no URL.
     */
    private AdModel adModel = null; //广告

    /**
     * Action set on both the start intent in init and the stop intent in onDestroy for
     * MusicPlayService.
     */
    private static final String playService="service.MusicPlayService";

    /**
     * Compares the installed versionCode with the server's; nothing happens if the app is current
     * or its package info can't be read. When getForceUpdate() is 0 the prompt appears at most
     * once per 86400 seconds unless show is true, and cancel just closes it. Any other value
     * prompts on every call, and cancel finishes this activity.
     */
    private void checkVersion(final VersionModel versionModel,boolean show) {
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (versionCode < versionModel.getVersionCode()) {
            if (versionModel.getForceUpdate() == 0) {
                // With no stored time the gap equals the current time in seconds, far above a day,
                // so a first check prompts.
                int gPreUpdateTime = 0;
                if (AppConfig.getInstance().get("gPreUpdateTime") != null) {
                    gPreUpdateTime = Integer.parseInt(AppConfig.getInstance().get("gPreUpdateTime"));
                }

                long nowTime = (new Date()).getTime() / 1000;

                // The gap is taken as an absolute value in seconds. For example, stored 1000 and
                // now 90000 give 89000, which is above 86400 and so prompts; now 50000 gives 49000
                // and stays silent unless show is set.
                int timeDiff = gPreUpdateTime - (int) nowTime;
                if (timeDiff < 0) {
                    timeDiff = -timeDiff;
                }

                // The prompt time is saved before the dialog shows, so dismissing the dialog still
                // counts as that day's prompt.
                if (timeDiff > 86400 || show) {
                    //使用时间戳判断，大于1天之后再提示
                    AppConfig.getInstance().put("gPreUpdateTime", nowTime);

                    ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The download starts only with a connection; otherwise a no-network
                            // toast is shown and nothing else happens.
                            if (NetworkUtil.isConnected()) {
                                DownloadTask downloadTask = new DownloadTask(App.appContext, versionModel.getDownloadUrl());
                                downloadTask.start();
                            } else {
                                ToastUtil.show(App.appContext.getString(R.string.no_network));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.setMessage(versionModel.getDescription());
                    confirmDialog.show();
                }
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (NetworkUtil.isConnected()) {
                            DownloadTask downloadTask = new DownloadTask(App.appContext, versionModel.getDownloadUrl());
                            downloadTask.start();
                        } else {
                            ToastUtil.show(App.appContext.getString(R.string.no_network));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Declining a forced update closes the home screen.
                        finish();
                    }
                });
                confirmDialog.setMessage(versionModel.getDescription());
                confirmDialog.show();
            }
        }
    }

    /**
     * Rebuilds PlayerManager's queue from the nowPlayingList JSON (an AlbumAudiosBean) plus the
     * saved nowPlayingAudio index. With nothing saved, it asks AudioDao for the first album's
     * audios instead. The 100100 case in onEventComming saves such a list and calls back here with
     * null, which then takes the saved branch.
     */
    private void restoreNowPlaying(List<AlbumModel> albumModels) {
        String nowPlayingList = AppConfig.getInstance().get("nowPlayingList");
        if (nowPlayingList != null) {
            Gson gson = new Gson();
            AlbumAudiosBean albumAudiosBean = gson.fromJson(nowPlayingList, AlbumAudiosBean.class);

            List<AudioModel> audioModels = albumAudiosBean.getAudioList();

            PlayerManager.getInstance().setPlayList(audioModels, albumAudiosBean.getAlbum());

            // The saved index is used only when it is below the list size; otherwise play starts
            // at 0. For example, saved 5 with 3 audios gives index 0.
            if (AppConfig.getInstance().get("nowPlayingAudio") != null && Integer.parseInt(AppConfig.getInstance().get("nowPlayingAudio")) < audioModels.size()) {
                PlayerManager.getInstance().setPlayIndex(Integer.parseInt(AppConfig.getInstance().get("nowPlayingAudio")));
            } else {
                PlayerManager.getInstance().setPlayIndex(0);
            }

        } else {
            //如果最近播放为空，听第一个专辑的第一个音频
            if (albumModels != null) {
                // get(0) needs a non-empty list: the 100000 case calls here only when its list has
                // entries, and the 100100 case passes null right after saving a list, so this
                // branch is skipped there.
                AudioDao audioDao = new AudioDao();
                audioDao.loadAlbumAudios(1, 999, albumModels.get(0).getId());
            }
        }
    }

    /**
     * 设置加载效果是否可见
     */
    private void setLoadingVisible(boolean show) {
        if (show) {
            layLoadingView.setVisibility(View.VISIBLE);
        } else {
            layLoadingView.setVisibility(View.GONE);
        }
    }

    /*
    * 加载数据
    * */
    private void loadData() {
        // Both result panels stay hidden behind the spinner until onEventComming gets the album
        // list or the failure event. The no-network panel calls this again as a retry.
        setLoadingVisible(true);
        setNoNetWorkVisible(false);
        setHasNetWorkVisible(false);
        AlbumDao albumDao = new AlbumDao();
        albumDao.loadAlbumList();
    }

    /*
   * 设置有网无网
   * */
    private void setHasNetWorkVisible(boolean show) {
        if (show) {
            layHasNetWork.setVisibility(View.VISIBLE);
        } else {
            layHasNetWork.setVisibility(View.GONE);
        }
    }

    /*
        * 设置有网无网
        * */
    private void setNoNetWorkVisible(boolean show) {
        if (show) {
            layNoNetWork.setVisibility(View.VISIBLE);
        } else {
            layNoNetWork.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the launcher instead of finishing, so this activity and the playback service started
     * in init stay alive.
     */
    public void goHome() {
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    protected void init() {
        // The adapter is built on this list; onEventComming later replaces both the field and the
        // adapter's data through setData.
        albumModelList = new ArrayList<>();
        albumListAdapter = new AlbumListAdapter(App.appContext, albumModelList);

        //启动服务
        Intent intent = new Intent(App.appContext, MusicPlayService.class);
        // The same action is used when the service is stopped in onDestroy.
        intent.setAction(playService);
        App.appContext.startService(intent);

        VersionDao versionDao = new VersionDao();
        // The version result handled under 100120 carries an extra; only the string true makes
        // checkVersion skip the one-day limit.
        versionDao.checkVersion(false); //检测更新

        AdDao adDao = new AdDao();
        adDao.loadAdList();
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_main);
        // On KitKat and later, the placeholder view is set to getStatusBarHeight() so content
        // starts below the status bar. The cast requires the placeholder's parent to be a
        // LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要调整状态栏大小
            View statusBarView = findViewById(R.id.statusBar);
            LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            statusBarLayoutParams.height = getStatusBarHeight();
            statusBarView.setLayoutParams(statusBarLayoutParams);
        }

        layHasNetWork = findViewById(R.id.layHasNetWork);
        layNoNetWork = findViewById(R.id.layNoNetWork);
        layLoadingView = findViewById(R.id.layLoadingView);

        gridView = findViewById(R.id.lvAlbum);
        // The column count is set here in code.
        gridView.setNumColumns(3);
        gridView.setAdapter(albumListAdapter);

        btnMoreApp = findViewById(R.id.btnMenu);
        btnYouzan = findViewById(R.id.btnYouzan);

        controlPlayer = findViewById(R.id.controlPlay);

        layNoNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MoreAppActivity.class);
                startActivity(intent);
            }
        });

        btnYouzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click re-reads the ad that the 100040 case saved under youzanUrl. A missing
                // or empty value leaves the previous adModel in place.
                if (AppConfig.getInstance().get("youzanUrl") != null && !AppConfig.getInstance().get("youzanUrl").equals("")) {
                    Gson gson = new Gson();
                    adModel = gson.fromJson(AppConfig.getInstance().get("youzanUrl"), AdModel.class);
                }

                AdDao dao = new AdDao();

                // The click report and the analytics event fire on every click before routing.
                // Position 1 matches the ad slot stored as youzanUrl in the 100040 case.
                dao.reportClick(1);//访问统计

                HashMap<String, String> map = new HashMap<>();
                map.put("position", "1");

                MobclickAgent.onEvent(App.appContext, App.appContext.getString(R.string.umeng_ad_click), map);

                AppConfig.getInstance().get("appdownloaddesc");

                // openType picks the route: 0 confirms in AdDialog and then downloads the app in
                // the background, 1 opens the URL through ACTION_VIEW, 2 opens WebViewActivity,
                // and 3 opens YouzanActivity with the URL. Any other value does nothing, and with
                // no saved ad YouzanActivity opens without a URL and chooses its own.
                if (adModel != null) {
                    if (adModel.getOpenType() == 0) { //应用下载
                        AdDialog adDialog = new AdDialog(MainActivity.this, adModel.getDescription(), new AdDialog.AdDialogCallback() {
                            @Override
                            public void onConfirm() {
                                if (NetworkUtil.isConnected()) {
                                    DownloadTask downloadTask = new
                                            DownloadTask(App.appContext, adModel.getUrl(), "APP", " ", new DownloadCallback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onFailure() {
                                                }
                                            });
                                    downloadTask.start();
                                    ToastUtil.show("应用正在后台下载", false);

                                } else {
                                    ToastUtil.show(App.appContext.getString(R.string.no_network));
                                }
                            }
                        });
                        adDialog.show();
                    } else if (adModel.getOpenType() == 1) { //外部浏览器打开
                        Uri uri = Uri.parse(adModel.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    } else if (adModel.getOpenType() == 2) { //app内置网页
                        Intent intent = new Intent(App.appContext, WebViewActivity.class);
                        intent.putExtra("url", adModel.getUrl());
                        startActivity(intent);
                    } else if (adModel.getOpenType() == 3) {//有赞商城
                        Intent intent = new Intent(App.appContext, YouzanActivity.class);
                        intent.putExtra("url", adModel.getUrl());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(App.appContext, YouzanActivity.class);
                    startActivity(intent);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 cells are ads, routed by their adInfo openType through the same four
                // cases as the store button, except the dialog gets no text. Type 0 cells open
                // AudioListActivity with the album as an extra, and other types do nothing.
                final AlbumModel albumModel = albumModelList.get(position);
                if (albumModel != null && albumModel.getType() == 1) {
                    if (albumModel.getAdInfo().getOpenType() == 0) {
                        AdDialog adDialog = new AdDialog(MainActivity.this, null, new AdDialog.AdDialogCallback() {
                            @Override
                            public void onConfirm() {
                                if (NetworkUtil.isConnected()) {
                                    DownloadTask downloadTask = new
                                            DownloadTask(App.appContext, albumModel.getAdInfo().getUrl(), "APP", " ", new DownloadCallback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onFailure() {
                                                }
                                            });
                                    downloadTask.start();
                                    ToastUtil.show("应用正在后台下载", false);
                                } else {
                                    ToastUtil.show(App.appContext.getString(R.string.no_network));
                                }
                            }
                        });
                        adDialog.show();
                    } else if (albumModel.getAdInfo().getOpenType() == 1) {
                        Uri uri = Uri.parse(albumModel.getAdInfo().getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (albumModel.getAdInfo().getOpenType() == 2) { //app内置网页
                        Intent intent = new Intent(App.appContext, WebViewActivity.class);
                        intent.putExtra("url", albumModel.getAdInfo().getUrl());
                        startActivity(intent);
                    } else if (albumModel.getAdInfo().getOpenType() == 3) {//有赞商城
                        Intent intent = new Intent(App.appContext, YouzanActivity.class);
                        intent.putExtra("url", albumModel.getAdInfo().getUrl());
                        startActivity(intent);
                    }
                } else if (albumModel != null && albumModel.getType() == 0) {
                    Intent intent = new Intent(MainActivity.this, AudioListActivity.class);
                    intent.putExtra("album", albumModelList.get(position));
                    startActivity(intent);
                }
            }
        });

        // The first album request is made only after the adapter and every listener are attached.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Stops the playback service before the base teardown. The back key never reaches here,
        // because onKeyDown goes home instead.
        Intent intent=new Intent(App.appContext,MusicPlayService.class);
        intent.setAction(playService);
        App.appContext.stopService(intent);

        super.onDestroy();
    }

    @Override
    protected void onEventComming(EventMessage eventMessage) {
        // Cases by effect: 100000 fills the grid, 100010 shows the retry panel, 100040 saves ads,
        // 100120 checks the version, and 100100 saves a first playing list.
        switch (eventMessage.getType()) {
            case 100000:
                // The field is swapped for the event's list so the grid click handler reads by
                // position from the same list the adapter shows.
                albumModelList = eventMessage.getDataList();
                albumListAdapter.setData(albumModelList);
                albumListAdapter.notifyDataSetChanged();

                // An empty list skips restoring, because restoreNowPlaying may need the first
                // album.
                if (albumModelList.size() > 0) {
                    restoreNowPlaying(albumModelList); //恢复最近播放
                }

                setLoadingVisible(false);
                setNoNetWorkVisible(false);
                setHasNetWorkVisible(true);
                break;
            case 100010:
                setLoadingVisible(false);
                setHasNetWorkVisible(false);
                setNoNetWorkVisible(true);
                break;
            case 100040:
                List<AdModel> adModels = eventMessage.getDataList();
                // Position 1 is saved as JSON for the store button and YouzanActivity, and
                // position 2 is saved under shareAdModel. A later ad with the same position
                // overwrites an earlier one.
                for (AdModel adModel : adModels) {
                    if (adModel.getPosition() == 1) { //有赞
                        Gson gson = new Gson();
                        String youzanUrl = gson.toJson(adModel);
                        AppConfig.getInstance().put("youzanUrl", youzanUrl);
                        AppConfig.getInstance().put("appdownloaddesc", adModel.getDescription());
                    } else if (adModel.getPosition() == 2) { //分享广告
                        Gson gson = new Gson();
                        String shareAdModel = gson.toJson(adModel);
                        AppConfig.getInstance().put("shareAdModel",shareAdModel);
                    }
                }
                break;
            case 100120:
                VersionModel versionModel = (VersionModel) eventMessage.getData();
                if(versionModel!=null){
                    // getExtra() must be non-null here, because equals is called on it.
                    checkVersion(versionModel,eventMessage.getExtra().equals("true"));
                }
                break;
            case 100100:
                AlbumAudiosBean albumAudiosBean = (AlbumAudiosBean) eventMessage.getData();

                Gson gson = new Gson();

                String nowPlayingList = gson.toJson(albumAudiosBean);

                // Saving the list with index 0 first lets restoreNowPlaying(null) read it back and
                // queue the first audio.
                AppConfig.getInstance().put("nowPlayingList", nowPlayingList);
                AppConfig.getInstance().put("nowPlayingAudio", 0); //记录最近播放第一首

                restoreNowPlaying(null);
                break;
            default:
                break;
        }
    }

    /**
     * 用于重写首页的返回键监听事件，实现按下返回键回到手机的主桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the launcher and is consumed, so the back key never finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
