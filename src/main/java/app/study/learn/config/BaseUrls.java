package app.study.learn.config;

/**
 * Base addresses of the course services, each ending with a slash.
 */
public class BaseUrls {
    /** The course API host. */
    public static final String COURSE_BASE = app.mobile.course.api.ApiUrls.courseApiHost;
}
