/*
 * Stand-in for the Umeng share SDK's settings (com.umeng.socialize, not served by any registry
 * here): it keeps what the app sets.
 */
package com.umeng.socialize;

public class UMShareConfig {
    public boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
