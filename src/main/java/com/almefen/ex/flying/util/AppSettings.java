/*
 * Lazily created singleton over the "fly_settings" preferences file with a getter and setter for
 * each of two boolean switches. The file is opened through MyApplication's context on the first
 * getInstance, so that context must exist by then. PlaySettings reads the same file under other
 * keys.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.almefen.ex.flying.MyApplication;

/**
 * User switches of the settings screen: push notifications (on by default) and night mode.
 */
public class AppSettings {
    private static AppSettings instance;

    private final SharedPreferences prefs;

    private AppSettings() {
        prefs = MyApplication.getContext().getSharedPreferences("fly_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isNotifyEnabled() {
        return prefs.getBoolean("notify_enabled", true);
    }

    public void setNotifyEnabled(boolean enabled) {
        // commit writes synchronously, so a read straight after sees the new value.
        prefs.edit().putBoolean("notify_enabled", enabled).commit();
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean("night_mode", nightMode).commit();
    }
}
