/*
 * One shared GroupApi builds each request through ApiClient against ApiConfig.HOST, with its own
 * parser for the answer. createGroup sends the name and course id as a parameter map to the
 * create-group URL. It returns a LiveData that carries the parsed Result.
 */
package app.core.mobile.group.data;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.fanya.TaskGroup;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.course.api.CourseApi;
import d.g.i.f.ApiConfig;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import lib.core.mobile.ApiUrlProvider;
import okhttp3.ResponseBody;

/**
 * Requests about a course's task groups, on the course service.
 */
public class GroupApi {
    /**
     * Made eagerly when the class loads.
     */
    private static final GroupApi INSTANCE = new GroupApi();

    public static GroupApi getInstance() {
        return INSTANCE;
    }

    /** Creates a task group; the answer's Result holds the new TaskGroup when its status is 1. */
    public LiveData<ApiResult<Result>> createGroup(String name, String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("courseId", courseId);
        return ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody body) throws IOException {
                Result result = new Result();
                // The body is read whole into the Result's raw data; an OkHttp body can be read
                // only once.
                result.setRawData(body.string());
                // The same Result is then handed to DataParser, with TaskGroup as the target
                // class.
                DataParser.parseObject(null, result, TaskGroup.class);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class)
                .postWithParams(ApiUrlProvider.getCreateTaskGroupUrl(), params);
    }
}
