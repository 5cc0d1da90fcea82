package lib.core.mobile;

import android.net.Uri;

/**
 * Addresses of the mobile platform's APIs.
 */
public class ApiUrlProvider {
    public static final String MOBILE_API = "https://mobile.example/";

    /** The scan API that resolves a scanned code's text; "result" 1 answers the page to open in "msg". */
    public static String getScanCodeApiUrl(String codeUrl) {
        return MOBILE_API + "apis/scan/resolveCode?codeUrl=" + Uri.encode(codeUrl);
    }
}
