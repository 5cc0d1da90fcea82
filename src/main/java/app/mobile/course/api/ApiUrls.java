package app.mobile.course.api;

/**
 * The course platform's hosts that {@link app.mobile.course.api.urls.ApiUrls} builds its addresses
 * on, each ending with a slash.
 */
public class ApiUrls {
    /** The course site (chapters, cards, discussions). */
    public static final String mainUrl = "https://mooc.example/";
    /** The app's account and school service (login, schools, cities). */
    public static final String accountHost = "https://mooc-app.example/";
    /** The course API host (courses, classes, tasks, statistics). */
    public static final String courseApiHost = "https://mooc-api.example/";
    /** The mobile learning host (activities, discussions, tests). */
    public static final String mobileLearnHost = "https://mobilelearn.example/v2/";
    /** The study-log host. */
    public static final String studyLogHost = "https://fystat.example/";
    /** The course video and statistics host. */
    public static final String videoHost = "https://mooc-video.example/";
    /** The activity host (scores, ending activities). */
    public static final String activityHost = "https://mobilelearn.example/v2/";
    /** The host of courses offered by other schools. */
    public static final String courseOfferedHost = "https://mooc-offered.example/";
    /** The homework host. */
    public static final String mWorkUrl = "https://mooc-work.example/";
    /** The screen-casting host. */
    public static final String screenCastHost = "https://screen.example/";
}
