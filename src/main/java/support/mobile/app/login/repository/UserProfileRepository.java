package support.mobile.app.login.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.mobile.group.UserProfile;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TMsg;

import app.base.ThreadPools;
import lib.common.arch.result.ApiResult;
import lib.core.mobile.ApiUrlProvider;

/**
 * Users' profiles from the platform.
 */
public class UserProfileRepository {
    /**
     * The profile of userId as the viewer (puid) sees it: loading, then the platform's answer
     * ({"result": 1, "msg": {profile}}), or the error when the request failed.
     */
    public LiveData<ApiResult<TMsg<UserProfile>>> getUserProfile(final String puid, final String userId, final String token) {
        final MutableLiveData<ApiResult<TMsg<UserProfile>>> live = new MutableLiveData<>();
        // Set on the calling thread, which LiveData requires to be the main thread. Observers see
        // loading before any answer.
        live.setValue(ApiResult.<TMsg<UserProfile>>loading());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TMsg<UserProfile> answer = DepDataLoader.loadMsg(ApiUrlProvider.getUserProfileUrl(puid, userId, token),
                        null, UserProfile.class);
                // Only result 1 counts as success. Any other result becomes an error carrying the
                // platform's message.
                if (answer.getResult() == 1) {
                    // The executor thread must post rather than set the value.
                    live.postValue(ApiResult.success(answer));
                } else {
                    live.postValue(ApiResult.<TMsg<UserProfile>>error(new Exception(answer.getErrorMsg())));
                }
            }
        });
        return live;
    }
}
