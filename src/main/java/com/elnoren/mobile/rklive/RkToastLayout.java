package com.elnoren.mobile.rklive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A notice over the video (no network, mobile data, a play error) with one action; the action's
 * code says which: 1 reload, 2 go on.
 */
public class RkToastLayout extends LinearLayout {
    /**
     * The click hands on this code; it is 0 until setActionRes or setActionText has run.
     */
    public static final int ACTION_RELOAD = 1;
    public static final int ACTION_GO_ON = 2;
    /** The live has not started or is over: the notice only closes. */
    public static final int ACTION_CLOSE = 3;

    public interface OnActionListener {
        void onToastAction(int action);
    }

    public TextView messageView;
    public TextView actionView;
    public int action;
    public OnActionListener listener;

    public RkToastLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_rk_toast, this);
        messageView = findViewById(R.id.rk_toast_message);
        actionView = findViewById(R.id.rk_toast_action);
        // The action is read at click time, so the last text set decides it, and a click with no
        // listener does nothing.
        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToastAction(action);
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** The live room's name for the action listener. */
    public interface ActionListener extends OnActionListener {
    }

    /**
     * Uses the same slot as setOnActionListener, so whichever was called last is the one told.
     */
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public RkToastLayout setActionText(int text) {
        return setActionRes(text);
    }

    public RkToastLayout setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public RkToastLayout setMessageRes(int message) {
        messageView.setText(message);
        return this;
    }

    /** The action's text; reloading for "reload", going on otherwise. */
    public RkToastLayout setActionRes(int text) {
        actionView.setText(text);
        // The action follows the text resource: cc_reload gives ACTION_RELOAD, comment_closed
        // gives ACTION_CLOSE, and any other text gives ACTION_GO_ON.
        action = text == R.string.cc_reload ? ACTION_RELOAD : text == R.string.comment_closed ? ACTION_CLOSE : ACTION_GO_ON;
        return this;
    }
}
