package app.core.feature.live;

import android.arch.lifecycle.LiveData;

import lib.common.arch.result.ApiResult;
import retrofit2.http.GET;

/** The sharing device's status service: {"status":1} while its screen is shared. */
public interface StreamStatusService {
    /**
     * Relative to the Retrofit base URL. Returning LiveData needs a LiveData call adapter.
     */
    @GET("status")
    LiveData<ApiResult<String>> getStatus();
}
