/*
 * Stand-in for the Weibo SDK's request runner (com.sina.weibo.sdk 4.x, not served here). Weibo's
 * open API is a sign-in service that is not rebuilt: every request answers that Weibo is not
 * available.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not available"));
    }
}
