/*
 * Input bar for sending messages that switches between the soft keyboard and an emoji panel.
 * Tapping the text field or the keyboard button opens the keyboard, and the emoji button opens the
 * panel. The send button or the IME send action passes the text to SendListener and then collapses
 * the bar. Opening either input hides the other, and the emoji and keyboard buttons swap so only
 * the one that switches away is shown. A selected quick phrase is sent directly without touching
 * the text field.
 */
package com.elnoren.mobile.player.danmu.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.live.LiveEmojiPanel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.core.mobile.live.QuickPhrases;

public class VideoSendDanmuBar extends RelativeLayout {

    public InputMethodManager inputMethodManager;
    public EditText inputEdit;
    public ImageView emojiButton;
    public ImageView keyboardButton;
    public TextView sendButton;
    public LiveEmojiPanel emojiPanel;

    // 回调
    public SendListener sendListener;

    /**
     * setBarColor changes the background only while this is true; it starts as false.
     */
    public boolean colorEnabled;

    /**
     * Created on the constructing thread, normally the UI thread, and used to delay showing the
     * keyboard.
     */
    public final Handler handler = new Handler();

    public VideoSendDanmuBar(Context context) {
        super(context);
        init(context);
    }

    public VideoSendDanmuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSendDanmuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSendDanmuBarListener(SendListener listener) {
        this.sendListener = listener;
    }

    private void init(Context context) {
        RelativeLayout.inflate(context, R.layout.video_send_danmu_bar, this);
        inputEdit = (EditText) findViewById(R.id.write_message);
        emojiButton = (ImageView) findViewById(R.id.btn_emoji);
        keyboardButton = (ImageView) findViewById(R.id.btn_keyboard);
        sendButton = (TextView) findViewById(R.id.btn_send);
        emojiPanel = (LiveEmojiPanel) findViewById(R.id.emoji_panel);
        // The panel starts hidden, so the bar opens in text mode.
        emojiPanel.setVisibility(View.GONE);

        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        bindListeners();
    }

    private void setBarColor(int color) {
        if (colorEnabled) {
            setBackgroundColor(color);
        }
    }

    private void bindListeners() {
        // Each view gets its own ClickListener; the instances hold no state and branch on the
        // clicked view's id.
        inputEdit.setOnClickListener(new ClickListener());
        emojiButton.setOnClickListener(new ClickListener());
        keyboardButton.setOnClickListener(new ClickListener());
        sendButton.setOnClickListener(new ClickListener());

        // 表情选择事件
        emojiPanel.setOnEmojiListener(new LiveEmojiPanel.OnEmojiListener() {
            @Override
            public void onEmojiSelected(SmileUtils.Emoji emoji) {
                try {
                    // The "[del]" entry inserts nothing. Instead it sends a synthetic DEL key-down
                    // to the field, so it deletes the same way the backspace key does.
                    if (!"[del]".equals(emoji.key)) {
                        int startPosition = inputEdit.getSelectionStart();
                        Spannable span = SmileUtils.getSmiledText(getContext(), emoji);
                        Editable editable = inputEdit.getEditableText();
                        // Inserts at the cursor when the cursor lies inside the text. A cursor at
                        // the end (position equal to length) or no selection (-1) falls through to
                        // append. Example: with "abc" and the cursor at 1, the emoji lands between
                        // a and b.
                        if (startPosition >= 0 && startPosition < editable.length()) {
                            editable.insert(startPosition, span);
                        } else {
                            editable.append(span);
                        }
                    } else {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onPhraseSelected(QuickPhrases.Phrase model) {
                // The phrase is sent unchanged; the text field, panel and bar state are left as
                // they are.
                if (sendListener != null) {
                    sendListener.onSend(model.getContent());
                }
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is reported as handled, not only SEND, so the IME's default
                // handling of the other actions does not run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                }
                return true;
            }
        });
        inputEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                openKeyboard();
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning false lets the normal long-press handling continue after the keyboard
                // has been requested.
                return false;
            }
        });
    }


    private void hideInput() {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideEmojiPanel() {
        emojiPanel.setVisibility(View.GONE);
        emojiButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
    }

    private void openEmojiPanel() {
        this.hideInput();
        this.showEmojiPanel();
        setBarColor(Color.parseColor("#f4f4f6"));
    }

    private void openKeyboard() {
        this.hideEmojiPanel();
        // The keyboard is shown and the bar tinted 50 ms after the panel is hidden, not in the
        // same call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInput();
                setBarColor(Color.parseColor("#f4f4f6"));
            }
        }, 50);
    }

    private void showInput() {
        // The focus flags are set each time before requestFocus, because focus cannot move to a
        // non-focusable view, and SHOW_IMPLICIT acts on the focused field.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showEmojiPanel() {
        emojiPanel.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
    }

    private void updateSendButton() {
        Editable text = inputEdit.getText();
        if (TextUtils.isEmpty(text)) {
            sendButton.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setEnabled(true);
        }
    }

    private void sendText() {
        // The text is passed as is, even when empty, and the field is not cleared here, so
        // clearing it is left to the listener or caller.
        CharSequence content = inputEdit.getText();
        if (sendListener != null) {
            sendListener.onSend(content.toString());
        }

        close();
    }

    /**
     * Collapses the bar: keyboard hidden, panel hidden with the emoji button showing, and the
     * background transparent when tinting is enabled.
     */
    public void close() {
        hideInput();
        hideEmojiPanel();
        setBarColor(getContext().getResources().getColor(android.R.color.transparent));
    }


    @NBSInstrumented
    public class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Branches on the view id: the text field and the keyboard button share the keyboard
            // path, and unknown ids do nothing.
            int id = v.getId();
            if (id == R.id.btn_emoji) {
                openEmojiPanel();
            } else if (id == R.id.write_message || id == R.id.btn_keyboard) {
                openKeyboard();
            } else if (id == R.id.btn_send) {
                sendText();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    public interface SendListener {
        void onSend(String message);
    }
}
