/*
 * A subclass calls startNetworkDetection to register one receiver. The receiver turns each
 * broadcast into a call to one of the empty hooks, which subclasses override. networkConnected
 * carries the previous connectivity from one broadcast to the next, so a drop can be told apart
 * from a network that was already absent. onResume calls onNetworkReady only once detection has
 * started, and onDestroy unregisters the receiver.
 */
package com.elnoren.mobile.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.elnoren.core.BaseActivity;

import common.app.mobile.wifi.util.AppSecretProvider;

/**
 * A screen that follows the network, Wi-Fi and location while it lives, from
 * {@link #startNetworkDetection()}: it is told when the network comes (available, enabled), goes
 * (lost) or is not there (unavailable), when Wi-Fi is switched on, when a Wi-Fi scan finishes,
 * when location is switched on or off, and on each return to the screen (ready).
 */
public class NetWorkDetectionActivity extends BaseActivity {
    public BroadcastReceiver detectionReceiver;
    /**
     * The last known connectivity, first read when detection starts.
     */
    public boolean networkConnected;

    public void startNetworkDetection() {
        // A second call does nothing, so the receiver is never registered twice.
        if (detectionReceiver != null) {
            return;
        }
        networkConnected = AppSecretProvider.isNetworkConnected(this);
        detectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    boolean connected = AppSecretProvider.isNetworkConnected(context);
                    // While connected, every connectivity broadcast calls both hooks, even without
                    // a change. When not connected: previously true leads to onNetworkLost,
                    // previously false to onNetworkUnavailable.
                    if (connected) {
                        onNetworkAvailable();
                        onNetworkEnabled();
                    } else if (networkConnected) {
                        onNetworkLost();
                    } else {
                        onNetworkUnavailable();
                    }
                    // Updated after dispatch, so the branch above sees the previous state.
                    networkConnected = connected;
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // Only the enabled state is reported; Wi-Fi being switched off, or a missing
                    // extra (read as UNKNOWN), is ignored.
                    if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_ENABLED) {
                        onWifiEnabled();
                    }
                } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    // The hook gets the current connectivity, not the scan results.
                    onScanFinished(AppSecretProvider.isNetworkConnected(context));
                } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                    if (AppSecretProvider.isLocationEnabled(context)) {
                        onLocationServiceEnabled();
                    } else {
                        onLocationServiceDisabled();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registered without a handler, so onReceive runs on the main thread; onDestroy
        // unregisters the receiver.
        registerReceiver(detectionReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detectionReceiver != null) {
            // This also fires on the first resume after detection starts, not just on returns to
            // the screen.
            onNetworkReady();
        }
    }

    @Override
    public void onDestroy() {
        if (detectionReceiver != null) {
            // The field is cleared so the receiver is unregistered only once.
            unregisterReceiver(detectionReceiver);
            detectionReceiver = null;
        }
        super.onDestroy();
    }

    /** On each return to the screen. */
    public void onNetworkReady() {
    }

    public void onNetworkAvailable() {
    }

    public void onNetworkEnabled() {
    }

    public void onNetworkLost() {
    }

    public void onNetworkUnavailable() {
    }

    public void onWifiEnabled() {
    }

    public void onScanFinished(boolean isNetworkAvailable) {
    }

    public void onLocationServiceEnabled() {
    }

    public void onLocationServiceDisabled() {
    }
}
