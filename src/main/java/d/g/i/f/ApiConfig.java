package d.g.i.f;

/**
 * Base addresses of the teaching (course and class management) services.
 */
public class ApiConfig {
    public static final String HOST = "https://mobilelearn.example/";
    /**
     * BASE_URL, COURSE_HOST and defaultConfig all equal HOST; COURSE_BASE_URL is a different host
     * over plain http.
     */
    public static final String BASE_URL = HOST;
    public static final String COURSE_HOST = HOST;
    public static final String COURSE_BASE_URL = "http://study-api.example/";
    public static final String MOOC_HOST = "https://mooc.example/";
    public static final String defaultConfig = HOST;

    /** The parameters a mirror course's pages are asked with; all null for the platform's own courses. */
    public static String[] urlParams;

    /**
     * Kept as given, not copied. A call with no arguments stores an empty array, not null.
     */
    public static void setUrlParams(String... params) {
        urlParams = params;
    }
}
