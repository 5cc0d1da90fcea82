package com.elnoren.mobile.app;

/**
 * The app's version, sent with the requests that ask for it; as a resource's content, an app, with
 * the configs of who made it.
 */
public class AppInfo {
    /**
     * Static and mutable: one version for the whole process, shared by every instance rather than
     * read from any resource.
     */
    public static String version = "1.0";

    public OtherConfigs otherConfigs;
    public String name;
    public String cataId;
    public String author;

    public String getName() {
        return name;
    }

    public String getCataId() {
        return cataId;
    }

    public String getAuthor() {
        return author;
    }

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
