/*
 * Retrofit request for a cloud file's media information by puid, path and object id, answered as
 * LiveData of ApiResult rather than a Call.
 */
package app.study.mobile.cloud.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;

import lib.common.arch.result.ApiResult;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The cloud disk's media information, as LiveData.
 */
public interface CloudDiskApiService {
    @GET("api/media/info")
    LiveData<ApiResult<CloudMediaResponse>> getMediaInfo(@Query("puid") String puid, @Query("path") String path, @Query("objectid") String objectId);
}
