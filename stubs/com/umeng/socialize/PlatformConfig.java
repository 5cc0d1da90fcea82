/*
 * Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize, not served by any
 * registry here): no platform is configured, so each has empty keys.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {
    public static class Platform {
        public final SHARE_MEDIA media;

        public Platform(SHARE_MEDIA media) {
            this.media = media;
        }
    }

    public static class SinaWeibo extends Platform {
        public String appKey = "";

        public SinaWeibo() {
            super(SHARE_MEDIA.SINA);
        }
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.SINA ? new SinaWeibo() : new Platform(media);
    }
}
