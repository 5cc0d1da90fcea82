package com.elnoren.mobile.app;

/** The app's version, sent with the requests that ask for it. */
public class AppInfo {
    public static String version = "1.0";
}
