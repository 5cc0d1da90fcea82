package lib.app.mobile.create;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;

import lib.common.util.ToastUtils2;

/**
 * Asks what to write in a group: a topic (0) or something else (1).
 */
public class TopicCreateChooser {
    public interface OnChooseListener {
        void onChoose(int type);

        void onShow();
    }

    public void show(Context context, Fragment fragment, final OnChooseListener listener) {
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(R.string.web_create_topic_title),
                        context.getString(R.string.topic_create_more)}, (dialog, which) -> listener.onChoose(which))
                .show();
        // Runs right after the dialog opens, before any choice is made; dismissing the dialog
        // never calls onChoose.
        listener.onShow();
    }

    /** The other kinds of post are not in this build. */
    public static void openMoreOptions(Context context) {
        ToastUtils2.showToast(context, R.string.topic_create_more_none);
    }
}
