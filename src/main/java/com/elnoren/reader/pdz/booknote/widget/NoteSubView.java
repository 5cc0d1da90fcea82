/*
 * A view that fills its parent and draws one note with the transform it holds. The setters return
 * this so they can be chained. update only invalidates, so a changed note or transform shows on
 * the next draw.
 */
package com.elnoren.reader.pdz.booknote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import app.reader.engine.book.booknote.config.NoteTransform;
import app.reader.engine.book.booknote.note.BaseNote;

/** One note on a note board: draws its note over the page image, through the board's transform. */
public class NoteSubView extends View {
    public BaseNote note;
    /**
     * A default, so drawing works before setTransform is called. setTransform keeps the given
     * object, so later changes to it are used on the next draw.
     */
    public NoteTransform transform = new NoteTransform();
    public int imgWidth;
    public int imgHeight;

    public NoteSubView(Context context) {
        super(context);
        // Matches its parent in both directions, so the note is drawn over the whole board.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public NoteSubView setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
        return this;
    }

    public NoteSubView setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
        return this;
    }

    public NoteSubView setTransform(NoteTransform transform) {
        this.transform = transform;
        return this;
    }

    public NoteSubView setNote(BaseNote note) {
        this.note = note;
        return this;
    }

    public BaseNote getNote() {
        return note;
    }

    public NoteSubView update() {
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no note set, nothing is drawn.
        if (note != null) {
            note.draw(canvas, transform);
        }
    }
}
