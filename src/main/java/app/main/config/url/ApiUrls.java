package app.main.config.url;

/**
 * The classroom (micro course) service's host, ending with a slash.
 */
public class ApiUrls {
    public static final String ICLASS_URL = "https://iclass.example/";

    /** The unit portal page. */
    public static String getUnitPortalUrl() {
        return "https://portal.example/unit/portal";
    }

    /** The subject market page of the given kind for the user's unit (fid). */
    public static String getMarketUrl(String kind, String fid) {
        // Only kind is URL-encoded; fid is appended as given, so it must already be URL-safe.
        return "http://market.example/circlemarket/market?kind=" + android.net.Uri.encode(kind) + "&fid=" + fid;
    }
}
