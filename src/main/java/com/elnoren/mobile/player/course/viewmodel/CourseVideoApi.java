package com.elnoren.mobile.player.course.viewmodel;

import android.arch.lifecycle.LiveData;

import lib.common.arch.result.ApiResult;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The course video service's requests; each answers {"result":1|0,...}. */
public interface CourseVideoApi {
    /** The video's play status ({"status":"success",...}). */
    @GET("ananas/status/{objectId}")
    LiveData<ApiResult<String>> getVideoStatus(@retrofit2.http.Path("objectId") String objectId);

    /** The questions put in the video ({"result":1,"data":[{"resourceId","startTime","description","options"}]}). */
    @GET("api/course/video/tests")
    LiveData<ApiResult<String>> getTests(@Query("objectId") String objectId, @Query("jobId") String jobId,
                                         @Query("clazzId") String clazzId);

    /** The player's settings ({"result":1,"reportTimeInterval":seconds}). */
    @GET("api/course/video/config")
    LiveData<ApiResult<String>> getConfig(@Query("clazzId") String clazzId);

    /** A question's answer. */
    @GET("api/course/video/answer")
    LiveData<ApiResult<String>> submitAnswer(@Query("resourceId") String resourceId, @Query("answer") String answer,
                                             @Query("clazzId") String clazzId, @Query("objectId") String objectId);

    /** A progress report or its check again, by its whole address. */
    @GET
    LiveData<ApiResult<String>> request(@Url String url);
}
