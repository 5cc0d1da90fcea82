/*
 * Wraps a Retrofit call so that service methods can return HttpCall<T> and callers get the status
 * code and the body together through a ResponseCallback. AdapterFactory is registered on a
 * Retrofit and makes these wrappers: for each method declared as HttpCall<X>, it has the body read
 * as X.
 */
package http;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** A service call that is sent with a ResponseCallback (a service method returning HttpCall&lt;T&gt;). */
public class HttpCall<T> {
    public final Call<T> call;

    public HttpCall(Call<T> call) {
        this.call = call;
    }

    public void send(final ResponseCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // Every finished HTTP answer, whether 2xx or not, goes to onResult. Retrofit
                // leaves the body null for a non-2xx answer.
                callback.onResult(HttpCall.this, new HttpResponse<>(response.code(), response.body()));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callback.onError(HttpCall.this, t);
            }
        });
    }

    /** Lets Retrofit make HttpCall results. */
    public static class AdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try its other adapter factories, and so does a raw
            // HttpCall that has no type argument.
            if (getRawType(returnType) != HttpCall.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, HttpCall<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public HttpCall<Object> adapt(Call<Object> call) {
                    return new HttpCall<>(call);
                }
            };
        }
    }
}
