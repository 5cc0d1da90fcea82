package lib.app.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.Collection;

/**
 * Small checks the screens share: a tap too soon after the last one, the network, empty lists.
 */
public class AppUtils {
    /**
     * Starts far in the past so that the first tap is never counted as fast: now minus this is
     * about 2^62 and does not overflow.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /** Whether this tap comes within interval ms of the last one checked. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClickTime && now - lastClickTime < interval;
        // Every tap is recorded, fast or not, so each tap is measured against the one just before
        // it.
        lastClickTime = now;
        return fast;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service or no active network counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null and empty both count as empty.
        return collection == null || collection.isEmpty();
    }
}
