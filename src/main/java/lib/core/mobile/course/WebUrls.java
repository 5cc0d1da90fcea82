package lib.core.mobile.course;

import app.mobile.course.api.ApiUrls;

/**
 * Web pages of a course's class.
 */
public class WebUrls {
    /** The class's user agreement for the student (person id). */
    public static String build(String courseId, String clazzId, String personId) {
        // The values are filled in as given, in this order; personId goes in as cpi.
        return String.format(ApiUrls.courseApiHost + "phone/agreement?courseId=%s&clazzId=%s&cpi=%s", courseId, clazzId, personId);
    }
}
