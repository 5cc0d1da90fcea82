package shared.app.mobile.cloud.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;

import lib.common.arch.result.ApiResult;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The cloud disk's service (https://cloud-disk.example/). */
public interface CloudDiskApi {

    /** Saves the words on a file's copyright page. */
    @FormUrlEncoded
    @POST("pan/copyright/update")
    LiveData<ApiResult<CloudBaseResponse>> updateCopyRight(@Field("objectid") String objectid, @Field("puid") String puid,
                                                           @Field("intro") String intro);
}
