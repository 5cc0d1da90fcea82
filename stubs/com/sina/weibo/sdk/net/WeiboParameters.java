/*
 * Stand-in for the Weibo SDK's request parameters (com.sina.weibo.sdk 4.x, not served here): it
 * keeps the app key and the parameters put in.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    public final String appKey;
    public final Map<String, String> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
