/*
 * Stores integer click counters in the shared "fly_count_data" preferences file. It keeps
 * per-category counts for categories and for their videos, plus single counters for points tasks,
 * lottery, mall and collect. Setters overwrite their value with a synchronous commit, and getters
 * return 0 for keys never written. init must run before getInstance returns a non-null store.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ClickCountStore {
    private static ClickCountStore instance = null;

    private final String categoryClickKey = "categorys_click_num";
    private final String categoryVideosClickKey = "categorys_videos_click_num";

    private SharedPreferences prefs = null;

    ClickCountStore(Context context) {
        prefs = context.getSharedPreferences("fly_count_data", Context.MODE_PRIVATE);
    }

    public static ClickCountStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ClickCountStore(context);
        }
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * 获取分类点击次数
     * @param categoryId
     */
    public int getCategoryClickCount(long categoryId){
        // The category id is appended to the key, so each category has its own counter. Example:
        // category 12 reads "category_click_counts12" and category 1 reads
        // "category_click_counts1".
        return getPrefs(). getInt("category_click_counts" + categoryId, 0);
    }

    /**
     * 设置分类点击次数
     * @param clickCount
     */
    public void setCategoryClickCount(long categoryId, int clickCount){
        // Overwrites the count rather than adding to it, so callers increment by calling get and
        // then set.
        getPrefs(). edit().putInt("category_click_counts" + categoryId, clickCount).commit();
    }

    /**
     * 获取分类视频点击次数
     * @param categoryId
     */
    public int getCategoryVideosClickCount(long categoryId){
        // Uses a different prefix, so video clicks for a category never overwrite that category's
        // own click count.
        return getPrefs(). getInt("category_videos_click_counts" + categoryId, 0);
    }

    /**
     * 设置分类视频点击次数
     * @param clickCount
     */
    public void setCategoryVideosClickCount(long categoryId, int clickCount){
        getPrefs(). edit().putInt("category_videos_click_counts" + categoryId, clickCount).commit();
    }

    /**
     * 设置积分-任务点击统计
     * @param counts
     */
    public void setPointsActionCount(int counts){
        // A single global counter with no category suffix, like the other points and collect
        // counters below.
        getPrefs(). edit().putInt("points_action_count", counts).commit();
    }

    /**
     * 获取积分-任务点击统计
     */
    public int getPointsActionCount(){
        return getPrefs(). getInt("points_action_count", 0);
    }

    /**
     * 设置积分-抽奖点击统计
     * @param counts
     */
    public void setPointsLotteryCount(int counts){
        getPrefs(). edit().putInt("points_lottery_count", counts).commit();
    }

    /**
     * 获取积分-抽奖点击统计
     */
    public int getPointsLotteryCount(){
        return getPrefs(). getInt("points_lottery_count", 0);
    }

    /**
     * 设置积分-积分商城点击统计
     * @param counts
     */
    public void setPointsMallCount(int counts){
        getPrefs(). edit().putInt("points_mall_count", counts).commit();
    }

    /**
     * 获取积分-积分商城点击统计
     */
    public int getPointsMallCount(){
        return getPrefs(). getInt("points_mall_count", 0);
    }

    /**
     * 设置收藏点击统计
     * @param counts
     */
    public void setCollectCount(int counts){
        getPrefs(). edit().putInt("collect_count", counts).commit();
    }

    /**
     * 获取收藏点击统计
     */
    public int getCollectCount(){
        return getPrefs(). getInt("collect_count", 0);
    }
}
