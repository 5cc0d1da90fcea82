/*
 * Retrofit interface in which most methods take a full address through @Url. The base URL matters
 * only for the ones with a relative path: gas/redcount, knowledge/nodes, apis/course/setCourseIos
 * and apis/active/groupRedCount. Most answers arrive as LiveData of ApiResult, while getRawData
 * and postCourseSettings return a Call of the raw text instead.
 */
package app.study.mobile.course;

import android.arch.lifecycle.LiveData;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.gartetor.loader.Result;
import com.gartetor.to.TDataListOld;

import java.util.List;
import java.util.Map;

import app.study.learning.config.api.CourseInfo;
import lib.common.arch.result.ApiResult;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The course servers' requests that the course repositories send; each answer is read by the
 * converter the repository gives.
 */
public interface CourseApiService {
    @GET
    LiveData<ApiResult<CourseInfo>> getCourseInfo(@Url String url);

    @GET
    LiveData<ApiResult<TDataListOld<HomeworkInfo>>> getHomeworkList(@Url String url);

    @GET
    LiveData<ApiResult<Result<Integer>>> getUnreadCount(@Url String url);

    @GET
    LiveData<ApiResult<Result>> getStatusResult(@Url String url);

    @GET
    LiveData<ApiResult<Result>> getPassportInfo(@Url String url);

    @GET
    LiveData<ApiResult<Result>> getPassportDefault(@Url String url);

    @GET
    LiveData<ApiResult<Clazz>> getClazz(@Url String url);

    @GET
    LiveData<ApiResult<StudentInClazzResult>> getStudentsInClazz(@Url String url);

    /**
     * The relative path is resolved against the Retrofit instance's base URL, with key added as a
     * query parameter.
     */
    @GET("gas/redcount")
    LiveData<ApiResult<Result>> getResultByKey(@Query("key") String key);

    @GET
    LiveData<ApiResult<Course>> getCourse(@Url String url);

    @FormUrlEncoded
    @POST("knowledge/nodes")
    LiveData<ApiResult<List<Knowledge>>> getKnowledgeNodes(@FieldMap Map<String, String> fields);

    @GET
    Call<String> getRawData(@Url String url);

    @FormUrlEncoded
    @POST("apis/course/setCourseIos")
    Call<String> postCourseSettings(@FieldMap Map<String, String> fields);

    /**
     * Retrofit appends classId and mid to the query of the given address, after any parameters it
     * already carries.
     */
    @GET
    LiveData<ApiResult<Result>> getResultByIds(@Url String url, @Query("classId") String classId, @Query("mid") String mid);

    @GET
    LiveData<ApiResult<Result>> getGroupResult(@Url String url);

    /**
     * The parameter named puid is sent as uid, and personId is sent as cpi.
     */
    @GET
    LiveData<ApiResult<Result>> getTaskRedCounts(@Url String url, @Query("classId") String classId,
                                                 @Query("uid") String puid, @Query("cpi") String personId);

    @GET
    LiveData<ApiResult<Result>> getRedCountByKey(@Url String url);

    @GET("apis/active/groupRedCount")
    LiveData<ApiResult<Result>> getRedCountGroup(@Query("courseId") String courseId, @Query("mid") String mid);

    @GET
    LiveData<ApiResult<Result>> getGroupRedCount(@Url String url);
}
