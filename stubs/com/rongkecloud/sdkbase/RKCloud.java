package com.rongkecloud.sdkbase;

import android.content.Context;
import android.text.TextUtils;

import com.rongkecloud.sdkbase.interfaces.InitCallBack;

/**
 * Stand-in for the RongKe cloud SDK's sign-in (com.rongkecloud.sdkbase.RKCloud, a voice and
 * meeting service not served by any registry): no server is reached; an account with a name and a
 * password is signed in, one without either fails.
 */
public class RKCloud {
    public static final int FAIL_NO_ACCOUNT = 1;
    private static String userName;

    public static void init(Context context, String account, String password, InitCallBack callBack) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            callBack.onFail(FAIL_NO_ACCOUNT);
            return;
        }
        userName = account;
        callBack.onSuccess();
    }

    public static String getUserName() {
        return userName;
    }
}
