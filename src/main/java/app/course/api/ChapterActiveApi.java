/*
 * Retrofit interface that posts one chapter activity for a course's class as a form-encoded POST,
 * relative to BASE_URL, returning LiveData that wraps an ApiResult.
 */
package app.course.api;

import android.arch.lifecycle.LiveData;

import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChapterActiveApi {
    String BASE_URL = "https://study-api.example/";

    @FormUrlEncoded
    @POST("apis/active/chapter/newChapterActive")
    LiveData<ApiResult<Result>> postNewChapterActive(
            @Field("courseId") String courseId,
            @Field("classId") String classId,
            @Field("chapterData") String chapterData);
}
