package app.platform.common.tip;

import android.content.Context;

import com.elnoren.mobile.R;

import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

/**
 * Tells the user that a record was pinned among the commonly used ones.
 */
public class RecordTopHelper {
    /** Shows the message, or the usual words when it is empty. */
    public static void showTopTip(Context context, String message) {
        // Falls back to the stock text, so an empty message never shows a blank toast.
        if (StringUtils2.isEmpty(message)) {
            ToastUtils2.show(context, R.string.record_top_tip);
        } else {
            ToastUtils2.show(context, message);
        }
    }
}
