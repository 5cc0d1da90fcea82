package lib.core.net.api.url;

/**
 * Addresses of the platform's web pages.
 */
public class ApiUrl {
    // class task (classtask): the pages of a class's tasks, formats of the course id, class id and what each names
    /** The course's page in a class: course, class, the user's puid, the role (1 teacher). */
    public static String courseWebUrl() {
        // Methods without parameters return a format for String.format, filled in the order of its
        // %s. Methods with parameters format the address themselves.
        return "https://mobilelearn.example/v2/apis/class/coursePage?courseid=%s&classid=%s&puid=%s&role=%s";
    }

    /** The class's page: course, class, the user's puid, the role (1 teacher). */
    public static String classViewerUrl() {
        return "https://mobilelearn.example/v2/apis/class/classPage?courseid=%s&classid=%s&puid=%s&role=%s";
    }

    /** A new poll: course, class, puid, uid, the role and whether it is a draft. */
    public static String voteQuestionUrl() {
        return "https://mobilelearn.example/v2/apis/active/vote/question?courseId=%s&classId=%s&puid=%s&uid=%s&role=%s&draft=%s";
    }

    /** A new sign in: course, class, puid, the role and whether it is a draft. */
    public static String signInUrl() {
        return "https://mobilelearn.example/v2/apis/active/signIn/create?courseId=%s&classId=%s&puid=%s&role=%s&draft=%s";
    }

    /** A new test: course, class, puid. */
    public static String testMissionUrl() {
        return "https://mobilelearn.example/v2/apis/active/test/create?courseId=%s&classId=%s&puid=%s";
    }

    /** The class's tasks page. */
    public static String missionsUrl(String courseId, String clazzId) {
        return String.format("https://mobilelearn.example/v2/apis/active/missions?courseId=%s&classId=%s", courseId, clazzId);
    }

    /** A new grading: course, class, the role, puid, the active id and whether it is a draft. */
    public static String gradeUrl() {
        return "https://mobilelearn.example/v2/apis/active/grade/create?courseId=%s&classId=%s&role=%s&puid=%s&activeId=%s&draft=%s";
    }

    /** A new thesis task: course, class, the role, puid and the active id. */
    public static String thesisUrl() {
        return "https://mobilelearn.example/v2/apis/active/thesis/create?courseId=%s&classId=%s&role=%s&puid=%s&activeId=%s";
    }

    /** A new quick answer: course, class, the role, puid, the active id and whether it is a draft. */
    public static String preemptiveAnswerUrl() {
        return "https://mobilelearn.example/v2/apis/active/answer/create?courseId=%s&classId=%s&role=%s&puid=%s&activeId=%s&draft=%s";
    }

    /** Picking a student: course, class, the role, puid, the active id and whether it is a draft. */
    public static String selectPersonUrl() {
        return "https://mobilelearn.example/v2/apis/active/pick/create?courseId=%s&classId=%s&role=%s&puid=%s&activeId=%s&draft=%s";
    }

    /** A new vote: course, class. */
    public static String voteUrl() {
        return "https://mobilelearn.example/v2/apis/active/vote/create?courseId=%s&classId=%s";
    }

    /** A new group task: course, class, puid, the role. */
    public static String groupMissionUrl() {
        return "https://mobilelearn.example/v2/apis/active/group/mission?courseId=%s&classId=%s&puid=%s&role=%s";
    }

    /** The address a class is shared under (its QR code page). */
    public static String classShareUrl(String clazzId, String puid, String courseId) {
        return String.format("https://mobilelearn.example/v2/apis/class/share?classid=%s&puid=%s&courseid=%s", clazzId, puid, courseId);
    }

    /** The questions and answers page of a course: a format of the course id. */
    public static String getQaUrl() {
        return "https://mobilelearn.example/v2/apis/course/qa?courseid=%s";
    }

    /** Renames a class of a course: a format of the course id, class id, new name and 1 (the name is changed). */
    public static String getEditClassNameUrl() {
        // The last value is %d, so it takes an integer; a String there throws
        // IllegalFormatConversionException. The name goes in without URL encoding.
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
        // The verification code goes in as "vc".
        return String.format("https://mobilelearn.example/v2/apis/class/studentDetail?classid=%s&courseid=%s&uid=%s&type=%s&vc=%s", clazzId, courseId, uid, type, vfycode);
    }

    /** A student's information page in a class: class id and the student's uid. */
    public static String getStudentInfoUrl(String clazzId, String uid) {
        return String.format("https://mobilelearn.example/v2/apis/class/studentInfo?classid=%s&uid=%s", clazzId, uid);
    }

    /** A class with its course (the answer's "data" list: id, chatid, bbsid, name, course). */
    public static String getClazzDataUrl(String clazzId) {
        // The fields parameter picks what the answer holds; its commas and parentheses go as
        // written.
        return String.format("https://mooc-api.example/gas/clazz?id=%s&fields=id,bbsid,chatid,name,course.fields(id,name,imageurl)&view=json", clazzId);
    }

    /** Sets how a course's tasks reach the students (type 1 sent to them, 2 by QR code). */
    public static String getUpdateTranModeUrl(String courseId, int type) {
        // With Locale.US, %d writes ASCII digits whatever the device's language.
        return String.format(java.util.Locale.US, "https://mobilelearn.example/v2/apis/course/updateTranMode?courseid=%s&activityTranMode=%d", courseId, type);
    }

    /** How a course's tasks reach the students (data.activityTranMode). */
    public static String getTranModeUrl(String courseId) {
        return String.format("https://mobilelearn.example/v2/apis/course/getTranMode?courseid=%s", courseId);
    }

    /** Makes sure the course's discussion board is there (result 1). */
    public static String getCourseBbsUrl(String courseId) {
        return String.format("https://mobilelearn.example/v2/apis/course/createCourseBbs?courseid=%s", courseId);
    }

    /** What the user may do in a course (data: a list of authorities), with the authority kept on the device. */
    public static String getAuthorityUrl(String courseId, String resourceAuthority, String puid) {
        // The authority kept on the device is sent as "authority".
        return String.format("https://mobilelearn.example/v2/apis/course/getAuthority?courseid=%s&authority=%s&puid=%s", courseId, resourceAuthority, puid);
    }

    /** A course's synchronisation setting (data: status). */
    public static String getCourseSyncUrl(String courseId, String puid) {
        return String.format("https://mobilelearn.example/v2/apis/course/getSyncStatus?courseid=%s&puid=%s", courseId, puid);
    }

    /** Turns a course's synchronisation on (1) or off (0). */
    public static String getCourseSyncSwitchUrl(String courseId, String puid, int status) {
        return String.format(java.util.Locale.US, "https://mobilelearn.example/v2/apis/course/setSyncStatus?courseid=%s&puid=%s&status=%d", courseId, puid, status);
    }

    /** Opens a course to all (1) or closes it (0); -1 reads the state (data: 1 open, 0 closed). */
    public static String getCourseOpenUrl(String courseId, int open) {
        // -1 only reads the state and changes nothing.
        return String.format(java.util.Locale.US, "https://mobilelearn.example/v2/apis/course/courseOpen?courseid=%s&open=%d", courseId, open);
    }

    /** Hides a course's cover (1) or shows it (0). */
    public static String getHiddenCoverUrl(String courseId, int isHidden) {
        return String.format(java.util.Locale.US, "https://mobilelearn.example/v2/apis/course/hiddenCover?courseid=%s&isHidden=%d", courseId, isHidden);
    }

    /** A teacher's authority page in a course: course id and the teacher's person id. */
    public static String getTeacherAuthorityUrl(String courseId, String personId) {
        return String.format("https://mobilelearn.example/v2/apis/course/teacherAuthority?courseid=%s&personid=%s", courseId, personId);
    }

    /** A course's exam page: a format of the course id. */
    public static String getExamUrlFormat() {
        return "https://mobilelearn.example/v2/apis/course/exam?courseid=%s";
    }

    /** A course's homework page: a format of the course id. */
    public static String getHomeworkUrlFormat() {
        return "https://mobilelearn.example/v2/apis/course/work?courseid=%s";
    }

    /** A course's statistics page: a format of the course id, the class id and the teacher's person id. */
    public static String getStatisticsUrlFormat() {
        return "https://mobilelearn.example/v2/apis/course/statistics?courseid=%s&classid=%s&personid=%s";
    }

    /** A mirrored course's statistics page: a format of the course id and the class id. */
    public static String getMirrorStatisticsUrlFormat() {
        return "https://mooc.example/statistics/course?courseid=%s&classid=%s";
    }

    /** A course with its classes (data: the course). */
    public static String getCourseUrl(String courseId, String puid) {
        return String.format("https://mobilelearn.example/v2/apis/course/getCourse?courseid=%s&puid=%s", courseId, puid);
    }

    /** The user's courses and classes, as resources (the resource list's form). */
    public static String getCourseListUrl(String puid) {
        return String.format("https://mobilelearn.example/v2/apis/course/courseList?puid=%s", puid);
    }

    /** A group's sign-in page: a format of the group id, puid, uid and the page kind (17). */
    public static String getGroupWebUrl() {
        // type is %d, so it takes an integer (17 for this page).
        return "https://group.api.example/pages/circle/signin?circleId=%s&puid=%s&uid=%s&type=%d";
    }
}
