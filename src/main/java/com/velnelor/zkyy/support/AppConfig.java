/*
 * Gives singleton access to the app's private config preferences. Each value is stored as its
 * String.valueOf text, and a missing key reads back as null.
 */
package com.velnelor.zkyy.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnelor.zkyy.App;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Looks the preferences up on every call, so App.onCreate must already have set
        // appContext.
        return App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences().getString(key, null);
    }

    public void put(String key, Object value) {
        preferences().edit().putString(key, String.valueOf(value)).apply();
    }
}
