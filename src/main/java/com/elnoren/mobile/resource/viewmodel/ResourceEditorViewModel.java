/*
 * Sends folder create, update and sort requests off the main thread and reports each through its
 * own new LiveData. Each call sets loading at once, then posts success with the parsed answer or
 * an error from the background thread. The first value uses setValue, so these methods must be
 * called on the main thread.
 */
package com.elnoren.mobile.resource.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.bean.SortResult;
import com.google.gson.reflect.TypeToken;
import com.gartetor.loader.Data1;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.base.ThreadPools;
import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.core.mobile.ApiUrlProvider;

/**
 * Makes and changes the user's resource folders on the server; each call answers loading, then
 * the server's answer with the folder as a Resource, or the error.
 */
public class ResourceEditorViewModel extends ViewModel {

    /** Makes a folder (uid, cfname, and pid or shareType). */
    public LiveData<ApiResult<Result<Resource>>> submitResource(Map<String, String> params) {
        return post(ApiUrlProvider.getCreateResourceFolderUrl(), params);
    }

    /** Renames a folder or changes who may see it (uid, cfid, cfname, shareType). */
    public LiveData<ApiResult<Result<Resource>>> updateResource(Map<String, String> params, String key) {
        return post(ApiUrlProvider.getUpdateResourceFolderUrl(), params);
    }

    /** Orders a folder's resources (cfid, and the changed ones as JSON); answers the server's Data1. */
    public LiveData<ApiResult<Data1<SortResult>>> sortResources(final Map<String, Object> params) {
        final MutableLiveData<ApiResult<Data1<SortResult>>> data = new MutableLiveData<>();
        data.setValue(ApiResult.<Data1<SortResult>>loading());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> form = new HashMap<>();
                    // The form takes strings only; String.valueOf turns a null value into "null".
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        form.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    String json = ApiClient.post(ApiUrlProvider.getSortResourceUrl(), form);
                    // Turns a missing answer into an IOException so observers get an error rather
                    // than a success with nothing.
                    if (json == null) {
                        throw new IOException("no answer");
                    }
                    // The TypeToken keeps the generic argument, erased at runtime, so Gson can
                    // build the SortResult inside Data1.
                    Data1<SortResult> result = GsonProvider.getGson().fromJson(json, new TypeToken<Data1<SortResult>>() {
                    }.getType());
                    data.postValue(ApiResult.success(result));
                } catch (Exception e) {
                    data.postValue(ApiResult.<Data1<SortResult>>error(e));
                }
            }
        });
        return data;
    }

    /**
     * Shared by create and update: the answer is parsed into a Resource and posted as success
     * whatever status the Result carries, so observers check that status; an IOException from the
     * request is posted as an error.
     */
    private LiveData<ApiResult<Result<Resource>>> post(final String url, final Map<String, String> params) {
        final MutableLiveData<ApiResult<Result<Resource>>> data = new MutableLiveData<>();
        data.setValue(ApiResult.<Result<Resource>>loading());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result<Resource> result = new Result<>();
                    result.setRawData(ApiClient.post(url, params));
                    // Parses the raw text stored on the Result into a Resource held by it, passing
                    // no Context.
                    DataParser.parseObject(null, result, Resource.class);
                    data.postValue(ApiResult.success(result));
                } catch (IOException e) {
                    data.postValue(ApiResult.<Result<Resource>>error(e));
                }
            }
        });
        return data;
    }
}
