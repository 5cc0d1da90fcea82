package common.app.mobile.wifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the screens registered under their keys when the network or Wi-Fi changes, with
 * whether a network is connected. One receiver on the application serves all of them while any
 * is registered.
 */
public class NetworkStateManager {
    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isNetworkAvailable);
    }

    /**
     * One shared instance means one receiver, however many screens register.
     */
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    /**
     * LinkedHashMap keeps the registration order, which is the notification order. Registering an
     * existing key replaces its listener.
     */
    public final Map<String, NetworkStateListener> listeners = new LinkedHashMap<>();
    public Context context;
    public BroadcastReceiver receiver;

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the listener. Nothing is heard until attach has been called.
     */
    public synchronized NetworkStateManager register(String key, NetworkStateListener listener) {
        listeners.put(key, listener);
        return this;
    }

    /** Starts listening, on the application of the given context, if it is not yet. */
    public synchronized NetworkStateManager attach(Context context) {
        // A second attach does nothing while a receiver exists, so the system is never given two
        // receivers.
        if (receiver != null) {
            return this;
        }
        // Registering on the application context lets the receiver outlive the screen that
        // attached it.
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both connectivity and Wi-Fi state changes report only whether some network is
                // connected now.
                notifyListeners(AppSecretProvider.isNetworkConnected(context));
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
        return this;
    }

    public synchronized void unregister(String key) {
        listeners.remove(key);
        // The receiver goes away with the last listener. A later attach registers a fresh one.
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void notifyListeners(boolean available) {
        List<NetworkStateListener> current;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it. A listener may then
            // unregister itself during the call without upsetting the loop or blocking others.
            current = new ArrayList<>(listeners.values());
        }
        for (NetworkStateListener listener : current) {
            listener.onNetworkStateChanged(available);
        }
    }
}
