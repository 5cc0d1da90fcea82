package lib.reader.core.ui.net;

import android.net.Uri;

import java.util.Locale;

import lib.core.mobile.ApiUrlProvider;

/** Addresses of the reader's font service. */
public class FontUrlBuilder {
    /** One page of the fonts offered to the user; answers {"msg":"success","data":{"list":[...]}}. */
    public static String buildFontListUrl(String puid, int page, int pageSize) {
        // The puid is URI-encoded; Locale.US keeps the page numbers in ASCII digits.
        return String.format(Locale.US, ApiUrlProvider.READER_HOST + "/apis/font/list?puid=%s&page=%d&pageSize=%d",
                Uri.encode(puid), page, pageSize);
    }
}
