/*
 * Drives the share-to-chat screen under Robolectric. It opens with a title and a list of forwarded
 * texts, and checks that the first text and a more-indicator are shown. It then inserts a smiley
 * at the caret of the message box. On OK the screen must finish with the forwarded texts plus the
 * typed message as its result list.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareToChatActivityTest {

    @Test
    public void okGivesBackTheForwardedTextWithTheAddedMessage() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareToChatActivity.class);
        open.putExtra("title", "Send to Physics 101");
        // Two texts are passed so the more-indicator has a second entry to stand for; only the
        // first text appears in tv_text_context.
        open.putStringArrayListExtra("textContent", new ArrayList<>(Arrays.asList("Lab at [smile] noon", "second")));
        ShareToChatActivity activity = Robolectric.buildActivity(ShareToChatActivity.class, open).setup().get();
        assertEquals("Send to Physics 101", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Lab at [smile] noon", ((TextView) activity.findViewById(R.id.tv_text_context)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivMoreText).getVisibility());

        EditText input = activity.findViewById(R.id.etText);
        input.setText("See you ");
        // Puts the caret at the end, so the smiley tapped next lands after "See you " rather than
        // at position 0.
        input.setSelection(input.length());
        // The root view of the first attached fragment is taken as the smiley row; its first child
        // inserts the [smile] token.
        LinearLayout smileys = (LinearLayout) activity.getSupportFragmentManager().getFragments().get(0).getView();
        smileys.getChildAt(0).performClick();
        assertEquals("See you [smile]", input.getText().toString());

        // Runs the main-looper tasks due within the next second before the OK tap.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the last tap time is kept across tests, whose clocks start again
        java.lang.reflect.Field last = com.android.common.utils.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE rather than Long.MIN_VALUE itself: a current time minus this
        // value stays a positive long, whereas subtracting MIN_VALUE would wrap negative.
        last.setLong(null, Long.MIN_VALUE / 2);
        activity.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The typed message is appended after the forwarded texts, giving three entries in that
        // order under content.
        assertEquals(Arrays.asList("Lab at [smile] noon", "second", "See you [smile]"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("content"));
    }
}
