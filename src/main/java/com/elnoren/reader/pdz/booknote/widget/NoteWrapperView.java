/*
 * Wraps the note board in a container that owns its popup menu. After inflation it finds NoteView
 * by id and registers itself as its menu listener, so each menu request inflates a fresh
 * NoteMenuView for the note and each dismissal closes it. adjustSize sets this container's layout
 * size, falling back to screen sizes chosen by rotateOrientation when either given size is zero.
 */
package com.elnoren.reader.pdz.booknote.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnoren.reader.R;

import app.reader.engine.book.booknote.board.NoteItem;
import app.reader.engine.book.common.ScreenInfo;

public class NoteWrapperView extends RelativeLayout implements NoteView.NoteMenuListener {

    /**
     * Null until onFinishInflate finds the child with id pdg_note_board.
     */
    public NoteView noteView;
    /**
     * At most one popup exists at a time; null when none is shown.
     */
    public NoteMenuView menuView;

    public NoteWrapperView(Context context) {
        this(context, null);
    }

    public NoteWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decides which screen dimension adjustSize uses as width, so setRotateOrientation should be
     * called before it.
     */
    public int rotateOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // bindViews must run first, because bindListener uses noteView.
        bindViews();
        bindListener();
    }

    private void bindListener() {
        this.noteView.setOnNoteMenuListener(this);
    }

    private void bindViews() {
        this.noteView = (NoteView) findViewById(R.id.pdg_note_board);
    }

    @Override
    public void onNoteMenuRequested(NoteItem note) {
        showMenu(note);
    }

    @Override
    public void onNoteMenuDismissed() {
        dismissMenu();
    }

    /**
     * 填充图文的宽高
     */
    public void adjustSize(int width, int height) {
        // If either size is zero, both are replaced. Portrait uses screen width by screen height.
        // Landscape uses screen height as the width and screen height times getScaleRatio as the
        // height; for example, height 1920 and ratio 1.5 give 1920 by 2880.
        if (width == 0 || height == 0) {
            if (rotateOrientation == Configuration.ORIENTATION_PORTRAIT) {
                width = ScreenInfo.getInstance().getScreenWidth() * 1;
            } else {
                width = ScreenInfo.getInstance().getScreenHeight() * 1;
            }
            // 确定更换底图想对于 原图的放大多少倍
            if (rotateOrientation == Configuration.ORIENTATION_PORTRAIT) {
                height = ScreenInfo.getInstance().getScreenHeight() * 1;
            } else {
                // 这里获取原始的高度不需要除以 这个缩放大小
                height = (int) (ScreenInfo.getInstance().getScreenHeight() * 1 * ScreenInfo.getInstance().getScaleRatio());
            }
        }
        // The layout params must already exist and be RelativeLayout.LayoutParams, or the cast
        // fails.
        ViewGroup.LayoutParams lp = getLayoutParams();
        ((RelativeLayout.LayoutParams) lp).width = width;
        ((RelativeLayout.LayoutParams) lp).height = height;
        setLayoutParams(lp);
    }

    public void showMenu(NoteItem note) {
        // Dismissing first keeps only one popup open.
        dismissMenu();
        // Inflated without a root, so the layout's root view must be a NoteMenuView.
        menuView = (NoteMenuView) LayoutInflater.from(getContext()).inflate(R.layout.lib_reader_pdz_popup_triangle_view, null);
        menuView.setParentView(this)
                .setNote(note)
                .setContentBackground(R.drawable.lib_reader_pdz_popup_content_bg_white)
                .setArrowDrawable(R.drawable.lib_reader_pdz_popup_arrow_down_white)
                .show();

    }

    public void dismissMenu() {
        if (null != menuView) {
            menuView.dismiss();
            // Clearing the field makes repeat calls do nothing.
            menuView = null;
        }
    }

    public void setRotateOrientation(int rotateOrientation) {
        this.rotateOrientation = rotateOrientation;
    }
}
