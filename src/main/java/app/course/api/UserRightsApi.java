/*
 * Retrofit interface that requests the apis/service/userRights path with a parameterless GET and
 * delivers the body as LiveData of an ApiResult.
 */
package app.course.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.study.account.CheckPhoneResult;
import com.elnoren.mobile.study.model.Data;

import lib.common.arch.result.ApiResult;

import retrofit2.http.GET;

public interface UserRightsApi {
    /**
     * Base address for this interface, over https.
     */
    String BASE_URL = "https://learn.example/";

    @GET("apis/service/userRights")
    LiveData<ApiResult<Data<CheckPhoneResult>>> loadUserRights();
}
