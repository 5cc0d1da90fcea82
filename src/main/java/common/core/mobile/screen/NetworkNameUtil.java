package common.core.mobile.screen;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The name of the Wi-Fi the device is on. */
public class NetworkNameUtil {
    /** The SSID without its quotes, or "" when it cannot be read. */
    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android gives UNKNOWN_SSID when the name cannot be read; that also becomes "".
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Removes every quote, so "\"Lab\"" becomes Lab.
        return ssid.replace("\"", "");
    }
}
