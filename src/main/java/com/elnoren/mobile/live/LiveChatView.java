/*
 * A vertical chat bar for a live session that inflates a header and an emoji panel, then switches
 * the header's buttons between fixed visibility combinations. Callers pick a combination by
 * passing a HeaderStatus or a PlayLargeScreenHeaderStatus value. The constructor fills two
 * EnumMaps with one action per value. Each action either calls applyHeaderVisibility or toggles
 * the header's enabled flags, hint and background for the chat-forbidden states. Picks from the
 * emoji panel are either sent through the header listener or written into the header's edit text.
 */
package com.elnoren.mobile.live;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;

import d.g.q.i.KeyboardUtils;
import lib.common.util.StringUtils2;

import java.util.EnumMap;

/**
 * The context must be an Activity, because several methods cast getContext() to Activity for
 * keyboard checks and soft-input mode changes; any other context throws ClassCastException there.
 */
public class LiveChatView extends LinearLayout {

    /**
     * Receives the same six flags given to applyHeaderVisibility, plus showSend, which is true
     * when the edit text holds at least one character.
     */
    public interface OnChatHeaderVisibleChangedListener {
        void onHeaderVisibilityChanged(boolean showBarrage, boolean showReward, boolean showNote, boolean showEmoji, boolean
                showKeyboard, boolean showLike, boolean showSend);

    }

    /**
     * Each value is bound to exactly one no-argument action in the constructor. In every REPLAY
     * pair, the PUSH value shows the barrage control and the PULL value hides it. The FORBIDDEN
     * values change enabled state and hints rather than visibility.
     */
    public static enum HeaderStatus {
        REPLAY_PUSH_DEFAULT_HEADER_STATUS,
        REPLAY_PULL_DEFAULT_HEADER_STATUS,
        REPLAY_PUSH_EDIT_HEADER_STATUS,
        REPLAY_PULL_EDIT_HEADER_STATUS,
        REPLAY_PUSH_EMOJI_HEADER_STATUS,
        REPLAY_PULL_EMOJI_HEADER_STATUS,
        REPLAY_PUSH_KEYBOARD_HEADER_STATUS,
        REPLAY_PULL_KEYBOARD_HEADER_STATUS,

        REPLAY_PUSH_LARGE_SCREEN_DEFAULT_HEADER_STATUS,
        REPLAY_PULL_LARGE_SCREEN_DEFAULT_HEADER_STATUS,
        REPLAY_PUSH_LARGE_SCREEN_EDIT_HEADER_STATUS,
        REPLAY_PULL_LARGE_SCREEN_EDIT_HEADER_STATUS,
        REPLAY_PUSH_LARGE_SCREEN_EMOJI_HEADER_STATUS,
        REPLAY_PULL_LARGE_SCREEN_EMOJI_HEADER_STATUS,
        REPLAY_PUSH_LARGE_SCREEN_KEYBOARD_HEADER_STATUS,
        REPLAY_PULL_LARGE_SCREEN_KEYBOARD_HEADER_STATUS,

        STREAM_DEFAULT_HEADER_STATUS,
        STREAM_EDIT_HEADER_STATUS,
        STREAM_EMOJI_HEADER_STATUS,
        STREAM_KEYBOARD_HEADER_STATUS,

        STREAM_LARGE_SCREEN_DEFAULT_HEADER_STATUS,
        STREAM_LARGE_SCREEN_EDIT_HEADER_STATUS,
        STREAM_LARGE_SCREEN_EMOJI_HEADER_STATUS,
        STREAM_LARGE_SCREEN_KEYBOARD_HEADER_STATUS,

        PLAY_DEFAULT_HEADER_STATUS,
        PLAY_EDIT_HEADER_STATUS,
        PLAY_EMOJI_HEADER_STATUS,
        PLAY_KEYBOARD_HEADER_STATUS,

        PUSH_CHAT_FORBIDDEN,
        PULL_CHAT_FORBIDDEN,
        PUSH_CHAT_NOT_FORBIDDEN,
        PULL_CHAT_NOT_FORBIDDEN,
        PUSH_LARGE_SCREEN_CHAT_FORBIDDEN,
        PUSH_LARGE_SCREEN_CHAT_NOT_FORBIDDEN,
    }

    /**
     * Kept apart from HeaderStatus because its actions take a boolean, which becomes the reward
     * flag. For all four values, barrage and note stay hidden.
     */
    public static enum PlayLargeScreenHeaderStatus {
        PLAY_LARGE_SCREEN_DEFAULT_HEADER_STATUS,
        PLAY_LARGE_SCREEN_EDIT_HEADER_STATUS,
        PLAY_LARGE_SCREEN_EMOJI_HEADER_STATUS,
        PLAY_LARGE_SCREEN_KEYBOARD_HEADER_STATUS,
    }

    public interface HeaderAction {
        void perform();
    }

    /**
     * The boolean given to perform reaches applyHeaderVisibility as showReward.
     */
    public interface LargeScreenHeaderAction {
        void perform(boolean initViewStatus);
    }

    /**
     * Read by the emoji listener when an item is picked. Until setOnLiveChatHeaderListener runs it
     * is null, and emoji items are dropped.
     */
    public LiveChatBaseHeader.OnLiveChatHeaderListener headerListener;
    /**
     * Assigned in initViews, which the constructor runs last, so it is set before any public
     * method can be called on a constructed view.
     */
    public LiveChatHeader chatHeader;
    public LiveEmojiPanel emojiPanel;
    public OnChatHeaderVisibleChangedListener visibleChangedListener;
    /**
     * Filled in the constructor with an entry for every HeaderStatus value (34 in all), so
     * setHeaderStatus finds an action for each non-null status.
     */
    public final EnumMap<HeaderStatus, HeaderAction> headerActions = new EnumMap<>(HeaderStatus.class);
    /**
     * Assigned in the constructor with one entry per PlayLargeScreenHeaderStatus value; final, so
     * it is never replaced later.
     */
    public final EnumMap<PlayLargeScreenHeaderStatus, LargeScreenHeaderAction> largeScreenActions;

    public LiveChatView(Context context) {
        this(context, null);
    }

    public LiveChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The maps are filled before initViews. The lambdas only capture this, so nothing touches
     * chatHeader until a status is actually applied.
     */
    public LiveChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerActions.put(HeaderStatus.REPLAY_PUSH_DEFAULT_HEADER_STATUS, () -> setReplayPushDefaultHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_DEFAULT_HEADER_STATUS, () -> setReplayPullDefaultHeader());
        headerActions.put(HeaderStatus.REPLAY_PUSH_EDIT_HEADER_STATUS, () -> setReplayPushEditHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_EDIT_HEADER_STATUS, () -> setReplayPullEditHeader());
        headerActions.put(HeaderStatus.REPLAY_PUSH_EMOJI_HEADER_STATUS, () -> setReplayPushEmojiHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_EMOJI_HEADER_STATUS, () -> setReplayPullEmojiHeader());
        headerActions.put(HeaderStatus.REPLAY_PUSH_KEYBOARD_HEADER_STATUS, () -> setReplayPushKeyboardHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_KEYBOARD_HEADER_STATUS, () -> setReplayPullKeyboardHeader());

        headerActions.put(HeaderStatus.REPLAY_PUSH_LARGE_SCREEN_DEFAULT_HEADER_STATUS, () -> setReplayPushLargeDefaultHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_LARGE_SCREEN_DEFAULT_HEADER_STATUS, () -> setReplayPullLargeDefaultHeader());
        headerActions.put(HeaderStatus.REPLAY_PUSH_LARGE_SCREEN_EDIT_HEADER_STATUS, () -> setReplayPushLargeEditHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_LARGE_SCREEN_EDIT_HEADER_STATUS, () -> setReplayPullLargeEditHeader());
        headerActions.put(HeaderStatus.REPLAY_PUSH_LARGE_SCREEN_EMOJI_HEADER_STATUS, () -> setReplayPushLargeEmojiHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_LARGE_SCREEN_EMOJI_HEADER_STATUS, () -> setReplayPullLargeEmojiHeader());
        headerActions.put(HeaderStatus.REPLAY_PUSH_LARGE_SCREEN_KEYBOARD_HEADER_STATUS, () -> setReplayPushLargeKeyboardHeader());
        headerActions.put(HeaderStatus.REPLAY_PULL_LARGE_SCREEN_KEYBOARD_HEADER_STATUS, () -> setReplayPullLargeKeyboardHeader());

        headerActions.put(HeaderStatus.STREAM_DEFAULT_HEADER_STATUS, () -> setStreamDefaultHeader());
        headerActions.put(HeaderStatus.STREAM_EDIT_HEADER_STATUS, () -> setStreamEditHeader());
        headerActions.put(HeaderStatus.STREAM_EMOJI_HEADER_STATUS, () -> setStreamEmojiHeader());
        headerActions.put(HeaderStatus.STREAM_KEYBOARD_HEADER_STATUS, () -> setStreamKeyboardHeader());

        headerActions.put(HeaderStatus.STREAM_LARGE_SCREEN_DEFAULT_HEADER_STATUS, () -> setStreamLargeDefaultHeader());
        headerActions.put(HeaderStatus.STREAM_LARGE_SCREEN_EDIT_HEADER_STATUS, () -> setStreamLargeEditHeader());
        headerActions.put(HeaderStatus.STREAM_LARGE_SCREEN_EMOJI_HEADER_STATUS, () -> setStreamLargeEmojiHeader());
        headerActions.put(HeaderStatus.STREAM_LARGE_SCREEN_KEYBOARD_HEADER_STATUS, () -> setStreamLargeKeyboardHeader());

        headerActions.put(HeaderStatus.PLAY_DEFAULT_HEADER_STATUS, () -> setPlayDefaultHeader());
        headerActions.put(HeaderStatus.PLAY_EDIT_HEADER_STATUS, () -> setPlayEditHeader());
        headerActions.put(HeaderStatus.PLAY_EMOJI_HEADER_STATUS, () -> setPlayEmojiHeader());
        headerActions.put(HeaderStatus.PLAY_KEYBOARD_HEADER_STATUS, () -> setPlayKeyboardHeader());

        headerActions.put(HeaderStatus.PUSH_CHAT_FORBIDDEN, () -> setPushChatForbiddenHeader());
        headerActions.put(HeaderStatus.PULL_CHAT_FORBIDDEN, () -> setPullChatForbiddenHeader());
        headerActions.put(HeaderStatus.PUSH_CHAT_NOT_FORBIDDEN, () -> setPushChatAllowedHeader());
        headerActions.put(HeaderStatus.PULL_CHAT_NOT_FORBIDDEN, () -> setPullChatAllowedHeader());
        headerActions.put(HeaderStatus.PUSH_LARGE_SCREEN_CHAT_FORBIDDEN, () -> setPushLargeChatForbiddenHeader());
        headerActions.put(HeaderStatus.PUSH_LARGE_SCREEN_CHAT_NOT_FORBIDDEN, () -> setPushLargeChatAllowedHeader());

        largeScreenActions = new EnumMap<>(PlayLargeScreenHeaderStatus.class);
        largeScreenActions.put(PlayLargeScreenHeaderStatus.PLAY_LARGE_SCREEN_DEFAULT_HEADER_STATUS, isPush -> setLargeScreenHeaderVisible(isPush));
        largeScreenActions.put(PlayLargeScreenHeaderStatus.PLAY_LARGE_SCREEN_EDIT_HEADER_STATUS, isPush -> setEditHeaderVisible(isPush));
        largeScreenActions.put(PlayLargeScreenHeaderStatus.PLAY_LARGE_SCREEN_EMOJI_HEADER_STATUS, isPush -> setEmojiHeaderVisible(isPush));
        largeScreenActions.put(PlayLargeScreenHeaderStatus.PLAY_LARGE_SCREEN_KEYBOARD_HEADER_STATUS, isPush -> setKeyboardHeaderVisible(isPush));

        // Runs last; it inflates the layout and sets chatHeader and emojiPanel, which every header
        // action and listener setter dereferences.
        initViews();
    }

    public void setOnChatHeaderVisibleChangedListener(OnChatHeaderVisibleChangedListener listener) {
        visibleChangedListener = listener;
    }

    /**
     * Keeps a copy for emoji sends and hands the same listener to the header and to its chat
     * helper, so all three report to one listener.
     */
    public void setOnLiveChatHeaderListener(LiveChatBaseHeader.OnLiveChatHeaderListener headerListener) {
        this.headerListener = headerListener;
        chatHeader.setOnLiveChatHeaderListener(headerListener);
        chatHeader.getChatHelper().setOnLiveChatHeaderListener(headerListener);
    }

    public LiveChatHeader getChatHeader() {
        return chatHeader;
    }

    /**
     * EnumMap.get returns null for a null status, so a null status does nothing instead of
     * throwing.
     */
    public void setHeaderStatus(HeaderStatus status) {
        HeaderAction headerAction = headerActions.get(status);
        if (headerAction != null) headerAction.perform();
    }

    /**
     * initViewStatus becomes the reward flag. For example, EDIT with true shows reward plus
     * whichever one of emoji or keyboard the current keyboard state selects.
     */
    public void setPlayLargeScreenHeaderStatus(PlayLargeScreenHeaderStatus status, boolean initViewStatus) {
        LargeScreenHeaderAction largeScreenHeaderAction = largeScreenActions.get(status);
        if (largeScreenHeaderAction != null) largeScreenHeaderAction.perform(initViewStatus);
    }

    /**
     * Shows barrage and note only. Send visibility is still worked out from the edit text inside
     * applyHeaderVisibility.
     */
    private void setReplayPushDefaultHeader() {
        applyHeaderVisibility(true, false, true, false, false, false);
    }

    private void setReplayPullDefaultHeader() {
        applyHeaderVisibility(false, false, true, false, false, true);
    }

    /**
     * Exactly one of emoji and keyboard is shown. With the soft keyboard up, emoji shows (true,
     * false); with it down, keyboard shows (false, true).
     */
    private void setReplayPushEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(true, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setReplayPullEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(false, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    /**
     * In the emoji state the keyboard button is the one shown, the reverse of the keyboard state
     * below.
     */
    private void setReplayPushEmojiHeader() {
        applyHeaderVisibility(true, false, false, false, true, false);
    }

    private void setReplayPullEmojiHeader() {
        applyHeaderVisibility(false, false, false, false, true, false);
    }

    /**
     * In the keyboard state only the emoji button is shown, besides barrage.
     */
    private void setReplayPushKeyboardHeader() {
        applyHeaderVisibility(true, false, false, true, false, false);
    }

    private void setReplayPullKeyboardHeader() {
        applyHeaderVisibility(false, false, false, true, false, false);
    }


    /**
     * Uses the same flags as the replay push keyboard state: barrage and emoji.
     */
    private void setReplayPushLargeDefaultHeader() {
        applyHeaderVisibility(true, false, false, true, false, false);
    }

    private void setReplayPullLargeDefaultHeader() {
        applyHeaderVisibility(false, false, false, true, false, false);
    }

    private void setReplayPushLargeEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(true, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setReplayPullLargeEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(false, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setReplayPushLargeEmojiHeader() {
        applyHeaderVisibility(true, false, false, false, true, false);
    }

    private void setReplayPullLargeEmojiHeader() {
        applyHeaderVisibility(false, false, false, false, true, false);
    }

    private void setReplayPushLargeKeyboardHeader() {
        applyHeaderVisibility(true, false, false, true, false, false);
    }

    private void setReplayPullLargeKeyboardHeader() {
        applyHeaderVisibility(false, false, false, true, false, false);
    }

    /**
     * Large-screen play default: emoji and like are visible and keyboard is hidden, while isPush
     * decides only whether reward appears.
     */
    private void setLargeScreenHeaderVisible(boolean isPush) {
        applyHeaderVisibility(false, isPush, false, true, false, true);
    }

    /**
     * The keyboard check works as in the other edit states, with reward following isPush.
     */
    private void setEditHeaderVisible(boolean isPush) {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(false, isPush, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setEmojiHeaderVisible(boolean isPush) {
        applyHeaderVisibility(false, isPush, false, false, true, false);
    }

    private void setKeyboardHeaderVisible(boolean isPush) {
        applyHeaderVisibility(false, isPush, false, true, false, false);
    }

    /**
     * The stream default shows barrage and emoji, the same flags as the stream keyboard state.
     */
    private void setStreamDefaultHeader() {
        applyHeaderVisibility(true, false, false, true, false, false);
    }

    private void setStreamEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(true, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setStreamEmojiHeader() {
        applyHeaderVisibility(true, false, false, false, true, false);
    }

    /**
     * Delegates, so the default and keyboard stream states always look the same.
     */
    private void setStreamKeyboardHeader() {
        setStreamDefaultHeader();
    }

    private void setStreamLargeDefaultHeader() {
        applyHeaderVisibility(true, false, false, true, false, false);
    }

    private void setStreamLargeEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(true, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setStreamLargeEmojiHeader() {
        applyHeaderVisibility(true, false, false, false, true, false);
    }

    private void setStreamLargeKeyboardHeader() {
        applyHeaderVisibility(true, false, false, true, false, false);
    }

    /**
     * Play default shows only note and like; barrage and reward are hidden.
     */
    private void setPlayDefaultHeader() {
        applyHeaderVisibility(false, false, true, false, false, true);
    }

    private void setPlayEditHeader() {
        boolean isShowingKeyboard = KeyboardUtils.isKeyboardShowing((Activity) getContext());
        applyHeaderVisibility(false, false, false, isShowingKeyboard, !isShowingKeyboard, false);
    }

    private void setPlayEmojiHeader() {
        applyHeaderVisibility(false, false, false, false, true, false);
    }

    private void setPlayKeyboardHeader() {
        applyHeaderVisibility(false, false, false, true, false, false);
    }

    /**
     * The push side keeps emoji, keyboard, send and input enabled, and only swaps the background
     * and hint.
     */
    private void setPushChatForbiddenHeader() {
        setSilentHeader(R.drawable.live_chat_forbidden);
    }

    /**
     * The pull side disables emoji, keyboard, send and text input, and sets the silenting hint so
     * the box explains why it is locked.
     */
    private void setPullChatForbiddenHeader() {
        chatHeader.setEmojiEnabled(false)
                .setKeyboardEnabled(false)
                .setSendEnabled(false);
        chatHeader.getChatHelper().setHint(R.string.silenting).setInputEnabled(false);
    }

    private void setPushChatAllowedHeader() {
        setTopicHeader(R.drawable.live_chat_not_forbidden);
    }

    /**
     * Restores everything that setPullChatForbiddenHeader disabled and puts back the topic hint.
     */
    private void setPullChatAllowedHeader() {
        chatHeader.setEmojiEnabled(true)
                .setKeyboardEnabled(true)
                .setSendEnabled(true);
        chatHeader.getChatHelper().setHint(R.string.topic_not_empty).setInputEnabled(true);
    }

    private void setPushLargeChatForbiddenHeader() {
        setSilentHeader(R.drawable.live_chat_large_forbidden);
    }

    private void setPushLargeChatAllowedHeader() {
        setTopicHeader(R.drawable.live_chat_large_not_forbidden);
    }

    /**
     * Shared by both push forbidden states. resId picks the regular or large-screen drawable, and
     * the hint switches to open_silent.
     */
    private void setSilentHeader(int resId) {
        chatHeader.setEmojiEnabled(true)
                .setKeyboardEnabled(true)
                .setSendEnabled(true)
                .setForbiddenBackground(resId);
        chatHeader.getChatHelper().setHint(R.string.open_silent).setInputEnabled(true);
    }

    /**
     * Matches setSilentHeader except for the hint, so the two push states differ only in
     * background and hint text.
     */
    private void setTopicHeader(int resId) {
        chatHeader.setEmojiEnabled(true)
                .setKeyboardEnabled(true)
                .setSendEnabled(true)
                .setForbiddenBackground(resId);
        chatHeader.getChatHelper().setHint(R.string.topic_not_empty).setInputEnabled(true);
    }

    /**
     * Inflating with this as the root attaches the layout's children here, so findViewById can
     * locate chat_header and emoji_panel, which the layout must contain.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.live_chat_view, this);
        chatHeader = (LiveChatHeader) findViewById(R.id.chat_header);
        //-----------------------------------------------------设置表情面板监听---------------------------------------------//
        emojiPanel = (LiveEmojiPanel) findViewById(R.id.emoji_panel);
        emojiPanel.setOnEmojiListener(new LiveEmojiPanel.OnEmojiListener() {
            @Override
            public void onEmojiItemSelected(StringUtils2.EmojiItem emoji) {
                // Emoji items are not typed into the box; their value is sent at once through the
                // header listener.
                if (headerListener != null) {
                    headerListener.onSendEmoji(emoji.getValue());
                }
            }

            @Override
            public void onSmileSelected(SmileUtils.Smile smile) {
                try {
                    // The smile with code "[del]" acts as backspace: a DEL key-down is delivered
                    // straight to the edit text.
                    if ("[del]".equals(smile.code)) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DEL);
                        chatHeader.getChatHelper().getEditText().onKeyDown(
                                KeyEvent.KEYCODE_DEL, event);
                    } else {
                        int start = chatHeader.getChatHelper().getEditText().getSelectionStart();
                        // The smile is turned into a Spannable so it can be placed into the
                        // editable as styled text.
                        Spannable smiledText = SmileUtils.getSmiledText(
                                LiveChatView.this.getContext(), smile);
                        Editable contentEditable = chatHeader.getChatHelper().getEditText().getEditableText();
                        // Inserts at the cursor when it lies inside the text, and appends
                        // otherwise. For text of length 5, start 2 inserts at index 2, while start
                        // 5 or -1 (no selection) appends at the end.
                        if (start >= 0 && start < contentEditable.length()) {
                            contentEditable.insert(start, smiledText);
                        } else {
                            contentEditable.append(smiledText);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 设置头部各按钮的显示/隐藏，并通知可见性监听器
     */
    private void applyHeaderVisibility(boolean showBarrage, boolean showReward, boolean showNote, boolean
            showEmoji, boolean showKeyboard, boolean showLike) {
        // Each flag maps to VISIBLE or GONE, so hidden buttons take no space. Send is not a
        // parameter: it is visible whenever the edit text has one or more characters.
        chatHeader.setForbiddenVisibility(showBarrage ? VISIBLE : GONE)
                .setRewardVisibility(showReward ? VISIBLE : GONE)
                .setNoteVisibility(showNote ? VISIBLE : GONE)
                .setEmojiVisibility(showEmoji ? VISIBLE : GONE)
                .setKeyboardVisibility(showKeyboard ? VISIBLE : GONE)
                .setPraiseVisibility(showLike ? VISIBLE : GONE)
                .setSendVisibility(getEditText().length() != 0 ? VISIBLE : GONE);
        // The listener gets send worked out the same way, so it sees the same state the header
        // shows.
        if (visibleChangedListener != null) {
            visibleChangedListener.onHeaderVisibilityChanged(
                    showBarrage, showReward, showNote, showEmoji,
                    showKeyboard, showLike, getEditText().length() != 0);
        }
    }

    public void showEmojiPanel() {
        emojiPanel.setVisibility(View.VISIBLE);
    }

    public void hideEmojiPanel() {
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * Switches the window to SOFT_INPUT_ADJUST_NOTHING with STATE_HIDDEN, so the layout does not
     * resize, then calls KeyboardUtils.hideKeyboard on the edit text.
     */
    public void showKeyboard() {
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtils.hideKeyboard(getEditText());

    }

    /**
     * Looked up through the header's chat helper on every call; applyHeaderVisibility reads the
     * text length from here.
     */
    public LiveChatFooterEditText getEditText() {
        return chatHeader.getChatHelper().getEditText();
    }

    /**
     * The window mode change runs before the emoji panel becomes visible.
     */
    public void showKeyboardAndEmojiPanel() {
        showKeyboard();
        showEmojiPanel();
    }

    public void hideEmojiPanelAndShowKeyboard() {
        hideEmojiPanel();
        showKeyboard();
    }

    /**
     * The panel hides at once, while the keyboard step in showKeyboardDelayed runs 200 ms later.
     */
    public void hideEmojiPanelAndShowKeyboardDelayed() {
        hideEmojiPanel();
        showKeyboardDelayed();
    }

    /**
     * 延迟200毫秒弹出键盘
     */
    public void showKeyboardDelayed() {
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This path sets ADJUST_RESIZE instead of ADJUST_NOTHING. The show call is queued on this
        // view for 200 ms and runs on the UI thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getEditText());
            }
        }, 200);

    }
}
