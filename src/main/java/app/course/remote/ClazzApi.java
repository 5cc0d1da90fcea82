package app.course.remote;

import android.arch.lifecycle.LiveData;

import app.course.api.CourseApi;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;

import com.elnoren.library.data.DataModel;

/**
 * Saves the order of a course's classes on the course API host.
 */
public class ClazzApi {
    private static final ClazzApi INSTANCE = new ClazzApi();

    public static ClazzApi getInstance() {
        return INSTANCE;
    }

    /** Saves the classes' order (comma-separated ids, first shown first) as the teacher cpi. */
    public LiveData<ApiResult<DataModel>> sortClazz(String courseId, String cpi, String clazzIds) {
        // clazzIds is passed on as given; its order is the order saved.
        return HttpClient.builder().baseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseApi.class)
                .sortClazz(courseId, cpi, clazzIds);
    }
}
