package com.elnoren.mobile.wifi.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.wifi.apiresponse.WiFiReminder;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import core.common.mobile.wifi.db.ReminderDao;
import lib.common.arch.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's punch reminders, read from the device off the main thread.
 */
public class RemindModel extends AndroidViewModel {
    public final MutableLiveData<ApiResult<WiFiReminder>> remindResult = new MutableLiveData<>();

    public RemindModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ApiResult<WiFiReminder>> getRemindResult() {
        return remindResult;
    }

    public void requestReminders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Account account = AccountManager.getInstance().getAccount();
                    List<RemindInfo> list = account == null ? new ArrayList<RemindInfo>()
                            : ReminderDao.getInstance(getApplication()).getRemindList(account.getPuid());
                    remindResult.postValue(ApiResult.success(new WiFiReminder(list)));
                } catch (RuntimeException e) {
                    remindResult.postValue(ApiResult.<WiFiReminder>error(e));
                }
            }
        }).start();
    }
}
