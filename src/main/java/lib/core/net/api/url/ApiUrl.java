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

    /** A student's page in a class: class, course, the student's uid, the page's type and the verification code. */
    public static String getStudentDetailUrl(String clazzId, String courseId, String uid, String type, String vfycode) {
        return String.format("https://mobilelearn.example/v2/apis/class/studentDetail?classid=%s&courseid=%s&uid=%s&type=%s&vc=%s", clazzId, courseId, uid, type, vfycode);
    }

    /** A student's information page in a class: class id and the student's uid. */
    public static String getStudentInfoUrl(String clazzId, String uid) {
        return String.format("https://mobilelearn.example/v2/apis/class/studentInfo?classid=%s&uid=%s", clazzId, uid);
    }

    /** A class with its course (the answer's "data" list: id, chatid, bbsid, name, course). */
    public static String getClazzDataUrl(String clazzId) {
        return String.format("https://mooc-api.example/gas/clazz?id=%s&fields=id,bbsid,chatid,name,course.fields(id,name,imageurl)&view=json", clazzId);
    }

    /** A group's sign-in page: a format of the group id, puid, uid and the page kind (17). */
    public static String getGroupWebUrl() {
        return "https://group.api.example/pages/circle/signin?circleId=%s&puid=%s&uid=%s&type=%d";
    }
}
