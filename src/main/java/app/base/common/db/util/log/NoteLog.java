package app.base.common.db.util.log;

import android.util.Log;

/**
 * The note upload's log: each line names the note it is about, so that one note's upload can be
 * followed through the log.
 */
public class NoteLog {

    /**
     * The "[noteId]" prefix lets one note's lines be found by searching for its id. A null id
     * prints "[null]".
     */
    public static void info(String tag, String message, String noteId) {
        Log.i(tag, "[" + noteId + "] " + message);
    }

    public static void error(String tag, String message, String noteId) {
        Log.e(tag, "[" + noteId + "] " + message);
    }
}
