/*
 * Answers whether the device has a connected network, whether that network is Wi-Fi, and whether
 * reader data may sync. The sync checks combine the network test with a signed-in user taken from
 * CReader.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnoren.reader.CReader;

import lib.base.common.app.ActivityLifecycleManager;
import lib.common.util.StringUtils2;

/**
 * Network state checks, and the reader's rule for syncing: reading records, notes and bookmarks
 * are synced only with a network and a signed-in user.
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false instead of failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The manager may be null, so it is checked before asking it for the active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable, because isConnected must also
        // be true.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only TYPE_WIFI passes, so a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isReadingSyncEnabled() {
        // Takes its context from ActivityLifecycleManager, so it needs no argument. An empty user
        // puid gives false even when there is a network.
        return isNetworkAvailable(ActivityLifecycleManager.getInstance().getContext())
                && !StringUtils2.isEmpty(CReader.get().getUserPuid());
    }

    public static boolean isMarkSyncEnabled() {
        // Notes and bookmarks follow the same rule as reading records.
        return isReadingSyncEnabled();
    }
}
