package shared.core.support.punch.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.wifi.bean.WiFiBean;

import common.app.mobile.wifi.util.AppSecretProvider;
import lib.common.util.StringUtils2;

import java.util.Locale;

/**
 * The state of punching (auto punch running, a punch being sent from the panel or a record) and
 * the device facts the punch screen reads.
 */
public class PunchUtils {
    /**
     * volatile, so a flag set on one thread is seen on others. A check followed by a set is still
     * not atomic.
     */
    public static volatile boolean autoPunching;
    public static volatile boolean panelPunching;
    public static volatile boolean recordPunching;

    public static boolean isWifiConnected(Context context) {
        return AppSecretProvider.isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return AppSecretProvider.isMobileConnected(context);
    }

    public static boolean isWifiEnabled(Context context) {
        return AppSecretProvider.isWifiEnabled(context);
    }

    public static boolean isLocationEnabled(Context context) {
        return AppSecretProvider.isLocationEnabled(context);
    }

    /**
     * Negates isGpsEnabled, so true means GPS is off.
     */
    public static boolean isGpsClosed(Context context) {
        return !AppSecretProvider.isGpsEnabled(context);
    }

    public static boolean isLocationValid(BDLocation location) {
        return AppSecretProvider.isValidLocation(location);
    }

    /** A Wi-Fi change refreshes the punch state unless a punch is being sent. */
    public static boolean shouldRefreshOnWifiChange() {
        // Refreshes only while neither the panel nor a record is sending a punch.
        return !panelPunching && !recordPunching;
    }

    /** A manual punch is refused while auto punch is punching. */
    public static boolean isPunchAllowed(Activity activity) {
        // A null activity is refused as well.
        return activity != null && !autoPunching;
    }

    /** "latitude,longitude" of a fix, "" without one. */
    public static String toLocationString(BDLocation location) {
        if (location == null) {
            return "";
        }
        // Locale.US keeps the decimal point on any device locale. Six decimals: 31.2304,121.4737
        // gives "31.230400,121.473700".
        return String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }

    /** "latitude,longitude" of a place, "" without one. */
    public static String formatPoiLocation(PoiInfo poiInfo) {
        if (poiInfo == null || poiInfo.location == null) {
            return "";
        }
        // Same format as toLocationString.
        return String.format(Locale.US, "%.6f,%.6f", poiInfo.location.latitude, poiInfo.location.longitude);
    }

    /** A fix as a place: its address, else its coordinates, "" without a fix. */
    public static String formatLocation(BDLocation location, Context context) {
        if (location == null) {
            return "";
        }
        // A null or blank address falls back to the coordinates.
        if (!StringUtils2.isBlank(location.getAddrStr())) {
            return location.getAddrStr();
        }
        return toLocationString(location);
    }

    /** The Wi-Fi connected, an empty one when none. */
    public static WiFiBean getWifiBean(Context context) {
        return AppSecretProvider.getConnectedWifi(context);
    }

    public static String getWifiName(WiFiBean bean) {
        // Never returns null: a null bean or name gives "".
        return bean == null || bean.getWifiName() == null ? "" : bean.getWifiName();
    }
}
