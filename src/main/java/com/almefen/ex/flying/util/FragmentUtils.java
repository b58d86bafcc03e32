/*
 * Helpers for fragment transactions, plus a check for whether a task rooted at a given activity is
 * running. The add and replace helpers check their arguments with Guava Preconditions and commit
 * while allowing state loss. Only replace adds to the back stack.
 */
package com.almefen.ex.flying.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.common.base.Preconditions;

import java.util.List;

public class FragmentUtils {
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment,
                                   int frameId) {
        // Throws NullPointerException before any transaction begins.
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // Allowing state loss avoids an IllegalStateException after onSaveInstanceState, but the
        // change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                       @NonNull Fragment fragment,
                                       int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        // Uses a null back stack name; pressing Back reverses this replace and restores the
        // previous fragment.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static boolean isActivityRunning(Context ctx, Class<?> activityClass) {
        try {
            Intent intent = new Intent(ctx, activityClass);

            // Null when no installed activity matches the intent, in which case the result is
            // false and no tasks are queried.
            ComponentName cmpName = intent.resolveActivity(ctx.getPackageManager());
            boolean running = false;

            if (cmpName != null) {
                android.app.ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);//获取应用程序管理器
                // Checks at most 10 tasks, and a match requires activityClass to be the root of a
                // task, not just present somewhere in it.
                List<android.app.ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获取运行的任务

                for (android.app.ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                    //判断是否有以指定Activity为根的任务
                    if (taskInfo.baseActivity.equals(cmpName)) {
                        running = true;
                        break;
                    }
                }
            }
            return running;

        } catch (Exception e) {
            // Any exception reports the activity as not running.
            return false;
        }
    }
}
