/*
 * Builds the notification screen from an intent made by MessageIntentFactory and checks that the
 * message's title and content appear in their two text views.
 */
package com.elnoren.mobile.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.messagecenter.MessageProfile;

import core.common.feature.message.MessageIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationActivityTest {
    @Test
    public void showsThePushedMessage() {
        MessageProfile message = new MessageProfile();
        message.title = "Exam moved";
        message.content = "The exam is on Friday.";
        // The intent is built by the factory rather than by hand, so the extras' keys match
        // whatever the factory writes and the screen must read them back.
        Intent intent = MessageIntentFactory.createIntent(RuntimeEnvironment.getApplication(), message);
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class, intent).setup().get();
        assertEquals("Exam moved", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("The exam is on Friday.", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
    }
}
