package common.core.mobile.screen;

import android.content.Context;
import android.location.LocationManager;

/** Whether the device's location service is on (needed to read the Wi-Fi name from Android P). */
public class LocationPermissionUtil {
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as on; no location manager counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
