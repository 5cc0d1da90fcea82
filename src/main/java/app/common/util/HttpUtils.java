package app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import d.g.q.l.ApiClient;

/**
 * The device's network state; a blocking form POST of name-value pairs.
 */
public class HttpUtils {

    /**
     * True for any connected active network, of whatever type.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Only the active network is checked, so Wi-Fi that is connected but not the default counts as
     * false.
     */
    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /** The url's query parameter of that name, decoded; null when it has none. */
    public static String getQueryParam(String url, String name) {
        try {
            return android.net.Uri.parse(url).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A blocking form POST of the pairs, answering the response's text (null on an error status). */
    public static String post(String url, List<NameValuePair> pairs) throws IOException {
        // Insertion order is kept. A name given twice keeps its last value.
        Map<String, String> params = new LinkedHashMap<>();
        for (NameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }
        // Blocks until the response arrives, so it must not be called on the main thread.
        return ApiClient.post(url, params);
    }
}
