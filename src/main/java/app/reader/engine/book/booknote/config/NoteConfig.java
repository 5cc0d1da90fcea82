package app.reader.engine.book.booknote.config;

import core.base.reader.page.note.mode.NoteMode;

/**
 * A note board's view of the reader's note mode, read afresh when a touch begins (isEditMode):
 * whether notes are being taken, the mark kind, colour and line width. mode is MODE_TAG while tags
 * are placed by tapping, else MODE_DRAW.
 */
public class NoteConfig {
    public static final int MODE_DRAW = 1;
    public static final int MODE_TAG = 2;

    public final NoteMode source;
    public int mode = MODE_DRAW;
    public boolean editMode;
    public NoteType noteType = NoteType.PEN;
    public int color;
    public float lineWidth;

    public NoteConfig(NoteMode source) {
        this.source = source;
    }

    /**
     * This has side effects: it refreshes every field from source. The getters return what the
     * last call read, so call this first.
     */
    public boolean isEditMode() {
        editMode = source.isEnabled();
        // A tool index out of range becomes PEN.
        noteType = NoteType.fromTool(source.tool);
        // Only the tag tool places by tapping; every other tool draws.
        mode = noteType == NoteType.TAG ? MODE_TAG : MODE_DRAW;
        color = source.color;
        lineWidth = source.width;
        return editMode;
    }

    public NoteType getNoteType() {
        return noteType;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
