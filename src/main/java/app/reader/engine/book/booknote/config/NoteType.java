package app.reader.engine.book.booknote.config;

/** The kinds of note marks, in the order of the note panel's tools. */
public enum NoteType {
    PEN, LINE, TAG, RECT, OVAL, HIGHLIGHT;

    /**
     * Tool indexes follow declaration order, so reordering changes which tool gives which type. An
     * index out of range gives PEN.
     */
    public static NoteType fromTool(int tool) {
        return tool >= 0 && tool < values().length ? values()[tool] : PEN;
    }
}
