/*
 * Persists eight integer advertising counters in the shared "fly_count_data" preferences file:
 * click and exposure counts for splash, banner, native and spot ads. Each setter overwrites its
 * value with a synchronous commit, and each getter returns 0 until its key is written, so callers
 * increment a counter by reading it, adding, and writing it back. init must be called once before
 * getInstance, which returns null until then.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdCountStore {
    private static AdCountStore instance = null;

    private SharedPreferences prefs = null;

    AdCountStore(Context context) {
        // This is the same file that StatisticsCache and ClickCountStore use, so these counter
        // keys must not clash with theirs.
        prefs = context.getSharedPreferences("fly_count_data", Context.MODE_PRIVATE);
    }

    public static AdCountStore getInstance(){
        return instance;
    }

    /**
     * Later calls are ignored, and the preferences of the first context are kept.
     */
    public static void init(Context context){
        if (instance == null) {
            instance = new AdCountStore(context);
        }
    }

    /**
     * Public, so callers can also read or edit the whole file directly.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * 设置ad_splash_click点击计数
     * @param backAdSplash_click
     */
    public void setAdSplashClick(int backAdSplash_click){
        // commit writes synchronously on the calling thread before returning, and every setter
        // below works the same way.
        getPrefs(). edit().putInt("ad_splash_click", backAdSplash_click).commit();
    }

    /**
     * 获取ad_splash_click点击计数
     * @return
     */
    public int getAdSplashClick(){
        // Returns 0 when the counter has never been set. Example: recording a first click as
        // setAdSplashClick(getAdSplashClick() + 1) stores 1, and a second click stores 2.
        return getPrefs(). getInt("ad_splash_click", 0);
    }

    /**
     * 设置ad_splash_exposure曝光计数
     * @param backAdSplash_exposure
     */
    public void setAdSplashExposure(int backAdSplash_exposure){
        getPrefs(). edit().putInt("ad_splash_exposure", backAdSplash_exposure).commit();
    }

    /**
     * 获取ad_splash_exposure曝光计数
     * @return
     */
    public int getAdSplashExposure(){
        return getPrefs(). getInt("ad_splash_exposure", 0);
    }

    /**
     * 设置ad_banner_click点击计数
     * @param backAdBanner_click
     */
    public void setAdBannerClick(int backAdBanner_click){
        getPrefs(). edit().putInt("ad_banner_click", backAdBanner_click).commit();
    }

    /**
     * 获取ad_banner_click点击计数
     * @return
     */
    public int getAdBannerClick(){
        return getPrefs(). getInt("ad_banner_click", 0);
    }

    /**
     * 设置ad_banner_exposure曝光计数
     * @param backAdBanner_exposure
     */
    public void setAdBannerExposure(int backAdBanner_exposure){
        getPrefs(). edit().putInt("ad_banner_exposure", backAdBanner_exposure).commit();
    }

    /**
     * 获取ad_banner_exposure曝光计数
     * @return
     */
    public int getAdBannerExposure(){
        return getPrefs(). getInt("ad_banner_exposure", 0);
    }

    /**
     * 设置ad_native_click点击计数
     * @param backAdNative_click
     */
    public void setAdNativeClick(int backAdNative_click){
        getPrefs(). edit().putInt("ad_native_click", backAdNative_click).commit();
    }

    /**
     * 获取ad_native_click点击计数
     * @return
     */
    public int getAdNativeClick(){
        return getPrefs(). getInt("ad_native_click", 0);
    }

    /**
     * 设置ad_native_exposure曝光计数
     * @param backAdNative_exposure
     */
    public void setAdNativeExposure(int backAdNative_exposure){
        getPrefs(). edit().putInt("ad_native_exposure", backAdNative_exposure).commit();
    }

    /**
     * 获取ad_native_exposure曝光计数
     * @return
     */
    public int getAdNativeExposure(){
        return getPrefs(). getInt("ad_native_exposure", 0);
    }

    /**
     * 设置ad_spot_click点击计数
     * @param backAdSpot_click
     */
    public void setAdSpotClick(int backAdSpot_click){
        getPrefs(). edit().putInt("ad_spot_click", backAdSpot_click).commit();
    }

    /**
     * 获取ad_spot_click点击计数
     * @return
     */
    public int getAdSpotClick(){
        return getPrefs(). getInt("ad_spot_click", 0);
    }

    /**
     * 设置ad_spot_exposure曝光计数
     * @param backAdSpot_exposure
     */
    public void setAdSpotExposure(int backAdSpot_exposure){
        getPrefs(). edit().putInt("ad_spot_exposure", backAdSpot_exposure).commit();
    }

    /**
     * 获取ad_spot_exposure曝光计数
     * @return
     */
    public int getAdSpotExposure(){
        return getPrefs(). getInt("ad_spot_exposure", 0);
    }

}
