/*
 * Turns a Wi-Fi scan into a request for the nearby networks that can be added, and sends the
 * chosen networks to be added; each answer lands in its own LiveData. Both requests share
 * callback(), which parses the raw String body into a typed response with PunchService.parse and
 * wraps it in an ApiResult. addWifi reads the current account and department when it is called.
 * Observers tell the two answers apart only by which LiveData changes.
 */
package com.elnoren.mobile.wifi.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.net.wifi.ScanResult;
import android.support.annotation.NonNull;

import com.elnoren.mobile.wifi.apiresponse.WiFiBaseResponse;
import com.elnoren.mobile.wifi.apiresponse.WiFiListBeanResponse;
import com.elnoren.mobile.wifi.bean.WiFiMacBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import app.common.json.GsonProvider;
import app.core.study.wifi.api.PunchService;
import common.app.mobile.punch.org.dept.DeptHelper;
import lib.common.arch.result.ApiResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Wi-Fi networks around that can become attendance Wi-Fi, and adding them.
 */
public class AddNearWiFiViewModel extends AndroidViewModel {
    /**
     * Receives the answer to loadWifiList, success or error; it keeps no value until the first
     * answer arrives.
     */
    public final MutableLiveData<ApiResult<WiFiListBeanResponse>> wifiListData = new MutableLiveData<>();
    /**
     * Receives the answer to addWifi, in the same success-or-error form.
     */
    public final MutableLiveData<ApiResult<WiFiBaseResponse>> addWifiData = new MutableLiveData<>();

    public AddNearWiFiViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ApiResult<WiFiListBeanResponse>> getWifiListData() {
        return wifiListData;
    }

    public LiveData<ApiResult<WiFiBaseResponse>> getAddWifiData() {
        return addWifiData;
    }

    /**
     * Success needs both a 2xx status and a body that parses to a non-null T. Otherwise the error
     * carries only the status, so a 200 whose body fails to parse reads "HTTP 200".
     */
    private static <T extends WiFiBaseResponse> Callback<String> callback(final MutableLiveData<ApiResult<T>> target, final Class<T> type) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                T answer = response.isSuccessful() ? PunchService.parse(response.body(), type) : null;
                if (answer != null) {
                    target.setValue(ApiResult.success(answer));
                } else {
                    target.setValue(ApiResult.<T>error(new IllegalStateException("HTTP " + response.code())));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures pass their own Throwable through, not an HTTP
                // message.
                target.setValue(ApiResult.<T>error(t));
            }
        };
    }

    /** Posts the networks scanned ("wifiList": [{"mac","wifi"}]) to the signed url. */
    public void loadWifiList(String url, List<ScanResult> scanResults) {
        // Each scan result becomes one entry, with the BSSID as mac and the SSID as wifi.
        // Duplicates are kept and an empty scan yields an empty list.
        List<WiFiMacBean> list = new ArrayList<>();
        for (ScanResult result : scanResults) {
            WiFiMacBean bean = new WiFiMacBean();
            bean.setMac(result.BSSID);
            bean.setWifi(result.SSID);
            list.add(bean);
        }
        Map<String, String> fields = new HashMap<>();
        // The whole list goes as one JSON string under a single form field, not as separate
        // fields.
        fields.put("wifiList", GsonProvider.get().toJson(list));
        PunchService.api().getNearWifiList(url, fields).enqueue(callback(wifiListData, WiFiListBeanResponse.class));
    }

    /** Adds the networks of wifiJson, with the request time and signature the screen made. */
    public void addWifi(String datetime, String wifiJson, String enc) {
        Account account = AccountManager.getInstance().getAccount();
        Map<String, String> fields = new HashMap<>();
        fields.put("datetime", datetime);
        fields.put("deptId", DeptHelper.getDeptId());
        fields.put("sign", "officeApp");
        // With no signed-in account the uid is sent as an empty string rather than being left out.
        // datetime and enc are passed on unchanged.
        fields.put("uid", account == null ? "" : account.getPuid());
        fields.put("wifiJson", wifiJson);
        fields.put("enc", enc);
        PunchService.api().addWifi(fields).enqueue(callback(addWifiData, WiFiBaseResponse.class));
    }
}
