package core.app.common.message;

import android.content.Context;

import lib.common.util.ToastUtils2;

/** A message from the server or an error, as a short toast. */
public class MessageToast {
    public static void showError(Context context, String message) {
        ToastUtils2.show(context, message);
    }

    /** @param fallback whether an empty message is still told, as a plain failure */
    public static void showMessage(Context context, String message, boolean fallback) {
        // Only a null message is replaced. An empty string is shown as it is, and null without
        // fallback reaches the toast as null.
        ToastUtils2.show(context, message == null && fallback ? context.getString(com.elnoren.mobile.R.string.resource_failed) : message);
    }
}
