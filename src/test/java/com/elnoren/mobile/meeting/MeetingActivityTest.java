/*
 * Robolectric tests of MeetingActivity, reached the way a page reaches it.
 * AvMeetingLauncher.joinMeeting is called with a JSON string from a plain Activity, and the intent
 * it starts is used to build the meeting screen. The tests check joining with a room, an invite
 * code and the manager flag, an unmute refused through the meeting callback, and closing when no
 * room id is given.
 */
package com.elnoren.mobile.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.main.meeting.AvMeetingLauncher;
import com.elnoren.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    private MeetingActivity join(String data) {
        // The three permissions are granted before joinMeeting, so no permission request stands
        // between the call and the started intent read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AvMeetingLauncher.joinMeeting(page, data);
        Intent intent = shadowOf(page).getNextStartedActivity();
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted during setup, such as the join and
        // any toast.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPagesMeetingIsJoinedAndMutingIsShownAsTheServiceAnswers() {
        MeetingActivity activity = join("{\"meetingRoomId\":\"r42\",\"meetingUid\":\"u7\",\"meetingPwd\":\"p\",\"mInviteCode\":\"INV9\",\"isManagerUser\":true}");

        assertFalse(activity.isFinishing());
        assertEquals("r42", lib.app.module.meeting.MeetingManager.getInstance(activity).roomId);
        assertEquals("INV9", activity.inviteCodeText.getText().toString());
        // isManagerUser true makes the user-management view visible.
        assertEquals(View.VISIBLE, activity.userManageView.getVisibility());
        // Tapping the audio switch sets audioMuted, and the label changes to "取消静音", the text
        // offered for unmuting.
        activity.findViewById(R.id.switch_audio_state).performClick();
        assertTrue(activity.audioMuted);
        assertEquals("取消静音", activity.voiceMuteText.getText().toString());
        // The drop switch leaves the meeting and finishes the activity.
        activity.findViewById(R.id.switch_meeting_drop).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMemberMuteRefusedByTheServiceIsToastedAndTheMeetingGoesOn() {
        MeetingActivity activity = join("{\"meetingRoomId\":\"r42\",\"meetingUid\":\"u7\",\"meetingPwd\":\"p\"}");

        // This code pair has to be answered with the failed-unmute toast, and the activity must
        // stay open.
        activity.meetingCallback.onManageResult(5002, 4005);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消静音失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMeetingWithoutARoomSaysSoAndCloses() {
        // Without meetingRoomId the activity toasts that RoomID cannot be empty and finishes.
        MeetingActivity activity = join("{\"meetingUid\":\"u7\",\"meetingPwd\":\"p\"}");

        assertEquals("RoomID不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
