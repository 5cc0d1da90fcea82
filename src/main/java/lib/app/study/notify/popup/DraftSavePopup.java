/*
 * Shows a full-width popup with three choices and reports the one tapped to an OnActionListener.
 * The constructor inflates the layout and sets the title and button texts. It wires each button to
 * dismiss the popup and then call onSave, onDiscard or onCancel. With no listener set, a tap only
 * closes the popup, and closing it by a touch outside calls none of the three.
 */
package lib.app.study.notify.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Asked when leaving a draft that was changed: save the changes to the draft, keep the draft as it
 * was, or stay.
 */
public class DraftSavePopup extends PopupWindow {

    public interface OnActionListener {
        void onCancel();

        void onSave();

        void onDiscard();
    }

    public OnActionListener onActionListener;

    public DraftSavePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_notice_actions, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touch enabled, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_popup_title)).setText(R.string.notice_draft_save_title);
        TextView save = root.findViewById(R.id.tv_popup_save);
        TextView discard = root.findViewById(R.id.tv_popup_discard);
        save.setText(R.string.save_note_draft);
        // The second button keeps the draft as it was and reports onDiscard, so it is the changes
        // that are dropped, not the draft.
        discard.setText(R.string.notice_draft_keep);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is already gone when the listener runs.
                dismiss();
                if (onActionListener != null) {
                    onActionListener.onSave();
                }
            }
        });
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onActionListener != null) {
                    onActionListener.onDiscard();
                }
            }
        });
        root.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onActionListener != null) {
                    onActionListener.onCancel();
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
