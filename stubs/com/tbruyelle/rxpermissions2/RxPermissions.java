/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, refused by the registry here): the
 * app only makes one for its screen; no permission request goes through it.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

public class RxPermissions {
    public final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }
}
