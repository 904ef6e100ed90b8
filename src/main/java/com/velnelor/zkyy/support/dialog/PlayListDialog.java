/*
 * Builds a list dialog of the titles in the shared player's play list. A tap sets the tapped index
 * as the current one and posts the event the play service answers by playing that audio from the
 * start.
 */
package com.velnelor.zkyy.support.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.support.player.PlayerManager;

import java.util.List;

/**
 * The play list; a tap plays that audio.
 */
public class PlayListDialog {
    private final AlertDialog.Builder builder;

    public PlayListDialog(Context context) {
        List<AudioModel> playList = PlayerManager.getInstance().getPlayList();
        // Titles are copied at construction; the tapped index assumes the play list has not
        // changed since, and later changes show only in a new dialog.
        String[] titles = new String[playList.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = playList.get(i).getTitle();
        }
        builder = new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerManager.getInstance().setPlayIndex(which);
                ActionReporter.post(400030);
            }
        });
    }

    public void show() {
        builder.show();
    }
}
