/*
 * Provides a horizontal LinearLayout base for a live-chat header bar that holds one listener for
 * subclasses to notify when their controls are used. Every constructor leads to the three-argument
 * one, which calls init(), and subclasses override init() to build their own views. The listener
 * interface and its no-op implementation let callers handle only the events they need.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiveChatBaseHeader extends LinearLayout {
    /**
     * Stays null until setOnLiveChatHeaderListener is called, so subclasses must check for null
     * before they dispatch.
     */
    public OnLiveChatHeaderListener onLiveChatHeaderListener;

    public LiveChatBaseHeader(Context context) {
        this(context, null);
    }

    public LiveChatBaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatBaseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init() runs inside the constructor, so an override runs before the subclass's field
        // initializers and constructor body and must not depend on them.
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
    }

    public void setOnLiveChatHeaderListener(OnLiveChatHeaderListener onLiveChatHeaderListener) {
        this.onLiveChatHeaderListener = onLiveChatHeaderListener;
    }


    public interface OnLiveChatHeaderListener {
        /**
         * 禁言按钮被点击
         */
        void onForbiddenClicked();

        /**
         * 赞赏按钮被点击
         */
        void onRewardClicked();

        /**
         * 笔记按钮被点击
         */
        void onNoteClicked();

        /**
         * 表情按钮被点击
         */
        void onEmojiClicked();

        /**
         * 键盘按钮被点击
         */
        void onKeyboardClicked();

        /**
         * 点赞按钮被点击
         */
        void onPraiseClicked();

        /**
         * 发送按钮被点击
         */
        void onSendClicked(CharSequence content);

        /**
         * 输入框中内容被改变
         */
        void onInputChanged(CharSequence content);

        /**
         * Has a no-op default, so implementers may skip it, and EmptyLiveChatHeaderListener does
         * not override it.
         */
        default void onSendEmoji(String emoji) {
        }
    }

    /**
     * Implements each abstract callback as a no-op, so a subclass can override just the callbacks
     * it needs.
     */
    public static class EmptyLiveChatHeaderListener implements OnLiveChatHeaderListener {

        @Override
        public void onForbiddenClicked() {

        }

        @Override
        public void onRewardClicked() {

        }

        @Override
        public void onNoteClicked() {

        }

        @Override
        public void onEmojiClicked() {

        }

        @Override
        public void onKeyboardClicked() {

        }

        @Override
        public void onPraiseClicked() {

        }

        @Override
        public void onSendClicked(CharSequence content) {

        }

        @Override
        public void onInputChanged(CharSequence content) {

        }
    }
}
