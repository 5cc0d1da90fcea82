package app.study.learn.config;

/**
 * Build-wide switches of the app.
 */
public class AppConfig {
    /** Whether the editors offer the alternate set of tools. */
    public static boolean useAlternateTools = false;

    /** Whether a meeting offers writing a note on it (the note editor is a part still out). */
    public static boolean noteEnabled = false;

    /** Whether the class task menu offers the user's notes (the note picker is a part still out). */
    public static boolean SHOW_NOTE = false;

    /** Whether chapter cards are read from the course API host rather than the course site. */
    public static boolean videoType = false;

    /** Whether chapter requests go to the course host rather than the default host. */
    public static boolean useCourseHost = true;

    /** Whether the platform's session cookie was checked in the last half hour. */
    public static boolean cookieValid = false;
    /** Whether the time a student spends in a course is tracked. */
    public static boolean studyTrackEnabled = false;

    /** Whether the cookie of the school's own (mirror) course site was checked. */
    public static boolean mirrorCookieValid = false;

    /** The app's id on the platform, sent with the QR codes it makes. */
    public static final String APP_ID = "study-app";
}
