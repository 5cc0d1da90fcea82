/*
 * Holds the punch screen's state as LiveData and fills it from asynchronous PunchService calls.
 * loadAttendanceRules and loadRecords wrap their answers in ApiResult. initPunch hands on the raw
 * JSON text. punch and updatePunch always deliver a PunchResponse, falling back to a built failure
 * message. The requests that post form fields start from baseFields, so each carries a fresh
 * datetime together with the department and uid current at call time, and punchFields and
 * initPunch pass the map through PunchService.sign before sending. wifiCard is plain shared state
 * that the screen sets and reads; no request here touches it.
 */
package com.elnoren.mobile.wifi.viewmodel;

import android.content.Context;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.AttWifiCard;
import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.wifi.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.wifi.apiresponse.PunchResponse;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.PunchParams;
import com.elnoren.mobile.wifi.bean.WiFiBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import app.core.study.wifi.api.PunchService;
import common.app.crypto.DigestUtils;
import common.app.mobile.punch.org.dept.DeptHelper;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import lib.core.mobile.ApiUrlProvider;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shared.core.support.punch.util.PunchUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The punch screen's data: the attendance rules of the day, today's punches, where the user
 * stands (the status of the place or Wi-Fi, as the service's JSON), and the answers to punches.
 */
public class PunchViewModel extends ViewModel {
    /**
     * Drives the loading cover; it stays unset until setLoading is first called.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<ApiResult<AttendanceRulesResponse>> rulesResult = new MutableLiveData<>();
    public final MutableLiveData<ApiResult<PunchRecordResponse>> recordResult = new MutableLiveData<>();
    /**
     * Raw response text, or the literal {"success":false} on any failure, so observers always
     * parse a string and never receive null from initPunch.
     */
    public final MutableLiveData<String> punchInfo = new MutableLiveData<>();
    public final MutableLiveData<PunchResponse> punchResponse = new MutableLiveData<>();
    public final MutableLiveData<PunchResponse> updatePunchResponse = new MutableLiveData<>();
    /** The Wi-Fi punch record shown, null when today's records are to be read again. */
    public AttWifiCard wifiCard;

    /** The application: the factory of AndroidViewModel keeps the first one it was given. */
    private static Context context() {
        // Context comes from the lifecycle manager rather than a constructor argument, because
        // this is a plain ViewModel.
        return ActivityLifecycleManager.getInstance().getContext();
    }

    public LiveData<Boolean> getLoadingState() {
        return loading;
    }

    /** Safe from any thread. */
    public void setLoading(final boolean show) {
        // LiveData.setValue must run on the main thread, so calls from other threads are reposted
        // there and the value is applied later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loading.setValue(show);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loading.setValue(show);
                }
            });
        }
    }

    public LiveData<ApiResult<AttendanceRulesResponse>> getRulesResult() {
        return rulesResult;
    }

    public LiveData<ApiResult<PunchRecordResponse>> getRecordResult() {
        return recordResult;
    }

    public LiveData<String> getPunchInfo() {
        return punchInfo;
    }

    public LiveData<PunchResponse> getPunchResponse() {
        return punchResponse;
    }

    public LiveData<PunchResponse> getUpdatePunchResponse() {
        return updatePunchResponse;
    }

    public void setWifiCard(AttWifiCard wifiCard) {
        this.wifiCard = wifiCard;
    }

    public AttWifiCard getWifiCard() {
        return wifiCard;
    }

    private static String puid() {
        Account account = AccountManager.getInstance().getAccount();
        // A missing account gives "" so the uid field is still sent.
        return account == null ? "" : account.getPuid();
    }

    /** The rules of the day for the signed query. */
    public void loadAttendanceRules(ASQueryParams queryParams) {
        PunchService.api().getAttendanceRules(queryParams.toQueryMap()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AttendanceRulesResponse rules = response.isSuccessful() ? PunchService.parse(response.body(), AttendanceRulesResponse.class) : null;
                // A 2xx status alone is not enough: the parsed body must also report isSuccess().
                // The error message is the service's msg when there is a body, otherwise "HTTP
                // <code>".
                if (rules != null && rules.isSuccess()) {
                    rulesResult.setValue(ApiResult.success(rules));
                } else {
                    rulesResult.setValue(ApiResult.<AttendanceRulesResponse>error(new IllegalStateException(
                            rules == null ? "HTTP " + response.code() : rules.getMsg())));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                rulesResult.setValue(ApiResult.<AttendanceRulesResponse>error(t));
            }
        });
    }

    /** Today's punches of the user, signed as the service asks. */
    public void loadRecords() {
        // One timestamp feeds both date and datetime, so they cannot fall on different days around
        // midnight and the signature covers the same values the URL carries.
        long now = System.currentTimeMillis();
        String date = DateUtils2.formatDate(now);
        String datetime = DateUtils2.formatDateTime(now);
        String deptId = DeptHelper.getDeptId();
        String uid = puid();
        // The digest input is the exact string in brackets, keys in alphabetical order, with the
        // secret appended. Changing any key, value, order or bracket changes enc.
        String enc = DigestUtils.digest("[clockinDate=" + date + "][datetime=" + datetime + "][deptId=" + deptId
                + "][sign=officeApp][uid=" + uid + "]" + AppSecretProvider.getSecret());
        PunchService.api().getPunchRecords(ApiUrlProvider.getPunchRecordUrl(deptId, uid, date, datetime, enc))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        PunchRecordResponse records = response.isSuccessful() ? PunchService.parse(response.body(), PunchRecordResponse.class) : null;
                        // Records also count as failed when the service reports success but data
                        // is null.
                        if (records != null && records.isSuccess() && records.getData() != null) {
                            recordResult.setValue(ApiResult.success(records));
                        } else {
                            recordResult.setValue(ApiResult.<PunchRecordResponse>error(new IllegalStateException(
                                    records == null ? "HTTP " + response.code() : records.getMsg())));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        recordResult.setValue(ApiResult.<PunchRecordResponse>error(t));
                    }
                });
    }

    /**
     * A new map is built for each call, so adding fields for one request never leaks into another.
     */
    private Map<String, String> baseFields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("datetime", DateUtils2.formatDateTime(System.currentTimeMillis()));
        fields.put("deptId", DeptHelper.getDeptId());
        fields.put("uid", puid());
        return fields;
    }

    /**
     * Asks where the user stands, from the location ("latitude,longitude", "" for none) and the
     * Wi-Fi's address ("" for none); the service's answer goes to {@link #getPunchInfo()}, a
     * failed request as {"success":false}.
     */
    public void initPunch(String location, String wifiMac) {
        Map<String, String> fields = baseFields();
        // Null location and wifiMac are sent as "" so both keys are always present.
        fields.put("location", location == null ? "" : location);
        fields.put("wifiMac", wifiMac == null ? "" : wifiMac);
        PunchService.api().initPunch(PunchService.sign(fields)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx with a null body is treated like a failure.
                punchInfo.setValue(response.isSuccessful() && response.body() != null ? response.body() : "{\"success\":false}");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                punchInfo.setValue("{\"success\":false}");
            }
        });
    }

    /** The fields of a punch; withWifi adds the Wi-Fi connected. */
    private Map<String, String> punchFields(PunchParams params, boolean withWifi) {
        Map<String, String> fields = baseFields();
        fields.put("seq", String.valueOf(params.getSeq()));
        fields.put("duty", String.valueOf(params.getDuty()));
        // The boolean is sent as "1" or "0".
        fields.put("abnormal", params.isAbnormalPunch() ? "1" : "0");
        // A chosen POI takes precedence: its location and name are sent, and a null name becomes
        // "". Only without one is the device location formatted instead.
        if (params.getPoiInfo() != null) {
            fields.put("location", PunchUtils.formatPoiLocation(params.getPoiInfo()));
            fields.put("address", params.getPoiInfo().name == null ? "" : params.getPoiInfo().name);
        } else {
            fields.put("location", PunchUtils.toLocationString(params.getBdLocation()));
            fields.put("address", PunchUtils.formatLocation(params.getBdLocation(), context()));
        }
        fields.put("remark", params.getRemark() == null ? "" : params.getRemark());
        fields.put("objectId", params.getObjectId() == null ? "" : params.getObjectId());
        if (withWifi) {
            // The Wi-Fi is read at the moment the fields are built, not when the screen first
            // showed it.
            WiFiBean wifi = PunchUtils.getWifiBean(context());
            fields.put("wifiName", PunchUtils.getWifiName(wifi));
            fields.put("wifiMac", wifi.getWifiMacAddressString());
        }
        // Only a punch tied to an existing record sends its id. updatePunch relies on this to name
        // the record it replaces.
        if (params.getPunchRecord() != null) {
            fields.put("id", String.valueOf(params.getPunchRecord().getId()));
        }
        // Signing happens last, after every field has been added.
        return PunchService.sign(fields);
    }

    private Callback<String> punchCallback(final MutableLiveData<PunchResponse> target) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                PunchResponse answer = response.isSuccessful() ? PunchService.parse(response.body(), PunchResponse.class) : null;
                // A failed parse or a non-2xx status becomes failed(), so the target never
                // receives null.
                target.setValue(answer != null ? answer : failed());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                target.setValue(failed());
            }
        };
    }

    private PunchResponse failed() {
        PunchResponse response = new PunchResponse();
        // The only field set is msg, taken from a string resource; the other fields keep their
        // defaults.
        response.msg = context().getString(R.string.request_failed_quit_try_again);
        return response;
    }

    /** Sends a new punch; the answer (never null) goes to {@link #getPunchResponse()}. */
    public void punch(PunchParams params, boolean withWifi) {
        // punch and updatePunch build identical fields and differ only in the endpoint and the
        // LiveData that receives the answer.
        PunchService.api().punch(punchFields(params, withWifi)).enqueue(punchCallback(punchResponse));
    }

    /** Punches again in place of params' record; the answer goes to {@link #getUpdatePunchResponse()}. */
    public void updatePunch(PunchParams params, boolean withWifi) {
        PunchService.api().updatePunch(punchFields(params, withWifi)).enqueue(punchCallback(updatePunchResponse));
    }
}
