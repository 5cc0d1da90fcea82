package app.course.remote;

import android.arch.lifecycle.LiveData;

import app.course.api.CourseApi;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;

import com.gartetor.loader.Result;

/**
 * Hands classes of a course to teachers of its team, on the course API host; the answer's
 * "result" is the status.
 */
public class AssignApi {
    private static final AssignApi INSTANCE = new AssignApi();

    public static AssignApi getInstance() {
        return INSTANCE;
    }

    /**
     * Assigns the classes (all = 1 for every class) to the teachers personIds (type 1), or to
     * nobody in particular (type 0).
     */
    public LiveData<ApiResult<Result>> assign(int all, String clazzIds, int type, String personIds) {
        // This call uses its own converter: the raw answer text is kept in the Result and its
        // status is read from that text.
        return HttpClient.builder()
                .converter(new app.main.common.network.converter.ResponseConverter<Result>() {
                    @Override
                    public Result convert(okhttp3.ResponseBody body) throws java.io.IOException {
                        Result result = new Result();
                        // The body can be read only once, so its text is stored for later parsing.
                        result.setRawData(body.string());
                        com.gartetor.loader.DataParser.parseResultStatus(null, result);
                        return result;
                    }
                })
                .baseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseApi.class)
                .assign(all, clazzIds, type, personIds);
    }
}
