/*
 * Voice input panel that holds a recording state (0 start, 1 recording, 2 recognising, 3 finished)
 * and an input mode (0 voice and text, 1 voice only, 2 text only). It shows its buttons, tips,
 * timer and level ring to match both. setState sets the container height through updateHeight,
 * then applies the visibility table; setCompactLayout can shrink the finished text panel
 * afterwards. With the Attachment.YUNYING_CHATL flag on, the view takes every touch itself. In
 * voice-only mode a drag near its top switches to release-to-cancel, and lifting the finger
 * reports onRecordEnd so the listener can read isSendMode.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.libspeechrecognizer.widget.RecordTextView;
import com.elnoren.mobile.R;

import com.gartetor.util.DensityUtil;
import shared.app.mobile.config.Attachment;

public class VoiceInputView extends RelativeLayout {
    public TextView timeText;
    public TextView recordModeText;  // 发送模式
    public View closeButton;
    public TextView clearButton;
    public TextView sendButton;
    public TextView cancelTip;  // 在录制模式按下后会出现的提示
    public TextView recordTip;  // 录音的提示比如“开始录音”、“按住录音”中的文字
    public RecordTextView recordText;
    public View recordButton;
    public ImageView recordIcon;
    public VoiceLevelView voiceLevelView;
    public View container;
    public int state;  // 0: 开始;1录音;2识别;3完成
    public int inputMode; //0:语音和文字;1:语音; 2:文字
    public RecordListener recordListener;
    /**
     * A move whose y is below this, meaning within 45dp of the view's top edge, switches to cancel
     * in voice-only mode.
     */
    public int cancelThreshold;
    /**
     * Set only by drags in voice-only mode and not reset on release, so after onRecordEnd it still
     * holds the last choice made by a drag.
     */
    public boolean sendMode = false;

    public VoiceInputView(Context context) {
        this(context, null);
    }

    public VoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_input, this);
        bindViews();
        cancelThreshold = DensityUtil.dp2px(getContext(), 45);
    }

    private void bindViews() {
        container = findViewById(R.id.vg_container);
        closeButton = findViewById(R.id.vg_close_btn);
        clearButton = (TextView) findViewById(R.id.tv_clear_btn);
        sendButton = (TextView) findViewById(R.id.tv_send_btn);
        cancelTip = (TextView) findViewById(R.id.tv_cancel_tip);
        recordTip = (TextView) findViewById(R.id.tv_record_tip);
        recordModeText = (TextView) findViewById(R.id.tv_record_mode);
        timeText = (TextView) findViewById(R.id.tv_time);
        recordButton = findViewById(R.id.vg_record_btn);
        voiceLevelView = (VoiceLevelView) findViewById(R.id.view_voice_level);
        recordIcon = (ImageView) findViewById(R.id.iv_record_btn);
        recordText = (RecordTextView) findViewById(R.id.tv_record_text);
    }

    public boolean isSendMode() {
        return sendMode;
    }

    /**
     * Mode 2 and any other value fall to the text-only branch. Only voice-only mode hides the
     * recognised text.
     */
    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
        if (inputMode == 0) {
            recordModeText.setText(getContext().getString(R.string.voice_input_send_both));
            recordText.setVisibility(View.VISIBLE);
        } else if (inputMode == 1) {
            recordModeText.setText(getContext().getString(R.string.voice_input_send_voice));
            recordText.setVisibility(View.GONE);
        } else {
            recordModeText.setText(getContext().getString(R.string.voice_input_send_text));
            recordText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateHeight runs first and already sets the clear and send buttons; each branch below sets
     * them again to the same values. A state outside 0 to 3 changes only the height and those two
     * buttons.
     */
    public void setState(int state) {
        this.state = state;
        updateHeight();
        if (state == 0) {  // 开始录音
            recordText.setHint("");
            clearButton.setVisibility(GONE);
            sendButton.setVisibility(GONE);
            closeButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            voiceLevelView.setVisibility(View.GONE);
            recordModeText.setVisibility(View.VISIBLE);
            recordTip.setVisibility(View.VISIBLE);
            cancelTip.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        } else if (state == 1) {  // 录音中
            recordText.setHint(R.string.please_speak);
            clearButton.setVisibility(GONE);
            sendButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            recordButton.setVisibility(View.VISIBLE);
            voiceLevelView.setVisibility(View.VISIBLE);
            recordModeText.setVisibility(View.GONE);
            recordTip.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            // The cancel tip appears only in voice-only mode, the only mode in which dragging
            // switches between send and cancel.
            if (inputMode == 1) {
                cancelTip.setVisibility(View.VISIBLE);
            } else {
                cancelTip.setVisibility(View.GONE);
            }
        } else if (state == 2) {  // 正在识别
            recordText.setHint(R.string.no_content);
            clearButton.setVisibility(GONE);
            sendButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            recordButton.setVisibility(View.VISIBLE);
            voiceLevelView.setVisibility(View.VISIBLE);
            recordModeText.setVisibility(View.GONE);
            recordTip.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            if (inputMode == 1) {
                cancelTip.setVisibility(View.VISIBLE);
            } else {
                cancelTip.setVisibility(View.GONE);
            }
        } else if (state == 3) {   // 录音结束
            recordText.setHint(R.string.no_content);
            clearButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(GONE);
            recordButton.setVisibility(GONE);
            voiceLevelView.setVisibility(View.GONE);
            recordModeText.setVisibility(View.GONE);
            recordTip.setVisibility(View.GONE);
            cancelTip.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Affects only the finished state when text is shown. Compact hides clear and send and sets
     * the container to 110dp; otherwise both buttons return and the height is 305dp. The height is
     * written into the existing layout params, as updateHeight also does.
     */
    public void setCompactLayout(boolean isCompact) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        if (state == 3 && inputMode != 1) {
            if (isCompact) {
                clearButton.setVisibility(GONE);
                sendButton.setVisibility(GONE);
                params.height = DensityUtil.dp2px(getContext(),110);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                params.height = DensityUtil.dp2px(getContext(),305);
            }
        }
    }

    /**
     * Heights by state: start is 250dp and finished is 305dp. Recording or recognising is 250dp in
     * voice-only mode and 305dp otherwise, so modes that show recognised text keep room for it. A
     * container with no layout params yet is left alone.
     */
    private void updateHeight() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        if (state == 0) {  // 开始录音
            clearButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            params.height = DensityUtil.dp2px(getContext(),250);
        } else if (state == 3) {   // 录音结束
            clearButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            params.height = DensityUtil.dp2px(getContext(),305);
        } else {
            clearButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            if (inputMode == 1) {
                params.height = DensityUtil.dp2px(getContext(),250);
            } else {
                params.height = DensityUtil.dp2px(getContext(),305);
            }
        }
    }

    /**
     * Mode 0 gives the send look and any other value the cancel look. The level ring colour
     * changes with the icon, and the send colour matches VoiceLevelView's default paint.
     */
    public void setReleaseMode(int mode) {
        if (mode == 0) {  // 释放发送
            cancelTip.setText(getContext().getString(R.string.voice_input_tip_release_send));
            recordIcon.setImageResource(R.drawable.voice_icon_mic_2);
            recordIcon.setBackgroundResource(R.drawable.bg_voice_btn_0099ff);
            voiceLevelView.setPaintColor(0x4c0099ff);
        } else {  // 释放取消
            cancelTip.setText(getContext().getString(R.string.release_to_cancel));
            recordIcon.setImageResource(R.drawable.voice_icon_rubbish);
            recordIcon.setBackgroundResource(R.drawable.bg_voice_btn_fa5150);
            voiceLevelView.setPaintColor(0x4cfa5150);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the flag off, touches go through normal dispatch to the child views.
        if (Attachment.YUNYING_CHATL) {
            // Only voice-only mode reacts to moves; in the other modes sendMode keeps its value.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (inputMode == 1) {
                    // getY is relative to this view. With a threshold of 90 pixels, a finger at y
                    // 60 selects cancel and a finger at y 120 selects send.
                    if (ev.getY() < cancelThreshold) {  // 超出边界后，显示释放取消
                        setReleaseMode(1);
                        sendMode = false;
                    } else {
                        setReleaseMode(0);
                        sendMode = true;
                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release or cancel restores the send look for the next recording; sendMode is not
                // touched here.
                setReleaseMode(0);
                if (recordListener != null) {
                    recordListener.onRecordEnd();
                }
            }
            // Every event is consumed while the flag is on, so child views receive none.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Called when the finger lifts or the gesture is cancelled while the flag is on.
     */
    public interface RecordListener {
        public void onRecordEnd();
    }
}
