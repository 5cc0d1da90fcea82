/*
 * Loads course data from the network and hands it back as LiveData or as the API layer's ApiResult
 * wrappers: course detail, class lists, authorities, notice counts, sign-in status, cloud media
 * and class QR codes. Most requests go through HttpClient with a CookieInterceptor. Its
 * LoginCallback either comes from the caller or re-runs the same request after a login.
 * Course-detail and class-list loading share one pattern: a failed or unusable response ends in
 * postResult, which falls back to a copy of the course cached as JSON in PrefStore under the
 * user's puid, and each successful parse refreshes that copy. Mirror courses must first pass a
 * cookie check, whose state lives in the static AppConfig.mirrorCookieValid flag and a stored
 * timestamp.
 */
package app.course.repository;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.json.GsonProvider;
import app.common.util.StringUtils;
import app.study.learn.config.AppConfig;
import app.study.learn.config.BaseUrls;
import app.study.learn.config.url.LearnUrls;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import lib.app.core.net.HttpClient;
import app.main.common.network.converter.ResponseConverter;
import common.util.PrefStore;
import app.study.mobile.MobileUrls;
import app.study.mobile.UnitConfigs;
import app.study.mobile.clouddisk.api.CloudAuthInterceptor;
import app.study.mobile.clouddisk.api.CloudDiskApi;
import app.course.api.CourseApi;
import app.course.api.CourseUrls;
import app.study.mobile.network.login.CookieInterceptor;
import app.study.mobile.network.login.LoginCallback;
import app.course.remote.QrCodeParser;
import resource.db.CourseResourceDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each public load method builds its own request chain and returns at once. Results arrive later
 * through the returned LiveData or ApiResult object, so callers must observe rather than read a
 * value directly.
 */
public class CourseRepository {
    public static CourseRepository instance;

    /**
     * Creates the shared instance lazily with double-checked locking. Only the Application passed
     * on the first call is used; once instance is set, later arguments are ignored.
     */
    public static CourseRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (CourseRepository.class) {
                if (instance == null) {
                    instance = new CourseRepository(application);
                }
            }
        }
        return instance;
    }

    /**
     * Shared by every QR-code request; the converter in loadClassQrCode hands the raw response
     * text to it.
     */
    public final QrCodeParser qrParser;
    public Context context;
    /**
     * Before course requests, this DAO is asked for the teacher person id of the current user and
     * course, and that id is embedded in the request URL.
     */
    public CourseResourceDao cache;
    public static final String EMPTY = "";

    /**
     * Stores the Application as the context used by the interceptors and PrefStore, and obtains
     * the DAO once for all later lookups.
     */
    public CourseRepository(Application context) {
        this.context = context;
        qrParser = new QrCodeParser();
        cache = CourseResourceDao.getInstance(this.context);
    }

    /**
     * Returns a LiveData that receives the parsed authority list, or null when the HTTP status is
     * not successful or the call fails. The caller's LoginCallback goes to the CookieInterceptor,
     * so any retry after login is left to the caller.
     */
    public LiveData<List<CourseAuthority>> loadAuthorities(String courseId, LifecycleOwner owner, LoginCallback callback) {
        String teacherPersonId = cache.getTeacherPersonId(AccountManager.getInstance().getAccount().getUid(), courseId);
        MediatorLiveData<List<CourseAuthority>> live = new MediatorLiveData<>();
        String url = LearnUrls.courseAuthorityUrl(courseId, teacherPersonId, AccountManager.getInstance().getAccount().getPuid());
        // 请求数据
        HttpClient
                .builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, callback)})
                .converter(new ResponseConverter<List<CourseAuthority>>() {
                    @Override
                    public List<CourseAuthority> convert(ResponseBody data) throws IOException {
                        // The converter runs before the callback, so the list that reaches
                        // onResponse has already been parsed by parseAuthorities.
                        return parseAuthorities(data.string());
                    }
                })
                .baseUrl(BaseUrls.COURSE_BASE)
                .create(CourseApi.class)
                .fetchAuthorities(url)
                .enqueue(new Callback<List<CourseAuthority>>() {
                    @Override
                    public void onResponse(Call<List<CourseAuthority>> call, Response<List<CourseAuthority>> response) {
                        if (response.isSuccessful()) {
                            // postValue is used so the update is allowed from whichever thread the
                            // callback runs on.
                            live.postValue(response.body());
                        } else {
                            live.postValue(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CourseAuthority>> call, Throwable t) {
                        live.postValue(null);
                    }
                });
        return live;
    }

    /**
     * Returns an empty list for empty input, a missing "data" array or malformed JSON, so callers
     * only see null from the network paths above. Otherwise the array is re-serialised and mapped
     * by Gson; for example, {"data":[{...},{...}]} yields a two-element list.
     */
    private List<CourseAuthority> parseAuthorities(String data) {
        JSONObject result = null;
        List<CourseAuthority> list = new ArrayList<>();
        if (StringUtils.isEmpty(data)) {
            return list;
        }
        try {
            result = new JSONObject(data);
            JSONArray array = result.optJSONArray("data");
            if (array != null) {
                Gson gson = GsonProvider.get();
                Type type = new TypeToken<List<CourseAuthority>>() {
                }.getType();
                list = gson.fromJson(array.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Entry point for course detail. The stored cookie timestamp is compared with now: anything
     * older than 30 minutes (30 * 60 * 1000 = 1,800,000 ms) clears the mirror-cookie flag, and the
     * default timestamp of 0 always exceeds that. Mirror courses (isMirror == 1) with a cleared
     * flag verify the cookie first; all other cases go straight to fetchCourseInfo.
     */
    public LiveData<Result<Course>> loadCourse(Course course, LifecycleOwner owner) {
        MediatorLiveData<Result<Course>> data = new MediatorLiveData<>();
        long lastTime = PrefStore.getLong(ActivityLifecycleManager.getInstance().getContext(),
                "course", "last_update_cookie", 0L);
        if (System.currentTimeMillis() - lastTime > 30 * 60 * 1000) {
            // 超过30分钟需要主动更新镜像站cookie
            AppConfig.mirrorCookieValid = false;
        }
        // 1,验证cookie信息
        if (course.isMirror == 1) {
            if (!AppConfig.mirrorCookieValid) {
                verifyMirrorCookie(course, data, owner);
            } else {
                fetchCourseInfo(course, data, owner);
            }
        } else {
            fetchCourseInfo(course, data, owner);
        }

        return data;
    }

    /**
     * Requests the course detail for the current user's puid and cached teacher person id. A 200
     * response with a non-blank body goes to parseCourseInfoJson. A blank body, any other status
     * or a transport failure goes through postResult with status 0, which serves the cached copy.
     * After a login this method runs again with the same LiveData, so the caller keeps observing
     * one object.
     */
    private void fetchCourseInfo(Course course, MediatorLiveData<Result<Course>> data, LifecycleOwner owner) {
        // 获取课程详细信息
        String teacherPersonId = cache.getTeacherPersonId(AccountManager.getInstance().getAccount().getUid(), course.id);
        String courseInfoUrl = CourseUrls.courseDetailUrl(course.id, AccountManager.getInstance().getAccount().getPuid(), teacherPersonId);
        // The result starts at status 0 with an error message, so every early exit below counts as
        // a failure and takes the cache fallback.
        final Result<Course> result = new Result<>();
        result.setStatus(0);
        result.setMessage("获取课程信息出错");
        HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, new LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        fetchCourseInfo(course, data, owner);
                    }
                })})
                .baseUrl(BaseUrls.COURSE_BASE)
                .create(CourseApi.class)
                .fetchBody(courseInfoUrl)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        int code = response.code();
                        // Only exactly 200 is accepted here; any other code, including other 2xx
                        // codes, takes the cache fallback.
                        if (code == 200) {
                            if (!StringUtils.isBlank(response.body())) {
                                parseCourseInfoJson(course, response.body(), data);
                            } else {
                                result.setRawData(response.body());
                                postResult(course, data, result);
                            }
                        } else {
                            postResult(course, data, result);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Only the message is replaced by the exception text; status stays 0, so
                        // postResult still reads the cache.
                        result.setStatus(0);
                        result.setMessage(t.getMessage());
                        postResult(course, data, result);
                    }
                });
    }

    /**
     * Branching point for course and class results. Status 0 discards the network result and loads
     * the cached course through readClasses; status 1 posts the result unchanged. A status-1
     * result with null data, as parseCourseInfoJson produces for an empty array, is therefore
     * posted without consulting the cache.
     */
    private void postResult(Course course, MediatorLiveData<Result<Course>> data, Result<Course> result) {
        if (result.getStatus() == 0) {
            // 读取本地保存的数据
            readClasses(course, data);
        } else {
            // 网络获取数据
            data.postValue(result);
        }
    }

    /**
     * Builds a fresh Course from the first element of the response's "data" array. Scalar fields
     * are read with optString and optInt, so absent keys become empty strings or 0 instead of
     * errors. On success the new course is cached and posted with status 1.
     */
    private void parseCourseInfoJson(Course course, String json, MediatorLiveData<Result<Course>> data) {
        final Result<Course> result = new Result<>();
        result.setRawData(json);
        result.setStatus(0);
        result.setMessage("获取课程信息出错");
        if (!StringUtils.isBlank(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONArray array = object.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    JSONObject item = (JSONObject) array.get(0);
                    Course temp = new Course();
                    // 之后即使解析或保存失败,也使用新建的课程对象
                    course = temp;
                    temp.id = item.optString("");
                    temp.role = item.optInt("role");
                    temp.bbsid = item.optString("bbsid");
                    temp.name = item.optString("name");
                    temp.description = item.optString("description");
                    temp.imageurl = item.optString("imageurl");
                    temp.infocontent = item.optString("infocontent");
                    temp.teacherfactor = item.optString("teacherfactor");
                    JSONObject clazzObject = item.optJSONObject("clazz");
                    if (clazzObject != null) {
                        Gson gson = GsonProvider.get();
                        // When clazz.data is an array, optString returns its JSON text, which Gson
                        // maps in the next step. An absent key gives Gson nothing to map, and the
                        // resulting null list is replaced by an empty one; a missing clazz object
                        // leaves clazzList unset.
                        String classStr = clazzObject.optString("data");
                        Type type = new TypeToken<List<Clazz>>() {
                        }.getType();
                        List<Clazz> list = gson.fromJson(classStr, type);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        temp.clazzList = new ArrayList<>();
                        temp.clazzList.addAll(list);
                    }

                    // 数据保存到本地
                    PrefStore.remove(context, AccountManager.getInstance().getAccount().getPuid() + "course_class_list", temp.id);
                    PrefStore.putString(context, AccountManager.getInstance().getAccount().getPuid() + "course_class_list",
                            temp.id, GsonProvider.get().toJson(temp));
                    result.setRawData(json);
                    result.setData(temp);
                    result.setStatus(1);
                } else {
                    result.setRawData(json);
                    result.setData(null);
                    result.setStatus(1);
                    result.setMessage("获取课程信息出错");
                }

            } catch (Exception e) {
                e.printStackTrace();
                result.setRawData(json);
                result.setStatus(0);
                result.setMessage("获取课程信息出错");
            }
        } else {
            result.setRawData(json);
            result.setStatus(0);
            result.setMessage("获取课程信息出错");
        }

        // 请求认证后再发送数据
        postResult(course, data, result);
    }

    /**
     * Checks the mirror-site cookie for the course's fid. Only an HTTP 200 whose JSON has
     * "result": true continues to fetchCourseInfo. Everything else, including unparsable JSON and
     * transport errors, goes to postResult with status 0 and ends in the cached course. After a
     * login the same check repeats with the same LiveData.
     */
    public void verifyMirrorCookie(final Course course, final MediatorLiveData<Result<Course>> data, final LifecycleOwner owner) {
        final Result<Course> result = new Result<>();
        result.setStatus(0);
        result.setMessage("验证镜像cookie出错");
        String url = LearnUrls.mirrorCookieCheckUrl(course.fid);
        HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, new LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        verifyMirrorCookie(course, data, owner);
                    }
                })})
                .baseUrl("https://passport.example/")
                .create(CourseApi.class)
                .fetchBody(url)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        int code = response.code();
                        if (code == 200) {
                            if (!StringUtils.isBlank(response.body())) {
                                try {
                                    JSONObject object = new JSONObject(response.body());
                                    // optBoolean gives false when the key is absent, so a response
                                    // without "result" counts as a failed check.
                                    if (object.optBoolean("result")) {
                                        // 缓存有效
                                        result.setStatus(1);
                                        // The timestamp is written only when the flag changes from
                                        // invalid to valid. Repeated successful checks while the
                                        // flag is already set do not restart the 30-minute window
                                        // that loadCourse measures.
                                        if (!AppConfig.mirrorCookieValid) {
                                            // 有效才更新时间
                                            AppConfig.mirrorCookieValid = true;
                                            PrefStore.putLong(ActivityLifecycleManager.getInstance().getContext(),
                                                    "course", "last_update_cookie", System.currentTimeMillis());
                                        }
                                        fetchCourseInfo(course, data, owner);
                                    } else {
                                        postResult(course, data, result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    postResult(course, data, result);
                                }
                            } else {
                                result.setRawData(response.body());
                                postResult(course, data, result);
                            }
                        } else {
                            postResult(course, data, result);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        result.setMessage(t.getMessage());
                        postResult(course, data, result);
                    }
                });
    }

    /**
     * Same flow as verifyMirrorCookie, but against the public cookie check URL. Any 2xx status
     * counts as success instead of exactly 200, and any exception while reading the JSON is
     * caught, not only JSONException. A passing check also sets the shared mirrorCookieValid flag
     * and timestamp before fetching the course.
     */
    public void verifyPublicCookie(final Course course, final MediatorLiveData<Result<Course>> data, final LifecycleOwner owner) {
        String url = LearnUrls.publicCookieCheckUrl();
        final Result<Course> result = new Result<>();
        result.setStatus(0);
        result.setMessage("验证公网cookie出错");
        HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, new LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        verifyPublicCookie(course, data, owner);
                    }
                })})
                .baseUrl("https://passport.example/")
                .create(CourseApi.class)
                .fetchBody(url)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (!StringUtils.isBlank(response.body())) {
                                try {
                                    JSONObject object = new JSONObject(response.body());
                                    if (object.optBoolean("result")) {
                                        if (!AppConfig.mirrorCookieValid) {
                                            AppConfig.mirrorCookieValid = true;
                                            PrefStore.putLong(ActivityLifecycleManager.getInstance().getContext(),
                                                    "course", "last_update_cookie", System.currentTimeMillis());
                                        }
                                        fetchCourseInfo(course, data, owner);
                                    } else {
                                        postResult(course, data, result);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    postResult(course, data, result);
                                }
                            } else {
                                result.setRawData(response.body());
                                postResult(course, data, result);
                            }
                        } else {
                            postResult(course, data, result);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        result.setMessage(t.getMessage());
                        postResult(course, data, result);
                    }
                });
    }

    /**
     * Fetches the course's class list into a new LiveData. A successful non-blank response goes to
     * parseClassList; a blank body, a non-2xx status or a failure falls back to the cached course
     * via postResult. After a login, a second loadClassList call starts and its LiveData is added
     * as a source, so its value is forwarded into the LiveData this call returned.
     */
    public LiveData<Result<Course>> loadClassList(Course course, LifecycleOwner owner) {
        final Result<Course> result = new Result<>();
        result.setStatus(0);
        result.setMessage("获取班级信息出错");
        final MediatorLiveData<Result<Course>> data = new MediatorLiveData<>();
        String teacherPersonId = cache.getTeacherPersonId(AccountManager.getInstance().getAccount().getUid(), course.id);
        String url = CourseUrls.courseUrl(course.id, AccountManager.getInstance().getAccount().getPuid(), teacherPersonId);
        HttpClient
                .builder().interceptors(new Interceptor[]{new CookieInterceptor(context, owner, new LoginCallback() {
            @Override
            public void onLoggedIn() {
                // setValue fits the forwarding lambda because MediatorLiveData calls source
                // observers on the main thread.
                data.addSource(loadClassList(course, owner), data::setValue);
            }
        })})
                .baseUrl(BaseUrls.COURSE_BASE)
                .create(CourseApi.class)
                .fetchBody(url)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (!StringUtils.isBlank(response.body())) {
                                parseClassList(course, response.body(), data);
                            } else {
                                result.setRawData(response.body());
                                postResult(course, data, result);
                            }
                        } else {
                            postResult(course, data, result);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        postResult(course, data, result);
                    }
                });

        return data;
    }

    /**
     * Unlike parseCourseInfoJson, this updates the caller's Course in place. Its clazzList is
     * replaced by the Gson mapping of clazz.data from the first array element, and the whole
     * course is cached under the same store name and key. If the array is empty or Gson returns
     * null, the result stays at status 0 and postResult serves the cached copy.
     */
    private void parseClassList(Course course, String json, MediatorLiveData<Result<Course>> data) {
        Result<Course> result = new Result<>();
        result.setStatus(0);
        result.setMessage("获取班级信息出错了");
        result.setRawData(json);
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                JSONObject item = (JSONObject) array.get(0);
                if (item != null) {
                    JSONObject clazzObject = item.optJSONObject("clazz");
                    Gson gson = GsonProvider.get();
                    String classStr = clazzObject.optString("data");
                    Type type = new TypeToken<List<Clazz>>() {
                    }.getType();
                    List<Clazz> list = gson.fromJson(classStr, type);
                    if (list != null) {
                        course.clazzList = new ArrayList<>();
                        result.setData(course);
                        result.setStatus(1);
                        result.setRawData(json);
                        if (list != null) {
                            course.clazzList.addAll(list);
                        }

                        PrefStore.remove(context, AccountManager.getInstance().getAccount().getPuid() + "course_class_list", course.id);
                        PrefStore.putString(context, AccountManager.getInstance().getAccount().getPuid() + "course_class_list",
                                course.id, GsonProvider.get().toJson(course));
                    }
                }
            }
            postResult(course, data, result);
        } catch (Exception e) {
            e.printStackTrace();
            postResult(course, data, result);
        }
    }

    /**
     * Last fallback for course and class loading. It reads the cached course JSON for the current
     * puid and course id and posts it with status 1. It posts a status-0 error result when nothing
     * is stored or the JSON cannot be mapped to Course. Either way the LiveData receives a value,
     * so observers are not left waiting after a network failure.
     */
    private void readClasses(Course course, MediatorLiveData<Result<Course>> data) {
        Result<Course> result = new Result<>();
        result.setStatus(0);
        result.setMessage("获取班级信息出错了");
        try {
            String json = PrefStore.getString(context, AccountManager.getInstance().getAccount().getPuid() + "course_class_list",
                    course.id, "");
            if (StringUtils.isBlank(json)) {
                data.postValue(result);
            } else {
                try {
                    Gson gson = GsonProvider.get();
                    Course cache = gson.fromJson(json, Course.class);
                    result.setRawData(json);
                    result.setStatus(1);
                    result.setData(cache);
                    data.postValue(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    data.postValue(result);
                }
            }
            data.postValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            data.postValue(result);
        }

    }

    /**
     * Returns the API wrapper directly. The body becomes a Result through parseStatusResult, which
     * attaches the raw text and leaves status parsing to DataParser.
     */
    public LiveData<ApiResult<Result>> loadNoticeCount(String courseId, LifecycleOwner owner, LoginCallback callback) {
        String url = LearnUrls.noticeCountUrl(courseId);
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, callback)})
                .converter(new ResponseConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody data) throws IOException {
                        return parseStatusResult(data.string());
                    }
                })
                .baseUrl(BaseUrls.COURSE_BASE)
                .create(CourseApi.class)
                .getNoticeCount(url);
    }

    /**
     * Reads "result" and data.allCount with the throwing getters, so a missing field stops parsing
     * and returns a Result that carries only the raw text. For {"result":1,"data":{"allCount":5}}
     * the data becomes 5 with status 1; with result 0 the count is read but not stored.
     */
    private Result parseCountFrom(String json) {
        Result result = new Result();
        result.setRawData(json);
        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("result");
            JSONObject dataObject = object.getJSONObject("data");
            int count = dataObject.getInt("allCount");
            if (code == 1) {
                result.setData(count);
                result.setStatus(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other course requests, this adds no interceptor and takes no login callback. The
     * response goes to parseCountFrom, so the Result holds the allCount total, not the notices
     * themselves.
     */
    public LiveData<ApiResult<Result>> loadNotices(Course course) {
        String url = MobileUrls.noticesUrl(context, "",
                10, "",
                (course.isMirror == 1 ? "" : "") + course.id, 1, 10);
        return HttpClient
                .plainBuilder()
                .converter(new ResponseConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody data) throws IOException {
                        return parseCountFrom(data.string());
                    }
                })
                .baseUrl("https://notice.example/")
                .create(CourseApi.class)
                .getNotices(url);

    }

    /**
     * Blank input returns a Result holding only the raw text. When "result" equals 1, the integer
     * under "data" is stored; optInt gives 0 if it is absent or not numeric. Status is never set
     * here, so callers read the value from data.
     */
    private Result parseStatusFrom(String json) {
        Result result = new Result();
        result.setRawData(json);
        if (StringUtils.isBlank(json)) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt("result") == 1) {
                result.setData(object.optInt("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Filters course.clazzList on an IO thread with a case-insensitive substring match: key and
     * class name are both upper-cased, and a class matches when its name contains the key. Classes
     * with empty or null names never match. For key "b2" and names "Class B2" and "Class A1", only
     * the first is returned. An empty key matches every named class, since indexOf of an empty
     * string is 0.
     */
    public LiveData<List<Clazz>> searchClasses(Course course, String key) {
        MediatorLiveData<List<Clazz>> matches = new MediatorLiveData<>();
        Observable.create(new ObservableOnSubscribe<List<Clazz>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Clazz>> emitter) throws Exception {
                String keyStr = key.toUpperCase();
                List<Clazz> clazzList = new ArrayList<>();
                StringBuilder nameBuilder = new StringBuilder();
                for (Clazz clazz : course.clazzList) {
                    String name = clazz.name;
                    // One builder is reused for all classes and cleared each time, so a previous
                    // name never carries into the next comparison.
                    nameBuilder.delete(0, nameBuilder.length());
                    if (!StringUtils.isEmpty(name)) {
                        nameBuilder.append(name);
                    }
                    nameBuilder.replace(0, nameBuilder.length(), nameBuilder.toString().toUpperCase());
                    if (nameBuilder.length() > 0) {
                        if (nameBuilder.indexOf(keyStr) != -1) {
                            clazzList.add(clazz);
                        }
                    }

                }
                emitter.onNext(clazzList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Clazz>>() {
                    @Override
                    public void accept(List<Clazz> clazzes) throws Exception {
                        // The list already arrives on the main thread through observeOn; postValue
                        // still defers the update to a later main-loop pass.
                        matches.postValue(clazzes);
                    }
                });

        return matches;
    }

    /**
     * Requests media information for a cloud-disk object using the current user's puid.
     * CloudAuthInterceptor authenticates the call instead of the cookie interceptor. The body is
     * mapped by Gson; a non-2xx status or a transport failure posts null, so observers must treat
     * null as failure.
     */
    public LiveData<CloudMediaResponse> loadCloudMedia(String objectId) {
        MediatorLiveData<CloudMediaResponse> media = new MediatorLiveData<>();
        HttpClient.builder().interceptors(new Interceptor[]{new CloudAuthInterceptor()})
                .converter(new ResponseConverter<CloudMediaResponse>() {
                    @Override
                    public CloudMediaResponse convert(ResponseBody data) throws IOException {
                        String dataStr = data.string();
                        Gson gson = GsonProvider.get();
                        return gson.fromJson(dataStr, CloudMediaResponse.class);
                    }
                })
                .baseUrl("https://pan.example/")
                .create(CloudDiskApi.class)
                .getMediaInfo(AccountManager.getInstance().getAccount().getPuid(), "", objectId)
                .enqueue(new Callback<CloudMediaResponse>() {
                    @Override
                    public void onResponse(Call<CloudMediaResponse> call, Response<CloudMediaResponse> response) {
                        if (response.isSuccessful()) {
                            media.postValue(response.body());
                        } else {
                            media.postValue(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CloudMediaResponse> call, Throwable t) {
                        media.postValue(null);
                    }
                });


        return media;
    }

    /**
     * Teachers query the base sign-in status URL; for students a status parameter is appended: 0
     * when type is 1, and 1 for any other type. For example, a student with type 2 gets a URL
     * ending in status=1. The body is parsed by parseStatusFrom, so the value sits in the Result's
     * data.
     */
    public LiveData<ApiResult<Result>> loadSignInStatus(boolean isTeacher,
                                                        int type,
                                                        LifecycleOwner owner,
                                                        LoginCallback callback) {
        String url;
        if (isTeacher) {
            url = LearnUrls.signInStatusUrl();
        } else {
            if (type == 1) {
                url = String.format(LearnUrls.signInStatusUrl() + "status=%s", 0);
            } else {
                url = String.format(LearnUrls.signInStatusUrl() + "status=%s", 1);
            }
        }
        return HttpClient.builder().interceptors(new Interceptor[]{new CookieInterceptor(context, owner, callback)})
                .converter(new ResponseConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody data) throws IOException {
                        return parseStatusFrom(data.string());
                    }
                })
                .baseUrl("https://learn.example/")
                .create(CourseApi.class)
                .getSignInStatus(url);

    }

    /**
     * The raw text is attached before DataParser.parseResultStatus runs, so that text and the
     * context are all the parser receives.
     */
    private Result parseStatusResult(String json) {
        Result result = new Result();
        result.setRawData(json);
        DataParser.parseResultStatus(context, result);
        return result;
    }

    /**
     * Fetches base data for an activity in the course. type is sent as its decimal string, and
     * Gson maps the whole body to CourseBaseResponse.
     */
    public LiveData<ApiResult<CourseBaseResponse>> loadCourseBase(Course course, String activeId, int type,
                                                                  LifecycleOwner owner, LoginCallback loginCallback) {
        return HttpClient
                .builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, loginCallback)})
                .converter(new ResponseConverter<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse convert(ResponseBody data) throws IOException {
                        Gson gson = GsonProvider.get();
                        return gson.fromJson(data.string(), CourseBaseResponse.class);
                    }
                })
                .baseUrl(BaseUrls.COURSE_BASE)
                .create(CourseApi.class)
                .getCourseBase(course.id, activeId, "" + type);
    }

    /**
     * Submits a sign-in for an activity. An empty fid is replaced by the account's own fid.
     * inRange records whether UnitConfigs knows that fid and is sent as the text "true" or
     * "false". Neither callback passes anything back and the method returns nothing, so callers
     * cannot learn whether the submission succeeded.
     */
    public void submitSignIn(String activeId,
                             int type,
                             String fid,
                             String code) {

        if (StringUtils.isEmpty(fid)) {
            fid = AccountManager.getInstance().getAccount().getFid();
        }
        boolean inRange = UnitConfigs.find(fid) != null;
        HttpClient.builder().baseUrl("https://learn.example/")
                .create(CourseApi.class)
                .submitSignIn(fid,
                        activeId,
                        AccountManager.getInstance().getAccount().getPuid(),
                        inRange + "",
                        type, code)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        String tt = t.getMessage();
                    }

                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {

                    }
                });

    }

    /**
     * Fetches the QR code for one class by its id, with the caller's login callback on the cookie
     * interceptor. The shared qrParser turns the response text into a CourseQrCode.
     */
    public LiveData<ApiResult<CourseQrCode>> loadClassQrCode(Clazz clazz, LifecycleOwner owner,
                                                             LoginCallback callback) {
        String learnUrl = MobileUrls.classQrCodeUrl(clazz.id);
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, callback)})
                .converter(new ResponseConverter<CourseQrCode>() {
                    @Override
                    public CourseQrCode convert(ResponseBody data) throws IOException {
                        return qrParser.parseQrCode(data.string());
                    }
                })
                .baseUrl(BaseUrls.COURSE_BASE)
                .create(CourseApi.class)
                .fetchQrCode(learnUrl);
    }

}
