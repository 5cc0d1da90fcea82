package lib.app.module.meeting;

import android.app.Activity;
import android.content.Intent;

import lib.common.core.ShareHelper;

/** Where the meeting's page leads: a note on the meeting, or its link shared into a chat. */
public class ResourceIntentFactory {
    /** The note editor (of the recorder-editor part), started by class name. */
    public static final String NOTE_SCREEN = "com.selnevio.recordereditor.activity.NewNoteActivity";

    public static void openWriteNote(Activity activity, String roomId, String url) {
        // Started by class name, so an app without that activity throws ActivityNotFoundException.
        Intent intent = new Intent().setClassName(activity, NOTE_SCREEN);
        // The same key MeetingManager uses for the room id on the meeting screen.
        intent.putExtra("meetingRoomId", roomId);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void shareUrl(Activity activity, String url) {
        ShareHelper.open(activity, null, 0, url);
    }
}
