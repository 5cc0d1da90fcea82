/*
 * Talks to the course host through a Retrofit interface that ApiClient builds fresh for each call,
 * with the parser that call needs. Class lists are parsed into Clazz objects through DataParser.
 * Folder creation and sharing use one parser that turns the server's status into a Boolean.
 * Callers pass loosely typed argument maps, which are flattened into string form fields before
 * posting.
 */
package shared.study.mobile.course.repository;

import android.arch.lifecycle.LiveData;

import com.elnoren.fanya.common.model.Clazz;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The teacher's course data folders on the course server: the classes a folder is shared with, a
 * new folder (the mkdir address) and a folder's new name, open state and classes (the dataReName
 * address). A save or share answers true when the server's result is 1.
 */
public class CourseTableCreator {

    /**
     * Endpoints relative to the course host. Each answer arrives as ApiResult LiveData, whose
     * value is produced by the parser set on the builder.
     */
    public interface FolderService {
        @GET("phone/data/shareClazz")
        LiveData<ApiResult<List<Clazz>>> loadClazzes(@Query("dataId") String dataId);

        @FormUrlEncoded
        @POST("phone/data/mkdir")
        LiveData<ApiResult<Boolean>> saveFolder(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("phone/data/dataReNameNew")
        LiveData<ApiResult<Boolean>> shareFolder(@FieldMap Map<String, String> fields);
    }

    /**
     * Builds a new client on every call, so the given parser applies only to requests made through
     * the returned service.
     */
    private static FolderService service(ResponseBodyParser<?> parser) {
        return ApiClient.newBuilder().setResponseParser(parser)
                .setBaseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(FolderService.class);
    }

    /**
     * Shared by save and share: the raw body goes into a Result, DataParser.parseResultStatus
     * reads its status, and only status 1 maps to true. Any other status, such as 0, gives false
     * rather than an error.
     */
    private static final ResponseBodyParser<Boolean> RESULT_PARSER = new ResponseBodyParser<Boolean>() {
        @Override
        public Boolean parse(ResponseBody body) throws IOException {
            Result result = new Result();
            result.setRawData(body.string());
            DataParser.parseResultStatus(null, result);
            return result.getStatus() == 1;
        }
    };

    /**
     * Uses a one-off parser that fills a Result with Clazz items through DataParser.parseList and
     * returns whatever data that left in the Result.
     */
    public LiveData<ApiResult<List<Clazz>>> loadClazzes(String dataId) {
        return service(new ResponseBodyParser<List<Clazz>>() {
            @Override
            public List<Clazz> parse(ResponseBody body) throws IOException {
                Result<List<Clazz>> result = new Result<>();
                result.setRawData(body.string());
                DataParser.parseList(null, result, Clazz.class);
                return result.getData();
            }
        }).loadClazzes(dataId);
    }

    /**
     * args are flattened by fields before being posted as form fields.
     */
    public LiveData<ApiResult<Boolean>> saveFolder(Map<String, Object> args) {
        return service(RESULT_PARSER).saveFolder(fields(args));
    }

    public LiveData<ApiResult<Boolean>> shareFolder(Map<String, Object> args) {
        return service(RESULT_PARSER).shareFolder(fields(args));
    }

    /**
     * Each value becomes its String.valueOf text and null becomes an empty string, so every key is
     * still sent; for example, {open: 1, name: null} posts open=1 and an empty name.
     */
    private static Map<String, String> fields(Map<String, Object> args) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            fields.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return fields;
    }
}
