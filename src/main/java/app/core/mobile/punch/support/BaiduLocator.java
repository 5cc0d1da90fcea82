/*
 * Wraps a LocationHelper to get one location fix for the punch page. getInstance keeps a single
 * locator per application context. The page sets its callback and then calls start(), which
 * forwards a fix or a failure to that callback only while it reports itself enabled.
 */
package app.core.mobile.punch.support;

import android.content.Context;

import com.baidu.location.BDLocation;

import lib.app.mobile.wifi.util.LocationHelper;

/**
 * One location fix for the punch page: the callback, while enabled, is told the fix or that
 * locating failed.
 */
public class BaiduLocator {
    public interface LocationCallback {
        boolean isEnabled();

        void onFailed(BDLocation location);

        void onSuccess(BDLocation location);
    }

    private static BaiduLocator instance;

    public static synchronized BaiduLocator getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when the stored helper was made for another application context, so a stale
        // helper is not reused.
        if (instance == null || instance.locationHelper.context != app) {
            instance = new BaiduLocator(app);
        }
        return instance;
    }

    public final LocationHelper locationHelper;
    public LocationCallback callback;

    private BaiduLocator(Context context) {
        locationHelper = new LocationHelper(context);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // The callback is captured at start, so a later setCallback does not redirect this
        // request. With no callback set, nothing starts.
        final LocationCallback current = callback;
        if (current == null) {
            return;
        }
        locationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Checked on each result, so a page that has gone away can drop a late fix.
                if (current.isEnabled()) {
                    current.onSuccess(location);
                }
            }

            @Override
            public void onLocationFailed(BDLocation location) {
                if (current.isEnabled()) {
                    current.onFailed(location);
                }
            }

            @Override
            public boolean keepLocating() {
                return false;
            }
        }).start();
    }
}
