/*
 * Registers a connectivity receiver in onStart and removes it in onStop. Each broadcast rechecks
 * the active network and calls onNetworkChanged, which subclasses override and which does nothing
 * here.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnoren.core.BaseActivity;

/**
 * A classroom screen that follows the network while it is shown: each connectivity change is
 * passed to onNetworkChanged, with whether the network is available and whether that changed.
 */
public class BaseIcActivity extends BaseActivity {
    /**
     * The availability seen at the last broadcast: null until the first one, and kept across stop
     * and start.
     */
    private Boolean lastAvailable;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = isNetworkAvailable();
            // The first broadcast never counts as a change. A last value of true followed by false
            // gives true, while false followed by false gives false.
            boolean changed = lastAvailable != null && lastAvailable != available;
            lastAvailable = available;
            onNetworkChanged(available, changed);
        }
    };

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so the receiver is registered only while the
        // screen is started.
        unregisterReceiver(networkReceiver);
        super.onStop();
    }

    public void onNetworkChanged(boolean available, boolean availableChanged) {
    }
}
