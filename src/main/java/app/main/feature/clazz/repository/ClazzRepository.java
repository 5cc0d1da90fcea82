/*
 * Two network calls to the course API host, each answering LiveData of an ApiResult that wraps a
 * loader Result whose raw body text is kept and then parsed by DataParser. request posts a form to
 * a given address through a cookie interceptor; when the user signs in again the interceptor's
 * callback calls the caller's ActionCallback.onRetry, and sending again is up to the caller.
 * getClazzList is a paged GET whose answer is parsed into TeacherAssignClazz items. The repository
 * has no fields, so the shared instance carries nothing between calls.
 */
package app.main.feature.clazz.repository;

import com.elnoren.mobile.course.bean.TeacherAssignClazz;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Query;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;

import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.Map;

import app.main.common.network.converter.ResponseConverter;
import app.study.mobile.network.login.CookieInterceptor;
import app.study.mobile.network.login.LoginCallback;
import d.g.t.r1.d.ActionCallback;
import lib.app.core.net.HttpClient;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Sends a class or course setting to the course servers and answers the server's result
 * ({"result": 1, "msg": ...}); when the user had to sign in again the callback sends it again.
 */
public class ClazzRepository {
    /**
     * Created eagerly; with no fields, sharing this one instance is the same as making new ones.
     */
    private static final ClazzRepository INSTANCE = new ClazzRepository();

    /** A form posted to an address. */
    public interface FormService {
        /**
         * A form-encoded POST whose address comes from the url argument at call time, resolved
         * against the base URL.
         */
        @FormUrlEncoded
        @POST
        LiveData<ApiResult<Result>> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    public static ClazzRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<ApiResult<Result>> request(String url, Map<String, String> params, LifecycleOwner owner,
                                               final ActionCallback callback) {
        return HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(ActivityLifecycleManager.getInstance().getContext(),
                        owner, new LoginCallback() {
                    @Override
                    public void onRelogin() {
                        // Only signals the caller; nothing here sends the request again, so the
                        // caller must call request once more.
                        callback.onRetry();
                    }
                })})
                .converter(new ResponseConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody body) throws IOException {
                        Result result = new Result();
                        // body.string() reads the whole body in one go; the raw text is kept so
                        // DataParser can read the status from it.
                        result.setRawData(body.string());
                        // Fills in the result's status from the raw JSON, e.g. {"result": 1,
                        // "msg": ...} as the class comment describes.
                        DataParser.parseResultStatus(null, result);
                        return result;
                    }
                })
                .baseUrl(app.mobile.course.api.ApiUrls.courseApiHost)
                .create(FormService.class)
                .post(url, params);
    }

    /** The classes of a course that the user teaches, a page of them (the answer's "data" list). */
    public LiveData<ApiResult<Result<List<TeacherAssignClazz>>>> getClazzList(String courseId, int page, int pageSize) {
        // Built with a different client builder from request, without the cookie interceptor; the
        // body parser plays the role the converter plays there.
        return ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<Result<List<TeacherAssignClazz>>>() {
            @Override
            public Result<List<TeacherAssignClazz>> parse(ResponseBody body) throws IOException {
                Result<List<TeacherAssignClazz>> result = new Result<>();
                result.setRawData(body.string());
                // Reads the answer's "data" array into TeacherAssignClazz items on the result.
                DataParser.parseList(null, result, TeacherAssignClazz.class);
                return result;
            }
        }).setBaseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(ClazzListService.class).getClazzList(courseId, page, pageSize);
    }

    /** The class list of a course. */
    public interface ClazzListService {
        /**
         * A relative path joined to courseApiHost; courseId, page and pageSize go in the query,
         * e.g. ?courseId=...&page=1&pageSize=20.
         */
        @GET("teachingClassPhoneManage/phone/getClazzList")
        LiveData<ApiResult<Result<List<TeacherAssignClazz>>>> getClazzList(@Query("courseId") String courseId,
                                                                          @Query("page") int page, @Query("pageSize") int pageSize);
    }
}
