/*
 * Holds one note mark in note coordinates and draws it on a canvas through a NoteTransform. Start,
 * end and the path list together describe the mark: setStartPoint resets all three to one point,
 * addPath appends a point and moves the end, and offset shifts them all. Lines, rectangles and
 * ovals are drawn from start and end; every other kind is drawn through the path. getBounds and
 * contains give hit testing, and toPoints and fromPoints turn the points into text and back.
 */
package app.reader.engine.book.booknote.note;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.reader.engine.book.booknote.board.NoteBoard;
import app.reader.engine.book.booknote.board.NoteItem;
import app.reader.engine.book.booknote.config.NoteTransform;
import app.reader.engine.book.booknote.config.NoteType;

/**
 * A note mark on a page, in note coordinates: a freehand stroke or highlight (its path), or a
 * line, rectangle or oval (from its start to its end point). It draws itself in its view.
 */
public class BaseNote implements NoteItem {
    /**
     * Margin added, together with the line width, on every side of the bounds when contains
     * hit-tests.
     */
    public static final float TOUCH_TOLERANCE = 12f;

    public long id;
    public NoteType type = NoteType.PEN;
    public Style style = new Style();
    public PointF start = new PointF();
    public PointF end = new PointF();
    /**
     * Final, so the same list is reused; setStartPoint and fromPoints clear it rather than replace
     * it.
     */
    public final List<PointF> path = new ArrayList<>();
    public boolean selected;
    public Bitmap tagIcon;
    public View view;
    /**
     * Gets its colour, width and round stroke settings only through applyStyle; before that it
     * keeps Paint's defaults.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static class Style {
        public int color;
        public float lineWidth = 5;
    }

    public void setType(NoteType type) {
        this.type = type;
    }

    public NoteType getType() {
        return type;
    }

    /**
     * Changing one style field re-applies the whole style, so the paint stays in step with it.
     */
    public void setColor(int color) {
        style.color = color;
        applyStyle(style);
    }

    public void setLineWidth(float lineWidth) {
        style.lineWidth = lineWidth;
        applyStyle(style);
    }

    public Style getStyle() {
        return style;
    }

    public void applyStyle(Style style) {
        // The Style object itself is kept, not copied, so notes handed the same Style share later
        // changes to it.
        this.style = style;
        paint.setColor(style.color);
        paint.setStrokeWidth(style.lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setTagIcon(Bitmap tagIcon) {
        this.tagIcon = tagIcon;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Starting a mark puts start, end and the single path point at the press, so a tap with no
     * move still has one-point bounds.
     */
    public void setStartPoint(float x, float y) {
        start.set(x, y);
        end.set(x, y);
        path.clear();
        path.add(new PointF(x, y));
    }

    public void setEndPoint(float x, float y) {
        end.set(x, y);
    }

    /** The mark goes on from (x1, y1) to (x2, y2). */
    public void addPath(float x1, float y1, float x2, float y2) {
        // x1 and y1 are not stored; each step adds only its end point, which also becomes the
        // mark's end.
        path.add(new PointF(x2, y2));
        end.set(x2, y2);
    }

    public void offset(float dx, float dy) {
        start.offset(dx, dy);
        end.offset(dx, dy);
        for (PointF point : path) {
            point.offset(dx, dy);
        }
    }

    @Override
    public RectF getBounds() {
        // Bounds start as a zero-size box at the start point and grow to take in the end and each
        // path point; e.g. start (10,10) and end (40,5) give left 10, top 5, right 40, bottom 10.
        RectF bounds = new RectF(start.x, start.y, start.x, start.y);
        bounds.union(end.x, end.y);
        for (PointF point : path) {
            bounds.union(point.x, point.y);
        }
        return bounds;
    }

    public boolean contains(float x, float y) {
        RectF bounds = getBounds();
        // With the default width 5, a press up to 17 units outside the mark's box still hits.
        float slack = style.lineWidth + TOUCH_TOLERANCE;
        bounds.inset(-slack, -slack);
        return bounds.contains(x, y);
    }

    public void refresh() {
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Position lives in the points themselves, so a move only needs a redraw.
     */
    public void updatePosition() {
        refresh();
    }

    /** Takes the note off its board. */
    @Override
    public void remove() {
        // Only a view whose parent is a NoteBoard can take the note off; otherwise nothing
        // happens.
        if (view != null && view.getParent() instanceof NoteBoard) {
            ((NoteBoard) view.getParent()).removeNote(this);
        }
    }

    public void draw(Canvas canvas, NoteTransform t) {
        float sx = t.toViewX(start.x);
        float sy = t.toViewY(start.y);
        float ex = t.toViewX(end.x);
        float ey = t.toViewY(end.y);
        switch (type) {
            case LINE:
                canvas.drawLine(sx, sy, ex, ey, paint);
                break;
            case RECT:
                // min and max order the corners, so a shape dragged up or to the left still gets a
                // proper rectangle.
                canvas.drawRect(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey), paint);
                break;
            case OVAL:
                canvas.drawOval(new RectF(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey)), paint);
                break;
            // PEN, HIGHLIGHT and, on a plain BaseNote, TAG land here: the path is joined point to
            // point from a moveTo at the first, and an empty path draws nothing.
            default:
                Path stroke = new Path();
                for (int i = 0; i < path.size(); i++) {
                    float x = t.toViewX(path.get(i).x);
                    float y = t.toViewY(path.get(i).y);
                    if (i == 0) {
                        stroke.moveTo(x, y);
                    } else {
                        stroke.lineTo(x, y);
                    }
                }
                canvas.drawPath(stroke, paint);
                break;
        }
        if (selected) {
            drawSelection(canvas, t);
        }
    }

    protected void drawSelection(Canvas canvas, NoteTransform t) {
        RectF bounds = getBounds();
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(0xFF1E6FD9);
        frame.setStrokeWidth(2);
        frame.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
        // The dashed frame sits 6 view pixels outside the note's mapped bounds, so it stays clear
        // of the stroke.
        canvas.drawRect(t.toViewX(bounds.left) - 6, t.toViewY(bounds.top) - 6, t.toViewX(bounds.right) + 6, t.toViewY(bounds.bottom) + 6, frame);
    }

    /** The note's points as kept: "x,y;x,y;..." (start, end, then the path). */
    public String toPoints() {
        StringBuilder text = new StringBuilder();
        // Start and end always lead, so a fresh note with one path point at (10, 20) gives
        // 10.0,20.0;10.0,20.0;10.0,20.0.
        text.append(start.x).append(',').append(start.y).append(';').append(end.x).append(',').append(end.y);
        for (PointF point : path) {
            text.append(';').append(point.x).append(',').append(point.y);
        }
        return text.toString();
    }

    public void fromPoints(String points) {
        // Only the path is cleared up front; on null or empty text, start and end keep their old
        // values. The first pair sets start, the second sets end, and the rest rebuild the path,
        // so text from toPoints reads back to the same points.
        path.clear();
        if (points == null || points.isEmpty()) {
            return;
        }
        String[] pairs = points.split(";");
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].split(",");
            PointF point = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            if (i == 0) {
                start.set(point);
            } else if (i == 1) {
                end.set(point);
            } else {
                path.add(point);
            }
        }
    }
}
