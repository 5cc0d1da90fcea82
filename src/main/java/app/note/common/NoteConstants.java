package app.note.common;

/**
 * Fixed values of the notes.
 */
public class NoteConstants {
    /** The cid a note has while it is being written for the first time; it is not uploaded. */
    public static final String NEW_NOTE_CID = "new_note";
    /** The prefix of the upload ids of a note's attachments, before the note's cid. */
    public static final String NOTE_PREFIX = "note_";
}
