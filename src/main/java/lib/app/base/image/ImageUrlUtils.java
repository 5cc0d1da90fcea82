package lib.app.base.image;

import android.net.Uri;

import lib.common.util.StringUtils2;

/**
 * Image addresses asking the image server for a given size.
 */
public class ImageUrlUtils {
    /** The url with the wanted width, height and scale mode as query parameters. */
    public static String getSizedImageUrl(String url, int width, int height, int mode) {
        // A null or empty url comes back unchanged.
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        // Parameters are appended, so a url that already has w, h or mode gets them twice.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .appendQueryParameter("mode", String.valueOf(mode))
                .build().toString();
    }
}
