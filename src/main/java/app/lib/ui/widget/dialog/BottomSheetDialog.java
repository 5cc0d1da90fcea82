/*
 * Shows a given view as a full-width dialog pinned to the bottom of the screen, with cancel rules
 * set by the caller.
 */
package app.lib.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog holding the given view along the bottom of the screen. */
public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context, View view, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        // Dropping the title must come before setContentView, or the feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog is full width, with its height wrapped to the view.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
