package com.elnoren.mobile.notify.bean;

/**
 * One reading of a notice shared outside the app: who read it (a name, or the place it was read
 * from), in which browser and when.
 */
public class ExternalReadDetailsInfo {
    public String name;
    public String browserType;
    public long readTime;

    public String getName() {
        return name;
    }

    public String getBrowserType() {
        return browserType;
    }

    public long getReadTime() {
        return readTime;
    }
}
