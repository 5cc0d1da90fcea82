package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;

/**
 * A group's topics and topic folders, one page at a time, and moving topics between folders.
 * Each call answers once, when the server has answered: its data, or result 0 with the error.
 */
public class TopicListViewModel extends AndroidViewModel {

    public TopicListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * One page of the topics and folders of a folder; params carry lastValue (empty for the first
     * page), folderId or folder_uuid and pageSize. imgWidth is the width images are asked for.
     */
    @SuppressWarnings("unchecked")
    public LiveData<TData> getTopicList(String bbsid, int imgWidth, Map<String, Object> params) {
        // A raw cast of the same LiveData that loadTopics returns; its values are TData holding
        // TopicOffsetData2.
        return (LiveData) loadTopics(bbsid, imgWidth, params);
    }

    public LiveData<TData<TopicOffsetData2>> loadTopics(String bbsid, int imgWidth, Map<String, Object> params) {
        Map<String, String> query = new HashMap<>();
        // params must not be null, since it is iterated directly. A null value is sent as the text
        // "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            query.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Put after the params, so bbsid, imgWidth and puid replace any same-named entries.
        query.put("bbsid", bbsid == null ? "" : bbsid);
        query.put("imgWidth", String.valueOf(imgWidth));
        query.put("puid", puid());
        return answer(GroupRepository.getInstance().<TData<TopicOffsetData2>>get("apis/topic/getTopicList", query,
                new TypeToken<TData<TopicOffsetData2>>() {
                }.getType()));
    }

    /** Moves the topics (uuids "a,b") into the folder of folderUuid. */
    public LiveData<TData<String>> moveTopics(String bbsid, String topicUuids, String folderUuid) {
        // Moving and adding both post the same moveTopics request.
        return addTopicsToFolder(bbsid, topicUuids, folderUuid);
    }

    /** Deletes the topics (uuids "a,b") of the group. */
    public LiveData<TData<String>> deleteTopics(String bbsid, String topicUuids) {
        Map<String, String> fields = new HashMap<>();
        fields.put("puid", puid());
        fields.put("bbsid", bbsid == null ? "" : bbsid);
        // Sent as given; the caller joins the uuids with commas.
        fields.put("topicUuids", topicUuids);
        Type type = new TypeToken<TData<String>>() {
        }.getType();
        return answer(GroupRepository.getInstance().<TData<String>>post("apis/topic/deleteTopics", fields, type));
    }

    /** Adds the topics (uuids "a,b") to the folder of folderUuid. */
    public LiveData<TData<String>> addTopicsToFolder(String bbsid, String topicUuids, String folderUuid) {
        Map<String, String> fields = new HashMap<>();
        fields.put("puid", puid());
        fields.put("bbsid", bbsid == null ? "" : bbsid);
        fields.put("topicUuids", topicUuids);
        // A null folder uuid is sent as "".
        fields.put("folder_uuid", folderUuid == null ? "" : folderUuid);
        Type type = new TypeToken<TData<String>>() {
        }.getType();
        return answer(GroupRepository.getInstance().<TData<String>>post("apis/topic/moveTopics", fields, type));
    }

    private static String puid() {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // A null puid is sent as "" so the field is always present.
        return puid == null ? "" : puid;
    }

    private static <T> LiveData<TData<T>> answer(LiveData<ApiResult<TData<T>>> source) {
        final MediatorLiveData<TData<T>> data = new MediatorLiveData<>();
        data.addSource(source, new Observer<ApiResult<TData<T>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<T>> result) {
                // Null and loading states are dropped, so observers see exactly one answer.
                if (result == null || result.isLoading()) {
                    return;
                }
                TData<T> value = result.data;
                if (value == null) {
                    value = new TData<>();
                    value.setResult(0);
                    // A failure with no error object leaves the message null here, so readers must
                    // check for null.
                    value.setErrorMsg(result.error == null ? null : result.error.getMessage());
                }
                data.setValue(value);
            }
        });
        return data;
    }
}
