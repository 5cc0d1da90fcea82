/*
 * Builds the addresses the app requests from its course, class, activity, login, search and punch
 * services. Many members are templates that keep %s and %d placeholders for a caller to fill with
 * String.format, in the order the placeholders appear. Methods that take parameters fill the
 * template themselves and return a finished URL. Hosts are read from static fields of
 * app.mobile.course.api.ApiUrls, which shares this class's simple name and so is always written
 * fully qualified. The static final fields are built once, when this class initializes, while each
 * method joins its host again on every call; a few builders pick a URL form from their arguments
 * or from AppConfig.videoType, and the punch builders URL-encode selected values before
 * formatting.
 */
package app.mobile.course.api.urls;

import com.elnoren.mobile.wifi.bean.PunchRecord;

import lib.common.util.StringUtils2;
import app.study.learn.config.AppConfig;
import common.app.mobile.punch.org.dept.DeptHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL工具类
 */
public class ApiUrls {

    //sso登录统一url
    public static final String ssoLoginUrl = "http://sso.example/sso/fycaslogin";

    /**
     * Takes exactly one argument, the fid, which String.format inserts verbatim after "fid=", so
     * any escaping must happen before formatting.
     */
    public static final String schoolTypeUrl = "http://www.school.example/schoolapi/stype?fid=%s";


    /**
     * Only a query string, starting with "?", for a caller to append to a video path. It holds
     * eleven placeholders in a fixed order; duration and isdrag use %d, so those two arguments
     * must be integral (an Integer or Long), or String.format throws
     * IllegalFormatConversionException. akid=null, dtype=Video and view=json are fixed text.
     */
    public static final String videoProgressParams = "?otherInfo=%s&playingTime=%s&duration=%d&akid=null&jobid=%s&clipTime=%s&clazzId=%s&objectId=%s&userid=%s&isdrag=%d&enc=%s&dtype=Video&view=json";

    //课程详情客服 默认
    public static final String customerServiceUrl = "http://www2.53kf.com/webCompany.php?arg=YOUR_53KF_ARG&style=1";
    public static final String customerServiceUrlAlt = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ARG_2";


    //登录API,验证身份
    public static final String loginApiUrl = app.mobile.course.api.ApiUrls.accountHost + "api/login?schoolid=%s&name=%s&pwd=%s";

    /**
     * Ends with a slash and has no query, so callers append the rest of the path themselves.
     */
    public static final String gasApiUrl = app.mobile.course.api.ApiUrls.mainUrl + "gas/";

    //用户空间
    public static final String userPageUrl = app.mobile.course.api.ApiUrls.mainUrl + "u/28/%s";

    //班级讨论新建话题
    public static final String bbsAddDiscussUrl = app.mobile.course.api.ApiUrls.mainUrl + "bbsapi/addDiscuss";

    //回复话题
    public static final String bbsAddClassDiscussReplyUrl = app.mobile.course.api.ApiUrls.mainUrl + "bbsapi/addClassDiscussReply";

    //话题点赞
    public static final String bbsAddPraiseUrl = app.mobile.course.api.ApiUrls.mainUrl + "bbsapi/addBBSPraise?schoolid=%s&discussid=%s&type=0&userid=%s&view=json";

    /**
     * Built by joining at class initialization; it carries no placeholders and can be requested as
     * it stands.
     */
    public static final String allCityUrl = app.mobile.course.api.ApiUrls.accountHost + "org/allcity";
    /**
     * cityid and pid are the only two placeholders, in that order; letter and allowjoin are sent
     * with empty values.
     */
    public static final String orgFromsUrl = app.mobile.course.api.ApiUrls.accountHost + "org/froms?cityid=%s&letter=&allowjoin=&pid=%s";

    /**
     * The two placeholders are filled in order schoolid, then enc; the enc value is inserted as
     * given.
     */
    public static final String schoolInfoUrl = app.mobile.course.api.ApiUrls.accountHost + "api/schoolinfo?schoolid=%s&enc=%s";

    /**
     * The placeholder sits inside the path before ".html", so the argument becomes part of the
     * file name rather than a query value.
     */
    public static final String coursePhoneUrl = app.mobile.course.api.ApiUrls.mainUrl + "phone/course/%s.html";


    //课程数据统计url,需要提供param(courseid/clazzid)
    public static final String phoneStatsUrl = app.mobile.course.api.ApiUrls.videoHost
            + "phone/getphonetj?courseId=%s&classId=%s&schoolid=%s&userid=%s";

    /**
     * The same path and placeholder order as phoneStatsUrl, but on courseApiHost instead of
     * videoHost.
     */
    public static final String phoneStatsAltUrl = app.mobile.course.api.ApiUrls.courseApiHost
            + "phone/getphonetj?courseId=%s&classId=%s&schoolid=%s&userid=%s";


    /**
     * The path is getphonetjs, not getphonetj, and there is no userid placeholder, so it takes
     * three arguments instead of four.
     */
    public static final String phoneStatsSchoolUrl = app.mobile.course.api.ApiUrls.videoHost
            + "phone/getphonetjs?courseId=%s&classId=%s&schoolid=%s";

    /**
     * 课程统计，无用户名
     */
    public static final String phoneStatsNoUserUrl = app.mobile.course.api.ApiUrls.courseApiHost
            + "phone/getphonetj?courseId=%s&classId=%s&schoolid=%s";


    //教学一体化-管理-班级设置
    public static String clsGroupSettingUrl() {
        // Ends with "?" and no parameters, so a caller appends its own key=value pairs directly
        // after it.
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/clsGroupSetting?";
    }

    //课堂中出勤立即签到
    public static String pptSignPreSignUrl() {
        // Five placeholders in order: activePrimaryId, chatId, general, classId, uid. sys=1, ls=1
        // and appType=15 are fixed.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptSign/preSign?activePrimaryId=%s&sys=1&chatId=%s&general=%s&ls=1&appType=15&classId=%s&uid=%s";
    }

    public static String gasTaskMsgPagedUrl() {
        // Paged query with six placeholders in order id, userid, type, limit, offset, orderway;
        // sorting by time and the long fields list are fixed, so adding a field means editing this
        // literal.
        return app.mobile.course.api.ApiUrls.courseApiHost + "gas/taskmsg?id=%s&userid=%s&type=%s&limit=%s&offset=%s&order=time&orderway=%s&fields=id,userid,taskrefid,classid,courseid,taskcreatetime,taskopentime,taskendtime,status,type,coursename,coursecover,title,dotaskurl,clientexam,finishstandard&view=json";
    }

    //教学一体化班级管理-管理-班级设置-修改班级名称
    public static String updateClassFieldUrl() {
        // No query string; any parameters must travel some other way, such as a request body or an
        // appended query.
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/updateClassFiled";
    }

    //教学一体化-管理-互动分享
    public static String quickVoteUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/quickvote/goQVote?courseId=%s&classId=%s";
    }

    //活动消息
    public static String gasTaskMsgUnfinishedUrl() {
        // Unlike gasTaskMsgPagedUrl it has no paging and asks only for id and taskcreatetime, with
        // unfinish=true fixed.
        return app.mobile.course.api.ApiUrls.courseApiHost + "gas/taskmsg?userid=%s&type=%s&view=json&unfinish=true&fields=id,taskcreatetime";
    }

    //签到任务和问卷调查任务 参数替换为ti  courseid clazzid userid
    public static String activeTaskListUrl() {
        // Three placeholders, filled in the order course, class, user, matching courseId, classId
        // and uid.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/activeAPI/taskactivelist?courseId=%s&classId=%s&uid=%s";
    }


    //课程知识卡片---请求通用的url
    public static String knowledgeMarkUrl() {
        // Six placeholders; control comes after the fixed view=json, so it is the last argument,
        // not the fifth.
        return app.mobile.course.api.ApiUrls.mainUrl + "knowledge/marg?clazzid=%s&courseid=%s&knowledgeid=%s&cardid=%s&userid=%s&view=json&control=%s";
    }


    public static String addZtChapterUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/addztchapter";
    }


    public static String gasClazzPersonPagedUrl() {
        // offset is filled before limit here, the reverse of gasTaskMsgPagedUrl, so swapping the
        // arguments changes the page silently.
        return app.mobile.course.api.ApiUrls.courseApiHost + "gas/clazz?id=%s&fields=person.fields(userId,username,avatarurl).offset(%s).limit(%s)&isteachcourse=true&view=json";
    }

    public static String submitStudyUrl() {
        // Five placeholders in order node, userid, clazzid, courseid, personid.
        return app.mobile.course.api.ApiUrls.mainUrl + "job/submitstudy?node=%s&userid=%s&clazzid=%s&courseid=%s&personid=%s&view=json";
    }

    public static String addLibResourceUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/addlibresource";
    }

    public static String updateClassStateUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassManage/updateClassState?";
    }

    //ios端自定义活动接口
    public static String iosUnintTaskUrl() {
        // Ends with "?" for a caller to append parameters.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/addIosUnint?";
    }

    public static String importZtChapterUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/import-ztchapter-zt";
    }

    public static String statisticsStdUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/statistics-std?courseId=%s&classId=%s";
    }

    public static String classThemeInfoUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "classroomapi/classtheme/info?chatId=%s";
    }

    public static String moveGroupActiveUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/moveActive?";
    }

    public static String courseManageUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/courseManage?courseId=%s";
    }

    public static String addPlanUrl() {
        // The string ends with the fragment "#INNER" after the last placeholder; by URL rules a
        // fragment stays with the client and is not sent in the HTTP request.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskPlanAPI/addPlan?courseId=%s&classId=%s&puid=%s&source=%s#INNER";

    }

    public static String moveTaskActiveUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/moveActive?";
    }

    //课程数据统计--成绩分析--教师情况

    public static String statisticsTchUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/statistics-tch?classId=%s&courseId=%s";
    }


    //学生任务保存
    public static String studentSaveRenwuUrl() {

        // String.format with no arguments returns the joined text unchanged as long as it holds no
        // % specifier, so the result is the host plus a path ending in "?".
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/apis/renwu/studentSaveRenwu?");

    }


    public static String coursecontrollerFactorsUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/coursecontroller/factors";
    }


    public static String createTaskAnswerUrl() {
        // showSaveBtn is %d, so the sixth argument must be integral; the other five are %s.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptAnswer/createTaskAnswer?courseId=%s&classId=%s&source=%s&puid=%s&activePrimary=%s&showSaveBtn=%d";
    }

    public static String moveTaskActiveSortUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/moveActivesort?";
    }

    // 右上角加号图标创建PPT

    public static String createPptUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/teachingPlan/createPPT?";
    }


    public static String updateMsgStatusUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "api/phone/updateOneMsgStatus?userid=%s&id=%s&view=json";
    }

    public static String sortChapterUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/edit/sortchapter";
    }

    public static String createChapterPptUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/teachingPlan/createChapterPPT";
    }

    public static String v5LoginBindUrl() {

        // Fixed query status=bind and retainStatus=1; no placeholders.
        return app.mobile.course.api.ApiUrls.accountHost + "v5/login?status=bind&retainStatus=1";
    }

    public static String moveGroupActiveSortUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/moveActivesort?";
    }

    public static String selectPersonUrl() {
        // Six placeholders; only the last, showSaveBtn, is %d.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "selectperson/goselectperson?courseId=%s&classId=%s&source=%s&uid=%s&activePrimaryId=%s&showSaveBtn=%d";
    }

    public static String moveGroupTpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/movetp?";
    }

    public static String coursecontrollerFactorsZtUrl() {
        // Same path as coursecontrollerFactorsUrl with type=zt added.
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/coursecontroller/factors?type=zt";
    }


    public static String v5CustomerUrl() {

        return app.mobile.course.api.ApiUrls.accountHost + "v5/toCustomer";
    }

    public static String moveTaskTpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/movetp?";

    }

    public static String simpleActiveUrl() {
        // Three placeholders in order bsid, uid, clazzid.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/activeAPI/getSimpleActive?bsid=%s&uid=%s&clazzid=%s";

    }

    public static String courseBulletFormatUrl() {
        // Formatting with no arguments leaves the text as it is, provided the host has no % in it.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "edit/coursebulletFormat");
    }

    public static String sortCPlansUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/CWareDataController/sortCPlans";
    }

    public static String createTaskDataUrl() {
        // logId=0 is fixed; four placeholders precede it.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "information/createTaskData?courseId=%s&classId=%s&source=%s&puid=%s&logId=0";
    }

    public static String thesisExistUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "thesisapi/exist?classId=%s";
    }

    public static String studentSubmitRenwuUrl() {

        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/apis/renwu/studentSubmitRenwu?");
    }

    public static String deleteTpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/planAPI/deletetp?tpid=%s";
    }

    public static String liveTelecastUrl() {
        // A fixed literal that does not read any shared host field, so it is unaffected by host
        // settings.
        return "https://live.example/liveTelecast";

    }

    public static String publishSettingUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/renwu/publishSetting?";
    }

    public static String deleteTeachingPlanUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "teachingPlanAPI/deletetp?id=%s";
    }

    public static String liveTelecastAltUrl() {
        // Returns the same literal as liveTelecastUrl.
        return "https://live.example/liveTelecast";
    }

    public static String activeLibraryPublishSettingUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/renwu/activeLibraryPublishSetting?";
    }

    public static String deleteOneMsgUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "api/phone/deleteOneMsg?userid=%s&id=%s&view=json";
    }

    //课程数据统计--成绩分析--学生成绩
    public static String analysisScoreV2Url() {
        // Ends with the "#INNER" fragment, which is part of the returned string but not of the
        // HTTP request.
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/analysisScoreV2?courseId=%s&classId=%s#INNER";
    }

    public static String stuSubmitUrl() {
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "task/stuSubmit?");
    }

    public static String discussPageUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "newdiscuss/godiscuspage?courseId=%s&classId=%s&puid=%s&type=%s&activePriId=%s&source=%s";
    }

    //课程数据统计--组队分析--组队进展
    public static String tchProgressUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/tch-progress?courseId=%s&classId=%s#INNER";
    }

    //更新是否看到活动
    public static String updateIsLookUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/updateIsLook?activeId=%s&uid=%s";
    }

    /*
     *班级设置修改班级名称
     */
    public static String editClazzNameUrl() {
        // checkClazzName is %d and must be integral; clazzname is inserted verbatim, so a name
        // with spaces or & must be encoded by the caller first.
        return app.mobile.course.api.ApiUrls.courseApiHost + "clazz/editclazzname?courseid=%s&clazzid=%s&clazzname=%s&checkClazzName=%d";
    }

    //数据统计--作业统计列表
    public static String examListUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/examList?courseId=%s&classId=%s";
    }

    //    数据统计--课程成绩-班级课程成绩
    public static String analysisScoreNewUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/analysisScore_new?courseId=%s&classId=%s#INNER";
    }

    public static String updateNoticeUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "notice/updateNotice?uid=%s&nid=%s";
    }

    public static String catelogUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "tocatelog?courseId=%s";

    }

    public static String statisticChartUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/statistic-chart?courseId=%s&classId=%s#INNER";
    }

    //手机客户端新版数据，数据上传接口
    public static String uploadFileUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/uploadfile";
    }

    //计划编辑 跳转课件界面然后返回
    public static String jumpTpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "teachingPlanAPI/jumptp?courseId=%s&uid=%s&fid=%s&tpid=%s";
    }

    /*
    *访问统计
    */
    public static String visitStatisticNewUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/visitStatistic_new?courseId=%s&classId=%s#INNER";
    }

    public static String taskStatusUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "api/task-status?classId=%s&qtype=work,exam&view=json";
    }

    public static String aqUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "third/aq?courseid=%s&isphone=true";
    }

    /**
     * Three placeholders in order examid, courseid, classid, followed by a fixed view=json.
     */
    public static String isPassFinishStandardUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "exam/test/isPassFinishStandard?examid=%s&courseid=%s&classid=%s&view=json";
    }

    //描述:设置空间状态,如果是设为发布，就会发布用这个
    public static String setStatusUrl() {
        // Three placeholders in order bsid, isbegins, tpid.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/beginsAPI/setStatus?bsid=%s&isbegins=%s&tpid=%s";
    }

    public static String workListUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/workList?courseId=%s&classId=%s";

    }

    public static String mWorkSpecialUrl() {

        // Uses the mWorkUrl host; six placeholders, with schoolid and curschoolid filled
        // separately, and needRedirect=true fixed.
        return app.mobile.course.api.ApiUrls.mWorkUrl + "android/mworkspecial?workid=%s&schoolid=%s&needRedirect=true&knowledgeid=%s&courseid=%s&curschoolid=%s&userid=%s";


    }

    public static String clazzPersonUrl() {
        // Three placeholders; the fields list narrows the reply to clazzid and clazzname.
        return app.mobile.course.api.ApiUrls.courseApiHost + "gas/clazzperson?courseid=%s&clazzid=%s&userid=%s&view=json&fields=clazzid,clazzname";
    }

    public static String fetchClsDetailByHistoryClientUrl(String courseId, String classId, String require, long innerGroupId, int page, int pageSize, int getAllStudent) {

        // Arguments are reordered when formatting: classId comes first in the URL although
        // courseId is the first parameter. innerGroupId is a long and the page values are ints,
        // all formatted with %d; require is inserted without encoding.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/fetchClsDetailByHistory_client?classId=%s&courseId=%s&innerGroupId=%d&require=%s&page=%d&pageSize=%d&getAllStudent=%d", classId, courseId, innerGroupId, require, page, pageSize, getAllStudent);

    }

    public static String pwdForAppUrl() {
        return app.mobile.course.api.ApiUrls.accountHost + "pwd/getpwdforapp?t=1&v=9";
    }

    public static String phoneTimeListUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "phoneactivehistory/phonetimelist?courseId=%s&classId=%s";

    }

    //描述: 提供邀请码/班级二维码
    public static String intoClassInviteCodeUrl(String classId, int type) {

        // type is formatted with %d, so any int is written as plain decimal, for example type 2
        // gives "type=2".
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/intoClassInvitecode?classId=%s&type=%d", classId, type);

    }

    public static String jobFinishedListUrl() {

        // page and pageSize are %s placeholders, so they accept either strings or numbers.
        return app.mobile.course.api.ApiUrls.courseApiHost + "api/phone/jobfinishedList?courseid=%s&clazzid=%s&knowledgeid=%s&jobid=%s&page=%s&pageSize=%s&view=json";

    }

    //描述: 错题集
    public static String wrongCollectionTypeUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "wrong-collection/type?courseId=%s&classId=%s&cpi=%s";
    }

    public static String fetchClsDetailClientUrl(String courseId, String classId, String ut) {
        // classId is placed before courseId in the URL; ut is inserted verbatim.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/fetchClsDetail_client?classId=%s&courseId=%s&ut=%s", classId, courseId, ut);
    }

    public static String createTaskGradeUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptPingFen/createTaskGrade?courseId=%s&classId=%s&source=%s&puid=%s&activePrimary=%s&showSaveBtn=%d";

    }

    public static String visitArchiveStudentUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "visit/doarchive/student?clazzid=%s";
    }

    public static String teacherActiveListV2Url(String courseId, String classId, String uid, String mcode, String status) {

        // The five values go in the same order as the parameters; a null value is written as the
        // text "null" by String.format.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/getTeacherActiveListV2?courseId=%s&classId=%s&uid=%s&mcode=%s&status=%s", courseId, classId, uid, mcode, status);

    }

    public static String setStatusTaskUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/setstatus?";
    }


    //获取登录信息
    public static String v6LoginUrl() {

        return app.mobile.course.api.ApiUrls.accountHost + "v6/login";
    }


    /**
     * 资源管理加文件夹接口
     */
    public static String mkdirUrl(String courseId, String dataName, String courseName, String rootId, String isOpen) {
        // dataType=afolder and source=1 are fixed; dataName and courseName are inserted as given,
        // so names containing & or spaces change the query unless already encoded.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/mkdir?courseId=%s&dataName=%s&courseName=%s&rootId=%s&dataType=afolder&source=1&isOpen=%s", courseId, dataName, courseName, rootId, isOpen);
    }

    /**
     * 分组分析
     */
    public static String groupGradeUrl() {

        // Three placeholders in order courseId, activePrimaryId, source.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptPingFen/groupGrade?courseId=%s&activePrimaryId=%s&source=%s";


    }

    //学生设置
    public static String stuSettingTchUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/stu-setting-tch?courseId=%s";

    }

    //班级介绍
    public static String gasClazzInfoUrl(String clazzId) {
        // The two literals are joined first and then formatted, so the single %s for clazzId is
        // the only placeholder across both lines.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "gas/clazz?id=%s&fields=id,bbsid,classscore,isstart,chatid,name,state,isthirdaq,isfiled,"
                + "information,discuss,course.fields(id,name,imageurl,teacherfactor)&view=json", clazzId);
    }

    public static String getTaskStatusGroupUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/getTaskStatus?groupId=%s&uid=%s&tuid=%s";

    }

    public static String v9RegisterUrl() {

        return app.mobile.course.api.ApiUrls.accountHost + "v9/register?toIndex=true";
    }

    public static String monitorVersionUrl(String uid, String version) {
        // uid then version; view=json is fixed.
        return String.format(app.mobile.course.api.ApiUrls.accountHost + "api/monitor-version?uid=%s&version=%s&view=json", uid, version);

    }

    public static String setDelGroupUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/setdel?aid=%s&status=%s";
    }


    public static String planListUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/planAPI/list?uid=%s&courseId=%s";
    }

    /**
     * 课程的发布
     */
    public static String publishNodeUrl(String courseId, String clazzId, String chapterId) {
        // Three arguments in parameter order: courseId, clazzId, chapterId.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "course/phone/node/publish?courseId=%s&clazzid=%s&chapterId=%s", courseId, clazzId, chapterId);
    }

    public static String groupListUrl() {
        // Six placeholders, the last one written pconut as it stands.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/getList?groupId=%s&uid=%s&status=%s&type=%s&pstart=%s&pconut=%s";
    }

    //课件列表

    public static String teachingPlanListUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "teachingPlanAPI/list?uid=%s&courseId=%s";

    }

    public static String fetchClassStuListUrl(String courseId, String classId) {

        // classId is placed before courseId, the reverse of the parameter order.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/fetchClassStuList?classId=%s&courseId=%s", classId, courseId);

    }

    public static String preAddQuestionUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptTestPaper/preAddQuestion?circleId=%s&uid=%s&tid=%s&appType=17";

    }

    public static String phoneDataDeleteUrl() {
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/delete?");
    }

    public static String mobileVersionUrl(String uid) {

        // One argument; a null uid becomes the text "null".
        return String.format(app.mobile.course.api.ApiUrls.accountHost + "api/mobile-version?uid=%s&view=json", uid);
    }

    public static String goTaskSignUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "newsign/gotasksign?circleId=%s&uid=%s&tid=%s&appType=%s";

    }

    public static String editCourseInfoUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/coursecontroller/editcourseinfo?courseId=%s";

    }

    public static String cookiesUrl(String fid) {
        // A blank fid, as judged by StringUtils2.isBlank, yields the bare address with no query
        // string.
        if (StringUtils2.isBlank(fid)) {
            return "https://passport.example/api/cookies";
        } else {
            // Otherwise fid is appended verbatim; for example fid "123" gives the address ending
            // in "?fid=123".
            return String.format("https://passport.example/api/cookies?fid=%s", fid);
        }
    }

    public static String courseIndexUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/courseindex?courseid=%s";

    }

    public static String gotoAddClsUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/gotoAddCls?courseId=%s&onlyOneCls=true&ut=t";

    }


    public static String groupAddUiUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptAnswer/groupAnswer?courseId=%s&source=%s";

    }


    public static String loginIndexUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "login/index?type=1&app=4&courseId=%s";
    }


    public static String integralDetailUrl(String classId, String uid) {

        // classId then uid, the same order as the parameters.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "integral/getIntegraldetail?classId=%s&uid=%s", classId, uid);
    }

    public static String createWorkUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "work/phone/toCreateWork?GroupId=%s";
    }

    public static String phoneDataTeacherUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/data?courseId=%s&ut=t";
    }

    public static String dataSortUrl(String dataId) {

        // dataId is the only value; null is written as "null".
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/dataSort?dataId=%s", dataId);
    }


    public static String simulateLoginUrl() {

        // Served from videoHost; six placeholders in order courseId, classId, schoolId, userId,
        // ut, enc.
        return app.mobile.course.api.ApiUrls.videoHost + "android/simulateLogin?courseId=%s&classId=%s&schoolId=%s&userId=%s&ut=%s&enc=%s";
    }

    public static String examTchUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "exam/phone/exam-tch?courseId=%s";
    }

    public static String eryaFeedbackUrl() {

        return app.mobile.course.api.ApiUrls.mainUrl + "erya/feedback";
    }

    public static String workLibraryUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "api/work/library?courseId=%s";
    }

    //创建套件转发数据

    public static String forwardDataUrl() {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/forwardData?");
    }

    //描述: 此为设置开和关
    public static String setCurrentStatusUrl() {

        // Three placeholders in order aid, oid, cstatus.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/activeAPI/setcurrentstatus?aid=%s&oid=%s&cstatus=%s";

    }

    //描述: 查询是否有新课程
    public static String isupCourseUrl() {
        // Two placeholders, tpid then chartId.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/beginsAPI/isupCrouse?tpid=%s&chartId=%s";
    }

    //班级作业列表
    public static String publishListUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "work/phone/publish-list?courseId=%s";

    }

    public static String phoneDataDeleteByIdUrl(String courseId, String dataId) {

        // dataId is placed before courseId, the reverse of the parameter order.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/delete?dataId=%s&courseId=%s", dataId, courseId);
    }

    public static String analysisJobByNodeUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/analysisJobByNode?courseId=%s&classId=%s&chapterId=%s";
    }

    public static String teachSettingTchUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/teach-setting-tch?courseId=%s&ut=t";
    }

    public static String nodePublishSettingUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "course/phone/node/publish-setting?courseId=%s&chapterId=%s&edit=true";

    }

    public static String goAddZjPageUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "zj/goAddZjPage?courseId=%s&classId=%s&puid=%s&source=%s";

    }


    public static String thesisHistoryListUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "thesis/history/list?courseId=%s&classId=%s&uid=%s&tid=%s";

    }

    //出勤-课堂活动-活动列表


    public static String activeListUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/activeAPI/getActiveList?bsid=%s";

    }

    public static String eryaSavePhoneUrl() {

        return app.mobile.course.api.ApiUrls.mainUrl + "erya/savephone";
    }


    public static String usercountUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/beginsAPI/getUsercount?bsid=%s&uid=%s";
    }


    public static String classroomActiveListUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "classroomapi/active/list?chatId=%s&uid=%s&courseId=%s&classId=%s";
    }


    public static String workLibraryPptTestUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptTest/workLibrary?courseId=%s&classId=%s&uid=%s&appType=15&source=%s";
    }

    public static String updateRetireUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassManage/updateRetire?";
    }

    public static String allActivesUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "classroomModel/allActives?classroomId=%s&tuid=%s&chatId=%s";
    }


    public static String taskthesisStartUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "taskthesis/teacher/start?courseId=%s&classId=%s&source=%s&puid=%s&activePrimaryId=%s";
    }

    public static String updateGroupUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/updateGroup?";
    }

    public static String mirrorCourseStatisticUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/mirror_course_statistic?courseId=%s&classId=%s#INNER";
    }

    public static String jobUnfinishedListUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "api/phone/jobunfinishedList?courseid=%s&clazzid=%s&knowledgeid=%s&jobid=%s&page=%s&pageSize=%s&view=json";
    }

    public static String updateCustomPointsUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/updateCustomPoints?";
    }

    public static String toScreenSwitchStatusUrl() {

        // The only builder here on screenCastHost; it ends with "?" for appended parameters.
        return app.mobile.course.api.ApiUrls.screenCastHost + "apis/toScreen/toScreenSwitchStatus?";
    }

    public static String ananasStatusUrl() {


        // Ends with a slash so a caller appends a path segment.
        return app.mobile.course.api.ApiUrls.courseApiHost + "ananas/status/";
    }

    public static String createClsInnerGroupUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/createClsInnerGroup?";
    }

    public static String setDelTaskUrl() {


        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/setdel?aid=%s&status=%s";

    }

    public static String subtitleUrl() {

        return app.mobile.course.api.ApiUrls.mainUrl + "richvideo/subtitle?mid=%s&view=json";
    }

    public static String deleteStuUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/deleteStu?";
    }

    public static String preAddQuestionCourseUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptTestPaper/preAddQuestion?courseId=%s&classId=%s&uid=%s&tid=%s&appType=15&source=%s&showSaveBtn=%d";
    }

    public static String punchUserListDefaultUrl() {
        // The same template that punchUserListUrl fills in; kept unformatted here for a caller to
        // fill five values: deptId, uid, clockinDate, datetime, enc.
        return "http://office.example/api/apps/punch/user/list?deptId=%s&uid=%s&clockinDate=%s&datetime=%s&sign=officeApp&enc=%s";
    }

    public static String disMissClsInnerGroupUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/disMissClsInnerGroup?";
    }

    public static String gotaskSignCourseUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "pptSign/gotasksign?courseId=%s&classId=%s&puid=%s&source=%s&showSaveBtn=%d";
    }

    public static String libArmSoUrl() {
        // Fixed literal address with no placeholders.
        return "http://files.example/so/libarm.so";
    }

    public static String cookieUrl() {
        return "https://passport.example/api/cookie";
    }

    public static String newResourceActiveUrl() {
        return "http://study.example/apis/active/resource/newResourceActive";
    }

    public static String groupAddPageUrl() {
        return "http://group.example/group/addUI?courseId=%s&classId=%s&puid=%s&source=%s";
    }

    public static String preAddQuestionQuizUrl() {
        return "https://learn.example/pptTestPaper/preAddQuestion2quiz?courseId=%s&classId=%s&uid=%s&appType=15&source=1&showSaveBtn=0";
    }

    public static String classPersonPageUrl(String courseId, String classId, long groupId, int page, int pageSize, int getAllStudent, String lastClazzPersonId) {

        // Seven values; classId precedes courseId, groupId is a long under %d, and
        // lastClazzPersonId is last and may be written as "null" when null.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/getclassperson?classId=%s&courseId=%s&innerGroupId=%d&page=%d&pageSize=%d&getAllStudent=%d&lastClazzPersonId=%s",
                classId, courseId, groupId, page, pageSize, getAllStudent, lastClazzPersonId);

    }


    public static String setLogUrl(String uid,
                                   String courseId, String classId, String chapterId,
                                   String personId, String enc) {

        // Only a null chapterId drops the chapterId parameter; an empty string still produces
        // "chapterId=" with no value.
        if (chapterId != null) {
            // personid is added only when StringUtils2.isBlank reports personId as not blank;
            // encode always carries enc.
            if (StringUtils2.isBlank(personId)) {
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&chapterId=%s&encode=%s&view=json",
                        uid, courseId, classId, chapterId, enc);

            } else {
                // With both chapterId and personId present, the order is uid, courseId, classId,
                // chapterId, encode, personid, for example
                // ...&chapterId=7&encode=e&personid=9&view=json.
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&chapterId=%s&encode=%s&personid=%s&view=json",
                        uid, courseId, classId, chapterId, enc, personId);
            }
        } else {
            if (StringUtils2.isBlank(personId)) {
                // Neither chapterId nor personid; four values remain.
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&encode=%s&view=json",
                        uid, courseId, classId, enc);

            } else {
                // personid follows encode here too, matching the chapter variant.
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&encode=%s&personid=%s&view=json",
                        uid, courseId, classId, enc, personId);
            }
        }

    }

    public static String studyInfoUrl(String classId, String courseId, String uid, String ut, String cpi) {

        // Five values in parameter order classId, courseId, uid, ut, cpi.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/userStudyInfo/studyInfo?classId=%s&courseId=%s&uid=%s&ut=%s&cpi=%s",
                classId, courseId, uid, ut, cpi);

    }

    public static String chapterRenameUrl(String courseId, String chapterId, String chapterName, String courseName) {


        // chapterName and courseName are inserted verbatim, so names containing & or # would alter
        // the query unless encoded beforehand.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "course/phone/chapterrename?courseId=%s&chapterId=%s&chapterName=%s&coursename=%s",
                courseId, chapterId, chapterName, courseName);

    }

    public static String statisticsStdClassUrl(String courseId, String classId) {
        // The same address as statisticsStdUrl, but already formatted with courseId and classId.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/statistics-std?courseId=%s&classId=%s", courseId, classId);
    }

    public static String deltpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/deltp?";
    }

    public static String clsSettingUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/toClsSetting?courseId=%s&classId=%s&ut=t&editClsName=true";
    }

    public static String courseRoleUrl(String courseId, String userId) {
        // Built by concatenation instead of String.format; a null courseId or userId becomes the
        // text "null".
        return app.mobile.course.api.ApiUrls.courseApiHost + "courseapi/courseRole?courseId=" + courseId + "&userId=" + userId;
    }

    public static String updatetpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/updatetp?";

    }

    public static String phoneDataClassUrl(String courseId, String classId) {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data?courseId=%s&classId=%s&&ut=s", courseId, classId);
    }

    public static String mocAnalysisStdClientUrl(String courseId, String classId) {
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/coursedetails-std-client?courseId=%s&classId=%s", courseId, classId);
    }

    public static String allFolderUrl(String courseId) {
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/allFolder?courseId=%s", courseId);
    }

    public static String savetpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "teachingPlanAPI/savetp?uid=%s&courseId=%s&mastSort=%s&fid=%s";
    }

    public static String studyRecordUrl(String courseId, String classId) {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/stu/studyRecord?courseId=%s&classId=%s", courseId, classId);
    }

    public static String permissionSettingsUrl(String courseId, String teacherId) {


        // Includes view=json; permissionSettingsNoViewUrl builds the same address without it.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/courseManage-permissionSettings?courseId=%s&teacherId=%s&view=json",
                courseId, teacherId);
    }

    public static String taskSetStatusFullUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/setstatus?aid=%s&classId=%s&status=%s&uid=%s&title=%s&url=%s&courseId=%s";
    }

    public static String permissionSettingsNoViewUrl(String courseId, String teacherId) {
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/courseManage-permissionSettings?courseId=%s&teacherId=%s", courseId, teacherId);
    }

    public static String planListCountUrl(String uid, String courseId) {


        // Fixed host literal, independent of the shared host fields.
        return String.format("http://learn2.example/ppt/planAPI/listCount?uid=%s&courseId=%s", uid, courseId);
    }

    public static String createNewChapterUrl(String courseId, String knowledgeId) {
        // specialType=newMag and layer=1 are fixed; courseId and knowledgeId fill the two
        // placeholders.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "createnewchapter?specialType=newMag&courseId=%s&layer=1&knowledgeId=%s",
                courseId, knowledgeId);
    }

    public static String newPublishSettingUrl(String courseId, String classId) {
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/renwu/newPublishSetting?courseId=%s&classId=%s", courseId, classId);
    }


    public static String classPersonOrderScoreUrl(String courseId, String classId, long innerGroupId, int page, int pageSize, String lastClazzPersonId, int order) {


        // innerGroupId, page, pageSize and order use %d; lastClazzPersonId sits before order here,
        // the reverse of classPersonOrderStuUrl.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/getclassperson_orderactiveScore?classId=%s&courseId=%s&innerGroupId=%d&page=%d&pageSize=%d&lastClazzPersonId=%s&order=%d",
                classId, courseId, innerGroupId, page, pageSize, lastClazzPersonId, order);
    }

    public static String gasCourseUrl(String courseId, String uid) {


        // The fields value nests selections, such as clazz.fields(...).rankid(2) and
        // coursesetting.fields(...); parentheses and commas are sent unencoded as part of the
        // literal.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "gas/course?id=%s&userid=%s&fields=role,bbsid,bulletformat,teacherfactor,objectid,id,infocontent,name,mappingcourseid,classscore,imageurl,isfiled,createrid,clazz.fields(id,name,chatid,bbsid,studentcount,invitecode).rankid(2),coursesetting.fields(id,courseid,hiddencoursecover)&isteachcourse=true&view=json", courseId, uid);
    }

    public static String taskSaveTpUrl() {

        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/savetp?";
    }

    public static String factorsExportZtUrl(String appCourseId) {


        // type=exportZT is fixed; appCourseId is the only value.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/coursecontroller/factors?type=exportZT&appCourseId=%s", appCourseId);
    }

    public static String asyncActiveLibdataUrl(String courseId, String uid, String classId) {
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/asyncActiveLibdata?courseId=%s&uid=%s&classId=%s",
                courseId, uid, classId);
    }

    public static String activeLibraryCountUrl(String courseId, String uid, String classId) {
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/getActiveLibraryCount?courseId=%s&uid=%s&classId=%s",
                courseId, uid, classId);
    }

    public static String groupUpdatetpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/updatetp?";
    }

    public static String getTeacherUrl(String courseId) {


        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/getTeacher?courseId=%s", courseId);
    }

    public static String folderListUrl() {
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/api/getfolderlist?";
    }

    public static String groupActiveDetailUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/getActiveDetail?uid=%s&groupId=%s";
    }

    public static String activeDataV2Url(String activeId) {
        // Fixed host literal; activeId is inserted verbatim.
        return String.format("https://learn.example/ppt/taskAPI/getActiveDataV2?activeId=%s", activeId);
    }

    public static String planJumpTpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/planAPI/jumptp?uid=%s&courseId=%s&tpid=%s&fid=%s";
    }

    public static String liveStatusUrl(String streamName, String vdoid) {
        // Two values, streamName then vdoid, on a fixed host.
        return String.format("https://live.example/liveAPI/getlivestatus?streamName=%s&vdoid=%s", streamName, vdoid);
    }

    public static String changeScoreUrl(String classId, String fid, String tid, String uid, String score) {
        // Sent to activityHost; five values in parameter order, with score passed as a string.
        return String.format(app.mobile.course.api.ApiUrls.activityHost + "apis/active/courseintegral/changeScore?classid=%s&fid=%s&tid=%s&uid=%s&score=%s",
                classId, fid, tid, uid, score);
    }

    public static String selfServiceUrl(String clazzId, String nodeId, String code, String userId) {
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "courseapi/selfservice?clazzid=%s&nodeid=%s&code=%s&userid=%s",
                clazzId, nodeId, code, userId);
    }

    public static String renwuGroupAnswerUrl(String groupId) {
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/apis/renwu/groupAnswer?groupId=%s", groupId);
    }

    public static String groupDeltpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/deltp?";
    }

    public static String punchUserListUrl(String deptId, String uid, String clockinDate, String datetime, String enc) {
        // Fills the same template returned by punchUserListDefaultUrl, in the same order.
        return String.format("http://office.example/api/apps/punch/user/list?deptId=%s&uid=%s&clockinDate=%s&datetime=%s&sign=officeApp&enc=%s",
                deptId, uid, clockinDate, datetime, enc);
    }

    public static String ananasJobUrl(String jobId, String knowledgeId, String courseId, String clazzId, String jtoken) {
        // Five values in parameter order; jtoken is the last one.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "ananas/job?jobid=%s&knowledgeid=%s&courseid=%s&clazzid=%s&jtoken=%s",
                jobId, knowledgeId, courseId, clazzId, jtoken);
    }

    public static String getCourseOfferedUrl(String courseId) {
        // Uses courseOfferedHost; updateCourseOfferedUrl uses the same host for the update.
        return String.format(app.mobile.course.api.ApiUrls.courseOfferedHost + "apis/active/courseOffered/getCourseOffered?courseId=%s", courseId);
    }

    public static String studyRecordV3Url(String courseId, String classId) {
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/moocAnalysis/stu/study-record-v3?courseId=%s&classId=%s", courseId, classId);
    }

    public static String setLogAltUrl(String uid,
                                      String courseId, String classId, String chapterId,
                                      String personId, String enc) {
        // Applies the same choice rules as setLogUrl and builds the same four forms.
        if (chapterId != null) {
            if (StringUtils2.isBlank(personId)) {
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&chapterId=%s&encode=%s&view=json",
                        uid, courseId, classId, chapterId, enc);
            } else {
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&chapterId=%s&encode=%s&personid=%s&view=json",
                        uid, courseId, classId, chapterId, enc, personId);
            }
        } else {
            if (StringUtils2.isBlank(personId)) {
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&encode=%s&view=json",
                        uid, courseId, classId, enc);
            } else {
                return String.format(app.mobile.course.api.ApiUrls.studyLogHost + "log/setlog?uid=%s&courseId=%s&classId=%s&encode=%s&personid=%s&view=json",
                        uid, courseId, classId, enc, personId);
            }
        }
    }

    public static String renwuAttendUrl(String id) {
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/renwuAPI/getAttend?id=%s", id);
    }

    public static String ktListUrl(String classId, String puid, String courseId) {

        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "kthd/ktlist?classId=%s&puid=%s&courseId=%s",
                classId, puid, courseId);
    }

    public static String assistantAuthSettingUrl(String courseId, String personId, String userId) {


        // The two literals are joined before formatting; the fixed fields list names the
        // permissions asked for, and the three values fill courseid, personid and userid.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "gas/assistant-authsetting?courseid=%s&personid=%s&userid=%s&fields=statistics,information,notice"
                        + ",homework,discuss,courseset,knowledge,examine,editChapter", courseId, personId,
                userId);
    }

    public static String punchWifiListUrl(String datetime, String enc) {
        // deptId is read from DeptHelper.getDeptId() on each call and turned into text with
        // String.valueOf, so the caller supplies only datetime and enc.
        return String.format("http://office.example/api/apps/punch/dept/wifi/list?deptId=%s&datetime=%s&sign=officeApp&enc=%s",
                String.valueOf(DeptHelper.getDeptId()), datetime, enc);
    }


    public static String getTeacherNoticeUrl(String courseId) {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/getTeacher_notice?courseId=%s", courseId);
    }


    public static String groupSaveTpUrl() {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/groupAPI/savetp?";
    }


    public static String updateCourseOfferedUrl(String courseId, int value) {


        // value becomes activityTranMode through %d.
        return String.format(app.mobile.course.api.ApiUrls.courseOfferedHost + "apis/active/courseOffered/updateCourseOffered?courseId=%s&activityTranMode=%d", courseId, value);
    }

    public static String updateHidCourCoverUrl(String courseId, int hidCourCover) {


        // hidCourCover is an int under %s, which writes it as plain decimal, for example 1 gives
        // "hiddenCourseCover=1".
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/update-hidcoucover?courseId=%s&hiddenCourseCover=%s", courseId, hidCourCover);
    }


    public static String setInviteCodeStatusUrl(String courseId, String uid, int status) {

        // status goes through %d; courseId and uid are inserted as given.
        return String.format("https://connect.example/apis/connectInviteCode/setInviteCodeStatus?courseId=%s&uid=%s&status=%d", courseId, uid, status);
    }

    public static String getInviteCodeStatusUrl(String courseId, String uid) {

        // Reads the state that setInviteCodeStatusUrl changes, using the same two leading values.
        return String.format("https://connect.example/apis/connectInviteCode/getInviteCodeStatus?courseId=%s&uid=%s", courseId, uid);
    }

    public static String dataListUrl(String courseId, String rootId, String require, int pageNum) {
        // pageNum is an int under %s and is written in decimal.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/datalist?courseId=%s&rootId=%s&require=%s&pageNum=%s", courseId, rootId, require, pageNum);

    }

    //value 为 -1 时查询状态，否则设置
    public static String synActiveToOtherClassUrl(String courseId, int value) {

        // -1 selects the read address; any other value selects the setter.
        if (value == -1) {
            return String.format("http://study.example/apis/config/courseClass/getSynActiveToOtherClassEnable?courseId=%s", courseId);
        }
        // value is written as enable, for example value 1 gives "...?courseId=c&enable=1".
        return String.format("http://study.example/apis/config/courseClass/setSynActiveToOtherClassEnable?courseId=%s&enable=%s", courseId, value);
    }

    public static String fetchClsDetailUrl(String classId, String courseId) {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/fetchClsDetail?classId=%s&courseId=%s&ut=t", classId, courseId);

    }

    public static String editCatelogUrl(String courseId, String chapterId, int layer) {

        // specialType=new is fixed; layer uses %d.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "editnewcatelog2?specialType=new&courseId=%s&chapterId=%s&layer=%d", courseId, chapterId, layer);

    }

    public static String courseResourceDataListUrl(String courseId, String rootId, String require, int pageNum, int pageSize) {
        // Same parameters as dataListUrl, plus pageSize, under a courseresource path.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/courseresource/datalist?courseId=%s&rootId=%s&require=%s&pageNum=%s&pageSize=%s", courseId, rootId, require, pageNum, pageSize);

    }

    public static String geteditConfigUrl(int type) {

        // Fixed host literal; type is written in decimal.
        return String.format("http://learn3.example/ppt/renwuAPI/geteditconfig?type=%s", type);

    }

    public static String dataReNameUrl(String dataId, String dataName, String isOpen, boolean isUpdateIsOpen) {
        // isUpdateIsOpen decides whether isOpen is sent at all; when it is false, the isOpen
        // argument is ignored.
        if (isUpdateIsOpen) {
            return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/dataReNameNew?dataId=%s&dataName=%s&isOpen=%s", dataId, dataName, isOpen);
        } else {
            return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/dataReNameNew?dataId=%s&dataName=%s", dataId, dataName);
        }

    }

    public static String createGroupUrl(String courseId) {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "courseapi/createGroup?courseId=%s", courseId);
    }

    public static String assistantAuthSettingTchUrl() {

        return app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassManage/assistantAuthSetting?";

    }

    public static String dataMoveUrl(String dataId, long rootId) {
        // Any rootId other than -1 is written in decimal, for example 42 gives "rootId=42".
        if (rootId != -1) {
            return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/dataMove?dataId=%s&rootId=%s", dataId, rootId);
        }
        // -1 sends rootId with an empty value.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "phone/data/dataMove?dataId=%s&rootId=", dataId);
    }

    public static String punchValidateUrl(String deptId, String wifiMac, String latLotng, String datetime, String enc) throws UnsupportedEncodingException {
        // A non-empty wifiMac is URL-encoded as UTF-8, so ":" becomes "%3A" and "aa:bb" turns into
        // "aa%3Abb"; empty input becomes "", as StringUtils2.isEmpty decides.
        String encodedWifiMac = !StringUtils2.isEmpty(wifiMac) ? java.net.URLEncoder.encode(wifiMac, "utf-8") : "";
        // latLotng is encoded the same way, so a comma becomes "%2C"; an empty value yields an
        // empty latLng.
        String latLng = !StringUtils2.isEmpty(latLotng) ? java.net.URLEncoder.encode(latLotng, "utf-8") : "";
        // Only wifiMac and latLng are encoded; deptId, datetime and enc go in as given.
        // sign=officeApp is fixed.
        return String.format("http://office.example/api/apps/punch/user/validate?deptId=%s&wifiMac=%s&latLng=%s&datetime=%s&sign=officeApp&enc=%s", deptId, encodedWifiMac, latLng, datetime, enc);
    }

    public static String activeListSftpUrl(int sftp) {
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/activeAPI/getActiveList?bsid=%s&sftp=%s";
    }


    public static String taskStatusRoleUrl(String courseId, String classId, String uid, int role) {

        // role is %d; the other three values are strings.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/getTaskStatus?courseId=%s&classId=%s&uid=%s&role=%d", courseId, classId, uid, role);
    }

    public static String taskListUrl(String courseId, String classId, String uid, int status, int type, String mocde, int role) {
        // The mocde parameter fills the mcode query value; status, type and role are %d.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/getList?courseId=%s&classId=%s&uid=%s&status=%d&type=%d&mcode=%s&role=%d", courseId, classId, uid, status, type, mocde, role);
    }

    public static String classroomPlansUrl(String courseId, String classId, String puid, int page, int pageSize, int ifPPTList) {
        // page, pageSize and ifPPTList are ints under %s and are written in decimal.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/teachingPlan/getClassroonPlans?courseId=%s&classId=%s&puid=%s&page=%s&pageSize=%s&ifPPTList=%s", courseId, classId, puid, page, pageSize, ifPPTList);
    }

    public static String punchMonthListUrl(String yearMonth, String uid, String datetime, String enc) {
        // uid is placed before yearMonth, the reverse of the parameter order.
        return String.format("http://office.example/api/apps/punch/user/month/list?uid=%s&yearMonth=%s&datetime=%s&sign=officeApp&enc=%s",
                uid, yearMonth, datetime, enc);
    }

    public static String deleteChapterUrl(String courseId, String nodeId) {

        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "edit/deletechapter?courseid=%s&nodeid=%s", courseId, nodeId);
    }

    public static String newActiveLibraryPublishSettingUrl(String aid, String courseId, String classId) {
        // activeLibraryOrNotBegin=1 is fixed after the three values.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/renwu/newActiveLibraryPublishSetting?aid=%s&courseId=%s&classId=%s&activeLibraryOrNotBegin=1",
                aid, courseId, classId);
    }

    public static String deleteCardUrl(String id, String courseId, String userId, String enc) {
        // Four values in parameter order; enc is inserted verbatim.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "courseapi/deletecard?id=%s&courseId=%s&userId=%s&enc=%s",
                id, courseId, userId, enc);
    }

    public static String restartActiveUrl(long activePrimaryId) {
        // The long activePrimaryId goes under %s and is written in decimal.
        return String.format("https://learn.example/widget/active/restartActive?activePrimaryId=%s&timeLong=",
                activePrimaryId);

    }

    public static String publishSettingIsChapterUrl(String courseId, String chapterId, int chapterOrSection) {

        // chapterOrSection becomes isChapter through %d.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "course/phone/node/publish-setting?courseId=%s&chapterId=%s&edit=true&isChapter=%d"
                , courseId, chapterId, chapterOrSection);
    }

    public static String classPersonOrderStuUrl(String courseId, String classId, long innerGroupId, int page, int pageSize, String lastClazzPersonId, int order) {


        // order precedes lastClazzPersonId here, and isStudent=1 with view=json is fixed.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/getclassperson_orderactiveScore?classId=%s&courseId=%s&innerGroupId=%d&page=%d&pageSize=%d&order=%d&lastClazzPersonId=%s&isStudent=1&view=json",
                classId, courseId, innerGroupId, page, pageSize, order, lastClazzPersonId);
    }

    public static String renwuGetActiveUrl(String aid, int isclone) {


        // isclone is an int under %s.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/renwuAPI/getActive?aid=%s&isclone=%s", aid, isclone);
    }

    public static String batchSetDelUrl(String joinStr) {

        // joinStr is inserted verbatim into aids, so the caller builds the joined list; status=-1
        // is fixed.
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/batchsetdel?aids=%s&status=-1", joinStr);
    }


    public static String deleteCPlansUrl() {

        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "widget/CWareDataController/deleteCPlansById");
    }

    public static String asyncActivePageUrl(String courseId, String uid, String classId) {

        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "ppt/taskAPI/asyncActivePage?courseId=%s&uid=%s&classId=%s",
                courseId, uid, classId);
    }

    public static String chapterSearchUrl(String courseId, String searchValue, int st, int sz, int level, String dts, String reqENC, int published) {
        // st, sz, level and published use %d; searchValue and the rest are inserted as given on a
        // fixed host.
        return String.format("http://search.example/service/fullTextSearchInterface/getChapter?courseId=%s&searchValue=%s&st=%d&sz=%d&level=%d&dts=%s&reqENC=%s&published=%d",
                courseId, searchValue, st, sz, level, dts, reqENC, published);

    }

    public static String knowledgeCardsUrl(String clazzId, String courseId, String knowledgeId,
                                           int num, int isPhone, String control, String cpi) {
        // AppConfig.videoType is read on each call; true sends the request to courseApiHost, false
        // to mainUrl, with an identical path and query.
        if (AppConfig.videoType) {
            return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "knowledge/cards?clazzid=%s&courseid=%s&knowledgeid=%s&num=%s&isPhone=%d&control=%s&cpi=%s",
                    clazzId, courseId, knowledgeId, num, isPhone, control, cpi);
        } else {
            return String.format(app.mobile.course.api.ApiUrls.mainUrl + "knowledge/cards?clazzid=%s&courseid=%s&knowledgeid=%s&num=%s&isPhone=%d&control=%s&cpi=%s",
                    clazzId, courseId, knowledgeId, num, isPhone, control, cpi);
        }
    }


    public static String punchAddUrl(PunchRecord punchRecord, String enc) throws UnsupportedEncodingException {
//        clockinAddress  可能是中文 需要转义
        String clockinAddress = !StringUtils2.isEmpty(punchRecord.getClockinAddress()) ? java.net.URLEncoder.encode(punchRecord.getClockinAddress(), "utf-8") : "";
        // Device name and address are encoded only when non-empty; otherwise an empty string is
        // sent.
        String deviceName = !StringUtils2.isEmpty(punchRecord.getDevice()) ? java.net.URLEncoder.encode(punchRecord.getDevice(), "utf-8") : "";

        // Uses StringUtils2.isBlank here rather than isEmpty, so a lngLat of spaces alone is sent
        // empty.
        String clockinLngLat = !StringUtils2.isBlank(punchRecord.getClockinLngLat()) ? java.net.URLEncoder.encode(punchRecord.getClockinLngLat(), "utf-8") : "";

        // wifiMac and wifiName go straight to URLEncoder.encode without an emptiness check, so
        // both getters must return non-null values or encode throws NullPointerException.
        String wifiMac = java.net.URLEncoder.encode(punchRecord.getWifiMac(), "utf-8");

        String wifiName = java.net.URLEncoder.encode(punchRecord.getWifiName(), "utf-8");

        // duty and automatic are %d and must be integral; seq=1 and sign=officeApp are fixed, and
        // deptId, uid, msign and datetime are inserted unencoded.
        return String.format("http://office.example/api/apps/punch/user/add?deptId=%s&uid=%s&device=%s" +
                        "&msign=%s&duty=%d&address=%s&automatic=%d&lngLat=%s&wifiName=%s&wifiMac=%s&datetime=%s&seq=1&sign=officeApp&enc=%s",
                punchRecord.getDeptId(), punchRecord.getUid(), deviceName, punchRecord.getMsign()
                , punchRecord.getDuty(), clockinAddress, punchRecord.getAutomatic(), clockinLngLat,
                wifiName, wifiMac, punchRecord.getDatetime(), enc);
    }


    //结束活动
    public static String endActiveUrl(long activeId) {
        // activeId is a long under %d on activityHost.
        return String.format(app.mobile.course.api.ApiUrls.activityHost + "apis/active/common/endActive?activeId=%d", activeId);
    }

    public static String classPersonStudentUrl(String courseId, String classId, long innerGroupId, int page, int pageSize, String lastClazzPersonId) {

        // Same as classPersonStudentUrl's sibling getclassperson, with isStudent=1 and view=json
        // fixed after lastClazzPersonId.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/getclassperson?classId=%s&courseId=%s&innerGroupId=%d&page=%d&pageSize=%d&lastClazzPersonId=%s&isStudent=1&view=json",
                classId, courseId, innerGroupId, page, pageSize, lastClazzPersonId);

    }

    public static String fetchClsDetailHistoryStudentUrl(String courseId, String classId, String require, long innerGroupId, int page, int pageSize) {

        // require is encoded here, unlike fetchClsDetailByHistoryClientUrl, which inserts it raw.
        try {
            // UTF-8 encoding turns spaces into "+" and other reserved characters into %XX; a null
            // require throws NullPointerException, which the catch below does not handle.
            require = URLEncoder.encode(require, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the stack trace is printed and the unencoded require is used.
            e.printStackTrace();
        }
        // innerGroupId, page and pageSize use %d; isStudent=1 is fixed.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost + "teachingClassPhoneManage/phone/fetchClsDetailByHistory_client?classId=%s&courseId=%s&innerGroupId=%d&require=%s&page=%d&pageSize=%d&isStudent=1",
                classId, courseId, innerGroupId, require, page, pageSize);
    }


    /** The course API host that course, class and chapter requests go to. */
    public static final String BASE_URL = app.mobile.course.api.ApiUrls.courseApiHost;
    /**
     * Holds the same host value as BASE_URL.
     */
    public static final String COURSE_HOST = app.mobile.course.api.ApiUrls.courseApiHost;
    /** The course site, asked instead of COURSE_HOST when the app does not use the course host. */
    public static final String DEFAULT_HOST = app.mobile.course.api.ApiUrls.mainUrl;
    /**
     * A fixed literal that does not follow the shared host fields.
     */
    public static final String DATA_HOST = "https://data.example/";
    public static final String TASK_HOST = "https://mobilelearn.example/";

    /** A course's page for a class member: course id, class id, person id. */
    public static String getCoursePageUrl() {
        // Three placeholders in order courseid, clazzid, cpi.
        return app.mobile.course.api.ApiUrls.courseApiHost + "phone/courseindex?courseid=%s&clazzid=%s&cpi=%s";
    }

    /** A course's questions and answers page: course id. */
    public static String getQuestionUrl() {
        // The single placeholder takes the course id.
        return app.mobile.course.api.ApiUrls.mobileLearnHost + "question/courseQuestion?courseId=%s";
    }

    /** The discussion page of a class of a course for the user (type "s" for a student). */
    public static String buildDiscussionUrl(String clazzId, String courseId, String puid, String type, String personId) {
        // courseId is placed before clazzId, the reverse of the parameter order, and a null
        // personId is replaced by "" so the URL gets "cpi=" and not "cpi=null".
        return String.format(app.mobile.course.api.ApiUrls.mobileLearnHost + "newdiscuss/godiscuspage?courseId=%s&classId=%s&puid=%s&type=%s&cpi=%s",
                courseId, clazzId, puid, type, personId == null ? "" : personId);
    }
}
