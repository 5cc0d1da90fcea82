package app.main.config.url;

/**
 * The classroom (micro course) service's host, ending with a slash.
 */
public class ApiUrls {
    public static final String ICLASS_URL = "https://iclass.example/";
}
