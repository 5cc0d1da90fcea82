package app.study.mobile.note.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.note.ui.NoteListResultActivity;

/**
 * Opens the note picker for notes (noteRequest) or note books (bookRequest). The picker is a part
 * still out: the user's note list opens in its place, and gives back no note.
 */
public class NotePickerLauncher {
    public static void start(Activity activity, Fragment fragment, int noteRequest, int bookRequest, Bundle noteArgs,
                             Bundle bookArgs, int source) {
        Intent intent = new Intent(activity, NoteListResultActivity.class);
        // Only the note request and noteArgs are used here, so a result always comes back under
        // noteRequest.
        intent.putExtra("args", noteArgs);
        intent.putExtra("source", source);
        // Started from the fragment, so the result arrives in the fragment's onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, noteRequest);
        } else {
            activity.startActivityForResult(intent, noteRequest);
        }
    }
}
