/*
 * Helpers that start activities with an optional Parcelable under one fixed extra key, with a
 * slide-in transition, or by finishing the caller. Methods that call overridePendingTransition or
 * startActivityForResult need an Activity context. startActivityWithParcelable and openAppSettings
 * add FLAG_ACTIVITY_NEW_TASK, so they also work from other contexts. The open methods fix the
 * target screen for common destinations.
 */
package com.almefen.ex.flying.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.login.LoginActivity;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.mine.edituser.EditUserInfoActivity;
import com.almefen.ex.flying.points.PointCenterActivity;

public class ActivityNavigator {
    /**
     * The single extra key used by putRouterParcelable and by both getRouterParcelable overloads,
     * so the sender and the receiver must both go through these helpers.
     */
    private static final String ROUTER_PARCELABLE_EXTRA_KEY = "ROUTER_PARCELABLE_EXTRA_KEY";

    private static boolean isNotActivity(Context context){
        return !(context instanceof Activity);
    }

    /**
     * The cast throws ClassCastException when context is not an Activity, and by that point the
     * target activity has already been started.
     */
    public static void startActivity(Context context, Class<? extends Activity> clazz){
        context.startActivity(new Intent(context, clazz));
        ((Activity)context).overridePendingTransition(R.anim.anim_in, R.anim.anim_stay);
    }

    public static void startActivityForResultWithParcelable(Context context, Class<? extends Activity> clazz, int requestCode, Parcelable parcelable){
        Intent intent = new Intent(context, clazz);
        // From a non-Activity context nothing is started, because only an Activity can receive a
        // result.
        if (!isNotActivity(context)) {
            putRouterParcelable(intent, parcelable);
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityWithParcelable(Context context, Class<? extends Activity> clazz, Parcelable parcelable){
        Intent intent = new Intent(context, clazz);
        putRouterParcelable(intent, parcelable);
        // NEW_TASK allows this to run from an application or service context; no transition is
        // applied.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityWithParcelableAnimated(Context context, Class<? extends Activity> clazz, Parcelable parcelable){
        Intent intent = new Intent(context, clazz);
        putRouterParcelable(intent, parcelable);
        // Needs an Activity context, for the same cast as in startActivity.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_stay);
    }

    /**
     * Starts the target from any context (a new task from one that is not an Activity), but only
     * finishes the caller when it is an Activity.
     */
    public static void startActivityAndFinish(Context context, Class<? extends Activity> clazz){
        context.startActivity(new Intent(context, clazz).addFlags(isNotActivity(context) ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
        if (!isNotActivity(context)) {
            ((Activity)context).finish();
        }
    }

    public static void putRouterParcelable(Intent intent, Parcelable parcelable) {
        // A null parcelable adds no extra, so getRouterParcelable then returns null.
        if (parcelable != null) {
            intent.putExtra(ROUTER_PARCELABLE_EXTRA_KEY, parcelable);
        }
    }

    /**
     * T is unchecked: a wrong target type fails with ClassCastException only where the caller
     * assigns the result.
     */
    public static <T> T getRouterParcelable(Intent intent) {
        return intent.getParcelableExtra(ROUTER_PARCELABLE_EXTRA_KEY);
    }

    public static <T> T getRouterParcelable(Activity activity) {
        return activity.getIntent().getParcelableExtra(ROUTER_PARCELABLE_EXTRA_KEY);
    }

    /**
     * 打开main页
     * @param context
     */
    public static void openMain(Context context) {
        // Finishes the caller when it is an Activity, so pressing Back does not return to it.
        ActivityNavigator.startActivityAndFinish(context, MainActivity.class);
    }

    /**
     * 打开登录页
     * @param context
     */
    public static void openLogin(Context context) {
        // Requires an Activity context because of the cast in startActivity, as do the other open
        // methods that use it.
        ActivityNavigator.startActivity(context, LoginActivity.class);
    }

    /**
     * 打开编辑个人信息页面
     * @param context
     */
    public static void openEditUserInfo(Context context) {
        ActivityNavigator.startActivity(context, EditUserInfoActivity.class);
    }

    /**
     * 打开积分中心页面
     * @param context
     */
    public static void openPointCenter(Context context) {
        ActivityNavigator.startActivity(context, PointCenterActivity.class);
    }

    /**
     * 跳转到指定应用的设置界面
     * @param context
     */
    public static void openAppSettings(Context context, String pkgName) {
        Intent intent = new Intent();
        // NEW_TASK allows the settings screen to be opened from any context.
        intent. addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // GINGERBREAD is API 9 and FROYO is API 8, so exactly one branch runs. It opens either the
        // app details screen for package:pkgName, or the older InstalledAppDetails component with
        // the package name passed as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent. setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent. setData(Uri. fromParts("package", pkgName, null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", pkgName);
        }
        context. startActivity(intent);
    }
}
