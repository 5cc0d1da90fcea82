package com.elnoren.mobile.mail.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.mail.bean.MailAccountInfo;

import app.common.json.GsonProvider;

/**
 * The mail account the user signed in with, kept on the device (preferences "mail", as JSON).
 */
public class AccountInfoStore {
    public static final String PREF_NAME = "mail";
    public static final String KEY_ACCOUNT = "account_info";
    public final SharedPreferences prefs;

    public AccountInfoStore(Context context) {
        // The application context lets the store outlive the caller.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The account kept, or null. */
    public MailAccountInfo getAccountInfo() {
        String json = prefs.getString(KEY_ACCOUNT, null);
        // Gson fills the public fields; fields absent from the JSON keep their defaults.
        return json == null ? null : GsonProvider.getGson().fromJson(json, MailAccountInfo.class);
    }

    public void saveAccountInfo(MailAccountInfo accountInfo) {
        // apply writes in the background; a read right after already sees the new value.
        prefs.edit().putString(KEY_ACCOUNT, GsonProvider.getGson().toJson(accountInfo)).apply();
    }
}
