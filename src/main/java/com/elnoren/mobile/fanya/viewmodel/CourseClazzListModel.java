/*
 * Sends a delete request for a class of a course and returns the answer as LiveData, parsed with
 * Gson into a CourseBaseResponse.
 */
package com.elnoren.mobile.fanya.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.google.gson.Gson;

import java.io.IOException;

import app.course.api.CourseApi;
import d.g.i.f.ApiConfig;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import lib.common.arch.result.ApiResult;
import okhttp3.ResponseBody;

/** The class list of a course: deletes a class. */
public class CourseClazzListModel extends ViewModel {
    /** Deletes a class of a course; the callback sends it again after the user signs in again. */
    public LiveData<ApiResult<CourseBaseResponse>> deleteClazz(String courseId, String clazzId, String type,
                                                              LifecycleOwner owner, ActionCallback callback) {
        // owner must also be a Context, such as an Activity, for this cast; otherwise a
        // ClassCastException is thrown before any request is built. The interceptor gets that
        // context and the callback.
        return ApiClient.newBuilder().interceptors(new ActionInterceptor((Context) owner, callback))
                .setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        // The whole body is read as text and mapped by Gson; fields the JSON lacks
                        // keep their default values.
                        return new Gson().fromJson(body.string(), CourseBaseResponse.class);
                    }
                }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).deleteClazz(courseId, clazzId, type);
    }
}
