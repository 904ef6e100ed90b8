/*
 * Builds share parameters for the audio last given to setAudio and sends them to the named
 * ShareSDK platform. An ad saved as JSON under shareAdModel in AppConfig supplies the text and the
 * link when it is present. Without that ad, the app name and the audio's own url are used.
 * setAudio must be called before share, since share reads the audio's title and url.
 */
package com.velnelor.zkyy.support.share;

import android.content.Context;

import com.google.gson.Gson;
import com.velnelor.zkyy.R;
import com.velnelor.zkyy.model.AdModel;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.support.AppConfig;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares an audio, with the share ad that MainActivity saves, to a platform of the share SDK.
 */
public class ShareHelper {
    private static ShareHelper instance;

    private final Context context;
    private AudioModel audio;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is held, so the singleton keeps no activity alive.
            // Calls after the first ignore their context argument.
            instance = new ShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setAudio(AudioModel audio) {
        this.audio = audio;
    }

    public void share(String platformName) {
        String shareAdModel = AppConfig.getInstance().get("shareAdModel");
        AdModel adModel = shareAdModel == null ? null : new Gson().fromJson(shareAdModel, AdModel.class);

        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(audio.getTitle());
        params.setText(adModel != null ? adModel.getDescription() : context.getString(R.string.app_name));
        params.setUrl(adModel != null ? adModel.getUrl() : audio.getUrl());
        params.setMusicUrl(audio.getUrl());
        ShareSDK.getPlatform(platformName).share(params);
    }
}
