/*
 * Turns the caller's map into string fields, adds the account's puid, and sends each topic request
 * through the group repository: createTopic and editTopic post, and loadTopicBody gets. Every
 * result passes through answered, which waits out the loading states and then sets a TData. That
 * TData is the server's data or, when none came, one with result 0 and the error's message.
 */
package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicEditResult;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;

/**
 * Writes, edits and reads a topic on the group server. Each answers once, when the server has
 * answered: a failed request becomes an answer with result 0 and the error as its message.
 */
public class TopicDetailViewModel extends AndroidViewModel {

    public TopicDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<TData<TopicEditResult>> createTopic(Map<String, Object> params) {
        return post("apis/topic/addTopic", params, new TypeToken<TData<TopicEditResult>>() {
        }.getType());
    }

    public LiveData<TData<TopicEditResult>> editTopic(String uuid, Map<String, Object> params) {
        // Copies params so that adding uuid leaves the caller's map untouched; post then converts
        // the copy and adds puid.
        Map<String, Object> fields = new HashMap<>(params);
        fields.put("uuid", uuid);
        return post("apis/topic/editTopic", fields, new TypeToken<TData<TopicEditResult>>() {
        }.getType());
    }

    /** The topic's body, its images at most photoWidth wide. */
    public LiveData<TData<TopicBody>> loadTopicBody(String topicId, String uuid, int photoWidth, Map<String, Object> params) {
        // Keys put after the conversion replace same-named keys from params, so a topicId, uuid,
        // photoWidth or puid passed in params is overwritten.
        Map<String, String> query = strings(params);
        query.put("topicId", topicId);
        query.put("uuid", uuid == null ? "" : uuid);
        query.put("photoWidth", String.valueOf(photoWidth));
        query.put("puid", AccountManager.getInstance().getAccount().getPuid());
        return answered(GroupRepository.getInstance().<TData<TopicBody>>get("apis/topic/getTopic", query,
                new TypeToken<TData<TopicBody>>() {
                }.getType()));
    }

    private LiveData<TData<TopicEditResult>> post(String path, Map<String, Object> params, Type type) {
        Map<String, String> fields = strings(params);
        // puid is put after the caller's fields, so it replaces any puid given in params.
        fields.put("puid", AccountManager.getInstance().getAccount().getPuid());
        return answered(GroupRepository.getInstance().<TData<TopicEditResult>>post(path, fields, type));
    }

    /**
     * Converts each value with String.valueOf and a null value to an empty string, so {count=3,
     * tag=null} becomes {count="3", tag=""}. A null map yields an empty, writable map that the
     * callers then add to.
     */
    private static Map<String, String> strings(Map<String, Object> params) {
        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                fields.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return fields;
    }

    private static <T> LiveData<TData<T>> answered(LiveData<ApiResult<TData<T>>> source) {
        final MediatorLiveData<TData<T>> answer = new MediatorLiveData<>();
        answer.addSource(source, new Observer<ApiResult<TData<T>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<T>> result) {
                // Skips null and loading states, so the observer only sees finished requests.
                if (result == null || result.isLoading()) {
                    return;
                }
                TData<T> data = result.data;
                // A finished request without data, such as a failed one, becomes result 0 with the
                // error's message, or an empty message when there is no error.
                if (data == null) {
                    data = new TData<>();
                    data.setResult(0);
                    data.setErrorMsg(result.error == null ? "" : result.error.getMessage());
                }
                answer.setValue(data);
            }
        });
        return answer;
    }
}
