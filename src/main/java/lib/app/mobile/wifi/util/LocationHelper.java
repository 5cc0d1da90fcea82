/*
 * Gives a location callback a fix at once and then, while the callback still wants more, live
 * fixes from Android's location manager, converted into the Baidu location type. One helper is
 * shared per application context, and setCallback must come before start. Once a callback is set,
 * start first drops any earlier listening through stop. GPS is preferred when enabled, and the
 * network provider is the fallback both for choosing the provider and for a missing last-known
 * fix. Updates arrive on the main looper, and a listener stops reporting once a different callback
 * has been set.
 */
package lib.app.mobile.wifi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocation;

/**
 * The device's location as fixes for the punch screens: the last known fix of GPS or the network
 * at once, then, while the callback asks to keep locating, each new fix until {@link #stop()}.
 * Without the location permission or a provider on, the callback is told the locating failed.
 */
public class LocationHelper {
    public interface LocationCallback {
        void onReceiveLocation(BDLocation location);

        void onLocationFailed(BDLocation location);

        boolean keepLocating();
    }

    private static LocationHelper instance;

    public static synchronized LocationHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the helper. The old instance's callback and
        // registered listener are not carried over.
        if (instance == null || instance.context != app) {
            instance = new LocationHelper(app);
        }
        return instance;
    }

    public final Context context;
    /**
     * Read when start runs; the listener built then keeps its own copy and compares against this
     * field to know it is still current.
     */
    public LocationCallback callback;
    /**
     * The listener registered by the latest start, or null when none is registered; stop uses it
     * to unregister.
     */
    public LocationListener updates;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public LocationHelper setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The fix of an Android location: from GPS, else from the network. */
    public static BDLocation toBDLocation(Location location) {
        // Only latitude, longitude and type are copied. Any provider other than GPS, for example
        // "network" or "fused", is labelled a network fix.
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        return bd;
    }

    /**
     * Either fine or coarse permission is enough to go on.
     */
    private boolean permitted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        // Captured so that a later setCallback cannot change who this run reports to.
        final LocationCallback current = callback;
        if (current == null) {
            return;
        }
        // Unregisters the previous run's listener before a new one is made, so two runs do not
        // stay registered at once.
        stop();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !permitted()) {
            // An empty BDLocation carries no fix; it only marks the failure.
            current.onLocationFailed(new BDLocation());
            return;
        }
        String provider = null;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            current.onLocationFailed(new BDLocation());
            return;
        }
        Location last = manager.getLastKnownLocation(provider);
        // When GPS is on but has no last fix, the network's last fix is used instead, while the
        // live updates below still come from GPS.
        if (last == null && LocationManager.GPS_PROVIDER.equals(provider) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            current.onReceiveLocation(toBDLocation(last));
            // A callback satisfied by the cached fix ends the run here, with no listener
            // registered.
            if (!current.keepLocating()) {
                return;
            }
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A listener from an older run ignores fixes once another callback has been set.
                if (callback != current) {
                    return;
                }
                current.onReceiveLocation(toBDLocation(location));
                if (!current.keepLocating()) {
                    // Stops after delivering the fix the callback found enough.
                    stop();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Asks for fixes about every 2000 ms with no minimum distance, delivered on the main
        // thread.
        manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Does nothing to the manager when no listener is registered; clearing updates lets a
        // later start begin fresh.
        if (updates != null && manager != null) {
            manager.removeUpdates(updates);
        }
        updates = null;
    }
}
