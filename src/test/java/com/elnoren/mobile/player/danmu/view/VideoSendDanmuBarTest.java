/*
 * Robolectric test of the danmaku send bar. The emoji button opens the panel, and a chosen emoji
 * is inserted at the cursor as an ImageSpan. Send then passes the text, with the emoji written as
 * its code, to the listener and closes the panel.
 */
package com.elnoren.mobile.player.danmu.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSendDanmuBarTest {
    @Test
    public void aSmileGoesIntoTheMessageAndSendHandsItOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSendDanmuBar bar = new VideoSendDanmuBar(activity);
        List<String> sent = new ArrayList<>();
        bar.setSendDanmuBarListener(sent::add);

        bar.findViewById(R.id.btn_emoji).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.emoji_panel).getVisibility());
        bar.inputEdit.setText("hi ");
        // The cursor sits after "hi " at offset 3, so the emoji lands at the end and the sent text
        // is "hi [smile]".
        bar.inputEdit.setSelection(3);
        bar.emojiPanel.onEmojiListener.onEmojiSelected(
                new com.elnoren.mobile.chat.util.SmileUtils.Emoji("[smile]", R.drawable.smile_yellow));
        // The one ImageSpan shows the emoji is drawn as a picture, while the sent text still holds
        // its code.
        assertEquals(1, bar.inputEdit.getText().getSpans(0, bar.inputEdit.length(), ImageSpan.class).length);

        bar.findViewById(R.id.btn_send).performClick();
        assertEquals("hi [smile]", sent.get(0));
        assertEquals(View.GONE, bar.findViewById(R.id.emoji_panel).getVisibility());
    }
}
