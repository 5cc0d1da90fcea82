/*
 * Two separate LiveData values: loadLeaveTypes fills leaveTypeResult and loadLeaveList fills
 * leaveResult. The getters expose them to observers as read-only LiveData, and each load only
 * replaces the latest value.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.LeaveParams;
import com.elnoren.mobile.wifi.bean.LeaveTypeParams;

import app.core.study.wifi.api.PunchService;

/**
 * A day's leaves: the leave types with their counts, then the leaves page by page; null to the
 * observers when a request fails.
 */
public class DailyLeaveViewModel extends ViewModel {
    public final MutableLiveData<LeaveTypeParams> leaveTypeResult = new MutableLiveData<>();
    public final MutableLiveData<LeaveParams> leaveResult = new MutableLiveData<>();

    public LiveData<LeaveTypeParams> getLeaveTypeResult() {
        return leaveTypeResult;
    }

    public LiveData<LeaveParams> getLeaveResult() {
        return leaveResult;
    }

    public void loadLeaveTypes(ASQueryParams params) {
        PunchService.getStatistics("leaveTypes", params.toQueryMap(), LeaveTypeParams.class, new PunchService.DataCallback<LeaveTypeParams>() {
            @Override
            public void onData(LeaveTypeParams data) {
                // LiveData.setValue must run on the main thread, so this relies on PunchService
                // delivering onData there.
                leaveTypeResult.setValue(data);
            }
        });
    }

    public void loadLeaveList(int page, int pageSize, ASQueryParams params) {
        // Each page replaces the previous value; observers must gather pages themselves, and one
        // that registers late sees only the last page.
        PunchService.getStatistics("leaveList", StatisticsPageQuery.of(params, page, pageSize), LeaveParams.class, new PunchService.DataCallback<LeaveParams>() {
            @Override
            public void onData(LeaveParams data) {
                leaveResult.setValue(data);
            }
        });
    }
}
