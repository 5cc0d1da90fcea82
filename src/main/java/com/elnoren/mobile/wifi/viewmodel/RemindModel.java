/*
 * Reads the current account's reminders from the local database and publishes them as one
 * ApiResult. The read runs synchronously on the calling thread, and no network call is made.
 */
package com.elnoren.mobile.wifi.viewmodel;

import android.content.Context;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.mobile.wifi.apiresponse.WiFiReminder;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import core.common.mobile.wifi.db.ReminderDao;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's punch reminders, read from the device.
 */
public class RemindModel extends ViewModel {
    /**
     * Reports either the wrapped reminder list or the RuntimeException the read threw.
     */
    public final MutableLiveData<ApiResult<WiFiReminder>> remindResult = new MutableLiveData<>();

    /** The application: the factory of AndroidViewModel keeps the first one it was given. */
    private static Context context() {
        return ActivityLifecycleManager.getInstance().getContext();
    }

    public LiveData<ApiResult<WiFiReminder>> getRemindResult() {
        return remindResult;
    }

    /**
     * Because the result is set with setValue, this must be called on the main thread, and the
     * database read therefore runs there too.
     */
    public void requestReminders() {
        try {
            Account account = AccountManager.getInstance().getAccount();
            // With no signed-in account the result is a success holding an empty list, not an
            // error.
            List<RemindInfo> list = account == null ? new ArrayList<RemindInfo>()
                    : ReminderDao.getInstance(context()).getRemindList(account.getPuid());
            remindResult.setValue(ApiResult.success(new WiFiReminder(list)));
        } catch (RuntimeException e) {
            remindResult.setValue(ApiResult.<WiFiReminder>error(e));
        }
    }
}
