/*
 * Stores the application context in a static field at startup, for code that has no context of its
 * own.
 */
package com.velnelor.zkyy;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
