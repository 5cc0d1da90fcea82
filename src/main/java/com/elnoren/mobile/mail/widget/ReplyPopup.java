/*
 * Builds a popup with two choices, reply and reply all, and forwards the tap to the listener set
 * on this object. The caller shows the returned window. The listener is read when a choice is
 * tapped, so it may be set before or after the window is built. With a null listener, a tap just
 * closes the window.
 */
package com.elnoren.mobile.mail.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;

/**
 * Offers to reply to the sender only or to everyone a mail went to.
 */
public class ReplyPopup {

    public interface ReplyListener {
        void onClickReply();

        void onClickReplyAll();
    }

    public ReplyListener replyListener;

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Each call makes a new window, and all windows built by this object share its one listener.
     */
    public PopupWindow createPopupWindow(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_mail_reply, null);
        final PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set and outside touches are allowed, so a tap outside the focusable
        // window dismisses it.
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        window.setOutsideTouchable(true);
        root.findViewById(R.id.tv_mail_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (replyListener != null) {
                    replyListener.onClickReply();
                }
            }
        });
        root.findViewById(R.id.tv_mail_reply_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (replyListener != null) {
                    replyListener.onClickReplyAll();
                }
            }
        });
        return window;
    }
}
