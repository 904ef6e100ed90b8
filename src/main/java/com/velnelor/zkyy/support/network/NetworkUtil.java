/*
 * Reports whether the system has an active, connected network, using the context App stored at
 * startup; the result is false when no network is active.
 */
package com.velnelor.zkyy.support.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnelor.zkyy.App;

public class NetworkUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
