/*
 * Fills the base header with the live_chat_header layout, sends clicks from seven buttons to one
 * handler, and turns each click into the matching listener callback. A send click also passes the
 * text typed into the message field. The fluent setters return this so they can be chained, and
 * they work only once init() has run during construction.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.shared.mobile.chat.listAdapterView;

@NBSInstrumented
public class LiveChatHeader extends LiveChatBaseHeader implements View.OnClickListener {
    public Button forbiddenButton;
    public Button rewardButton;
    public Button noteButton;
    public Button emojiButton;
    public Button keyboardButton;
    public Button praiseButton;
    public Button sendButton;

    /**
     * Wraps the LiveChatFooterEditText from the inflated layout, and onClick reads the outgoing
     * message through it.
     */
    public listAdapterView chatHelper;

    /**
     * Each constructor reaches the base three-argument constructor, which calls the init()
     * override, so the button fields are set before any constructor returns.
     */
    public LiveChatHeader(Context context) {
        super(context);
    }

    public LiveChatHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveChatHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // super.init() sets horizontal orientation first, and inflating with this as root attaches
        // the layout's children straight to this view.
        super.init();
        LinearLayout.inflate(getContext(), R.layout.live_chat_header, this);
        forbiddenButton = (Button) findViewById(R.id.btn_chat_forbidden);
        rewardButton = (Button) findViewById(R.id.btn_live_reward);
        // The cast needs live_chat_message to be a LiveChatFooterEditText in the layout; otherwise
        // construction throws ClassCastException.
        LiveChatFooterEditText editText = (LiveChatFooterEditText) findViewById(R.id.live_chat_message);
        chatHelper = new listAdapterView(getContext(), editText);
        noteButton = (Button) findViewById(R.id.btn_note);
        emojiButton = (Button) findViewById(R.id.btn_emoji);
        keyboardButton = (Button) findViewById(R.id.btn_keyboard);
        praiseButton = (Button) findViewById(R.id.btn_praise);
        sendButton = (Button) findViewById(R.id.btn_send);

        // All seven buttons share this one listener, and onClick tells them apart by view id.
        forbiddenButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    public listAdapterView getChatHelper() {
        return chatHelper;
    }

    /**
     * Returning this lets calls chain, e.g. setEmojiVisibility(View.GONE).setSendEnabled(false)
     * applies both settings to this header.
     */
    public LiveChatHeader setForbiddenVisibility(int visibility) {
        forbiddenButton.setVisibility(visibility);
        return this;
    }

    public LiveChatHeader setForbiddenBackground(int backgroundID) {
        forbiddenButton.setBackgroundResource(backgroundID);
        return this;
    }

    public LiveChatHeader setForbiddenEnabled(boolean enabled) {
        forbiddenButton.setEnabled(enabled);
        return this;
    }

    public LiveChatHeader setRewardVisibility(int visibility) {
        rewardButton.setVisibility(visibility);
        return this;
    }

    public LiveChatHeader setNoteVisibility(int visibility) {
        noteButton.setVisibility(visibility);
        return this;
    }

    public LiveChatHeader setEmojiVisibility(int visibility) {
        emojiButton.setVisibility(visibility);
        return this;
    }

    public LiveChatHeader setEmojiEnabled(boolean enabled) {
        emojiButton.setEnabled(enabled);
        return this;
    }

    public LiveChatHeader setEmojiBackground(int backgroundID) {
        // The drawable is loaded by resource id; an id that does not exist throws
        // Resources.NotFoundException.
        emojiButton.setBackground(getResources().getDrawable(backgroundID));
        return this;
    }

    public LiveChatHeader setKeyboardVisibility(int visibility) {
        keyboardButton.setVisibility(visibility);
        return this;
    }

    public LiveChatHeader setKeyboardBackground(int backgroundID) {
        keyboardButton.setBackground(getResources().getDrawable(backgroundID));
        return this;
    }

    public LiveChatHeader setKeyboardEnabled(boolean enabled) {
        keyboardButton.setEnabled(enabled);
        return this;
    }

    public LiveChatHeader setPraiseVisibility(int visibility) {
        praiseButton.setVisibility(visibility);
        return this;
    }

    public void animatePraise() {
        // Scales from 100% to 110% in both axes around the button's centre (pivot 0.5, 0.5
        // relative to itself) over 300 ms; fillAfter is not set, so the button returns to full
        // size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        praiseButton.startAnimation(scaleAnimation);
    }

    public LiveChatHeader setSendVisibility(int visibility) {
        sendButton.setVisibility(visibility);
        return this;
    }

    public LiveChatHeader setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Enter and exit calls must pair, so the early return below calls exit itself and every
        // path closes the event.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A click with no listener attached is ignored.
        if (onLiveChatHeaderListener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // An id outside the seven buttons matches no branch and triggers no callback.
        int id = v.getId();
        if (id == R.id.btn_chat_forbidden) {
            onLiveChatHeaderListener.onForbiddenClicked();

        } else if (id == R.id.btn_live_reward) {
            onLiveChatHeaderListener.onRewardClicked();

        } else if (id == R.id.btn_note) {
            onLiveChatHeaderListener.onNoteClicked();

        } else if (id == R.id.btn_emoji) {
            onLiveChatHeaderListener.onEmojiClicked();

        } else if (id == R.id.btn_keyboard) {
            onLiveChatHeaderListener.onKeyboardClicked();

        } else if (id == R.id.btn_praise) {
            onLiveChatHeaderListener.onPraiseClicked();

        } else if (id == R.id.btn_send) {
            // Send passes the current input text from chatHelper, and this method does not clear
            // the field afterwards.
            onLiveChatHeaderListener.onSendClicked(chatHelper.getText());
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
