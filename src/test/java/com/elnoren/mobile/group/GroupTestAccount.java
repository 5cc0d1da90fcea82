/*
 * Stores a signed-in account (uid and puid 7, fid 100) in the account preferences, so group
 * screens have a current user before they are built.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

import org.robolectric.RuntimeEnvironment;

/** Signs a test account in (uid/puid 7 of unit 100). */
public class GroupTestAccount {
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"7\",\"fid\":\"100\",\"name\":\"Ann\"}").commit();
        // commit writes synchronously, so the account is stored before setPending runs.
        AccountManager.getInstance().setPending(true);
    }
}
