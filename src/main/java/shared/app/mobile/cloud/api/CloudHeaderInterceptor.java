package shared.app.mobile.cloud.api;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the signed-in user on every cloud disk request, in the puid and uid headers the cloud disk
 * reads.
 */
public class CloudHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        Account account = AccountManager.getInstance().getAccount();
        // With no account signed in, the request goes on unchanged.
        if (account != null) {
            // A missing id is sent as an empty header, since OkHttp rejects a null header value.
            request.header("puid", account.getPuid() == null ? "" : account.getPuid());
            request.header("uid", account.getUid() == null ? "" : account.getUid());
        }
        return chain.proceed(request.build());
    }
}
