/*
 * Collects interceptors, an optional converter and a base url; create then builds a Retrofit
 * service on a client derived from the shared one. The setters return this and may be called in
 * any order, but baseUrl must be set before create. Each create makes a new client and a new
 * Retrofit.
 */
package lib.app.core.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.main.common.network.converter.ResponseConverter;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes one Retrofit service on the app's HTTP client ({@link HttpClient#okHttpClient()}) with
 * the caller's interceptors added and its converter reading every answer; without a converter
 * an answer is read as text or from JSON. Methods answering LiveData&lt;ApiResult&lt;T&gt;&gt; are
 * adapted as {@link ApiClient} does.
 */
public class ServiceBuilder {
    /**
     * Empty by default so that create can loop without a null check. Passing null to interceptors
     * makes create fail.
     */
    private Interceptor[] interceptors = new Interceptor[0];
    private ResponseConverter<?> converter;
    private String baseUrl;

    public ServiceBuilder interceptors(Interceptor[] interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    public ServiceBuilder converter(ResponseConverter<?> converter) {
        this.converter = converter;
        return this;
    }

    public ServiceBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public <T> T create(Class<T> service) {
        // newBuilder keeps the shared client's timeouts and host-setting interceptor. The
        // interceptors added here run after it, in array order.
        OkHttpClient.Builder client = HttpClient.okHttpClient().newBuilder();
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        // Copied into a final local so that the anonymous classes below keep the converter that
        // was set when create ran.
        final ResponseConverter<?> bodyConverter = converter;
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client.build());
        if (bodyConverter != null) {
            builder.addCallAdapterFactory(new ApiClient.LiveDataCallAdapterFactory(new ResponseBodyParser<Object>() {
                @Override
                public Object parse(ResponseBody body) throws IOException {
                    return bodyConverter.convert(body);
                }
            }));
            // This factory answers every response type and is added before the scalar and Gson
            // factories, so with a converter set, every answer body goes through it. Those
            // factories still serve request bodies, which this factory does not handle.
            builder.addConverterFactory(new Converter.Factory() {
                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    return new Converter<ResponseBody, Object>() {
                        @Override
                        public Object convert(ResponseBody body) throws IOException {
                            return bodyConverter.convert(body);
                        }
                    };
                }
            });
        } else {
            // Without a converter, the LiveData adapter gets no parser and answers are read by the
            // factories added below.
            builder.addCallAdapterFactory(new ApiClient.LiveDataCallAdapterFactory(null));
        }
        // Scalars comes first so that String answers stay raw text; Gson reads every other type.
        return builder.addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
