/*
 * Background job that asks the punch service for today's clock-in records for the logged-in
 * account. When the reply holds none, it resets matching reminders, then reschedules alarms. The
 * request is signed with a digest of the date, time, department id, user id and a key from
 * PunchState. PunchState flags stop the job when reset is disabled or already started. The HTTP
 * call is asynchronous, so onHandleWork returns before the reply arrives, and the reply is handled
 * in the Retrofit callback.
 */
package com.elnoren.mobile.wifi;

import app.common.json.GsonProvider;
import common.app.crypto.DigestUtils;
import common.app.mobile.wifi.util.DateUtils2;
import core.common.mobile.wifi.db.ReminderDao;
import core.common.mobile.wifi.util.AlarmScheduler;
import lib.app.core.net.HttpClient;
import lib.common.util.StringUtils2;
import lib.core.mobile.ApiUrlProvider;
import note.image.upload.CollectionUtils;
import app.core.study.wifi.api.PunchApi;
import app.core.study.wifi.helper.PunchState;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.elnoren.mobile.wifi.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.wifi.bean.PunchRecord;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OperationResetService extends JobIntentService {

    public static final String TAG = OperationResetService.class.getSimpleName();

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (AccountManager.getInstance().isLoginRequired()) {
            return;
        }
        resetOperations();
    }

    public static void start(Context context, Intent intent) {
        // Job id 1002 keeps this work apart from the other reminder services.
        enqueueWork(context, OperationResetService.class, 1002, intent);
    }


    private void resetOperations() {
        // Both PunchState flags are shared static state, and either one being set makes the whole
        // job a no-op.
        if (PunchState.resetDisabled) {
            return;
        }

        if (PunchState.resetStarted) {
            return;
        }

        // Set before the request is sent and not cleared in this class, so later jobs stop at the
        // check above.
        PunchState.resetStarted = true;

        // Date and time each call now() separately, and the same strings go into both the
        // signature and the URL, so the two must stay identical.
        String punchDate = DateUtils2.formatDate(DateUtils2.now());

        String punchTime = DateUtils2.formatDateTime(DateUtils2.now());
        // sign source: [clockinDate=...][datetime=...][deptId=...][sign=officeApp][uid=...] followed by the sign key
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("[clockinDate=")
                .append(punchDate)
                .append("]")
                .append("[datetime=")
                .append(punchTime)
                .append("]")
                .append("[deptId=")
                .append(AccountManager.getInstance().getAccount().getFid())
                .append("]")
                .append("[sign=")
                .append("officeApp")
                .append("]")
                .append("[uid=")
                .append(AccountManager.getInstance().getAccount().getPuid())
                .append("]")
                .append(PunchState.getSignKey());

        // Any change to field order, brackets or values changes the digest sent in the URL.
        String encryptSign = DigestUtils.digest(signBuilder.toString());

        String punchRecordUrl = ApiUrlProvider.getPunchRecordUrl(
                AccountManager.getInstance().getAccount().getFid(),
                AccountManager.getInstance().getAccount().getPuid(),
                punchDate,
                punchTime,
                encryptSign
        );

        // enqueue runs the call asynchronously; the callback below uses getBaseContext() from this
        // service.
        HttpClient.create("http://punch-service.example", true)
                .create(PunchApi.class)
                .getPunchRecords(punchRecordUrl)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Unsuccessful replies and empty bodies are ignored, leaving reminders and
                        // alarms untouched.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        List<PunchRecord> records = parsePunchRecords(response.body());
                        // Bad JSON or a failed result gives null and leaves reminders as they are.
                        if (records == null) {
                            return;
                        }
                        // Only an empty record list resets reminders: each one with operation 3
                        // and remind type 1 goes back to operation 0 and is saved, and the others
                        // are left as they are.
                        if (CollectionUtils.isEmpty(records)) {
                            List<RemindInfo> list = ReminderDao.getInstance(getBaseContext()).getRemindList(AccountManager.getInstance().getAccount().getPuid());
                            if (!CollectionUtils.isEmpty(list)){
                                for (RemindInfo info : list) {
                                    if (info != null) {
                                        if (info.getOperation() == 3 && info.getRemindType() == 1) {
                                            info.setOperation(0);
                                            ReminderDao.getInstance(getBaseContext()).saveRemind(info);
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for any parsed reply, with or without records.
                        AlarmScheduler.scheduleAfterReset(getBaseContext());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                    }
                });


    }

    /**
     * Returns null for empty input, parse errors and unsuccessful replies; a successful reply
     * without clock-in records gives an empty list.
     */
    private List<PunchRecord> parsePunchRecords(String response) {
        List<PunchRecord> records = new ArrayList<>();
        if (StringUtils2.isEmpty(response)) {
            return null;
        }
        try {
            PunchRecordResponse result = GsonProvider.get()
                    .fromJson(response, PunchRecordResponse.class);
            if (result == null || !result.isSuccess()) {
                return null;
            }
            // getData() is not null-checked; an exception there is caught and gives null.
            if (!CollectionUtils.isEmpty(result.getData().getClockinList())) {
                // A null clock-in list also gives the empty list, which the caller treats as no
                // records today.
                records.addAll(result.getData().getClockinList());
            }
        } catch (Exception e) {
            return null;
        }
        return records;
    }
}
