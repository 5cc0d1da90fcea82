/*
 * loadOutList asks PunchService for one page of "outList" and replaces outResult with the answer.
 * Observers see only the latest page, so any paging list must append pages itself.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.OutParams;

import app.core.study.wifi.api.PunchService;

/**
 * A day's times going out, page by page; null to the observer when a request fails.
 */
public class DailyOutViewModel extends ViewModel {
    public final MutableLiveData<OutParams> outResult = new MutableLiveData<>();

    public LiveData<OutParams> getOutResult() {
        return outResult;
    }

    public void loadOutList(int page, int pageSize, ASQueryParams params) {
        PunchService.getStatistics("outList", StatisticsPageQuery.of(params, page, pageSize), OutParams.class, new PunchService.DataCallback<OutParams>() {
            @Override
            public void onData(OutParams data) {
                // setValue requires the main thread, so the callback must arrive there.
                outResult.setValue(data);
            }
        });
    }
}
