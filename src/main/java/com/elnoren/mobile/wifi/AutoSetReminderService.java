/*
 * Background job that, for a logged-in account, re-runs the automatic reminder setup on each of
 * the account's stored reminders and saves those that come back. It then reschedules all alarms,
 * and the quickPunch extra is passed through to the setup.
 */
package com.elnoren.mobile.wifi;

import core.common.mobile.wifi.db.ReminderDao;
import core.common.mobile.wifi.util.AlarmScheduler;
import app.core.study.wifi.helper.AutoRemindHelper;
import note.image.upload.CollectionUtils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.study.account.AccountManager;

import java.util.List;

public class AutoSetReminderService extends JobIntentService {

    public static final String QUICK_PUNCH_EXTRA = "quickPunch";

    public static void start(Context context, Intent intent) {
        // Job id 1000 identifies this work to JobIntentService; the other services here use 1001
        // and 1002.
        enqueueWork(context, AutoSetReminderService.class, 1000, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (AccountManager.getInstance().isLoginRequired()) {
            return;
        }

        boolean quickPunch = intent.getBooleanExtra(QUICK_PUNCH_EXTRA, false);

        List<RemindInfo> list = ReminderDao.getInstance(getBaseContext()).getRemindList(AccountManager.getInstance().getAccount().getPuid());
        if (!CollectionUtils.isEmpty(list)) {
            for (RemindInfo info :
                    list) {
                info = AutoRemindHelper.autoSet(quickPunch, getBaseContext(), info);
                // A null result from autoSet leaves that reminder's stored copy unchanged.
                if (info != null) {
                    ReminderDao.getInstance(getBaseContext()).saveRemind(info);
                }
            }
        }

        // Runs even when the list is empty, so alarms are rebuilt from whatever is stored.
        AlarmScheduler.scheduleAll(getBaseContext());
    }
}
