/*
 * The board holds two kinds of content. Strokes come from DrawBoardTouchListener through
 * startStroke, continueStroke and endStroke, and each finished, undone or cleared stroke sends the
 * listener the new list. Characters are a list of bitmaps and ENTER and SPACE markers edited at a
 * cursor; each edit redraws and returns the change map, which also goes to onMapChanged. onDraw
 * paints the background, then the strokes in a layer of their own, then the characters turned
 * about the centre. getBitmap and getNoteContent give the result as a picture and as JSON.
 */
package com.selnevio.core.views.drawingBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawing board: strokes of the chosen width and colour (or the eraser) over an optional
 * background picture, and a block of handwritten characters edited at a cursor (line breaks,
 * spaces, removal, scale and rotation). Each change of the character block is described by a map:
 * "index" (the cursor), "count", "scale" and "rotation".
 */
public class ScaleSketchView extends View {

    /** What the board tells its screen. */
    public interface EditModeChangeListener {
        void onEditTypeChanged(DrawBoardTouchListener.EditType old, DrawBoardTouchListener.EditType newtype);

        void onToggleEditor(boolean canWrite, boolean isTouched);

        void onMapChanged(Map map);

        void onPathsChanged(ArrayList<PointPath> paths);
    }

    /** Widths (px) and colours of the five stroke sizes and six pen colours. */
    public static final float[] STROKE_WIDTHS = {3, 6, 10, 16, 24};
    public static final int[] STROKE_COLORS = {Color.BLACK, Color.rgb(0x33, 0x99, 0xff), Color.RED,
            Color.rgb(0x2e, 0xa0, 0x43), Color.rgb(0xff, 0xa5, 0x00), Color.rgb(0x99, 0x33, 0xcc)};
    private static final String ENTER = "enter";
    private static final String SPACE = "space";

    private final ArrayList<PointPath> paths = new ArrayList<>();
    /**
     * Each entry is a Bitmap, one handwritten character, or the ENTER or SPACE string.
     */
    private final List<Object> characters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EditModeChangeListener listener;
    private DrawBoardTouchListener.EditType editType = DrawBoardTouchListener.EditType.DRAWBOARD;
    private PointPath current;
    private float paintWidth = STROKE_WIDTHS[0];
    private int paintColor = STROKE_COLORS[0];
    private boolean eraser;
    private Bitmap background;
    private Map voiceMap;
    /**
     * The insertion point in characters, from 0 to its size; a new entry goes before the one at
     * cursor.
     */
    private int cursor;
    /**
     * scale multiplies the 37 dp character size; rotation is in degrees and only takes 0, 90, 180
     * or 270.
     */
    private float scale = 1f;
    private int rotation;

    public ScaleSketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The board sets its own touch listener; setting another one replaces it.
        setOnTouchListener(new DrawBoardTouchListener(this));
    }

    public void setEditModeChangeListener(EditModeChangeListener listener) {
        this.listener = listener;
    }

    public DrawBoardTouchListener.EditType getEditType() {
        return editType;
    }

    public void setEditType(DrawBoardTouchListener.EditType type) {
        DrawBoardTouchListener.EditType old = editType;
        editType = type;
        if (listener != null) {
            listener.onEditTypeChanged(old, type);
        }
    }

    /** The width of the stroke size at this position. */
    public void setPaintWidth(int position) {
        // position must be 0 to 4 here and 0 to 5 in setPaintColor, or the array access throws;
        // only strokes started later use the value.
        paintWidth = STROKE_WIDTHS[position];
    }

    /** The colour at this position; the pen draws again (not the eraser). */
    public void setPaintColor(int position) {
        paintColor = STROKE_COLORS[position];
        eraser = false;
    }

    public void setEraserMode() {
        // The eraser stays on until setPaintColor is called.
        eraser = true;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    /** The recording that goes with the drawing ("audioUrl", "recordTime"). */
    public void setVoiceMap(Map map) {
        voiceMap = map;
    }

    void startStroke(float x, float y) {
        // The stroke copies the current width, colour and eraser flag, so later changes of the pen
        // leave it as drawn.
        current = new PointPath(paintColor, paintWidth, eraser);
        current.moveTo(x, y);
        paths.add(current);
        invalidate();
    }

    void continueStroke(float x, float y) {
        if (current != null) {
            current.lineTo(x, y);
            invalidate();
        }
    }

    void endStroke() {
        // The listener hears of a stroke only when the finger lifts, not on each move.
        current = null;
        notifyPaths();
    }

    void toggleEditor(boolean isTouched) {
        if (listener != null) {
            listener.onToggleEditor(true, isTouched);
        }
    }

    /** Drops every stroke and character. */
    public void clear() {
        // The background, scale, rotation and voice map stay; the listener gets the empty stroke
        // list, but no change map is sent.
        paths.clear();
        characters.clear();
        cursor = 0;
        notifyPaths();
    }

    public void undo() {
        // Undo removes strokes only, newest first; characters are left alone.
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            notifyPaths();
        }
    }

    public boolean isEmpty() {
        return paths.isEmpty() && characters.isEmpty();
    }

    /** The board as a picture: background, strokes and characters. */
    public Bitmap getBitmap() {
        // At least 1×1, so a board not yet laid out still gives a bitmap; draw() runs onDraw onto
        // the white.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    /** The drawing as JSON: each stroke (colour, width, eraser, points) and the recording that goes with it. */
    public String getNoteContent() {
        JSONArray strokes = new JSONArray();
        for (PointPath p : paths) {
            JSONObject stroke = new JSONObject();
            stroke.put("color", p.color);
            stroke.put("width", p.width);
            stroke.put("eraser", p.eraser);
            // Each point is an [x, y] pair, so points become nested arrays; the eraser flag is
            // kept, and a reader must replay strokes in order. Characters and the background are
            // not included.
            stroke.put("points", p.points);
            strokes.add(stroke);
        }
        JSONObject content = new JSONObject();
        content.put("paths", strokes);
        // Null when setVoiceMap has not been called.
        content.put("voice", voiceMap);
        return content.toJSONString();
    }

    /** Opens an empty block of characters to write into. */
    public void addTextEditor() {
        // A new block drops the earlier characters and resets scale and rotation.
        characters.clear();
        cursor = 0;
        scale = 1f;
        rotation = 0;
        setEditType(DrawBoardTouchListener.EditType.TEXTEDITOR);
        invalidate();
    }

    public Map addCharacter(Bitmap bitmap) {
        return insert(bitmap);
    }

    public Map insertEnter() {
        return insert(ENTER);
    }

    public Map insertSpace() {
        return insert(SPACE);
    }

    public Map removeCharacter() {
        if (cursor > 0) {
            // Removes the entry before the cursor, like a backspace; at 0 nothing is removed, but
            // a map is still sent.
            characters.remove(--cursor);
        }
        return changed();
    }

    /**
     * The factor replaces scale rather than multiplying it: two calls with 1.5 leave 1.5.
     */
    public Map scaleText(float factor) {
        scale = factor;
        return changed();
    }

    public Map rotateTextLeft() {
        // Adding 270 modulo 360 turns left by 90 without going negative: 0 becomes 270, and 270
        // becomes 180.
        rotation = (rotation + 270) % 360;
        return changed();
    }

    public Map rotateTextRight() {
        rotation = (rotation + 90) % 360;
        return changed();
    }

    /**
     * Moving the cursor only redraws; no map is sent.
     */
    public void selectPrevCharacter() {
        cursor = Math.max(0, cursor - 1);
        invalidate();
    }

    public void selectNextCharacter() {
        cursor = Math.min(characters.size(), cursor + 1);
        invalidate();
    }

    private Map insert(Object character) {
        // Inserts at the cursor and steps past the new entry: with cursor 2 in [a, b, c], adding x
        // gives [a, b, x, c] and cursor 3.
        characters.add(cursor++, character);
        return changed();
    }

    private Map changed() {
        invalidate();
        Map<String, Object> map = new HashMap<>();
        // The values after the change: cursor position and entry count, with the current scale and
        // rotation.
        map.put("index", cursor);
        map.put("count", characters.size());
        map.put("scale", scale);
        map.put("rotation", rotation);
        if (listener != null) {
            listener.onMapChanged(map);
        }
        return map;
    }

    private void notifyPaths() {
        invalidate();
        if (listener != null) {
            listener.onPathsChanged(paths);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // Strokes go to an offscreen layer so an eraser's CLEAR removes only stroke pixels, and
        // the background shows through the cleared parts.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (PointPath p : paths) {
            paint.setStrokeWidth(p.width);
            paint.setColor(p.color);
            // An eraser stroke draws with CLEAR, so its colour has no effect.
            paint.setXfermode(p.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            canvas.drawPath(p.path, paint);
        }
        // Reset so the shared paint is not left in CLEAR mode.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
        drawCharacters(canvas);
    }

    /** The characters in rows from the top left, wrapped at the edge and at line breaks. */
    private void drawCharacters(Canvas canvas) {
        // Each character takes a square of 37 dp times scale; at density 2 and scale 1 that is 74
        // px.
        float size = getResources().getDisplayMetrics().density * 37 * scale;
        float x = 0;
        float y = 0;
        canvas.save();
        // The whole block turns about the view's centre, while the row breaks below use the
        // unturned width.
        canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);
        for (Object c : characters) {
            // A row breaks on ENTER or when the next cell would pass the right edge; ENTER takes
            // no cell of its own.
            if (ENTER.equals(c) || x + size > getWidth()) {
                x = 0;
                y += size;
                if (ENTER.equals(c)) {
                    continue;
                }
            }
            if (c instanceof Bitmap) {
                canvas.drawBitmap((Bitmap) c, null, new Rect((int) x, (int) y, (int) (x + size), (int) (y + size)), null);
            }
            // Every entry other than ENTER moves x by one cell, so SPACE leaves an empty square.
            x += size;
        }
        canvas.restore();
    }
}
