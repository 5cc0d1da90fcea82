package app.core.main.meeting;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins an audio/video meeting: the page's data names the meeting room, the account to join with,
 * the invite code, the meeting's link and whether the user manages it; the meeting screen gets each
 * under the name it reads. Data that is no JSON object opens nothing.
 */
public class AvMeetingLauncher {
    public static final String MEETING_SCREEN = "com.elnoren.mobile.meeting.MeetingActivity";

    public static void joinMeeting(Activity activity, String data) {
        JSONObject json;
        try {
            // Text that does not parse as a JSON object throws here, and no meeting screen is
            // started.
            json = new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, MEETING_SCREEN);
        // optString puts a missing key in as an empty string rather than null.
        for (String key : new String[]{"meetingRoomId", "meetingUid", "meetingPwd", "mInviteCode", "transmitUrl"}) {
            intent.putExtra(key, json.optString(key));
        }
        // A missing flag arrives as false.
        intent.putExtra("isManagerUser", json.optBoolean("isManagerUser"));
        activity.startActivity(intent);
    }
}
