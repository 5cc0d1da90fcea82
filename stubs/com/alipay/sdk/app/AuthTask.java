/*
 * Stand-in for the Alipay SDK's auth task (com.alipay.sdk, not served by any registry here): only
 * the lock c that an auth waits on while its H5 screen is open.
 */
package com.alipay.sdk.app;

public class AuthTask {
    public static final Object c = new Object();
}
