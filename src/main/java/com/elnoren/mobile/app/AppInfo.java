package com.elnoren.mobile.app;

/**
 * The app's version, sent with the requests that ask for it; as a resource's content, an app, with
 * the configs of who made it.
 */
public class AppInfo {
    public static String version = "1.0";

    public OtherConfigs otherConfigs;

    public OtherConfigs getOtherConfigs() {
        return otherConfigs;
    }

    public static class OtherConfigs {
        public String puid;

        public String getPuid() {
            return puid;
        }
    }
}
