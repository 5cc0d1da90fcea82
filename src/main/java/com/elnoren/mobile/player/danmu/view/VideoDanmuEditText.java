/*
 * Edit text that reports the back key to a listener before the input method handles it, and that
 * reformats the text with emoji spans after a paste.
 */
package com.elnoren.mobile.player.danmu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.elnoren.mobile.chat.util.SmileUtils;

public class VideoDanmuEditText extends AppCompatEditText {

    public static final int PASTE_ID = android.R.id.paste;

    public BackListener backListener;

    public VideoDanmuEditText(Context context) {
        super(context);
    }

    public VideoDanmuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release fires onBack, so one press calls the listener once. Returning false
        // still lets the back key reach the input method and normal dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backListener != null) {
                backListener.onBack();
            }
        }
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass performs the paste first, then the whole text, not just the pasted part,
        // is rebuilt through SmileUtils. Returning true reports every menu item as handled,
        // whatever the superclass returned.
        super.onTextContextMenuItem(id);
        if (id == PASTE_ID) {
            // 直接粘贴所有内容，不在此过滤是否含有非表情字符
            setText(SmileUtils.getSmiledText(getContext(), getText()));
        }

        return true;
    }

    public interface BackListener {
        void onBack();
    }

}
