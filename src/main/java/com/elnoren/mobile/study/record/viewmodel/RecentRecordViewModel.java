package com.elnoren.mobile.study.record.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

import app.study.mobile.course.log.repository.ResourceLogRepository;
import lib.common.arch.result.ApiResult;

/**
 * All reading records of the user: the latest first, after the pinned ones when those are asked
 * for too.
 */
public class RecentRecordViewModel extends AndroidViewModel {
    public List<ResourceLog> records = new ArrayList<>();
    public MutableLiveData<List<ResourceLog>> recordsLiveData = new MutableLiveData<>();
    public ResourceLogRepository repository = ResourceLogRepository.getInstance();
    public int scrollThreshold;

    public RecentRecordViewModel(@NonNull Application application) {
        super(application);
        scrollThreshold = application.getResources().getDisplayMetrics().heightPixels;
    }

    public List<ResourceLog> getRecords() {
        return records;
    }

    public LiveData<List<ResourceLog>> getRecordsLiveData() {
        return recordsLiveData;
    }

    /** Scrolled this far, the back-to-top button shows. */
    public int getScrollThreshold() {
        return scrollThreshold;
    }

    public void loadRecords(boolean showCommonUsed) {
        String owner = ResourceLogRepository.currentOwner();
        List<ResourceLog> loaded = new ArrayList<>();
        if (showCommonUsed) {
            loaded.addAll(repository.loadTopRecords(getApplication(), owner));
        }
        loaded.addAll(repository.loadRecentRecords(getApplication(), owner, 0));
        records.clear();
        records.addAll(loaded);
        recordsLiveData.setValue(records);
    }

    public void openRecord(Context context, ResourceLog log) {
        repository.open(context, log);
    }

    public LiveData<Boolean> updateTopSign(ResourceLog log, int topSign) {
        return repository.setTopSign(getApplication(), log, topSign);
    }

    public LiveData<ApiResult<String>> syncTopSign(ResourceLog log, int topSign) {
        return repository.syncTopSign(log, topSign);
    }

    public LiveData<Boolean> deleteRecord(ResourceLog log) {
        return repository.delete(getApplication(), log);
    }
}
