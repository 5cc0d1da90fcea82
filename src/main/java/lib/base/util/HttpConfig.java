package lib.base.util;

/** The user agent the app's own downloads send. */
public class HttpConfig {
    /**
     * A compile-time constant, so other code sees a change only once it is recompiled.
     */
    public static final String USER_AGENT = "StudyApp/1.0 (Android)";
}
