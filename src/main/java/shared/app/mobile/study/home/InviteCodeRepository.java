/*
 * Talks to the home portal's invite-code endpoints through a Retrofit interface built on the app's
 * HttpClient. loadInviteCodes asks for the codes the user deleted, and restoreInviteCode posts one
 * code back together with the user's uid. Both hand the call to request, which turns it into
 * LiveData that first holds a loading result and later a success or error. The uid is read from
 * the account held by AccountManager at the moment of each call.
 */
package shared.app.mobile.study.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.mobile.study.home.InviteCodeData;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.Data1;

import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The invite-code service of the home portal: the user's invite codes, the ones the user deleted,
 * and restoring a deleted one. Each request is made for the signed-in account's uid, through the
 * app's {@link HttpClient}, and is answered as LiveData: loading, then success or error.
 */
public class InviteCodeRepository {
    public static final String BASE_URL = "https://home.portal.example/";

    private static final InviteCodeRepository INSTANCE = new InviteCodeRepository();

    /**
     * Paths are relative to BASE_URL. Restore is sent as a form post with the fields uid and
     * dwcode.
     */
    public interface InviteCodeApi {
        @GET("apis/invitecode/getInviteCodes")
        Call<Data1<InviteCodeData>> getInviteCodes(@Query("uid") String uid);

        @GET("apis/invitecode/getDeletedInviteCodes")
        Call<Data1<InviteCodeData>> getDeletedInviteCodes(@Query("uid") String uid);

        @FormUrlEncoded
        @POST("apis/invitecode/restoreInviteCode")
        Call<InviteCodeResult> restoreInviteCode(@Field("uid") String uid, @Field("dwcode") String dwcode);
    }

    public static InviteCodeRepository getInstance() {
        return INSTANCE;
    }

    public InviteCodeApi api() {
        // A new service object is built on every call, with false passed as HttpClient.create's
        // second argument.
        return HttpClient.create(BASE_URL, false).create(InviteCodeApi.class);
    }

    public String uid() {
        Account account = AccountManager.getInstance().getAccount();
        // Null when no account is signed in; the request is still built and sent with it.
        return account == null ? null : account.getUid();
    }

    /** The invite codes the user deleted, which can be restored. */
    public LiveData<ApiResult<Data1<InviteCodeData>>> loadInviteCodes() {
        return request(api().getDeletedInviteCodes(uid()));
    }

    public LiveData<ApiResult<InviteCodeResult>> restoreInviteCode(String dwcode) {
        return request(api().restoreInviteCode(uid(), dwcode));
    }

    private static <T> LiveData<ApiResult<T>> request(Call<T> call) {
        final MutableLiveData<ApiResult<T>> liveData = new MutableLiveData<>();
        // setValue stores the loading state at once, so callers see it before any reply; it has to
        // be called on the main thread. The later states go through postValue, which can be called
        // from any thread.
        liveData.setValue(ApiResult.<T>loading());
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A reply outside the 2xx range is still an error, wrapped in an HttpException
                // that carries the response. A network or conversion failure arrives in onFailure
                // instead.
                if (response.isSuccessful()) {
                    liveData.postValue(ApiResult.success(response.body()));
                } else {
                    liveData.postValue(ApiResult.<T>error(new HttpException(response)));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                liveData.postValue(ApiResult.<T>error(t));
            }
        });
        return liveData;
    }
}
