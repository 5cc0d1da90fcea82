/*
 * Writes a current-account JSON into the account preferences and marks AccountManager as pending,
 * for the wifi tests that need a signed-in user.
 */
package com.elnoren.mobile.wifi;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

import org.robolectric.RuntimeEnvironment;

/** Signs a test account in (uid/puid 7 of unit 100) and out. */
public class WifiTestAccount {
    public static void signIn() {
        // commit writes synchronously, so the account is stored before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"7\",\"fid\":\"100\",\"name\":\"Ann\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    public static void signOut() {
        // Only the pending flag is set again; the stored account is left in place.
        AccountManager.getInstance().setPending(true);
    }
}
