package lib.app.common.net;

import java.util.Locale;

/** The language the app's requests ask for: the device's, as a language tag. */
public class UserAgentUtils {
    public static String getLanguage() {
        // A BCP 47 tag such as "en-US". It is read again on each call, so a locale change shows up
        // in later requests.
        return Locale.getDefault().toLanguageTag();
    }
}
