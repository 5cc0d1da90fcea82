package app.core.main.meeting;

import android.app.Activity;
import android.content.Intent;

/**
 * Joins an audio/video meeting: the meeting screen (of the live-media part) gets the page's data.
 */
public class AvMeetingLauncher {
    public static final String MEETING_SCREEN = "com.elnoren.mobile.meeting.MeetingActivity";

    public static void joinMeeting(Activity activity, String data) {
        Intent intent = new Intent().setClassName(activity, MEETING_SCREEN);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
}
