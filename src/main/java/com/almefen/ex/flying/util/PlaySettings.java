/*
 * Lazily created singleton that reads two auto-play booleans from the same "fly_settings" file as
 * AppSettings, under its own keys. The defaults apply until a value is stored under those keys.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.almefen.ex.flying.MyApplication;

/**
 * Auto-play switches of the video list: on Wi-Fi (on by default) and on mobile data (off by default).
 */
public class PlaySettings {
    private static PlaySettings instance;

    private final SharedPreferences prefs;

    private PlaySettings() {
        // MyApplication's context must be available before the first getInstance.
        prefs = MyApplication.getContext().getSharedPreferences("fly_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PlaySettings getInstance() {
        if (instance == null) {
            instance = new PlaySettings();
        }
        return instance;
    }

    public boolean isWifiAutoPlay() {
        return prefs.getBoolean("wifi_auto_play", true);
    }

    public boolean isMobileAutoPlay() {
        return prefs.getBoolean("mobile_auto_play", false);
    }
}
