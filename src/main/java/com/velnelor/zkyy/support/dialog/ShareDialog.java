/*
 * Offers four share targets in a list dialog and turns the tapped position into a call on the
 * listener. show can be called again, since each call builds a fresh dialog from the same builder.
 */
package com.velnelor.zkyy.support.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShareDialog {
    private final AlertDialog.Builder builder;

    public interface ShareListener {
        void onShareQQ();

        void onShareQZone();

        void onShareWechat();

        void onShareWechatMoments();
    }

    public ShareDialog(Context context, final ShareListener listener) {
        // Order matters: positions 0 to 3 map to the listener methods in the switch below, so an
        // entry added here needs a case there too.
        String[] platforms = {"QQ", "QQ空间", "微信", "朋友圈"};
        builder = new AlertDialog.Builder(context).setItems(platforms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        listener.onShareQQ();
                        break;
                    case 1:
                        listener.onShareQZone();
                        break;
                    case 2:
                        listener.onShareWechat();
                        break;
                    // Position 3, the last entry, falls through to default.
                    default:
                        listener.onShareWechatMoments();
                        break;
                }
            }
        });
    }

    public void show() {
        builder.show();
    }
}
