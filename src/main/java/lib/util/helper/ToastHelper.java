/*
 * Short wrappers that pass a text or a string resource on to ToastUtils2.
 */
package lib.util.helper;

import android.content.Context;
import android.support.annotation.StringRes;

import com.elnoren.mobile.R;

import lib.common.util.ToastUtils2;

/**
 * Short toasts for texts, string resources and the no-network notice.
 */
public class ToastHelper {
    public static void showText(Context context, CharSequence text) {
        ToastUtils2.show(context, text);
    }

    /**
     * Another name for showText.
     */
    public static void show(Context context, CharSequence text) {
        showText(context, text);
    }

    public static void showTextRes(Context context, @StringRes int text) {
        ToastUtils2.show(context, text);
    }

    /**
     * Always shows the same no-network string resource.
     */
    public static void showNoNetwork(Context context) {
        ToastUtils2.show(context, R.string.toast_no_network);
    }
}
