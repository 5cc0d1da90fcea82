package core.recorder.event;

/** The type of the editor as a listener of note events; the editor implements it, and no member of it is called. */
public interface NoteEventListener {
}
