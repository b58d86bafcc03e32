/*
 * Reads screen metrics, the default locale and device identity through the stored context and
 * android.os.Build. collectDeviceInfo packs all of these into one DeviceBean. The same context
 * supplies the display metrics and is passed to each DeviceIdentifier call.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.almefen.ex.flying.login.DeviceBean;
import com.dalreto.DeviceIdentifier;

import java.util.Locale;

/**
 * Screen, language and device identity of this phone.
 */
public class PhoneInfo {
    private final Context context;

    public PhoneInfo(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Language tag such as "zh-CN" (never null).
     */
    public String getLanguage() {
        Locale locale = Locale.getDefault();
        // A locale without a country gives only the language, e.g. "en". With a country it joins
        // both with a hyphen, so zh and CN give "zh-CN".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The device description sent with user and statistics requests; ids come from DeviceIdentifier.
     */
    public DeviceBean collectDeviceInfo() {
        // Metrics are read once, so densityDpi and the resolution come from the same
        // DisplayMetrics object.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DeviceBean bean = new DeviceBean();
        bean.setUdid(DeviceIdentifier.getUdid2(context));
        bean.setUuid(DeviceIdentifier.getUuid(context));
        bean.setAndroid_id(DeviceIdentifier.getAndroidId(context));
        bean.setDpid(String.valueOf(metrics.densityDpi));
        bean.setMan(Build.MANUFACTURER);
        bean.setMod(Build.MODEL);
        bean.setBoard(Build.BOARD);
        bean.setHwv(Build.HARDWARE);
        bean.setOsv(Build.VERSION.RELEASE);
        // Width and height in pixels joined by "x", e.g. 1080 and 2340 give "1080x2340".
        bean.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
        bean.setLang(getLanguage());
        return bean;
    }
}
