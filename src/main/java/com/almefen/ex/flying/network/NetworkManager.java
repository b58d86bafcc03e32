/*
 * Wraps the system ConnectivityManager in a process-wide instance that init creates once, and maps
 * the active network to 0, 1 or 2. Before init has run, getInstance gives null, so callers must
 * run init first.
 */
package com.almefen.ex.flying.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current connection type: 0 none, 1 mobile (or another non-Wi-Fi link), 2 Wi-Fi.
 */
public class NetworkManager {
    private static NetworkManager instance;

    private final ConnectivityManager connectivityManager;

    private NetworkManager(Context context) {
        // The application context is stored, not the caller's, so the long-lived instance never
        // holds on to an Activity.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void init(Context context) {
        // Only the first call creates the instance, and later contexts are ignored.
        if (instance == null) {
            instance = new NetworkManager(context);
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static NetworkManager getInstance() {
        return instance;
    }

    public int getNetworkType(Context context) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network and a network that is still connecting both count as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}
