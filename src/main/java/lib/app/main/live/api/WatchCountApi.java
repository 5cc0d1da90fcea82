package lib.app.main.live.api;

import android.arch.lifecycle.LiveData;

import lib.common.arch.result.ApiResult;
import retrofit2.http.GET;

/** The live and course service's requests. */
public interface WatchCountApi {

    /** The server's time ({"timestamp":...}), against which downloaded courses expire. */
    @GET("api/rk/timestamp")
    LiveData<ApiResult<String>> build();
}
