/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry here).
 * Sign-in through QQ or WeChat is a sign-in service that is not rebuilt: no platform app counts
 * as installed, and asking a platform for the user's details answers that it is not available.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    public UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new Throwable(platform + " sign-in is not available"));
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** No authorization is ever pending, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
