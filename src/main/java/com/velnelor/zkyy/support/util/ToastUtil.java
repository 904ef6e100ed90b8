/*
 * Shows a toast with the app context from any thread by posting it to the main looper. The
 * one-argument form uses the short duration.
 */
package com.velnelor.zkyy.support.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velnelor.zkyy.App;

public class ToastUtil {

    public static void show(String text) {
        show(text, false);
    }

    public static void show(final String text, final boolean longTime) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.appContext, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
