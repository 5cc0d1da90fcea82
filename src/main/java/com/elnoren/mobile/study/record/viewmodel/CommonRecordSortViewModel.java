package com.elnoren.mobile.study.record.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

import app.study.mobile.course.log.repository.ResourceLogRepository;
import lib.common.arch.result.ApiResult;

/**
 * The pinned records in the order the user arranges them.
 */
public class CommonRecordSortViewModel extends AndroidViewModel {
    public List<ResourceLog> records = new ArrayList<>();
    public MutableLiveData<List<ResourceLog>> recordsLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> sortResult = new MutableLiveData<>();
    public ResourceLogRepository repository = ResourceLogRepository.getInstance();

    public CommonRecordSortViewModel(@NonNull Application application) {
        super(application);
    }

    public List<ResourceLog> getRecords() {
        return records;
    }

    public LiveData<List<ResourceLog>> getRecordsLiveData() {
        return recordsLiveData;
    }

    /** Whether the arranged order was stored on the device. */
    public LiveData<Boolean> getSortResult() {
        return sortResult;
    }

    public void loadRecords() {
        List<ResourceLog> loaded = repository.loadTopRecords(getApplication(), ResourceLogRepository.currentOwner());
        records.clear();
        records.addAll(loaded);
        recordsLiveData.setValue(records);
    }

    /**
     * Stores the order as listed and sends it to the server; null when there is nothing to
     * arrange.
     */
    public LiveData<ApiResult<Boolean>> saveSort() {
        if (records.isEmpty()) {
            return null;
        }
        sortResult.setValue(repository.saveTopOrder(getApplication(), records));
        return repository.syncTopOrder(getApplication(), ResourceLogRepository.currentOwner(), records);
    }
}
