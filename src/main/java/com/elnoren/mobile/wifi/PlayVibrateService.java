/*
 * Background job that starts vibration through VibrateHelper when an account is logged in.
 */
package com.elnoren.mobile.wifi;

import app.core.study.wifi.helper.VibrateHelper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.elnoren.study.account.AccountManager;

public class PlayVibrateService extends JobIntentService {

    public static void start(Context context, Intent intent) {
        enqueueWork(context, PlayVibrateService.class, 1001, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (AccountManager.getInstance().isLoginRequired()) {
            return;
        }
        VibrateHelper.play(getBaseContext());
    }

    @Override
    public void onDestroy() {
        // Stops vibration before the service itself is torn down; this runs even when onHandleWork
        // returned early.
        VibrateHelper.stop(getBaseContext());
        super.onDestroy();
    }
}
