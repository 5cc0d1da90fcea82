/*
 * Sends the notice editor's requests through NoticeCalls.api() and hands each answer back as
 * LiveData. Publish, edit and forward send form fields with nulls dropped by formOf and parse the
 * answer as TData<NoticeInfo>, while confirm parses it as TMsg<NoticeInfo>. Linking activities and
 * sending to course classes post a JSON string and go through resultOf. resultOf reports loading
 * first, then either the answer with its status read or the failure.
 */
package com.elnoren.mobile.notify.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticeInfo;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.to.TData;
import com.gartetor.to.TMsg;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import lib.common.arch.result.ApiResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The notice editor's requests to the notice service: publish, edit or forward a notice, send it
 * on, link course activities to it and send it to course classes.
 */
public class NoticeViewModel extends AndroidViewModel {

    public NoticeViewModel(@NonNull Application application) {
        super(application);
    }

    /** The form without the fields that have no value. */
    private static Map<String, String> formOf(HashMap<String, String> params) {
        // A new map is built, so the caller's params stay as they are; e.g. {title=A, cover=null}
        // gives {title=A}.
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue());
            }
        }
        return form;
    }

    public LiveData<ApiResult<TData<NoticeInfo>>> publishNotice(HashMap<String, String> params) {
        // The anonymous TypeToken subclass keeps the generic type TData<NoticeInfo> at run time,
        // so NoticeCalls can parse the answer into it.
        return NoticeCalls.liveData(NoticeCalls.api().publishNotice(formOf(params)),
                new TypeToken<TData<NoticeInfo>>() {
                }.getType());
    }

    public LiveData<ApiResult<TData<NoticeInfo>>> editNotice(HashMap<String, String> params) {
        return NoticeCalls.liveData(NoticeCalls.api().editNotice(formOf(params)),
                new TypeToken<TData<NoticeInfo>>() {
                }.getType());
    }

    public LiveData<ApiResult<TData<NoticeInfo>>> forwardNotice(HashMap<String, String> params) {
        return NoticeCalls.liveData(NoticeCalls.api().forwardNotice(formOf(params)),
                new TypeToken<TData<NoticeInfo>>() {
                }.getType());
    }

    public LiveData<ApiResult<TMsg<NoticeInfo>>> confirmNotice(String noticeId, String idCode, String pcode, String send) {
        // A null pcode is sent as an empty string, while the other arguments go as given.
        return NoticeCalls.liveData(NoticeCalls.api().confirmNotice(noticeId, idCode, pcode == null ? "" : pcode, send),
                new TypeToken<TMsg<NoticeInfo>>() {
                }.getType());
    }

    public LiveData<ApiResult<Result>> linkActivities(String json) {
        return resultOf(NoticeCalls.api().linkActivities(json));
    }

    public LiveData<ApiResult<Result>> sendCourseMission(String json) {
        return resultOf(NoticeCalls.api().sendCourseMission(json));
    }

    /** The answer with its status read ({"result":1,...}). */
    private LiveData<ApiResult<Result>> resultOf(Call<String> call) {
        final MutableLiveData<ApiResult<Result>> liveData = new MutableLiveData<>();
        // Observers see loading at once, before the request goes out.
        liveData.setValue(ApiResult.<Result>loading());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // onResponse runs for any HTTP answer, error codes included; Retrofit gives a null
                // body for those, so the raw data can be null and the status is read from whatever
                // arrived.
                Result result = new Result();
                result.setRawData(response.body());
                DataParser.parseResultStatus(getApplication(), result);
                liveData.setValue(ApiResult.success(result));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a request that got no answer at all, such as one hit by a network error,
                // ends as an error result.
                liveData.setValue(ApiResult.<Result>error(t));
            }
        });
        return liveData;
    }
}
