package lib.core.net.api.url;

/**
 * Addresses of the platform's web pages.
 */
public class ApiUrl {
    /** The questions and answers page of a course: a format of the course id. */
    public static String getQaUrl() {
        return "https://mobilelearn.example/v2/apis/course/qa?courseid=%s";
    }

    /** Renames a class of a course: a format of the course id, class id, new name and 1 (the name is changed). */
    public static String getEditClassNameUrl() {
        return "https://mobilelearn.example/v2/apis/class/updateClassName?courseid=%s&classid=%s&name=%s&type=%d";
    }

    /** The page where a user logs in with an organisation's account. */
    public static String getOrgLoginUrl() {
        return "https://passport.example/login/org";
    }

    /** The class's activity report page: the class id, the user's puid and the course id. */
    public static String getActivityReportUrl(String clazzId, String puid, String courseId) {
        return String.format("https://mobilelearn.example/v2/apis/class/activityReport?classid=%s&puid=%s&courseid=%s", clazzId, puid, courseId);
    }
}
