package lib.core.recorder.data;

import android.content.Context;
import core.recorder.editor.audio.AudioRecorder;

/** The editor's store of a note's files: each is kept as an upload task of the note. */
public class NoteRepository {
    private final AudioRecorder recorder;

    public NoteRepository(Context context) {
        // One recorder per repository, built with the given context.
        recorder = new AudioRecorder(context);
    }

    public boolean addNoteFile(String noteId, String itemId, String localPath, boolean noteAudio, boolean partAudio, int statu) {
        // Passes every argument on unchanged to saveRecord and returns its result.
        return recorder.saveRecord(noteId, itemId, localPath, noteAudio, partAudio, statu);
    }
}
