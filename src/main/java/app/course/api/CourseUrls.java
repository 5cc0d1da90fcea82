package app.course.api;

import app.mobile.course.api.urls.ApiUrls;

public final class CourseUrls {
    /**
     * 获取课程信息
     */
    public static String courseUrl(String courseId, String accountId, String fid) {
        // The values are put into the URL as they are, with no URL encoding, so ids must not
        // contain '&', '=' or spaces.
        return String.format(ApiUrls.BASE_URL + "gas/course?id=%s&" +
                "userid=%s&" +
                "personid=%s&" +
                "fields=clazz.fields(id,name,chatid,bbsid,studentcount,invitecode).rankid(2)&" +
                "view=json", courseId, accountId, fid);
    }

    /**
     * 课程详情接口
     *
     * @param courseId  课程id
     * @param accountId 账号id
     * @param fid       personid 参数
     * @return 返回请求链接
     */
    public static String courseDetailUrl(String courseId, String accountId, String fid) {

        // Same endpoint as courseUrl but asks for more fields plus isteachcourse=true.
        return String.format(ApiUrls.BASE_URL + "gas/course?id=%s&" +
                "userid=%s&" +
                "personid=%s&" +
                "fields=role,bbsid,bulletformat,teacherfactor,objectid,id,infocontent,name,mappingcourseid,classscore,imageurl,isfiled,createrid,clazz.fields(id,name,chatid,bbsid,studentcount,invitecode).rankid(2),coursesetting.fields(id,courseid,hiddencoursecover)&isteachcourse=true&" +
                "view=json", courseId, accountId, fid);
    }

    /**
     * 白板
     */
    public static String whiteboardUrl(String courseId, String clsId) {
        // The whiteboard and courseware lists use their own host, not ApiUrls.BASE_URL.
        return String.format("https://mobilelearn.example/widget/whiteboard/addwb?courseId=%s&classId=%s", courseId, clsId);
    }


    public static String inviteCodeUrl(String courseId) {
        // The field list asks for the invite code with its create and valid times.
        return String.format(ApiUrls.BASE_URL + "gas/clsInviteCode?courseid=%s&fields=id,inviteCode,createTime,validTime,cls2dbcurl", courseId);
    }

    /**
     * 课件列表
     */
    public static String pptListUrl(String courseId, String clsId) {
        return String.format("https://mobilelearn.example/widget/teachingPlan/pptListView?courseId=%s&classId=%s", courseId, clsId);
    }

    /**
     * 作业库
     *
     * @param courseId 课程id
     * @param clsId    班级id
     * @param openMode 调用者身份
     */
    public static String workLibUrl(String courseId, String clsId, int openMode) {
        // openMode is an int, so %s prints it as its decimal value.
        return String.format(ApiUrls.BASE_URL + "work/phone/workLib-list?courseId=%s&classId=%s&openMode=%s", courseId, clsId, openMode);
    }

    /**
     * 知识点详情
     *
     * @param cardId   cardId
     * @param courseId 课程id
     */
    public static String knowledgeUrl(String cardId, String courseId) {

        return String.format(ApiUrls.BASE_URL + "gas/knowledge?id=%s&courseid=%s&fields=id,name,card.fields(id,description,title,cardorder)", cardId, courseId);
    }

    /** The passport's sign-in for the school site at url (its session cookie comes back). */
    public static String passportLoginUrl(String url) {
        return "https://passport2.example/api/cookie?refer=" + android.net.Uri.encode(url == null ? "" : url);
    }

    /** The passport's sign-in for the platform's own course site. */
    public static String passportDefaultUrl() {
        return "https://passport2.example/api/cookie";
    }

    /** A class of a course with its course (name, cover, teachers). */
    public static String clazzUrl(String courseId, String classId) {
        return String.format(ApiUrls.BASE_URL + "gas/clazz?id=%s&courseid=%s&" +
                "fields=id,name,chatid,bbsid,state,isfiled,course.fields(id,name,imageurl,teacherfactor,bbsid)&" +
                "view=json", classId, courseId);
    }

    /** Whether the user (puid, person id personId) is a student of the class. */
    public static String studentsUrl(String courseId, String classId, String puid, String personId) {
        return String.format(ApiUrls.BASE_URL + "gas/clazzperson?courseid=%s&clazzid=%s&userid=%s&personid=%s&" +
                "fields=clazzid,personid&view=json", courseId, classId, puid, personId == null ? "" : personId);
    }

    /** A course with its chapters, as one of its classes sees it. */
    public static String courseUrl(String courseId, String clazzId) {
        return String.format(ApiUrls.BASE_URL + "gas/clazz?id=%s&courseid=%s&" +
                "fields=id,state,isfiled,course.fields(id,name,imageurl,teacherfactor,bbsid,knowledge.fields(id,name,label,layer,parentnodeid,indexorder,status,openlock).rankid(0))&" +
                "view=json", clazzId, courseId);
    }

    /** A class member's data page of a course (progress, scores). */
    public static String courseDataUrl(String courseId, String clazzId, String personId, String fid) {
        return String.format("https://data.example/analysis/course/student?courseid=%s&clazzid=%s&cpi=%s&fid=%s",
                courseId, clazzId, personId == null ? "" : personId, fid == null ? "" : fid);
    }

    /** A mirrored course's resource page: course id, class id and folder id. */
    public static String getResourceUrl(String courseId, String clazzId, String folderId) {
        return "https://mooc.example/resource/list?courseid=" + courseId + "&clazzid=" + clazzId + "&folderid=" + folderId;
    }

    // class task (classtask)
    /** The homework library of a class: the work library. */
    public static String homeworkUrl(String courseId, String clsId, int openMode) {
        return workLibUrl(courseId, clsId, openMode);
    }

    public static String whiteBoardUrl(String courseId, String clsId) {
        return whiteboardUrl(courseId, clsId);
    }

    /** Finding resources to add to a class. */
    public static String searchResourceUrl() {
        return "https://mobilelearn.example/widget/resource/search";
    }

    /** The online class of a class. */
    public static String onlineClassUrl(String courseId, String clsId) {
        return String.format("https://mobilelearn.example/widget/onlineClass?courseId=%s&classId=%s", courseId, clsId);
    }

    /** A course's resources page for a class (ut: "s" for a student). */
    public static String buildResourceUrl(String courseId, String clsId, String ut) {
        return String.format(ApiUrls.BASE_URL + "phone/data?courseId=%s&classId=%s&ut=%s", courseId, clsId, ut);
    }
}
