/*
 * Shows a full-width popup with save, discard and cancel options for leaving the topic editor,
 * reporting each choice to a single listener. Save and discard close the popup before calling
 * their listener method, while cancel only notifies and leaves closing to the listener. Any
 * closing, including by those two buttons, also reaches the listener through onDismiss.
 */
package app.core.study.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Asked when leaving the topic editor: save the draft, discard it, or stay.
 */
public class TopicExitPopup extends PopupWindow {

    public interface OnOptionClickListener {
        void onCancel();

        void onSave();

        void onDiscard();

        void onDismiss();
    }

    public OnOptionClickListener listener;
    public final TextView discardView;

    public TopicExitPopup(Context context) {
        // The final true makes the popup focusable, so it takes focus and key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_topic_exit, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        discardView = root.findViewById(R.id.tv_discard);
        root.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener acts with the popup already gone; discard does
                // the same.
                dismiss();
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
        discardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDiscard();
                }
            }
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss; the listener decides whether to close the popup.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /** The colour of the discard option. */
    public void setHighlightColor(int color) {
        discardView.setTextColor(color);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }
}
