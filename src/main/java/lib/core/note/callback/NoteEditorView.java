package lib.core.note.callback;

/** The type of the note editor's view; the editor implements it, and no member of it is called. */
public interface NoteEditorView {
}
