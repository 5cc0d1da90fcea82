package common.app.mobile.wifi.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.location.BDLocation;
import com.elnoren.mobile.wifi.bean.WiFiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The key that signs attendance requests, and what the attendance screens ask of the device:
 * whether Wi-Fi, mobile data and location are on, the Wi-Fi connected and the networks around.
 */
public class AppSecretProvider {
    /** Appended to the signed text of every attendance request before it is digested. */
    public static final String SECRET = "wifi-punch-sign-key";

    /**
     * Returns the same constant as SECRET, so both name one key.
     */
    public static String getSecret() {
        return SECRET;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // The application context is used so that no screen is held by the system service.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network there is no active network info, which every check below reads
        // as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connected only counts when the default network is Wi-Fi. A phone on mobile data with
        // Wi-Fi merely enabled gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        // Wi-Fi switched on says nothing about being joined to a network; isWifiConnected tells
        // that.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = locationManager(context);
        // Only the GPS provider counts here. Network-based location alone gives false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Location is on when GPS or the network provider is. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = locationManager(context);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The networks of the last scan, never null. */
    public static List<ScanResult> getScanResults(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing manager or a null list both end as an empty list, so callers can iterate
        // without checks.
        List<ScanResult> results = manager == null ? null : manager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /** The Wi-Fi connected (name without quotes, access point address); empty when none. */
    public static WiFiBean getConnectedWifi(Context context) {
        WiFiBean bean = new WiFiBean();
        // Without a Wi-Fi connection the bean stays empty rather than null.
        if (!isWifiConnected(context)) {
            return bean;
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info != null) {
            String ssid = info.getSSID();
            // The system wraps a readable name in double quotes, e.g. "\"Office\"" becomes Office.
            // The length check keeps a lone quote character from being cut to nothing. Unquoted
            // names are kept as they are.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            bean.wifiName = ssid;
            bean.wifiMacAddress = info.getBSSID();
        }
        return bean;
    }

    /** Whether the Wi-Fi connected is one of the networks given (addresses compared ignoring case). */
    public static boolean containsConnectedWifi(Context context, List<WiFiBean> list) {
        String connected = getConnectedWifi(context).getWifiMacAddressString();
        // With no Wi-Fi connected there is no address to match, so the answer is false whatever
        // the list holds.
        if (connected.isEmpty() || list == null) {
            return false;
        }
        for (WiFiBean bean : list) {
            // Matching is by access point address only. Two access points with the same name but
            // different addresses do not match.
            if (connected.equalsIgnoreCase(bean.getWifiMacAddressString())) {
                return true;
            }
        }
        return false;
    }

    /** A fix from GPS, the network or the offline cache. */
    public static boolean isValidLocation(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        // Any other location type, such as a failed or unknown fix, is not valid.
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
    }
}
