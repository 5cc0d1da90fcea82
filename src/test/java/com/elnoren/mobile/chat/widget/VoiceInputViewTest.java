/*
 * Drives VoiceInputView with raw touch events. In input mode 1 and state 1 the cancel tip shows
 * and the send button is hidden. A move low in the view keeps send mode, and a move near the top
 * leaves it and changes the tip. Releasing there calls the record listener once and restores the
 * tip. Switching to mode 0 and state 3 shows the send button and hides the record button.
 */
package com.elnoren.mobile.chat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputViewTest {

    @Test
    public void voiceOnlyRecordingCancelsWhenDraggedUpAndEndsOnRelease() {
        VoiceInputView view = new VoiceInputView(RuntimeEnvironment.getApplication());
        final int[] ended = {0};
        // Counts how many times the record listener fires.
        view.setRecordListener(() -> ended[0]++);
        view.setInputMode(1);
        view.setState(1);
        assertEquals(View.VISIBLE, view.cancelTip.getVisibility());
        assertEquals(View.GONE, view.sendButton.getVisibility());

        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Only y differs
        // between these moves: 500 keeps send mode and 1 leaves it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 500, 0));
        assertTrue(view.isSendMode());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1, 0));
        assertFalse(view.isSendMode());
        assertEquals("Release to cancel", view.cancelTip.getText().toString());

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1, 0));
        assertEquals(1, ended[0]);
        assertEquals("Release to send, slide up to cancel", view.cancelTip.getText().toString());

        view.setInputMode(0);
        view.setState(3);
        assertEquals(View.VISIBLE, view.sendButton.getVisibility());
        assertEquals(View.GONE, view.recordButton.getVisibility());
    }
}
