package app.study.learn.config.url;

import app.mobile.course.api.urls.ApiUrls;

/**
 * Addresses of the course services that the course repository asks.
 */
public class LearnUrls {
    /** What the teacher (person id personId) may do in the course, for the user puid. */
    public static String courseAuthorityUrl(String courseId, String personId, String puid) {
        // Hands the three ids on in this order.
        return ApiUrls.assistantAuthSettingUrl(courseId, personId, puid);
    }

    /** Checks the session cookie of the school's own (mirror) course site. */
    public static String mirrorCookieCheckUrl(String fid) {
        return ApiUrls.cookiesUrl(fid);
    }

    /** Checks the platform's session cookie. */
    public static String publicCookieCheckUrl() {
        return ApiUrls.cookieUrl();
    }

    /** How many notices of the course the user has not read. */
    public static String noticeCountUrl(String courseId) {
        // courseId goes into the query as given, without encoding.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "gas/noticecount?courseid=%s&view=json", courseId);
    }

    /** The sign-in activities of the user's classes; a caller adds "status=..." for a student. */
    public static String signInStatusUrl() {
        // Ends with "?" so a caller appends its parameters directly.
        return "https://learn.example/apis/active/signInStatus?";
    }
}
