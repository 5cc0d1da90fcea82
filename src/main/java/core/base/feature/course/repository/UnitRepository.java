package core.base.feature.course.repository;

import android.arch.lifecycle.LiveData;

import app.course.api.CourseApi;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;

import com.elnoren.mobile.course.bean.CourseUnit;
import com.gartetor.to.TData;

/**
 * Adds units (groups of classes) to a course on the course API host.
 */
public class UnitRepository {
    private static final UnitRepository INSTANCE = new UnitRepository();

    public static UnitRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<ApiResult<TData<CourseUnit>>> addUnit(String courseId, String unitName) {
        return HttpClient.builder().baseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseApi.class)
                .addUnit(courseId, unitName);
    }
}
