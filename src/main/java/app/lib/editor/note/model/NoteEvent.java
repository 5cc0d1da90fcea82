package app.lib.editor.note.model;

/** An editor event (JSON) that another screen posts to the open note editor. */
public class NoteEvent {
    private final String content;

    /**
     * The event's JSON as text; it never changes once built.
     */
    public NoteEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
