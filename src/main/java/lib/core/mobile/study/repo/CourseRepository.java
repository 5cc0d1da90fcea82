package lib.core.mobile.study.repo;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.study.model.Data;

import app.course.api.CourseApi;
import d.g.i.f.ApiConfig;
import d.g.q.l.ApiClient;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import lib.common.arch.result.ApiResult;
import lib.core.net.api.url.ApiUrl;
import okhttp3.Interceptor;

/**
 * Loads a course with its classes for the user (the answer: result and the course as data); a
 * request that needs the user to sign in again asks through the screen's callback.
 */
public class CourseRepository {
    private static final CourseRepository INSTANCE = new CourseRepository();

    public static CourseRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<ApiResult<Data<Course>>> loadCourse(Context context, String puid, String courseId, LifecycleOwner owner, ActionCallback callback) {
        // Each call builds a new client, whose interceptor is bound to this context and callback.
        return ApiClient.newBuilder()
                .interceptors(new Interceptor[]{new ActionInterceptor(context, callback)})
                .setBaseUrl(ApiConfig.HOST)
                .create(CourseApi.class)
                .requestCourse(ApiUrl.getCourseUrl(courseId, puid));
    }
}
