/*
 * Sends topic requests through a CourseApi built for each call, with a response parser that stores
 * the raw body on a Result and hands it to DataParser with the expected data class. Publishing,
 * saving and updating share one POST call and differ only by the url the caller passes, while
 * loading fetches a DiscussionDetail. Each call returns LiveData carrying the ApiResult.
 */
package core.mobile.app.topic.data;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.course.bean.DiscussionDetail;
import com.elnoren.mobile.fanya.ClassTask;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.Map;

import app.course.api.CourseApi;
import d.g.i.f.ApiConfig;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import okhttp3.ResponseBody;

/**
 * The class topics (discussions) on the server: publishing or saving one (the answer's data is
 * the class task made for it) and loading one to edit.
 */
public class TopicRepository {
    private static final TopicRepository INSTANCE = new TopicRepository();

    public static TopicRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<ApiResult<Result>> publishTopic(String url, Map<String, Object> params) {
        // This is the same request as saveTopic and updateTopic, and only the url tells them
        // apart.
        return api(ClassTask.class).postObjectParams(url, params);
    }

    public LiveData<ApiResult<Result>> saveTopic(String url, Map<String, Object> params) {
        return api(ClassTask.class).postObjectParams(url, params);
    }

    public LiveData<ApiResult<Result>> updateTopic(String url, Map<String, Object> params) {
        return api(ClassTask.class).postObjectParams(url, params);
    }

    public LiveData<ApiResult<Result>> loadTopic(String url) {
        // Only loading expects DiscussionDetail; the three posting calls all parse their answer as
        // a ClassTask.
        return api(DiscussionDetail.class).fetchResult(url);
    }

    /**
     * A new client and parser are built on every call, so the data class captured here applies to
     * that request only.
     */
    private static CourseApi api(final Class<?> dataType) {
        return ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody body) throws IOException {
                Result result = new Result();
                // The body text is read once here and kept as the Result's raw data before
                // parsing.
                result.setRawData(body.string());
                DataParser.parseObject(null, result, dataType);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class);
    }
}
