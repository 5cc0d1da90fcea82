package core.common.feature.launch.uri;

import android.net.Uri;

/**
 * Tells a start by another app from a start from the launcher: the launcher's intent carries no
 * data, a call from another app carries its URI.
 */
public class UriParamParser {
    public static boolean isThirdPartyUri(Uri uri) {
        // Any non-null URI counts, whatever its scheme or content.
        return uri != null;
    }
}
