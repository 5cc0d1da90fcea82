/*
 * Stand-in for the Umeng share SDK's platforms (com.umeng.socialize, not served by any registry
 * here): the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
