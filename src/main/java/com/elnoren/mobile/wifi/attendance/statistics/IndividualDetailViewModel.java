package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.BaseStatisticsDataParams;
import com.elnoren.mobile.wifi.bean.LeaveParams;
import com.elnoren.mobile.wifi.bean.OutParams;
import com.elnoren.mobile.wifi.bean.OvertimeParams;

import app.core.study.wifi.api.PunchService;

/**
 * One person's month, page by page: their times going out (type 2), overtimes (3) or leaves
 * (any other), each as its own page class; null to the observer when a request fails.
 */
public class IndividualDetailViewModel extends ViewModel {
    public final MutableLiveData<BaseStatisticsDataParams> data = new MutableLiveData<>();

    public LiveData<BaseStatisticsDataParams> getData() {
        return data;
    }

    public void loadData(int page, int pageSize, ASQueryParams params, int type) {
        // The type picks the class the answer is parsed into; 1, 4 or any unknown type all read as
        // leaves.
        Class<? extends BaseStatisticsDataParams> pageClass = type == 2 ? OutParams.class : type == 3 ? OvertimeParams.class : LeaveParams.class;
        load(pageClass, page, pageSize, params, type);
    }

    /**
     * Generic so the callback's type matches the chosen class; the same type is also sent as the
     * query's kind.
     */
    private <T extends BaseStatisticsDataParams> void load(Class<T> pageClass, int page, int pageSize, ASQueryParams params, int type) {
        PunchService.getStatistics("personal", StatisticsPageQuery.of(params, page, pageSize, type), pageClass, new PunchService.DataCallback<T>() {
            @Override
            public void onData(T result) {
                // All kinds share one LiveData; observers need the type they asked for to know
                // which class arrived.
                data.setValue(result);
            }
        });
    }
}
