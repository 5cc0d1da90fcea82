/*
 * A process-wide repository for course-related HTTP calls. Almost every method follows the same
 * chain: HttpClient builder, optional interceptor, a BodyConverter that reads the body as a string
 * and maps it, a base URL, CourseApiService (or CloudDiskApiService), and one endpoint call. Most
 * calls return LiveData<ApiResult<...>>, while sendWithRetry and postCourseSettings enqueue a
 * retrofit Callback instead. Course calls carry a CookieInterceptor tied to the caller's
 * LifecycleOwner and LoginCallback, and the passport and settings calls carry none.
 * refreshIfExpired reads the stored cookie time to decide whether a passport call is needed.
 */
package app.course.remote;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.Result;
import com.gartetor.to.TDataListOld;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import lib.common.util.StringUtils2;
import app.mobile.course.api.urls.ApiUrls;
import app.study.learn.config.AppConfig;
import app.study.learning.config.api.CourseInfo;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import lib.app.core.net.HttpClient;
import app.study.base.network.converter.BodyConverter;
import common.util.PrefStore;
import app.study.mobile.CourseUtils;
import app.study.mobile.network.login.CookieInterceptor;
import app.study.mobile.network.login.LoginCallback;
import app.study.mobile.cloud.api.CloudDiskApiService;
import app.main.mobile.cloud.api.CloudInterceptor;
import app.study.mobile.course.CourseApiService;
import app.course.api.CourseUrls;
import app.common.json.GsonProvider;
import retrofit2.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

public class CourseRepository2 {
    /**
     * One ResponseParser serves every converter in this class. The converters capture it through
     * the enclosing instance.
     */
    private ResponseParser parser = new ResponseParser();

    private static CourseRepository2 INSTANCE;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that raced past the first check from both constructing one.
     */
    public static CourseRepository2 getInstance() {
        if (INSTANCE == null) {
            synchronized (CourseRepository2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CourseRepository2();
                }
            }
        }
        return INSTANCE;
    }

    public LiveData<ApiResult<CourseInfo>> loadCourseInfo(String url, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        // Every course request is built the same way: the CookieInterceptor gets the app context
        // from ActivityLifecycleManager plus the caller's owner and callback, and the converter
        // decides the payload type of the returned LiveData.
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<CourseInfo>() {
                    @Override
                    public CourseInfo convert(ResponseBody responseBody) throws IOException {
                        // string() reads the whole body into memory and can be called only once
                        // per body, so the text is kept in a local before it is parsed.
                        String json = responseBody.string();
                        return parser.parseCourseInfo(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getCourseInfo(url);
    }

    public LiveData<ApiResult<TDataListOld<HomeworkInfo>>> loadHomeworkList(String url, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<TDataListOld<HomeworkInfo>>() {
                    @Override
                    public TDataListOld<HomeworkInfo> convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parseHomeworkList(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getHomeworkList(url);
    }

    /**
     * Same chain as above, except the converter yields a Result<Integer> taken from
     * parseUnreadCount.
     */
    public LiveData<ApiResult<Result<Integer>>> loadUnreadCount(String url, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Result<Integer>>() {
                    @Override
                    public Result<Integer> convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parseUnreadCount(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getUnreadCount(url);
    }

    /**
     * Parsed with parseResult, the same parser loadGroupResult uses.
     */
    public LiveData<ApiResult<Result>> loadStatusResult(String url, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parseResult(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getStatusResult(url);
    }

    public LiveData<ApiResult<Result>> refreshIfExpired(int accountType, String url) {
        // Starts as expired, and only a stored cookie time at most 1,800,000 ms (30 minutes) old
        // clears the flag. A missing preference reads as 0, so the difference is huge and the
        // cookie counts as expired. Example: stored 20 minutes ago gives 1,200,000 ≤ 1,800,000, so
        // no request is made; stored 31 minutes ago gives a passport call.
        boolean expired = true;
        long cookieUpdated = PrefStore.getLong(ActivityLifecycleManager.getInstance().getContext(), "course", "last_update_cookie", 0L);
        if (System.currentTimeMillis() - cookieUpdated <= 1800000L) {
            expired = false;
        }
        if (expired) {
            // The global flag is cleared before the passport request starts, so other code reading
            // it during the request sees the cookie as invalid.
            AppConfig.cookieValid = false;
            // Account type 1 uses the caller's URL through passportLoginUrl. Every other value
            // uses the default passport URL and ignores url.
            if (accountType == 1) {
                return fetchPassportInfo(url);
            } else {
                return fetchPassportDefault();
            }
        } else {
            // A fresh cookie gets an already-filled LiveData holding a success Result with status
            // 1. setValue requires the main thread, so this path must be called there.
            MutableLiveData<ApiResult<Result>> liveData = new MutableLiveData<>();
            Result result = new Result();
            result.setStatus(1);
            liveData.setValue(ApiResult.success(result));
            return liveData;
        }
    }

    public LiveData<ApiResult<Result>> fetchPassportInfo(String url) {
        // The passport calls carry no CookieInterceptor, so a login failure here does not reach
        // any LoginCallback.
        String passport = CourseUrls.passportLoginUrl(url);
        return HttpClient.builder()
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parsePassportInfo(json);
                    }
                }).baseUrl("https://passport2.example/")
                .create(CourseApiService.class)
                .getPassportInfo(passport);
    }

    public LiveData<ApiResult<Result>> fetchPassportDefault() {
        String passport = CourseUrls.passportDefaultUrl();
        return HttpClient.builder()
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parsePassportDefault(json);
                    }
                }).baseUrl("https://passport2.example/")
                .create(CourseApiService.class)
                .getPassportDefault(passport);
    }

    public LiveData<ApiResult<Clazz>> loadClazz(String courseId, String classId, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        // The URL is built from course and class ids here, while the converter gets only the body.
        String url = CourseUrls.clazzUrl(courseId, classId);
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Clazz>() {
                    @Override
                    public Clazz convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parseClazz(json);
                    }
                }).baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getClazz(url);
    }

    public LiveData<ApiResult<StudentInClazzResult>> loadStudentsInClazz(String courseId, String classId, String personId, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        // Needs a logged-in account, because the getAccount() result is dereferenced without a
        // check.
        Account account = AccountManager.getInstance().getAccount();
        String puid = account.getPuid();
        String url = CourseUrls.studentsUrl(courseId, classId, puid, personId);
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<StudentInClazzResult>() {
                    @Override
                    public StudentInClazzResult convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // classId is captured by the converter and handed to parseStudents
                        // together with the body.
                        return parser.parseStudents(json, classId);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getStudentsInClazz(url);
    }

    public LiveData<ApiResult<Result>> loadResultByKey(String key, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // Uses parseResultBody, not the parseResult used by loadStatusResult and
                        // loadGroupResult.
                        return parser.parseResultBody(json);
                    }
                }).baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getResultByKey(key);
    }

    public LiveData<ApiResult<Course>> loadCourse(String courseId, String clazzId, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        String url = CourseUrls.courseUrl(courseId, clazzId);
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Course>() {
                    @Override
                    public Course convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parseCourse(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getCourse(url);
    }

    public LiveData<ApiResult<List<Knowledge>>> loadKnowledgeNodes(String courseId, String clazzId, String cpi, final List<Knowledge> knowledges, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        // The host is chosen from AppConfig.useCourseHost at call time, so changing the flag
        // affects only later calls.
        String accountDomain = AppConfig.useCourseHost ? ApiUrls.COURSE_HOST : ApiUrls.DEFAULT_HOST;
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // A blank puid is sent as an empty string rather than left out.
        if (StringUtils2.isBlank(puid)) {
            puid = "";
        }
        StringBuilder builder = new StringBuilder();
        // Joins the non-null knowledge ids with commas and then trims the trailing comma. Example:
        // ids 11, null, 12 give "11,12," and then "11,12". An empty or all-null list sends an
        // empty "nodes" value. The list itself must not be null.
        for (Knowledge knowledge : knowledges) {
            if (knowledge != null) {
                builder.append(knowledge.id).append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        Map<String, String> fields = new HashMap<>();
        fields.put("userid", puid);
        // cpi is sent only when it is non-blank, while all other fields are always sent.
        if (!StringUtils2.isBlank(cpi)) {
            fields.put("cpi", cpi);
        }
        fields.put("courseid", courseId);
        fields.put("clazzid", clazzId);
        // The current time in milliseconds goes with each request, so two calls never send
        // identical field maps.
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        fields.put("nodes", builder.toString());
        fields.put("view", "json");

        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<List<Knowledge>>() {
                    @Override
                    public List<Knowledge> convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // The converter gets the same list that was passed in, so
                        // parseKnowledgeNodes can relate the response to the requested nodes.
                        return parser.parseKnowledgeNodes(json, knowledges);
                    }
                })
                .baseUrl(accountDomain)
                .create(CourseApiService.class)
                .getKnowledgeNodes(fields);
    }

    /**
     * Fetches raw text from the data host. The CookieInterceptor's LoginCallback calls this method
     * again with the same arguments and callback, so each successful re-login issues one fresh
     * request whose result reaches the same callback.
     */
    public void sendWithRetry(String courseId, final String clazzId, final String personId, final String fid, final Callback<String> callback,final LifecycleOwner lifecycleOwner) {
        String url = CourseUrls.courseDataUrl(courseId, clazzId, personId, fid);
        HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        //重新登录成功，重新获取数据
                        sendWithRetry(courseId, clazzId, personId, fid, callback,lifecycleOwner);
                    }
                })})
                .converter(new BodyConverter<String>() {
                    @Override
                    public String convert(ResponseBody responseBody) throws IOException {
                        // No parsing: the callback receives the body text as is.
                        return responseBody.string();
                    }
                })
                .baseUrl(ApiUrls.DATA_HOST)
                .create(CourseApiService.class)
                .getRawData(url)
                .enqueue(callback);
    }

    public void postCourseSettings(String courseId, String clazzIds, String fid, int type, Callback<String> callback) {
        Account account = AccountManager.getInstance().getAccount();
        // A blank fid falls back to the account's own fid, and that value is used both for "fid"
        // and for the iOS lookup below.
        if (StringUtils2.isBlank(fid)) {
            fid = account.getFid();
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("fid", fid);
        fields.put("courseId", courseId);
        fields.put("uid", account.getPuid());
        // Sent as the string "true" exactly when CourseUtils.findIosFid finds an entry for this
        // fid, otherwise "false".
        fields.put("isfidios", CourseUtils.findIosFid(fid) == null ? "false" : "true");
        // The int type is sent as its decimal string, for example 2 becomes "2".
        fields.put("iscourseIos", "" + type);
        if (!StringUtils2.isBlank(clazzIds)) {
            fields.put("clazzIds", clazzIds);
        }
        // This call has no interceptors, and its converter returns the raw body string to the
        // callback.
        HttpClient.builder()
                .converter(new BodyConverter<String>() {
                    @Override
                    public String convert(ResponseBody responseBody) throws IOException {
                        return responseBody.string();
                    }
                })
                .baseUrl(ApiUrls.TASK_HOST)
                .create(CourseApiService.class)
                .postCourseSettings(fields)
                .enqueue(callback);
    }

    public LiveData<ApiResult<Result>> loadResultByIds(LifecycleOwner lifecycleOwner, String url, String classId, String mid, LoginCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // Parsed by parseIdResult; the endpoint takes url, classId and mid as
                        // separate arguments rather than one prebuilt URL.
                        return parser.parseIdResult(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getResultByIds(url, classId, mid);
    }

    public LiveData<ApiResult<Result>> loadGroupResult(String url, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parser.parseResult(json);
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getGroupResult(url);
    }

    /**
     * Uses simpleBuilder with a CloudInterceptor instead of the cookie interceptor, and calls
     * CloudDiskApiService with the account puid, an empty second argument and the media id.
     */
    public LiveData<ApiResult<CloudMediaResponse>> loadCloudMedia(String mediaId) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        return HttpClient.simpleBuilder()
                .interceptors(new Interceptor[]{new CloudInterceptor()})
                .converter(new BodyConverter<CloudMediaResponse>() {
                    @Override
                    public CloudMediaResponse convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        Gson gson = GsonProvider.getGson();
                        // Maps the body straight into CloudMediaResponse with the shared Gson
                        // instead of ResponseParser.
                        return !(gson instanceof Gson) ? gson.fromJson(json, CloudMediaResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CloudMediaResponse.class);
                    }
                })
                .baseUrl("https://pan-yz.example/")
                .create(CloudDiskApiService.class)
                .getMediaInfo(puid, "", mediaId);
    }

    /** The same one instance; the context is not needed. */
    public static CourseRepository2 getInstance(android.content.Context context) {
        // Delegates to the no-argument getInstance; the context argument is ignored.
        return getInstance();
    }

    /** The course with its classes, as the teacher the user is in it. */
    public LiveData<ApiResult<Course>> getCourse(String courseId, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        // Looks up the teacher person id for this user and course in CourseResourceDao on the
        // calling thread before any request is built, and passes it with the puid to the
        // three-argument courseUrl.
        Account account = AccountManager.getInstance().getAccount();
        String personId = resource.db.CourseResourceDao.getInstance(ActivityLifecycleManager.getInstance().getContext())
                .getTeacherPersonId(account.getUid(), courseId);
        String url = CourseUrls.courseUrl(courseId, account.getPuid(), personId);
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(), lifecycleOwner, callback)})
                .converter(new BodyConverter<Course>() {
                    @Override
                    public Course convert(ResponseBody responseBody) throws IOException {
                        // Parsed with parseCourse, the same parser loadCourse uses.
                        return parser.parseCourse(responseBody.string());
                    }
                })
                .baseUrl(ApiUrls.COURSE_HOST)
                .create(CourseApiService.class)
                .getCourse(url);
    }
}
