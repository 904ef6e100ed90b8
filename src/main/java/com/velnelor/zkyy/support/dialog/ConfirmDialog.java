/*
 * A two-button alert that back and outside touches cannot dismiss, so the user must choose. Each
 * button calls the matching callback method. It sets no title or message itself.
 */
package com.velnelor.zkyy.support.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, final ConfirmDialogCallback callback) {
        super(context);
        // Without this, dismissing by back would call neither onConfirm nor onCancel.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
    }
}
