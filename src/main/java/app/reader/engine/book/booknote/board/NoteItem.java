package app.reader.engine.book.booknote.board;

import android.graphics.RectF;

/** A note a menu acts on: where it lies (note coordinates), and taking it away. */
public interface NoteItem {
    /**
     * In note coordinates, not view pixels.
     */
    RectF getBounds();

    void remove();
}
