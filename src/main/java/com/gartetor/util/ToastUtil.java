package com.gartetor.util;

import android.content.Context;

import lib.common.util.ToastUtils2;

/**
 * Short toasts.
 */
public class ToastUtil {
    public static void showToast(Context context, String text) {
        ToastUtils2.show(context, text);
    }

    public static void show(Context context, String text) {
        ToastUtils2.show(context, text);
    }
}
