/*
 * Stand-in for the Weibo SDK's request callback (com.sina.weibo.sdk 4.x, not served here).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String result);

    void onWeiboException(WeiboException e);
}
