package com.elnoren.study.contacts.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import java.util.Map;

import app.base.ThreadPools;
import lib.core.mobile.ApiUrlProvider;

/**
 * Creates or renames a department of the user's contacts.
 */
public class BuildDeptViewModel extends ViewModel {
    /**
     * Posts the fields to the department request path ("createDept" or "updateDept") with the
     * already URL-encoded name; the answer (its data the department's JSON) comes in the LiveData.
     */
    public LiveData<TData<String>> submitDept(Context context, final String path, final String encodedName,
                                              final Map<String, String> params) {
        // A new LiveData per call; it gets one value, posted from the background thread and seen
        // by observers on the main thread.
        final MutableLiveData<TData<String>> live = new MutableLiveData<>();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // encodedName goes into the address as given, so encoding it again would escape it
                // twice.
                live.postValue(DepDataLoader.load(ApiUrlProvider.getDeptSubmitUrl(path, encodedName), params, null,
                        String.class));
            }
        });
        return live;
    }
}
