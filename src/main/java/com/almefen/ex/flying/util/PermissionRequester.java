/*
 * Runtime permission flow for a support FragmentActivity. request first drops permissions that are
 * already granted, then sends the rest through a UI-less RequestFragment that receives the system
 * result. The fragment is added once under a fixed tag and reused, and each request overwrites its
 * callback, so only the latest caller hears results. Results come per permission first, then as
 * one summary call. handleDenied turns a denied list into a Toast.
 */
package com.almefen.ex.flying.util;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment and reports each result, then either
 * onAllGranted or onPermissionsDenied with the refused ones.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";

    private final FragmentActivity activity;

    public interface PermissionCallback {
        void onAllGranted();

        void onPermissionsDenied(List<Permission> list);

        void onPermissionGranted(Permission permission);

        void onPermissionDenied(Permission permission);
    }

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request(PermissionCallback callback, String... permissions) {
        // Only permissions not yet granted are asked for, so the system dialog never lists ones
        // already held.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, including when no permissions are passed, onAllGranted fires at
        // once. The per-permission callbacks are not called, and no fragment is touched.
        if (missing.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        // Reusing the fragment found by tag avoids adding a new headless fragment on every
        // request.
        RequestFragment fragment = (RequestFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNowAllowingStateLoss attaches the fragment immediately, so requestPermissions
            // below runs on an attached fragment. Allowing state loss lets this run even after
            // onSaveInstanceState.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.callback = callback;
        // Because the fragment makes the request, the result goes to its own
        // onRequestPermissionsResult.
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), 1);
    }

    /**
     * Tells the user which permissions are missing: message, or a list of their names when null.
     */
    public void handleDenied(List<Permission> denied, String message) {
        if (message == null) {
            StringBuilder names = new StringBuilder("缺少权限：");
            for (Permission permission : denied) {
                // Only the part after the last dot is shown, each name preceded by a space, e.g.
                // android.permission.CAMERA appears as CAMERA.
                names.append(' ').append(permission.name.substring(permission.name.lastIndexOf('.') + 1));
            }
            message = names.toString();
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static class RequestFragment extends Fragment {
        /**
         * Set by PermissionRequester before each request. It is a plain field, so a fragment the
         * system recreates starts with null here.
         */
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // With no callback, as in a recreated fragment, the result is dropped.
            if (callback == null) {
                return;
            }
            List<Permission> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // permissions and grantResults are parallel arrays of the same length.
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                Permission permission = new Permission(permissions[i]);
                if (granted) {
                    callback.onPermissionGranted(permission);
                } else {
                    denied.add(permission);
                    callback.onPermissionDenied(permission);
                }
            }
            // The summary comes after all per-permission calls. With CAMERA granted and
            // READ_EXTERNAL_STORAGE denied, the order is onPermissionGranted(CAMERA),
            // onPermissionDenied(READ_EXTERNAL_STORAGE), then
            // onPermissionsDenied([READ_EXTERNAL_STORAGE]).
            if (denied.isEmpty()) {
                callback.onAllGranted();
            } else {
                callback.onPermissionsDenied(denied);
            }
        }
    }
}
