package com.elnoren.mobile.notify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.lang.reflect.Type;

import app.common.json.GsonProvider;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;
import lib.core.mobile.ApiUrlProvider;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls to the notice service: the answer's JSON read as the type asked for, handed over on the
 * main thread (Retrofit calls back there).
 */
public class NoticeCalls {
    /**
     * Built once, on first use; api() is synchronized so that two threads do not each build one.
     */
    private static NoticeApi api;

    public interface ResultCallback<T> {
        /** The answer read, or null when the request failed or the answer was not JSON. */
        void onResult(T result);
    }

    public static synchronized NoticeApi api() {
        if (api == null) {
            api = HttpClient.create(ApiUrlProvider.NOTICE_HOST + "/", true).create(NoticeApi.class);
        }
        return api;
    }

    /**
     * A non-2xx response has no body in Retrofit, so it reaches the callback as null, the same as
     * a network failure.
     */
    public static <T> void enqueue(Call<String> call, final Type type, final ResultCallback<T> callback) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                callback.onResult(NoticeCalls.<T>parse(response.body(), type));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onResult(null);
            }
        });
    }

    /** Loading at once, then success with the answer read, or error. */
    public static <T> LiveData<ApiResult<T>> liveData(Call<String> call, final Type type) {
        final MutableLiveData<ApiResult<T>> liveData = new MutableLiveData<>();
        // setValue works only on the main thread, so liveData() must be called from there.
        liveData.setValue(ApiResult.<T>loading());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A bad status and unreadable JSON both end as an error carrying the HTTP code.
                T result = NoticeCalls.parse(response.body(), type);
                liveData.setValue(result == null
                        ? ApiResult.<T>error(new IllegalStateException("HTTP " + response.code()))
                        : ApiResult.success(result));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                liveData.setValue(ApiResult.<T>error(t));
            }
        });
        return liveData;
    }

    @SuppressWarnings("unchecked")
    public static <T> T parse(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            // Gson throws a RuntimeException on malformed JSON, and that becomes null here. The
            // cast is unchecked, so a wrong type shows up only at the caller.
            return (T) GsonProvider.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
