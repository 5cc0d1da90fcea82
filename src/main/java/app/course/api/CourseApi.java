/*
 * Declares the HTTP endpoints for managing a course: classes and their settings, members,
 * assistants and teachers, inner groups, teaching-plan slide files and folders, activities,
 * sign-in, scores and weights, notices, course units and the class's push-to-Weixin setting.
 * Retrofit turns each abstract method into one request. @Query arguments go into the query string,
 * and @Field or @FieldMap arguments go into a form-encoded body. Methods returning
 * LiveData<ApiResult<T>> deliver the outcome to an observer through a registered call adapter,
 * while methods returning Call<T> leave the caller to execute or enqueue the request. Many methods
 * take the whole address through @Url, so the caller builds those URLs and their parameters, and
 * nothing in the interface ties one call to another.
 */
package app.course.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.model.CourseHasScreenPptResponse;
import com.elnoren.fanya.model.CourseResourceDataListResponse;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.course.bean.CourseChat;
import com.elnoren.mobile.course.bean.CourseMoocResponse;
import com.elnoren.mobile.fanya.ClassTaskData;
import com.elnoren.mobile.fanya.model.WeiXinSetting;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.CourseManageItem;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.fanya.model.CourseWeightResponse;
import com.elnoren.mobile.fanya.model.CreatePptFolderResponse;
import com.elnoren.mobile.fanya.model.SyncClassRoomResponse;
import com.elnoren.mobile.fanya.model.TeacherCourseManageResponse;
import com.elnoren.mobile.resource.CourseQrCode;
import com.gartetor.loader.ListData;
import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit.create turns this interface into a proxy. Every method call builds a fresh request, so
 * calls share nothing beyond the string constants declared here.
 */
public interface CourseApi {

    /**
     * Interface fields are implicitly public static final. Each of these ends in a slash, which
     * Retrofit.Builder.baseUrl requires. Relative paths below, such as
     * widget/teachingPlan/getFolderList, have no leading slash, so they are appended to the base
     * address's path rather than replacing it.
     */
    String passportUrl = "https://passport.example/";
    String studyApiUrl = "http://study-api.example/";
    String mobileLearnUrl = "https://mobilelearn.example/";
    String dataUrl = "http://data.example/";
    String keUrl = "http://ke.example/";

    @GET
    LiveData<ApiResult<CourseQrCode>> fetchQrCode(@Url String url);

    // class task (classtask): the class task screen's requests
    /** Makes a chapter task of a class from chapters (knowledgeIds, comma separated) of a course. */
    @FormUrlEncoded
    @POST("widget/teachingPlan/createChapterPPT")
    LiveData<ApiResult<Result>> addKnowledgeTask(@Field("courseId") String courseId,
                                                 @Field("classId") String classId,
                                                 @Field("knowledgeCourseId") String knowledgeCourseId,
                                                 @Field("knowledgeIds") String knowledgeIds);

    /**
     * Result is used as a raw type here, so whatever payload it carries reaches the caller
     * untyped. fetchListData shows the parameterised form, Result<ListData>, where the converter
     * sees the element type.
     */
    @GET
    LiveData<ApiResult<Result>> fetchResult(@Url String url);

    /**
     * A String response type needs a converter that yields plain text, such as a scalars
     * converter. It must be registered ahead of a JSON converter, because Retrofit uses the first
     * converter that accepts the type.
     */
    @GET
    LiveData<ApiResult<String>> fetchText(@Url String url);

    @GET
    LiveData<ApiResult<Result>> requestUrl(@Url String url);

    /**
     * Decodes the body as Course, the same type fetchCourseInfo returns. The two differ only in
     * name, so either gives the same result for the same URL.
     */
    @GET
    LiveData<ApiResult<Course>> fetchCourse(@Url String url);

    /**
     * ResponseBody skips the converters and hands back the raw stream. The caller must read and
     * close it, or the underlying connection is not released.
     */
    @GET
    Call<ResponseBody> fetchRawBody(@Url String url);

    @GET
    LiveData<ApiResult<Result>> requestCourseBbs(@Url String url);

    /**
     * A Call runs only once. execute() blocks the calling thread and throws
     * NetworkOnMainThreadException on Android's main thread, while enqueue() delivers the result
     * through a callback. Running the request a second time needs clone().
     */
    @GET
    Call<Result> fetchOutcomeCall(@Url String url);

    @GET
    LiveData<ApiResult<CourseBaseResponse>> fetchBaseResponse(@Url String url);

    @GET
    LiveData<ApiResult<Result>> fetchStatus(@Url String url);

    /**
     * courseId becomes a query pair on the path. A null argument drops the parameter instead of
     * sending an empty value. publishMooc answers with the same CourseMoocResponse type.
     */
    @GET("teaching/getCourseStatus")
    LiveData<ApiResult<CourseMoocResponse>> getMoocStatus(@Query("courseId") String courseId);

    @GET
    LiveData<ApiResult<Result>> fetchInfo(@Url String url);

    @GET
    LiveData<ApiResult<String>> fetchName(@Url String url);

    /**
     * The body is decoded straight into CourseResourceDataListResponse, so the URL given must
     * point at an endpoint answering in that shape.
     */
    @GET
    LiveData<ApiResult<CourseResourceDataListResponse>> fetchResourceList(@Url String url);

    /**
     * Shares its path with getTeacherCourseManage. This variant returns a blocking-capable Call of list
     * items, while getTeacherCourseManage returns a LiveData of the wrapping response; the converter must
     * match whichever JSON shape the server returns for each.
     */
    @GET("teachingClassPhoneManage/phone/getTeacher")
    Call<List<CourseManageItem>> listCourseManageItems(@Query("courseId") String courseId);

    /**
     * Has no parameters, so the request is just the relative path resolved under the base address.
     */
    @GET("apis/synclassroom/getUserUnfinishedClassroomLive")
    LiveData<ApiResult<String>> getUnfinishedClassroomLive();

    /**
     * type is a primitive int, so it is always sent as decimal text. Unlike a String query, it can
     * never be left out.
     */
    @GET("teachingClassPhoneManage/phone/intoClassInvitecode")
    LiveData<ApiResult<CourseBaseResponse>> enterClassByInviteCode(@Query("classId") String classId,
                                                                   @Query("type") int type);

    /**
     * Paged listing: page and pageSize go out as decimals on every request, while a null folderId
     * leaves that key out of the query entirely.
     */
    @GET("widget/teachingPlan/getFolderList")
    LiveData<ApiResult<ClassTaskData>> getFolderList(@Query("courseId") String courseId,
                                                     @Query("page") int page,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("folderId") String folderId);

    /**
     * Answers with CreatePptFolderResponse, the same type createPptFolder returns, so callers can
     * read both results the same way.
     */
    @FormUrlEncoded
    @POST("widget/teachingPlan/updatePPTFolderStatus")
    LiveData<ApiResult<CreatePptFolderResponse>> updatePptFolderStatus(@Field("folderId") String folderId,
                                                                       @Field("shareType") int shareType,
                                                                       @Field("parentFolderId") String parentFolderId,
                                                                       @Field("name") String name);

    /**
     * Every argument is its own query key. The int ones (mMaxW, page, pageSize) are always
     * present, and the String ones are omitted when null. getNoticeList is a sibling with limit
     * and lastValue in place of mMaxW and kw.
     */
    @GET("apis/notice/myNotices")
    LiveData<ApiResult<String>> listNotices(@Query("type") String type,
                                            @Query("mMaxW") int mMaxW,
                                            @Query("kw") String kw,
                                            @Query("tag") String tag,
                                            @Query("page") int page,
                                            @Query("pageSize") int pageSize,
                                            @Query("puid") String puid);

    @FormUrlEncoded
    @POST("phone/data/addztchapter")
    LiveData<ApiResult<String>> addChapter(@Field("courseid") String courseid, @Field("data") String data);

    /**
     * Writes the status that getCourseManageStatus reads back. Both send courseId and uid and
     * answer with SyncClassRoomResponse.
     */
    @GET("widget/courseClassConfig/setCourseManageStatus")
    LiveData<ApiResult<SyncClassRoomResponse>> setCourseManageStatus(@Query("courseId") String courseId,
                                                                     @Query("uid") String uid,
                                                                     @Query("status") int status);

    /**
     * withTeachplan and the paging values are ints and always appear. A null classId or
     * parentFolderId is omitted from the query.
     */
    @GET("widget/teachingPlan/getPPTFileList")
    LiveData<ApiResult<ClassTaskData>> getPptFileList(@Query("courseId") String courseId,
                                                      @Query("classId") String classId,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("parentFolderId") String parentFolderId,
                                                      @Query("withTeachplan") int withTeachplan);

    @FormUrlEncoded
    @POST("widget/teachingPlan/fileSetTop")
    LiveData<ApiResult<CourseBaseResponse>> setFileTop(@Field("courseId") String courseId,
                                                       @Field("activeId") String activeId,
                                                       @Field("topsign") int topsign,
                                                       @Field("parentFolderId") String parentFolderId);

    /**
     * clsInnerGroupId is a long, so ids above Integer.MAX_VALUE still fit, and it is written in
     * decimal. For example, 3000000000 is sent as the text 3000000000.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/disMissClsInnerGroup")
    LiveData<ApiResult<CourseBaseResponse>> dismissInnerGroup(@Field("courseId") String courseId,
                                                              @Field("classId") String classId,
                                                              @Field("clsInnerGroupId") long clsInnerGroupId);

    /**
     * analysisWeight is passed as one opaque string and flag as an int. getAnalysisWeights is the
     * read side for the same class and course.
     */
    @FormUrlEncoded
    @POST("scoreAnalysis/phone/setWeights")
    LiveData<ApiResult<CourseBaseResponse>> setAnalysisWeights(@Field("courseId") String courseId,
                                                               @Field("classId") String classId,
                                                               @Field("analysisWeight") String analysisWeight,
                                                               @Field("flag") int flag);

    /**
     * puid and the ifPPTList flag join the usual course, class and paging keys. Only the String
     * ones can be dropped, which happens when they are null.
     */
    @GET("widget/teachingPlan/getClassroonPlans")
    LiveData<ApiResult<ClassTaskData>> getClassroomPlans(@Query("courseId") String courseId,
                                                         @Query("classId") String classId,
                                                         @Query("puid") String puid,
                                                         @Query("page") int page,
                                                         @Query("pageSize") int pageSize,
                                                         @Query("ifPPTList") int ifPPTList);

    @FormUrlEncoded
    @POST("apis/active/common/saveActiveByBatch")
    LiveData<ApiResult<CourseBaseResponse>> saveActivesBatch(@Field("activeIds") String activeIds,
                                                             @Field("courseId") String courseId,
                                                             @Field("classId") String classId,
                                                             @Field("isPPTLibrary") int isPPTLibrary,
                                                             @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/updateGroup")
    LiveData<ApiResult<CourseBaseResponse>> updateGroup(@Field("courseId") String courseId,
                                                        @Field("classId") String classId,
                                                        @Field("userId") String userId,
                                                        @Field("groupId") long groupId);

    /**
     * checkGroupName is an int flag sent alongside the group name. createInnerGroup and
     * renameGroup take the same flag under the same key.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/clsGroupSetting")
    LiveData<ApiResult<CourseBaseResponse>> setClassGroupSettings(@Field("courseId") String courseId,
                                                                  @Field("classId") String classId,
                                                                  @Field("clsGroupName") String clsGroupName,
                                                                  @Field("clsInnerGroupId") long clsInnerGroupId,
                                                                  @Field("checkGroupName") int checkGroupName);

    /**
     * A query-only GET. enc is sent exactly as given, since this interface does not derive it from
     * the other values.
     */
    @GET("course/coursecopysingle")
    LiveData<ApiResult<CourseBaseResponse>> copyCourseSingle(@Query("newCourseId") String newCourseId,
                                                             @Query("userId") String userId,
                                                             @Query("stringDataIds") String stringDataIds,
                                                             @Query("enc") String enc,
                                                             @Query("copyType") String copyType);

    /**
     * Shares its path with createPptWithFid. This variant adds isUpdate and parentFolderId and
     * reads the answer as CourseBaseResponse instead of Result.
     */
    @FormUrlEncoded
    @POST("widget/teachingPlan/createPPT")
    LiveData<ApiResult<CourseBaseResponse>> createPpt(@Field("courseId") String courseId,
                                                      @Field("classId") String classId,
                                                      @Field("pptData") String pptData,
                                                      @Field("fid") String fid,
                                                      @Field("isUpdate") String isUpdate,
                                                      @Field("parentFolderId") String parentFolderId);

    /**
     * Map<String, Object> values reach the body through Retrofit's string conversion, which by
     * default is toString(). For example, an Integer 1 is sent as 1, and any other object as
     * whatever its toString returns.
     */
    @FormUrlEncoded
    @POST("teachingClassManage/assistantAuthSetting")
    LiveData<ApiResult<Result>> setAssistantAuth(@Field("courseId") String courseId,
                                                 @Field("isPhoneAuthSetting") String isPhoneAuthSetting,
                                                 @Field("assistantIds") String assistantIds,
                                                 @Field("view") String view,
                                                 @FieldMap Map<String, Object> fieldMap);

    /**
     * Generic form POST to any address. postForm has exactly the same shape, and postObjectParams
     * differs only by taking Object values.
     */
    @FormUrlEncoded
    @POST
    LiveData<ApiResult<Result>> postWithParams(@Url String url, @FieldMap Map<String, String> params);

    /**
     * courseId is an int here and goes out under the lowercase key courseid, so ids beyond the int
     * range cannot be passed through this method.
     */
    @GET("api/xxt/delXXTCourse")
    Call<CourseBaseResponse> deleteXxtCourse(@Query("courseid") int courseId);

    @GET
    Call<String> fetchPlainText(@Url String url);

    /**
     * Returns Call<String>, so the reply arrives as text and any structure inside it is parsed by
     * the caller.
     */
    @FormUrlEncoded
    @POST("apis/vclass/createVClass")
    Call<String> createVirtualClass(@Field("puid") String puid, @Field("uuid") String uuid, @Field("type") int type, @Field("title") String title, @Field("infoData") String infoData);

    @FormUrlEncoded
    @POST("phone/data/forwardData")
    Call<String> forwardData(@Field("courseId") String courseId, @Field("rootId") String rootId, @Field("dataStr") String dataStr);

    /**
     * This path also backs removeAssistant and cancelAssistant. This form adds personId,
     * allowSelfDelete and cpi and parses the reply as CourseBaseResponse, while the other two send
     * only courseId and userId.
     */
    @GET("teachingClassPhoneManage/phone/deleteAssistantOrTeacher")
    Call<CourseBaseResponse> removeAssistantOrTeacher(@Query("courseId") String courseId, @Query("personId") String personId, @Query("userId") String userId, @Query("allowSelfDelete") int allowSelfDelete, @Query("cpi") String cpi);

    /**
     * setAssistant posts to the same path with the same four keys. memberInfo travels as one
     * URL-encoded string whatever its inner format.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/addClsMultiMember")
    Call<String> addClassMembers(@Field("classId") String classId, @Field("courseId") String courseId, @Field("memberType") String memberType, @Field("memberInfo") String memberInfo);

    @FormUrlEncoded
    @POST("ppt/taskAPI/addIosUnint")
    Call<Result> addIosUnit(@Field("fid") String fid, @Field("courseId") String courseId, @Field("uid") String uid, @Field("isfidios") String isfidios, @Field("iscourseIos") int iscourseIos, @Field("clazzIds") String clazzIds);

    @FormUrlEncoded
    @POST("phone/data/forwardData")
    Call<String> forwardSwiftCourseData(@Field("courseId") String courseId, @Field("rootId") String rootId, @Field("dataStr") String dataStr, @Field("swiftcourse") boolean swiftcourse);

    /**
     * Every form key comes from the map, so the caller supplies them all. An empty map produces an
     * empty form body.
     */
    @FormUrlEncoded
    @POST("mycourse/cataLogReName")
    Call<String> renameCatalog(@FieldMap Map<String, String> fieldMap);

    @GET("teaching/courseEdit")
    LiveData<ApiResult<CourseMoocResponse>> publishMooc(@Query("courseId") String courseId, @Query("status") int status);

    @FormUrlEncoded
    @POST("widget/teachingPlan/updatePPT")
    LiveData<ApiResult<CourseBaseResponse>> updatePpt(@Field("activeId") String activeId,
                                                      @Field("pptData") String pptData);

    /**
     * isfiled is an int here, whereas updateClassFiled and updateClassFiledValue send a field of
     * the same name as a String to a different path.
     */
    @FormUrlEncoded
    @POST("teachingClassManage/updateClassState")
    LiveData<ApiResult<CourseBaseResponse>> updateClassState(@Field("courseId") String courseId,
                                                             @Field("classId") String classId,
                                                             @Field("isfiled") int isfiled);

    @FormUrlEncoded
    @POST("widget/teachingPlan/createPPTFolder")
    LiveData<ApiResult<CreatePptFolderResponse>> createPptFolder(@Field("courseId") String courseId,
                                                                 @Field("name") String name,
                                                                 @Field("shareType") int shareType,
                                                                 @Field("parentFolderId") String parentFolderId);

    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/updateClassFiled")
    LiveData<ApiResult<CourseBaseResponse>> updateClassFiled(@Field("courseId") String courseId,
                                                             @Field("classId") String classId,
                                                             @Field("isfiled") String isfiled);

    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/createClsInnerGroup")
    LiveData<ApiResult<Result>> createInnerGroup(@Field("courseId") String courseId,
                                                 @Field("classId") String classId,
                                                 @Field("clsInnerGroupName") String clsInnerGroupName,
                                                 @Field("checkGroupName") int checkGroupName);

    /**
     * The answer is unwrapped as DataModel<CourseChat>. checkClassChat, on the same chat resource,
     * uses the raw DataModel instead.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/create-clazz-chat")
    LiveData<ApiResult<DataModel<CourseChat>>> createClassChat(@Field("courseId") String courseId,
                                                               @Field("clazzId") String clazzId,
                                                               @Field("groupChatName") String groupChatName,
                                                               @Field("cpi") String cpi);

    /**
     * Uses lowercase classid, where most endpoints use classId. score travels as a String, so how
     * the number is formatted is up to the caller.
     */
    @GET("apis/active/courseintegral/changeScore")
    LiveData<ApiResult<CourseBaseResponse>> changeScore(@Query("classid") String classId,
                                                        @Query("fid") String fid,
                                                        @Query("tid") String tid,
                                                        @Query("uid") String uid,
                                                        @Query("score") String score);

    /**
     * Like postWithParams, but each Object value is turned into text by Retrofit's string
     * conversion before URL encoding.
     */
    @FormUrlEncoded
    @POST
    LiveData<ApiResult<Result>> postObjectParams(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * A List response type needs the converter to find an array at the top level of the body.
     * requestAuthority is the LiveData counterpart with the same element type.
     */
    @GET
    Call<List<CourseAuthority>> fetchAuthorities(@Url String url);

    /**
     * A map-only form like batchDeleteCourses and batchReorderCourses. This one is read as Result,
     * while those two return text.
     */
    @FormUrlEncoded
    @POST("mycourse/batchMove")
    Call<Result> batchMoveCourses(@FieldMap Map<String, String> fieldMap);

    @GET
    LiveData<ApiResult<Result>> fetchResultByUrl(@Url String url);

    /**
     * Shares the keys courseId and teachingClassName with createTeachingClass, so both can be
     * called with the same pair of values.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/checkClazzNameExists")
    LiveData<ApiResult<CourseBaseResponse>> checkClassNameExists(@Field("courseId") String courseId,
                                                                 @Field("teachingClassName") String teachingClassName);

    /**
     * retire is an int and always present in the body. updateReview on the same controller prefix
     * works the same way with review.
     */
    @FormUrlEncoded
    @POST("teachingClassManage/updateRetire?")
    LiveData<ApiResult<CourseBaseResponse>> setClassRetired(@Field("courseId") String courseId,
                                                            @Field("classId") String classId,
                                                            @Field("retire") int retire);

    /**
     * Path, field names and field types match updateClassFiled exactly, so the two produce
     * identical requests.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/updateClassFiled")
    LiveData<ApiResult<CourseBaseResponse>> updateClassFiledValue(@Field("courseId") String courseId,
                                                                  @Field("classId") String classId,
                                                                  @Field("isfiled") String isfiled);

    /**
     * All four values go out as strings exactly as given. A null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("widget/CWareDataController/sortCPlans")
    LiveData<ApiResult<CourseBaseResponse>> sortCPlans(@Field("sortmax") String sortmax,
                                                       @Field("sortmin") String sortmin,
                                                       @Field("cPlanids") String cPlanids,
                                                       @Field("parentFolderId") String parentFolderId);

    /**
     * Map-only form: every key and value comes from the caller, and a null entry throws before
     * sending.
     */
    @FormUrlEncoded
    @POST("phone/coursecontroller/create")
    LiveData<ApiResult<Result>> createCourseController(@FieldMap Map<String, String> params);

    @GET("widget/active/restartActive")
    LiveData<ApiResult<Result>> restartActive(@Query("activePrimaryId") String activePrimaryId);

    /**
     * saveAuthorities posts to this same path with an extra save key and a settings map. This GET
     * sends only the three query keys.
     */
    @GET("teachingClassPhoneManage/phone/courseManage-permissionSettings")
    LiveData<ApiResult<Result>> getPermissionSettings(@Query("courseId") String courseId,
                                                      @Query("teacherId") String teacherId,
                                                      @Query("view") String view);

    @GET("teachingClassPhoneManage/phone/deleteAssistantOrTeacher")
    Call<String> removeAssistant(@Query("courseId") String courseId, @Query("userId") String userId);

    @GET("analysis/course/tab")
    Call<String> fetchCourseTab(@Query("u") String u, @Query("sign") String sign, @Query("description") String description, @Query("enc") String enc);

    @FormUrlEncoded
    @POST("mycourse/createCataLog")
    Call<String> createCatalog(@FieldMap Map<String, String> fieldMap);

    @GET("widget/courseClassConfig/getCourseManageStatus")
    LiveData<ApiResult<SyncClassRoomResponse>> getCourseManageStatus(@Query("courseId") String courseId,
                                                                     @Query("uid") String uid);

    /**
     * Shares pptData and parentFolderId with createPpt but adds no class or fid, and returns
     * CourseBaseResponse.
     */
    @FormUrlEncoded
    @POST("widget/teachingPlan/getPPTSameNameCount")
    LiveData<ApiResult<CourseBaseResponse>> getPptSameNameCount(@Field("courseId") String courseId,
                                                                @Field("pptData") String pptData,
                                                                @Field("parentFolderId") String parentFolderId);

    /**
     * onlyClassName is a String rather than a boolean, so the caller controls the exact text sent.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/clsSetting")
    LiveData<ApiResult<Result>> setClassSettings(@Field("courseId") String courseId,
                                                 @Field("classId") String classId,
                                                 @Field("className") String className,
                                                 @Field("onlyClassName") String onlyClassName);

    /**
     * As a Call, it lets the caller decide whether to block or enqueue. A null classId leaves the
     * query without that key.
     */
    @GET("widget/teachingPlan/getClassScreenPpts")
    Call<CourseHasScreenPptResponse> getClassScreenPpts(@Query("classId") String classId);

    @FormUrlEncoded
    @POST("mycourse/batchDelete")
    Call<String> batchDeleteCourses(@FieldMap Map<String, String> fieldMap);

    @GET
    LiveData<ApiResult<Course>> fetchCourseInfo(@Url String url);

    /**
     * DataModel is raw here, so the caller receives an untyped payload.
     */
    @GET("teachingClassPhoneManage/phone/check-clazz-chat")
    LiveData<ApiResult<DataModel>> checkClassChat(@Query("courseId") String courseId,
                                                  @Query("clazzId") String clazzId);

    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/deleteStu")
    LiveData<ApiResult<CourseBaseResponse>> deleteStudent(@Field("courseId") String courseId,
                                                          @Field("classId") String classId,
                                                          @Field("personId") String personId);

    /**
     * The lowercase key chatid sits beside camel-case keys. All four fields are Strings, and a
     * null one is left out of the body.
     */
    @FormUrlEncoded
    @POST("widget/CWareDataController/overFeedback")
    Call<String> submitFeedback(@Field("courseId") String courseId,
                                @Field("classId") String classId,
                                @Field("activeId") String activeId,
                                @Field("chatid") String chatid);

    /**
     * A map-only form read back as text, like batchDeleteCourses.
     */
    @FormUrlEncoded
    @POST("mycourse/batchReOrder")
    Call<String> batchReorderCourses(@FieldMap Map<String, String> fieldMap);

    @GET
    LiveData<ApiResult<Result>> fetchStatusResult(@Url String url);

    /**
     * onlyOneCls is a String flag, not a boolean, so its exact text is the caller's choice.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/createTeachingClass")
    LiveData<ApiResult<Result>> createTeachingClass(@Field("courseId") String courseId,
                                                    @Field("teachingClassName") String teachingClassName,
                                                    @Field("onlyOneCls") String onlyOneCls);

    /**
     * Four string fields. A null fromFileId or toFileId is simply absent from the body.
     */
    @FormUrlEncoded
    @POST("widget/teachingPlan/movePPTFiles")
    LiveData<ApiResult<CourseBaseResponse>> movePptFiles(@Field("activeIds") String activeIds,
                                                         @Field("fromFileId") String fromFileId,
                                                         @Field("toFileId") String toFileId,
                                                         @Field("courseId") String courseId);

    @FormUrlEncoded
    @POST("phone/coursecontroller/updateCourseCover_client?")
    LiveData<ApiResult<Result>> updateCourseCover(@FieldMap Map<String, String> params);

    /**
     * The path ends in 2 and takes teacherId rather than userId, so it is a separate endpoint from
     * deleteAssistantOrTeacher.
     */
    @GET("teachingClassPhoneManage/phone/deleteAssistantOrTeacher2")
    Call<CourseBaseResponse> removeTeacher(@Query("courseId") String courseId, @Query("teacherId") String teacherId);

    @FormUrlEncoded
    @POST("widget/CWareDataController/deleteCPlansById")
    LiveData<ApiResult<CourseBaseResponse>> deleteCPlans(@Field("cPlanIds") String cPlanIds);

    /**
     * Takes classId before courseId, the reverse of setAnalysisWeights' parameter order.
     * Positional arguments copied from one call to the other must be swapped, or the ids land
     * under the wrong keys.
     */
    @GET("scoreAnalysis/phone/getweights")
    LiveData<ApiResult<CourseWeightResponse>> getAnalysisWeights(@Query("classId") String classId,
                                                                 @Query("courseId") String courseId);

    /**
     * ut is sent exactly as given and, like the other String queries, is dropped when null.
     */
    @GET("teachingClassPhoneManage/phone/fetchClsDetail_client")
    LiveData<ApiResult<Result>> fetchClassDetail(@Query("courseId") String courseId,
                                                 @Query("classId") String classId,
                                                 @Query("ut") String ut);

    /**
     * Posts to the createPPT path with only four fields and reads a Result rather than
     * CourseBaseResponse.
     */
    @FormUrlEncoded
    @POST("widget/teachingPlan/createPPT")
    LiveData<ApiResult<Result>> createPptWithFid(@Field("courseId") String courseId,
                                                 @Field("classId") String classId,
                                                 @Field("pptData") String pptData,
                                                 @Field("fid") String fid);

    /**
     * LiveData counterpart of fetchAuthorities, with the same List<CourseAuthority> element type.
     */
    @GET
    LiveData<ApiResult<List<CourseAuthority>>> requestAuthority(@Url String url);

    @FormUrlEncoded
    @POST("widget/teachingPlan/checkPPTInfo")
    LiveData<ApiResult<CourseBaseResponse>> checkPptInfo(@Field("activeId") String activeId,
                                                         @Field("pptData") String pptData);

    @FormUrlEncoded
    @POST("apis/active/resource/newResourceActive")
    LiveData<ApiResult<Result>> createResourceActive(@Field("courseId") String courseId,
                                                     @Field("classId") String classId,
                                                     @Field("resourceArray") String resourceArray);

    @FormUrlEncoded
    @POST("widget/pptSource/copyPPTSource")
    LiveData<ApiResult<CourseBaseResponse>> copyPptSource(@Field("dcourseId") String dcourseId,
                                                          @Field("pptIds") String pptIds);

    @GET
    Call<String> fetchBody(@Url String url);

    @GET
    LiveData<ApiResult<Result>> fetchItem(@Url String url);

    /**
     * activeId is the only key. restartActive takes activePrimaryId and getActiveInfo takes id, so
     * each endpoint names its identifier differently.
     */
    @GET("apis/active/common/endActive")
    LiveData<ApiResult<Result>> endActive(@Query("activeId") String activeId);

    @GET
    Call<String> fetchSummary(@Url String url);

    @GET
    LiveData<ApiResult<Knowledge>> fetchKnowledge(@Url String url);

    @GET("teachingClassPhoneManage/phone/getTeacher")
    LiveData<ApiResult<TeacherCourseManageResponse>> getTeacherCourseManage(@Query("courseId") String courseId);

    @GET
    Call<Result> fetchDetail(@Url String url);

    @GET
    Call<String> fetchRawText(@Url String url);

    @GET
    LiveData<ApiResult<Result>> fetchOverview(@Url String url);

    @GET
    LiveData<ApiResult<Result>> fetchDetails(@Url String url);

    @GET
    LiveData<ApiResult<Result>> fetchSettings(@Url String url);

    @GET
    Call<CourseQrCode> fetchQrCodeCall(@Url String url);

    /**
     * The reply is read as text, so the caller interprets any status inside it.
     */
    @GET("widget/screenClassroom/overSynClassroom")
    LiveData<ApiResult<String>> endSynClassroom(@Query("synClassroomId") String synClassroomId);

    /**
     * A Boolean body needs a converter that can produce it. With a JSON converter, the body must
     * be the literal true or false.
     */
    @GET
    Call<Boolean> isAvailable(@Url String url);

    @GET
    Call<String> fetchSnapshot(@Url String url);

    @GET("widget/active/getActiveInfo")
    LiveData<ApiResult<Result>> getActiveInfo(@Query("id") String id);

    /**
     * The parameterised Result<ListData> lets the converter see the full generic type, so the
     * payload is decoded as ListData instead of being left raw.
     */
    @GET
    LiveData<ApiResult<Result<ListData>>> fetchListData(@Url String url);

    @GET
    LiveData<ApiResult<Result>> getNoticeCount(@Url String url);

    @GET
    LiveData<ApiResult<Result>> getNotices(@Url String url);

    @GET
    LiveData<ApiResult<Result>> getSignInStatus(@Url String url);

    /**
     * type is a String here, unlike the int type fields of other endpoints, so the caller controls
     * its exact text.
     */
    @GET("apis/active/getCourseActive")
    LiveData<ApiResult<CourseBaseResponse>> getCourseBase(@Query("courseId") String courseId,
                                                          @Query("activeId") String activeId,
                                                          @Query("type") String type);

    /**
     * The Java parameter puid is posted under the key uid. type is an int and always sent, while a
     * null inRange or code is omitted from the form.
     */
    @FormUrlEncoded
    @POST("apis/active/signIn")
    Call<Result> submitSignIn(@Field("fid") String fid, @Field("activeId") String activeId,
                              @Field("uid") String puid, @Field("inRange") String inRange,
                              @Field("type") int type, @Field("code") String code);

    /**
     * The response types are written fully qualified, so the envelope is TData wrapping a
     * CourseUnit. The key courseid is lowercase here.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/addCourseUnit")
    LiveData<ApiResult<com.gartetor.to.TData<com.elnoren.mobile.course.bean.CourseUnit>>> addUnit(@Field("courseid") String courseId,
                                                                                               @Field("unitname") String unitName);

    /**
     * The fully qualified Data here is the same study-model class imported at the top as Data.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/deleteCourseUnit")
    LiveData<ApiResult<com.elnoren.mobile.study.model.Data>> deleteUnit(@Field("courseid") String courseId,
                                                                     @Field("unitid") String unitId);

    /**
     * All fields come from the Object-valued map, each converted to text. A null value in it
     * throws before anything is sent.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/saveCourseUnits")
    LiveData<ApiResult<com.elnoren.mobile.study.model.Data>> saveUnits(@FieldMap Map<String, Object> params);

    /**
     * clazzIds is a single string sent with courseId and cpi, and the reply's DataModel is raw.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/sortClazz")
    LiveData<ApiResult<DataModel>> sortClazz(@Field("courseId") String courseId, @Field("cpi") String cpi,
                                             @Field("clazzIds") String clazzIds);

    /**
     * all and type are ints and always sent, while clazzIds and personIds are strings passed
     * through unchanged.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/assignClazz")
    LiveData<ApiResult<Result>> assign(@Field("all") int all, @Field("clazzIds") String clazzIds,
                                       @Field("type") int type, @Field("personIds") String personIds);

    /**
     * Carries the same name and checkGroupName keys as createInnerGroup, plus a long groupId. It
     * returns CourseBaseResponse where createInnerGroup returns Result.
     */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/updateClsInnerGroup")
    LiveData<ApiResult<CourseBaseResponse>> renameGroup(@Field("courseId") String courseId,
                                                        @Field("classId") String classId,
                                                        @Field("clsInnerGroupName") String clsInnerGroupName,
                                                        @Field("groupId") long groupId,
                                                        @Field("checkGroupName") int checkGroupName);

    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/courseManage-permissionSettings")
    LiveData<ApiResult<Result>> saveAuthorities(@Query("courseId") String courseId,
                                                @Query("save") String save,
                                                @Query("teacherId") String teacherId,
                                                @Query("view") String view,
                                                @FieldMap Map<String, String> settings);

    /** Creates a class of the course with the name given (online "true"); the answer is read raw. */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/addClazz")
    LiveData<ApiResult<Result>> addClassOnline(@Field("courseId") String courseId,
                                               @Field("teachingClassName") String teachingClassName,
                                               @Field("online") String online);

    /** Renames a class (ApiUrl.getEditClassNameUrl's address; type 1: the name is changed). */
    @GET("v2/apis/class/updateClassName")
    LiveData<ApiResult<Result>> editClass(@Query("courseid") String courseId, @Query("classid") String classId,
                                          @Query("name") String name, @Query("type") String type);

    /** Whether a teacher must let each student in (review 1). */
    @FormUrlEncoded
    @POST("teachingClassManage/updateReview?")
    LiveData<ApiResult<CourseBaseResponse>> updateReview(@Field("courseId") String courseId,
                                                         @Field("classId") String classId,
                                                         @Field("review") int review);

    /** Whether the class's notices are pushed to WeChat (mobile host). */
    @GET("apis/class/getWeixinSetting")
    LiveData<ApiResult<Data<WeiXinSetting>>> getWeiXinSetting(@Query("classId") String classId);

    /**
     * pushToWeixin is an int, always present in the query. The reply has the Data<WeiXinSetting>
     * shape of getWeiXinSetting, so both can be read the same way.
     */
    @GET("apis/class/setPushToWeixin")
    LiveData<ApiResult<Data<WeiXinSetting>>> setWeiXinPush(@Query("classId") String classId,
                                                           @Query("pushToWeixin") int pushToWeixin,
                                                           @Query("puid") String puid);
    /** Posts a classroom recording's steps (JSON array) to the log service. */
    @FormUrlEncoded
    @POST("log/submit")
    Call<String> submitLog(@Field("puid") String puid, @Field("clientId") String clientId, @Field("type") int type,
                           @Field("name") String name, @Field("data") String data);

    /** Saves the selected resources (selectInfo) into the course's data folder. */
    @FormUrlEncoded
    @POST("course/data/save")
    Call<String> saveCourse(@Field("courseId") String courseId, @Field("folderId") String folderId,
                            @Field("selectInfo") String selectInfo, @Field("notify") boolean notify);

    /** Adds points to a student of a class (the class id, the course, the teacher's puid, the student, the points). */
    @FormUrlEncoded
    @POST("apis/class/addIntegral")
    LiveData<ApiResult<CourseBaseResponse>> addIntegral(@Field("classId") String classId, @Field("courseId") String courseId,
                                                        @Field("uid") String uid, @Field("personId") String personId,
                                                        @Field("integral") String integral);

    /** Takes a student's assistant role away (the raw answer: status, msg). */
    @GET("teachingClassPhoneManage/phone/deleteAssistantOrTeacher")
    http.HttpCall<String> cancelAssistant(@Query("courseId") String courseId, @Query("userId") String userId);

    /** Adds members of a type (2: assistant) to a class (the raw answer: result, msg). */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/addClsMultiMember")
    http.HttpCall<String> setAssistant(@Field("classId") String classId, @Field("courseId") String courseId,
                                       @Field("memberType") String memberType, @Field("memberInfo") String memberInfo);

    /** Deletes a class of a course (type 1). */
    @FormUrlEncoded
    @POST("teachingClassPhoneManage/phone/deleteClazz")
    LiveData<ApiResult<CourseBaseResponse>> deleteClazz(@Field("courseId") String courseId, @Field("classId") String classId,
                                                        @Field("type") String type);

    /**
     * Identical in shape to postWithParams: any address, a String-valued field map, and a raw
     * Result back.
     */
    @FormUrlEncoded
    @POST
    LiveData<ApiResult<Result>> postForm(@Url String url, @FieldMap Map<String, String> params);

    /** A page of the notices tagged for a course ("courseId" and its id), as the answer's text. */
    @GET("apis/notice/getNoticeList")
    LiveData<ApiResult<String>> getNoticeList(@Query("type") String type, @Query("limit") int limit,
                                              @Query("lastValue") String lastValue, @Query("tag") String tag,
                                              @Query("page") int page, @Query("pageSize") int pageSize,
                                              @Query("puid") String puid);

    /** A course with its classes: result and the course as data. */
    @GET
    LiveData<ApiResult<com.elnoren.mobile.study.model.Data<Course>>> requestCourse(@Url String url);
}
