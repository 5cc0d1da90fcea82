package com.elnoren.mobile.wifi.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.wifi.apiresponse.LeaveTypeResponse;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.LeaveTypeParams;

import app.core.study.wifi.api.PunchService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

/**
 * The leave ranking of a department's month: the leave types with their counts, the ranking page
 * by page, and whether the loading or the empty view shows.
 */
public class LeaveRankingViewModel extends ViewModel {
    /**
     * Only setLoading and setEmpty change these two; nothing else in this class sets them.
     */
    public final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> emptyData = new MutableLiveData<>();
    public final MutableLiveData<LeaveTypeParams> leaveTypeData = new MutableLiveData<>();
    public final MutableLiveData<LeaveTypeResponse> rankingData = new MutableLiveData<>();

    public LiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public LiveData<Boolean> getEmptyData() {
        return emptyData;
    }

    public LiveData<LeaveTypeParams> getLeaveTypeData() {
        return leaveTypeData;
    }

    public LiveData<LeaveTypeResponse> getRankingData() {
        return rankingData;
    }

    /**
     * setValue, so call this on the main thread only.
     */
    public void setLoading(boolean loading) {
        loadingData.setValue(loading);
    }

    public void setEmpty(boolean empty) {
        emptyData.setValue(empty);
    }

    /** The leave types (with counts) of the month; null to the observer when the request fails. */
    public void loadLeaveTypes(ASQueryParams params, int type) {
        // The month's query with the type added as "type"; the page fields below are added the
        // same way.
        Map<String, String> query = params.toQueryMap();
        query.put("type", String.valueOf(type));
        PunchService.getStatistics("leaveTypes", query, LeaveTypeParams.class, new PunchService.DataCallback<LeaveTypeParams>() {
            @Override
            public void onData(LeaveTypeParams data) {
                leaveTypeData.setValue(data);
            }
        });
    }

    /** A page of the ranking of a leave list type; null to the observer when the request fails. */
    public void loadRanking(ASQueryParams params, int type, int page, int pageSize) {
        Map<String, String> query = params.toQueryMap();
        query.put("type", String.valueOf(type));
        // The page goes as "cpage", passed on unchanged.
        query.put("cpage", String.valueOf(page));
        query.put("pageSize", String.valueOf(pageSize));
        PunchService.api().getStatistics("leaveRanking", query).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit on Android calls back on the main thread, so setValue is allowed here.
                // A non-2xx status clears the ranking to null, just as a network failure does.
                rankingData.setValue(response.isSuccessful() ? PunchService.parse(response.body(), LeaveTypeResponse.class) : null);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                rankingData.setValue(null);
            }
        });
    }
}
