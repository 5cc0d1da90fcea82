/*
 * Draws a tag as its icon bitmap centred on the start point, or as a small circle when it has no
 * icon, and hit-tests on a square box around that point.
 */
package app.reader.engine.book.booknote.note;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.reader.engine.book.booknote.config.NoteTransform;

/** A tag placed on a page: the tag icon at its point. */
public class TagNote extends BaseNote {
    public static final float SIZE = 48f;

    @Override
    public RectF getBounds() {
        // The box is square on the icon's larger side, or on SIZE when there is no icon; a 32 by
        // 20 icon gives half 16, and no line-width or tolerance slack is added.
        float half = (tagIcon != null ? Math.max(tagIcon.getWidth(), tagIcon.getHeight()) : SIZE) / 2f;
        return new RectF(start.x - half, start.y - half, start.x + half, start.y + half);
    }

    @Override
    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    @Override
    public void draw(Canvas canvas, NoteTransform t) {
        float x = t.toViewX(start.x);
        float y = t.toViewY(start.y);
        if (tagIcon != null) {
            canvas.drawBitmap(tagIcon, x - tagIcon.getWidth() / 2f, y - tagIcon.getHeight() / 2f, null);
        } else {
            // With no icon, the circle's radius is SIZE / 4 = 12, drawn with the note's paint.
            canvas.drawCircle(x, y, SIZE / 4, paint);
        }
        if (selected) {
            drawSelection(canvas, t);
        }
    }
}
