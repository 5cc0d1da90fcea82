/*
 * A bottom popup that asks for a verification code before a notice is sent. Construction only
 * records the activity; init() must run next, because it inflates the layout and looks up the tip,
 * retry and input views that setTip, markRetry and the confirm handler use. On confirm, the
 * trimmed input goes to the listener, or a toast appears when it is empty. Confirming does not
 * dismiss the popup, so the caller closes it or calls markRetry after a wrong code.
 */
package lib.app.study.notify.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

import lib.common.util.ToastUtils2;

/**
 * Asks for the verification code the notice service wants before it sends a notice, with the
 * service's words as the tip; after a wrong code it says so.
 */
public class PcodeInputPopup extends PopupWindow {

    public interface OnConfirmListener {
        void onConfirm(String code);
    }

    /**
     * Used to inflate the layout, show toasts and anchor the popup to its window's decor view.
     */
    public final Activity activity;
    /**
     * The view fields stay null until init() runs.
     */
    public TextView tipView;
    public TextView retryView;
    public EditText codeEdit;
    public OnConfirmListener onConfirmListener;

    public PcodeInputPopup(Activity activity) {
        // Gets only a size here; the content view is set later by init().
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
    }

    public void init() {
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_pcode_input, null);
        setContentView(root);
        // Focusable, so the code field can take input from the soft keyboard.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        tipView = root.findViewById(R.id.tv_pcode_tip);
        retryView = root.findViewById(R.id.tv_pcode_retry);
        codeEdit = root.findViewById(R.id.et_pcode);
        root.findViewById(R.id.tv_pcode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so "  1234 " reaches the listener as "1234".
                String code = codeEdit.getText().toString().trim();
                // An empty or all-space entry shows a toast and leaves the popup open without
                // calling the listener.
                if (code.isEmpty()) {
                    ToastUtils2.show(activity, R.string.notice_pcode_empty);
                    return;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(code);
                }
            }
        });
    }

    public void setTip(String tip) {
        // Must run after init(); it shows the text passed in.
        tipView.setText(tip);
    }

    /** The code given before was wrong. */
    public void markRetry() {
        // Nothing here hides the retry view again, so once marked it stays visible for this popup.
        retryView.setVisibility(View.VISIBLE);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void showPopup() {
        // Drawn at the bottom of the activity's window with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
