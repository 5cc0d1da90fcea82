package core.base.feature.course.repository;

import android.arch.lifecycle.LiveData;

import app.course.api.CourseApi;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;

import com.elnoren.mobile.study.model.Data;

import java.util.Map;

/**
 * Deletes a course's units and saves their order and names, on the course API host.
 */
public class UnitService {
    private static final UnitService INSTANCE = new UnitService();

    public static UnitService getInstance() {
        return INSTANCE;
    }

    public LiveData<ApiResult<Data>> deleteUnit(String courseId, String unitId) {
        return HttpClient.builder().baseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseApi.class)
                .deleteUnit(courseId, unitId);
    }

    public LiveData<ApiResult<Data>> saveUnits(Map<String, Object> params) {
        return HttpClient.builder().baseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseApi.class)
                .saveUnits(params);
    }
}
