/*
 * A menu inflated from XML, so that onFinishInflate can find its delete button and arrow. A caller
 * gives it a parent and a note, and show places it above the note inside that parent. Clicking
 * delete removes the note and takes the menu out of its parent. setParentView and setNote must
 * come before show, which reads both.
 */
package com.elnoren.reader.pdz.booknote.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnoren.reader.R;

import app.reader.engine.book.booknote.board.NoteItem;
import app.reader.engine.book.booknote.config.NoteTransform;

/** The menu over a chosen note (delete), with its arrow pointing down at the note. */
public class NoteMenuView extends LinearLayout {
    public ViewGroup parentView;
    public NoteItem note;
    public View contentView;
    public ImageView arrowView;

    public NoteMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.tv_note_menu_delete);
        arrowView = findViewById(R.id.iv_note_menu_arrow);
        // The menu is dismissed even when no note was set.
        contentView.setOnClickListener(v -> {
            if (note != null) {
                note.remove();
            }
            dismiss();
        });
    }

    public NoteMenuView setParentView(ViewGroup parentView) {
        this.parentView = parentView;
        return this;
    }

    public NoteMenuView setNote(NoteItem note) {
        this.note = note;
        return this;
    }

    public NoteMenuView setContentBackground(int resId) {
        contentView.setBackgroundResource(resId);
        return this;
    }

    public NoteMenuView setArrowDrawable(int resId) {
        arrowView.setImageResource(resId);
        return this;
    }

    /** Shows the menu above the note, in the parent. */
    public void show() {
        // Uses the note view's transform when the parent is a NoteWrapperView holding a note view;
        // otherwise a new NoteTransform is used.
        NoteTransform transform = parentView instanceof NoteWrapperView && ((NoteWrapperView) parentView).noteView != null
                ? ((NoteWrapperView) parentView).noteView.transform : new NoteTransform();
        RectF bounds = note.getBounds();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the menu 40 dp left of the note's centre and 56 dp above its top, in view
        // coordinates, clamped at 0. At density 2, with the note centre at view x 300, the left
        // margin is 220.
        params.leftMargin = (int) Math.max(0, transform.toViewX(bounds.centerX()) - 40 * getResources().getDisplayMetrics().density);
        params.topMargin = (int) Math.max(0, transform.toViewY(bounds.top) - 56 * getResources().getDisplayMetrics().density);
        // Adding a menu that already has a parent throws IllegalStateException, so dismiss must
        // run before show is called again.
        parentView.addView(this, params);
    }

    public void dismiss() {
        // Does nothing when the menu has no parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
