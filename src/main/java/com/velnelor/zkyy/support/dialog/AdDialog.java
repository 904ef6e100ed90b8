/*
 * An alert asking whether to download, showing the ad's description or, failing that, the saved
 * appdownloaddesc setting. Only the positive button calls the callback; the negative one just
 * closes the dialog.
 */
package com.velnelor.zkyy.support.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velnelor.zkyy.support.AppConfig;

public class AdDialog extends AlertDialog {

    public interface AdDialogCallback {
        void onConfirm();
    }

    /**
     * @param description the ad's description, or null for the saved appdownloaddesc
     */
    public AdDialog(Context context, String description, final AdDialogCallback callback) {
        super(context);
        setMessage(description != null ? description : AppConfig.getInstance().get("appdownloaddesc"));
        setButton(BUTTON_POSITIVE, "下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        // The cast selects the listener overload; with a null listener the button only dismisses
        // the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
