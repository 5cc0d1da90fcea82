/*
 * Builds its layout in code: one horizontal row holding an indeterminate spinner and a text view,
 * padded by 16 dp. The text can be changed later through setMessage.
 */
package lib.module.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog with a spinner and a line of text ("Loading…" unless given) while work runs. */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        // Touches outside the dialog do not close it, while cancelable keeps Dialog's default.
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels using the screen density; for example, a density of 2.0 gives
        // 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        // A null message falls back to the recorder's loading string resource.
        messageView.setText(message != null ? message : context.getString(com.selnevio.recordereditor.R.string.recorder_loading));
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
