package lib.core.net.api.url;

/**
 * Addresses of the platform's web pages.
 */
public class ApiUrl {
    /** The page where a user logs in with an organisation's account. */
    public static String getOrgLoginUrl() {
        return "https://passport.example/login/org";
    }
}
