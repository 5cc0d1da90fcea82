package app.study.learn.config;

/**
 * Base addresses of the course servers.
 */
public class ServerConfig {
    /** The course API host's data service ("gas/..."). */
    public static final String gasBaseUrl = app.mobile.course.api.ApiUrls.courseApiHost;
}
