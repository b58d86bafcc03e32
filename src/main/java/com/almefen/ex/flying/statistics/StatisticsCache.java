/*
 * Keeps three persistent queues of unsent statistics events (video plays, push shows and push
 * clicks) in a shared-preferences file, each stored as one string under its own key. An add method
 * appends a category/video pair to its queue, a get method parses the whole queue back into
 * request beans, and a clear method empties it. StatisticsReporter calls get, then clear, before
 * resending the items. init must run once before getInstance, which returns null until then.
 */
package com.almefen.ex.flying.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.almefen.ex.flying.statistics.bean.StatisticsVideoPlayReqBean;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsCache {
    private static StatisticsCache instance = null;

    /**
     * Preference keys for the queues; each value holds records of the form cateId + "task" + vid,
     * joined by "type".
     */
    private final String videoPlayKey = "un_update_video_play";
    private final String pushShowKey = "un_update_push_show";
    private final String pushClickKey = "un_update_push_click";
    private final String deviceKey = "un_update_device";

    private SharedPreferences prefs = null;

    /**
     * StatisticsCache, AdCountStore and ClickCountStore all use this file name, so every key in it
     * must be distinct across the three classes.
     */
    StatisticsCache(Context context) {
        prefs = context.getSharedPreferences("fly_count_data", Context.MODE_PRIVATE);
    }

    public static StatisticsCache getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls are ignored and the preferences of the
     * first context are kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new StatisticsCache(context);
        }
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * 视频播放
     * @param cateId
     * @param vid
     */
    public void addVideoPlay(int cateId, long vid){
        String temp = "";
        // An empty queue stores the record alone; otherwise the record is appended after a "type"
        // separator. Example: adding (3, 42) to an empty queue gives "3task42", and then adding
        // (5, 7) gives "3task42type5task7". commit writes synchronously, so the record is stored
        // before the method returns.
        if (StringUtils.isEmpty(getPrefs(). getString(videoPlayKey, ""))) {
            // 没值
            getPrefs().edit().putString(videoPlayKey, cateId + "task" + vid).commit();
        } else {
            temp = getPrefs(). getString(videoPlayKey, "");
            temp += "type";
            temp += (cateId + "task" + vid);
            getPrefs().edit().putString(videoPlayKey, temp).commit();
        }
    }

    public List<StatisticsVideoPlayReqBean> getVideoPlays() {
        String temp = getPrefs(). getString(videoPlayKey, "");

        // Returns an empty list when nothing is queued. Reading does not remove records, so
        // callers clear the queue afterwards.
        return parseVideoPlays(temp);
    }

    public void clearVideoPlays() {
        // Storing the empty string makes the next add take the first-record branch, so no leading
        // "type" separator is written.
        getPrefs(). edit().putString(videoPlayKey, "").commit();
    }

    /**
     * 推送展现
     * @param cateId
     * @param vid
     */
    public void addPushShow(int cateId, long vid) {
        String temp = "";
        // Same format and append rule as the video play queue, stored under pushShowKey.
        if (StringUtils.isEmpty(getPrefs(). getString(pushShowKey, ""))) {
            // 没值
            getPrefs().edit().putString(pushShowKey, cateId + "task" + vid).commit();
        } else {
            temp = getPrefs(). getString(pushShowKey, "");
            temp += "type";
            temp += (cateId + "task" + vid);
            getPrefs().edit().putString(pushShowKey, temp).commit();
        }
    }

    public List<StatisticsVideoPlayReqBean> getPushShows() {
        String temp = getPrefs(). getString(pushShowKey, "");

        return parseVideoPlays(temp);
    }

    public void clearPushShows() {
        getPrefs(). edit().putString(pushShowKey, "").commit();
    }

    /**
     * 推送点击
     * @param cateId
     * @param vid
     */
    public void addPushClick(int cateId, long vid) {
        String temp = "";
        // Same format and append rule as the video play queue, stored under pushClickKey.
        if (StringUtils.isEmpty(getPrefs(). getString(pushClickKey, ""))) {
            // 没值
            getPrefs().edit().putString(pushClickKey, cateId + "task" + vid).commit();
        } else {
            temp = getPrefs(). getString(pushClickKey, "");
            temp += "type";
            temp += (cateId + "task" + vid);
            getPrefs().edit().putString(pushClickKey, temp).commit();
        }
    }

    public List<StatisticsVideoPlayReqBean> getPushClicks() {
        String temp = getPrefs(). getString(pushClickKey, "");

        return parseVideoPlays(temp);
    }

    public void clearPushClicks() {
        getPrefs(). edit().putString(pushClickKey, "").commit();
    }

    /**
     * 解析类型和任务Id字符串
     * @param temp
     * @return
     */
    private List<StatisticsVideoPlayReqBean> parseVideoPlays(String temp) {
        // The returned list is never null; it is empty when temp is empty.
        List<StatisticsVideoPlayReqBean> result = new ArrayList<>();
        if (!StringUtils.isEmpty(temp)) {
            try {
                // Example: "3task42type5task7" splits into "3task42" and "5task7", and each of
                // those splits on "task" into a category id and a video id. An item that does not
                // have exactly two fields is skipped.
                String[] records = temp.split("type");
                if ((records != null) && (records.length > 0)) {
                    for (String item : records) {
                        String[] fields = item.split("task");
                        if ((fields != null) && (fields.length == 2)){
                            StatisticsVideoPlayReqBean bean = new StatisticsVideoPlayReqBean();
                            // A number that fails to parse throws out of the loop. The empty catch
                            // then returns only the beans added before that item.
                            bean.setCate_id(Integer.parseInt(fields[0]));
                            bean.setVid(Long.parseLong(fields[1]));

                            result.add(bean);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }
}
