/*
 * Singleton over the "fly_level_data" preferences. It exists only after init, so getInstance
 * returns null before then. Two text fields act as append-only queues: each add reads the stored
 * string, appends an entry with a separator, and commits, while clear removes the whole key. The
 * adds are synchronized on the instance, so two concurrent appends cannot both read the old string
 * and lose an entry.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Level and task bookkeeping in the "fly_level_data" preferences: the day of the last completed
 * task, the time of the last points refresh, and the queues of task submissions still to resend.
 */
public class LevelPrefs {
    private static LevelPrefs instance = null;

    private SharedPreferences prefs = null;

    LevelPrefs(Context context) {
        prefs = context.getSharedPreferences("fly_level_data", Context.MODE_PRIVATE);
    }

    /**
     * Returns null until init has been called.
     */
    public static LevelPrefs getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // A later init is ignored, so the preferences opened by the first call are kept for the
        // life of the process.
        if (instance == null) {
            instance = new LevelPrefs(context);
        }
    }

    /**
     * Day key ("yyyy-MM-dd") of the last task completed.
     */
    public void setLastTaskDate(String date) {
        prefs.edit().putString("last_task_date", date).commit();
    }

    public String getLastTaskDate() {
        // Stays "" until a task has been recorded, so it matches no real day key on first use.
        return prefs.getString("last_task_date", "");
    }

    /**
     * Time in ms of the last points refresh.
     */
    public void setLastRefreshTime(long time) {
        prefs.edit().putLong("last_refresh_time", time).commit();
    }

    public long getLastRefreshTime() {
        // 0 means never refreshed, which is earlier than any real time.
        return prefs.getLong("last_refresh_time", 0L);
    }

    /**
     * Points task submissions to resend, as "<type>task<id>" entries joined by "type".
     */
    public String getPendingTasks() {
        return prefs.getString("pending_tasks", "");
    }

    public synchronized void addPendingTask(int type, int id) {
        String tasks = getPendingTasks();
        // Type 2 and id 15 give "2task15". Appended to "1task7", the stored value becomes
        // "1task7type2task15".
        String task = type + "task" + id;
        prefs.edit().putString("pending_tasks", StringUtils.isEmpty(tasks) ? task : tasks + "type" + task).commit();
    }

    public void clearPendingTasks() {
        // Removing the key makes getPendingTasks return "" again, so the next add starts a fresh
        // list.
        prefs.edit().remove("pending_tasks").commit();
    }

    /**
     * Growth task ids to resend, joined by "task".
     */
    public String getTaskIds() {
        return prefs.getString("growth_task_ids", "");
    }

    public synchronized void addTaskId(int id) {
        String ids = getTaskIds();
        // The first id is stored alone and later ones follow "task": adding 3 and then 8 stores
        // "3task8".
        prefs.edit().putString("growth_task_ids", StringUtils.isEmpty(ids) ? "" + id : ids + "task" + id).commit();
    }

    public void clearTaskIds() {
        prefs.edit().remove("growth_task_ids").commit();
    }
}
