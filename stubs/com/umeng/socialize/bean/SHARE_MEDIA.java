/* Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share, not served by any registry here): the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
