package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.UserCountParams;

import app.core.study.wifi.api.PunchService;

/**
 * The people counted in a department's month of one kind, page by page; null to the observer
 * when a request fails.
 */
public class SpecificMonthlyUserCountViewModel extends ViewModel {
    public final MutableLiveData<UserCountParams> userCountData = new MutableLiveData<>();

    public LiveData<UserCountParams> getUserCountData() {
        return userCountData;
    }

    public void loadUserCounts(int page, int pageSize, ASQueryParams params, int type) {
        // The type is sent as the query's kind and picks which people are counted; each page
        // replaces the last value.
        PunchService.getStatistics("userCount", StatisticsPageQuery.of(params, page, pageSize, type), UserCountParams.class, new PunchService.DataCallback<UserCountParams>() {
            @Override
            public void onData(UserCountParams data) {
                // setValue must run on the main thread.
                userCountData.setValue(data);
            }
        });
    }
}
