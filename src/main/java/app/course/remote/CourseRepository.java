/*
 * Loads a course's details from the server and delivers them as a Result through LiveData.
 * loadCourse uses a stored timestamp and the shared AppConfig.cookieValid flag to decide whether a
 * mirror course must first pass a cookie check. fetchCourseWithCookie builds the course request,
 * and parseCourseInfo turns its JSON into a Course. Every outcome passes through postResult, which
 * posts status 1 results directly and sends status 0 failures to loadClassList, a fallback that
 * reads a course JSON cached in preferences under the course id. Each request reruns itself
 * through its relogin callback, reusing the same result holder.
 */
package app.course.remote;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;
import android.content.SharedPreferences;

import app.study.learn.config.AppConfig;
import app.study.learn.config.ServerConfig;
import app.mobile.course.api.urls.ApiUrls;
import app.course.api.CourseApi;
import app.study.mobile.network.login.CookieInterceptor;
import app.study.mobile.network.login.LoginCallback;
import resource.db.CourseResourceDao;
import lib.app.core.net.HttpClient;
import lib.base.common.app.ActivityLifecycleManager;
import common.util.PrefStore;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseRepository {
    public Context context;
    public static CourseRepository instance;
    /**
     * Preference store name read by loadClassList; its entries are keyed by course id and hold a
     * Course serialized as JSON.
     */
    public static final String CLASS_LIST_CACHE_KEY="course_class_list";

    public CourseRepository(Application app) {
        context = app;
        sessionCache = CourseResourceDao.getInstance(this.context);
    }

    /**
     * Lazily creates one shared repository; the Application passed on the first call becomes its
     * context.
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

    public CourseResourceDao sessionCache;

    /**
     * Returns the LiveData at once; the value arrives later from a network callback or from the
     * cache fallback, so callers must observe it.
     */
    public LiveData<Result<Course>> loadCourse(Course course, LifecycleOwner lifecycleOwner) {
        MediatorLiveData<Result<Course>> result = new MediatorLiveData<>();
        SharedPreferences sf = context.getSharedPreferences("course", Context.MODE_PRIVATE);
        long lastUpdateCookieTime = sf.getLong("last_update_cookie", 0);
        // 30 * 60 * 1000 is 1,800,000 ms, or thirty minutes. A missing timestamp reads as 0, so
        // the flag is cleared on a first run or once thirty minutes pass after the last recorded
        // time. This method only ever clears the flag, never sets it.
        if (System.currentTimeMillis() - lastUpdateCookieTime > 30 * 60 * 1000) {
            AppConfig.cookieValid = false;
        }
        // Only mirror courses (isMirror 1) whose flag has been cleared go through verification
        // first; every other course fetches directly.
        if (course.isMirror == 1) {//如果是镜像课程
            if (!AppConfig.cookieValid) {
                verifyMirrorCookie(course, result, lifecycleOwner);
                return result;
            }
        }
        fetchCourseWithCookie(course, result, lifecycleOwner);
        return result;
    }

    /**
     * Checks the cookie for the course's fid before fetching. A 200 response whose JSON has
     * "result" true continues to fetchCourseWithCookie. An empty body, bad JSON, a false result,
     * another status code or a network failure posts the error result, which postResult turns into
     * the cache fallback. Unlike verifyPublicCookie, success here neither sets
     * AppConfig.cookieValid nor records the time.
     */
    public void verifyMirrorCookie(Course course, MediatorLiveData<Result<Course>> result, LifecycleOwner lifecycleOwner) {
        String url = ApiUrls.cookiesUrl(course.fid);
        Result<Course> errorResult = new Result<>();
        errorResult.setStatus(0);
        errorResult.setMessage("验证镜像cookie出错");
        HttpClient.builder().interceptors(new Interceptor[]{new CookieInterceptor(context, lifecycleOwner, new LoginCallback() {
            @Override
            public void onRelogin() {
                // Reruns the whole check with the same course and result holder when the callback
                // given to CookieInterceptor fires.
                verifyMirrorCookie(course, result, lifecycleOwner);
            }
        })}).baseUrl("https://passport2.learning.example/").create(CourseApi.class).fetchBody(url).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    if (!StringUtils2.isEmpty(response.body())) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            // optBoolean yields false when "result" is missing, so such a reply
                            // counts as a failure.
                            boolean success = obj.optBoolean("result");
                            if (success) {
                                errorResult.setStatus(1);
                                fetchCourseWithCookie(course, result, lifecycleOwner);
                            } else {
                                postResult(course, result, errorResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            postResult(course, result, errorResult);
                        }
                    } else {
                        errorResult.setRawData(response.body());
                        postResult(course, result, errorResult);

                    }
                } else {
                    postResult(course, result, errorResult);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                errorResult.setMessage(t.getMessage());
                postResult(course, result, errorResult);
            }
        });
    }

    /**
     * Runs the same check against the shared cookie endpoint. On success it also sets
     * AppConfig.cookieValid and stores the time under "course"/"last_update_cookie", the key that
     * loadCourse reads, so the next thirty minutes skip mirror verification.
     */
    public void verifyPublicCookie(Course course, MediatorLiveData<Result<Course>> result, LifecycleOwner lifecycleOwner) {
        String url = ApiUrls.cookieUrl();
        Result<Course> errorResult = new Result<>();
        errorResult.setStatus(0);
        errorResult.setMessage("验证公网cookie出错");
        HttpClient.builder().interceptors(new Interceptor[]{new CookieInterceptor(context, lifecycleOwner, new LoginCallback() {
            @Override
            public void onRelogin() {
                verifyPublicCookie(course, result, lifecycleOwner);
            }
        })}).baseUrl("https://passport2.learning.example/").create(CourseApi.class).fetchBody(url).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    if (!StringUtils2.isEmpty(response.body())) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            boolean success = obj.optBoolean("result");
                            if (success) {
                                if (!AppConfig.cookieValid) {
                                    AppConfig.cookieValid = true;
                                    PrefStore.putLong(ActivityLifecycleManager.getInstance()
                                                    .getCurrentActivity(),
                                            "course",
                                            "last_update_cookie",
                                            System.currentTimeMillis());
                                }
                                fetchCourseWithCookie(course, result, lifecycleOwner);
                            } else {
                                postResult(course, result, errorResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            postResult(course, result, errorResult);
                        }
                    } else {
                        errorResult.setRawData(response.body());
                        postResult(course, result, errorResult);

                    }
                } else {
                    postResult(course, result, errorResult);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                errorResult.setMessage(t.getMessage());
                postResult(course, result, errorResult);
            }
        });
    }

    /**
     * Requests one course using its id, the current puid, and the teacher person id cached for
     * this uid and course. String.format writes a null person id as the text "null". The fields
     * parameter limits the reply to the listed course, setting and class fields.
     */
    private void fetchCourseWithCookie(Course course, MediatorLiveData<Result<Course>> result, LifecycleOwner lifecycleOwner) {
        String personId = sessionCache.getTeacherPersonId(AccountManager.getInstance().getCurrentAccount().getUid(), course.id);
        String url = String.format(ServerConfig.gasBaseUrl
                        + "gas/course?id=%s&userid=%s&personid=%s&fields=id,role,bulletformat,mappingcourseid,infocontent,createrid,isfiled,name,objectid,bbsid,classscore,imageurl,teacherfactor,coursesetting.fields(id,courseid,hiddencoursecover),clazz.fields(id,name,chatid,bbsid,studentcount,invitecode).rankid(2)&view=json",
                course.id, AccountManager.getInstance().getCurrentAccount().getPuid(), personId);
        Result<Course> errorResult = new Result<>();
        errorResult.setStatus(0);
        errorResult.setMessage("获取课程信息出错");
        HttpClient.builder().interceptors(new Interceptor[]{new CookieInterceptor(context, lifecycleOwner, new LoginCallback() {
            @Override
            public void onRelogin() {
                fetchCourseWithCookie(course, result, lifecycleOwner);
            }
        })}).baseUrl(ServerConfig.gasBaseUrl).create(CourseApi.class).fetchBody(url).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 200 response with a non-empty body reaches parsing; anything else posts
                // the error result.
                if (response.code() == 200) {
                    if (!StringUtils2.isEmpty(response.body())) {
                        parseCourseInfo(course, response.body(), result);
                    } else {
                        errorResult.setRawData(response.body());
                        postResult(course, result, errorResult);
                    }
                } else {
                    postResult(course, result, errorResult);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Status is already 0; it is set again before posting so that postResult takes the
                // cache fallback path.
                errorResult.setStatus(0);
                errorResult.setMessage(t.getMessage());
                postResult(course, result, errorResult);
            }
        });

    }

    /**
     * Reads the first element of the "data" array into a new Course, and reads its "clazz"
     * object's "data" into clazzList through Gson. For example, {"data":[]} gives status 1 with
     * null data, which postResult posts as is rather than falling back. Unparsable JSON gives
     * status 0 and therefore the fallback.
     */
    private void parseCourseInfo(Course course, String data, MediatorLiveData<Result<Course>> result) {
        Result<Course> courseResult = new Result<>();
        courseResult.setRawData(data);
        courseResult.setStatus(0);
        courseResult.setMessage("获取课程信息出错");
        if (!StringUtils2.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    JSONObject object = (JSONObject) array.get(0);
                    Course newCourse = new Course();
                    newCourse.id = object.optString("id");
                    newCourse.role = object.optInt("role");
                    newCourse.bbsid = object.optString("bbsid");
                    newCourse.name = object.optString("name");
                    newCourse.description = object.optString("description");
                    newCourse.imageurl = object.optString("imageurl");
                    newCourse.infocontent = object.optString("infocontent");
                    newCourse.teacherfactor = object.optString("teacherfactor");
                    // Without a "clazz" object, clazzList is left untouched on the new Course.
                    JSONObject clazzObject = object.optJSONObject("clazz");
                    if (clazzObject != null) {
                        Gson gson = GsonProvider.getGson();
                        // optString renders a nested array as its JSON text, which Gson then
                        // parses. A missing key gives an empty string, for which Gson returns
                        // null; that case becomes an empty list below.
                        String clazzData = clazzObject.optString("data");
                        List<Clazz> classes = gson.fromJson(clazzData, new TypeToken<List<Clazz>>() {
                        }.getType());
                        if (classes == null) {
                            classes = new ArrayList<>();
                        }
                        newCourse.clazzList = new ArrayList<>();
                        newCourse.clazzList.addAll(classes);
                    }
                    courseResult.setRawData(data);
                    courseResult.setData(newCourse);
                    courseResult.setStatus(1);

                } else {
                    courseResult.setRawData(data);
                    courseResult.setData(null);
                    courseResult.setStatus(1);

                    courseResult.setMessage("获取课程信息出错");
                }
            } catch (JSONException e) {
                // A malformed document ends with status 0, so postResult sends it to the cache
                // fallback instead of the caller.
                e.printStackTrace();
                courseResult.setRawData(data);
                courseResult.setStatus(0);
                courseResult.setMessage("获取课程信息出错");
            }
        } else {
            courseResult.setRawData(data);
            courseResult.setStatus(0);
            courseResult.setMessage("获取课程信息出错");

        }
        postResult(course, result, courseResult);

    }

    /**
     * Status decides the route: a status 0 result never reaches the caller directly but goes
     * through the cache fallback, whose own result and message replace the original error.
     */
    private void postResult(Course course, MediatorLiveData<Result<Course>> result, Result<Course> courseResult) {
        if (courseResult.getStatus() == 0) {
           loadClassList(course,result);
        } else {
            result.postValue(courseResult);
        }
    }

    /**
     * Posts a status 1 result holding the cached Course when the preference entry for course.id is
     * non-empty and parses. An empty entry or a parse failure posts the status 0 result with this
     * method's own error message.
     */
    private void loadClassList(Course course, MediatorLiveData<Result<Course>> result) {
        Result<Course> data=new Result<>();
        data.setStatus(0);
        data.setMessage("获取班级信息出错了");
        try {
            String courseJsonStr = PrefStore.getString(context,CLASS_LIST_CACHE_KEY,course.id,"");
            if (StringUtils2.isEmpty(courseJsonStr)) {
                result.postValue(data);
            } else {
                try {
                    Course c = GsonProvider.getGson().fromJson(courseJsonStr, Course.class);
                    data.setRawData(courseJsonStr);
                    data.setStatus(1);
                    data.setData(c);
                    result.postValue(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result.postValue(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.postValue(data);
    }
}
