/*
 * Forwards every call to ToastUtils2.show, so the four methods differ only in the type of message
 * they take.
 */
package com.gartetor.util;

import android.content.Context;
import android.support.annotation.StringRes;

import lib.common.util.ToastUtils2;

/** Short toasts; the same as lib.common.util.ToastUtils2 under the name many screens import. */
public class ToastUtil {
    public static void show(Context context, CharSequence message) {
        ToastUtils2.show(context, message);
    }

    public static void show(Context context, @StringRes int message) {
        ToastUtils2.show(context, message);
    }

    public static void showText(Context context, String text) {
        // Passes the String straight to ToastUtils2.show, as the CharSequence overload above does.
        ToastUtils2.show(context, text);
    }

    public static void showToast(Context context, String text) {
        ToastUtils2.show(context, text);
    }
}
