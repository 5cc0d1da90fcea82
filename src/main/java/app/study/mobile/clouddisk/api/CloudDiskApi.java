/*
 * Retrofit request for a cloud file's media information by puid, path and object id, returned as a
 * Call the caller executes or enqueues.
 */
package app.study.mobile.clouddisk.api;

import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The cloud disk's media information.
 */
public interface CloudDiskApi {
    @GET("api/media/info")
    Call<CloudMediaResponse> getMediaInfo(@Query("puid") String puid, @Query("path") String path, @Query("objectid") String objectId);
}
