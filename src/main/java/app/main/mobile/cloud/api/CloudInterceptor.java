package app.main.mobile.cloud.api;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the signed-in user to the cloud disk: adds the account's puid to each request that does
 * not name one.
 */
public class CloudInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        Account account = AccountManager.getInstance().getAccount();
        // A puid already in the query wins. With no signed-in account, or an account without a
        // puid, the url goes on unchanged.
        if (account != null && account.getPuid() != null && url.queryParameter("puid") == null) {
            url = url.newBuilder().addQueryParameter("puid", account.getPuid()).build();
        }
        // The request is rebuilt around the url even when nothing was added.
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
