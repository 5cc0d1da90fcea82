/*
 * Sends one request that makes a chapter task for a class. The chosen chapters' ids are joined
 * into one string, and the call goes to the mobile learn host through CourseApi. A custom parser
 * turns the body into a Result filled as a ClassTask, and the answer comes back as LiveData.
 */
package com.elnoren.mobile.fanya.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.fanya.ClassTask;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.List;

import app.course.api.CourseApi;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import okhttp3.ResponseBody;

/** The class task screen's requests: a chapter task made of chapters picked from a course. */
public class ClassTaskViewModel extends AndroidViewModel {
    public ClassTaskViewModel(@NonNull Application application) {
        super(application);
    }

    /** Makes a task of the class from the chapters; the answer carries the task made (a ClassTask). */
    public LiveData<ApiResult<Result>> addKnowledgeTask(String courseId, String classId, Course course, List<Knowledge> knowledges) {
        // Joins the ids with commas and no trailing comma: chapters 11, 12 and 13 give "11,12,13",
        // and an empty list gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (Knowledge knowledge : knowledges) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(knowledge.id);
        }
        return ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody body) throws IOException {
                Result result = new Result();
                // The raw text is kept in the Result before DataParser fills it, with the
                // application as its context.
                result.setRawData(body.string());
                DataParser.parseObject(getApplication(), result, ClassTask.class);
                return result;
            }
        }).setBaseUrl(app.mobile.course.api.ApiUrls.mobileLearnHost).create(CourseApi.class)
                .addKnowledgeTask(courseId, classId, course.id, ids.toString());
    }
}
