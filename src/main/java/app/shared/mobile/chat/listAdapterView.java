/*
 * Wraps a chat footer's edit text. The constructor attaches a single TextWatcher, which forwards
 * each finished edit to whichever header listener is set at that moment, so the listener can be
 * set or replaced later without touching the watcher. The hint and enabled setters return this so
 * calls can be chained.
 */
package app.shared.mobile.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.elnoren.mobile.live.LiveChatBaseHeader;
import com.elnoren.mobile.live.LiveChatFooterEditText;

/**
 * Looks after a chat bar's message field: reports each change of its text to the header listener.
 */
public class listAdapterView {
    public final Context context;
    public final LiveChatFooterEditText editText;
    /**
     * Read on every text change; it stays null until setOnLiveChatHeaderListener is called, and
     * until then edits go unreported.
     */
    public LiveChatBaseHeader.OnLiveChatHeaderListener listener;

    public listAdapterView(Context context, LiveChatFooterEditText editText) {
        this.context = context;
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged reports, so the listener sees the Editable with the edit
                // already applied; the null check lets the user type before any listener exists.
                if (listener != null) {
                    listener.onInputChanged(s);
                }
            }
        });
    }

    public void setOnLiveChatHeaderListener(LiveChatBaseHeader.OnLiveChatHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * hint is a string resource id, passed to EditText.setHint(int).
     */
    public listAdapterView setHint(int hint) {
        editText.setHint(hint);
        return this;
    }

    public listAdapterView setInputEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        return this;
    }

    public LiveChatFooterEditText getEditText() {
        return editText;
    }

    public CharSequence getText() {
        return editText.getText();
    }
}
