/*
 * loadOvertimeList requests one page of "overtimeList" from PunchService and replaces
 * overtimeResult with the answer. Observers see only the latest page and must gather earlier pages
 * themselves.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.OvertimeParams;

import app.core.study.wifi.api.PunchService;

/**
 * A day's overtimes, page by page; null to the observer when a request fails.
 */
public class DailyOvertimeViewModel extends ViewModel {
    public final MutableLiveData<OvertimeParams> overtimeResult = new MutableLiveData<>();

    public LiveData<OvertimeParams> getOvertimeResult() {
        return overtimeResult;
    }

    public void loadOvertimeList(int page, int pageSize, ASQueryParams params) {
        PunchService.getStatistics("overtimeList", StatisticsPageQuery.of(params, page, pageSize), OvertimeParams.class, new PunchService.DataCallback<OvertimeParams>() {
            @Override
            public void onData(OvertimeParams data) {
                // LiveData.setValue must be called on the main thread, so onData is expected to
                // arrive there.
                overtimeResult.setValue(data);
            }
        });
    }
}
