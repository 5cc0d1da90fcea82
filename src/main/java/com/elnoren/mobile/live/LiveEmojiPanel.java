/*
 * A frame that holds a single smile panel and forwards each smile the user taps to one optional
 * listener. Every tap is reported twice, first as the smile and then as an emoji built from the
 * same code and resource id, so a listener can implement whichever callback it needs. All listener
 * callbacks default to doing nothing.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elnoren.mobile.chat.util.SmileUtils;

import app.core.mobile.live.QuickPhrases;
import app.core.study.chat.smile.OnSmileSelectListener;
import lib.common.util.StringUtils2;

/**
 * Emoji panel of the live and video pages: the smile pages; a tapped smile goes to the listener,
 * both as a smile and as an emoji of the same code.
 */
public class LiveEmojiPanel extends FrameLayout {
    public OnEmojiListener onEmojiListener;

    public LiveEmojiPanel(Context context) {
        this(context, null);
    }

    public LiveEmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        SmilePanel smilePanel = new SmilePanel(context);
        smilePanel.setListener(new OnSmileSelectListener() {
            @Override
            public void onSmileSelected(SmileUtils.Smile smile) {
                // With no listener set, taps are dropped.
                if (onEmojiListener != null) {
                    onEmojiListener.onSmileSelected(smile);
                    onEmojiListener.onEmojiSelected(new SmileUtils.Emoji(smile.code, smile.rid));
                }
            }
        });
        // The smile panel is the frame's only child and is added once, in the constructor.
        addView(smilePanel);
    }

    public void setOnEmojiListener(OnEmojiListener listener) {
        onEmojiListener = listener;
    }

    public interface OnEmojiListener {
        default void onSmileSelected(SmileUtils.Smile smile) {
        }

        default void onEmojiSelected(SmileUtils.Emoji emoji) {
        }

        default void onEmojiItemSelected(StringUtils2.EmojiItem emoji) {
        }

        default void onPhraseSelected(QuickPhrases.Phrase phrase) {
        }
    }
}
