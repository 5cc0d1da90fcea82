/*
 * Forwards every broadcast it receives to LocaleHelper.onLocaleChanged, without looking at the
 * intent's action or extras.
 */
package com.elnoren.library.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.shared.library.app.LocaleHelper;

public class LocaleChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleHelper.onLocaleChanged();
    }
}
