/*
 * Draws page annotations as child views and, in edit mode, turns gestures into creating, selecting
 * and dragging notes. dispatchTouchEvent sends edit-mode touches to NoteGestureDetector. The
 * callbacks in touchListener share selectedNote, pendingNote, moving and lastTouchX/Y: onDown
 * decides whether a drag moves the selected note, onMoveStart, onScroll and onUp build a stroke
 * note, and onSingleTapUp selects a note or places a tag note. Screen points are mapped to note
 * coordinates through the shared NoteTransform. setImgInitSize must be called before any note view
 * is built, because the views and the clamp bounds read imgInitSize.
 */
package com.elnoren.reader.pdz.booknote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.reader.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.reader.engine.book.booknote.NoteFactory;
import app.reader.engine.book.booknote.board.NoteBoard;
import app.reader.engine.book.booknote.board.NoteGestureDetector;
import app.reader.engine.book.booknote.board.NoteItem;
import app.reader.engine.book.booknote.config.NoteConfig;
import app.reader.engine.book.booknote.config.NoteTransform;
import app.reader.engine.book.booknote.config.NoteType;
import app.reader.engine.book.booknote.note.BaseNote;
import app.reader.engine.book.booknote.note.TagNote;
import app.reader.engine.book.common.ScreenInfo;

import java.util.List;

@NBSInstrumented
public class NoteView extends RelativeLayout implements NoteBoard {
    public static final String TAG = "PdgNoteView";
    /**
     * When null, dispatchTouchEvent treats the view as not editing, so the gesture callbacks,
     * which read config.mode without a check, are only reached with a config set.
     */
    public NoteConfig config;
    /**
     * Maps view pixels to note coordinates through offset, scale and ratio. The same object is
     * handed to every child view through setTransform, so changes reach the children once they
     * update.
     */
    public NoteTransform transform;
    public NoteGestureDetector gestureDetector;
    public NoteMenuListener menuListener;
    public NoteSettingListener settingListener;

    public Bitmap tagIcon;//标记图标

    /**
     * The note whose menu is shown and which a drag moves; null when nothing is selected.
     */
    public BaseNote selectedNote;
    /**
     * The note being built by the current gesture; it is cleared once the note is reported as
     * added.
     */
    public BaseNote pendingNote;
    /**
     * The previous touch point in note coordinates, used as the start of the next path segment.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * True while the selected note is being dragged; it stops a new stroke from being started.
     */
    public boolean moving;
    public Point imgInitSize;

    public NoteView(Context context) {
        this(context, null);
    }

    public NoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        transform = new NoteTransform();
        transform.ratio = 1f;
        transform.scale = 1f;
        // touchListener is a field initializer, so it has already run before the constructor body
        // and is not null here.
        gestureDetector = new NoteGestureDetector(context, touchListener);
    }

    public void setImgInitSize(Point point) {
        this.imgInitSize = point;
    }

    @Override
    public void setConfig(NoteConfig config) {
        this.config = config;
    }

    private boolean checkTouchAllowed(int x, int y) {
        ScreenInfo.getInstance().getWindowManager();
        return false;
    }

    /**
     * 设置笔记操作的事件的分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In edit mode, events go only to the gesture detector, so child views never see them and
        // tag click listeners do not fire. Otherwise every event hides the menu and drops the
        // selection before normal dispatch.
        if (config != null && config.isEditMode()) {
            return gestureDetector.onTouchEvent(ev);
        }
        hideMenu();
        selectedNote = null;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public RectF getLimitRectF() {
        return new RectF();
    }

    @Override
    public void reset() {
        // Returns the board to an empty, idle state so that no gesture field refers to a removed
        // view.
        removeAllViews();
        hideMenu();
        if (null != selectedNote) {
            selectedNote.setSelected(false);
        }
        selectedNote = null;
        moving = false;
        pendingNote = null;
        lastTouchY = 0f;
        lastTouchX = 0f;
    }

    @Override
    public void setNoteScale(float scale) {
        transform.scale = scale;
    }

    @Override
    public void setOffset(float x, float y) {
        transform.offsetX = x;
        transform.offsetY = y;
    }

    @Override
    public void centerOn(float x, float y) {
        // Puts note point (x, y) at the view centre, ignoring ratio. For example, width 1000,
        // height 800, scale 2 and point (100, 50) give offsets 500-200=300 and 400-100=300. Every
        // child must be a NoteSubView for the cast below.
        transform.offsetX = getWidth() * 1f / 2 - x * transform.scale;
        transform.offsetY = getHeight() * 1f / 2 - y * transform.scale;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            NoteSubView child = (NoteSubView) getChildAt(i);
            child.setTransform(transform).update();
        }
    }

    @Override
    public float toNoteX(float x) {
        // Undoes the offset and scale, then applies ratio. For example, offset 300, scale 2, ratio
        // 1 and x=500 give (500-300)/2=100.
        return (x - transform.offsetX) / transform.scale * transform.ratio;
    }

    @Override
    public float toNoteY(float y) {
        return (y - transform.offsetY) / transform.scale * transform.ratio;
    }

    @Override
    public void setNotes(final int dsIndex, final List<BaseNote> notes) {
        // A null or empty list returns before reset, so the notes already shown stay on screen.
        if (null == notes || notes.isEmpty()) {
            return;
        }
        // The runnable runs 100 ms later on the UI thread and reads the list then. Its reset drops
        // earlier views before the new ones are added.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
                for (BaseNote note : notes) {
                    // Every note shares the one cached icon bitmap.
                    note.setTagIcon(loadTagIcon());
                    note.applyStyle(note.getStyle());
                    NoteSubView text = new NoteSubView(getContext())
                            .setImgWidth(imgInitSize.x)
                            .setImgHeight(imgInitSize.y)
                            .setTransform(transform)
                            .setNote(note)
                            .update();
                    note.setView(text);
                    attachClickListener(text);
                    // Appends, so these views draw above earlier ones, unlike addNoteView, which
                    // inserts at index 0.
                    addView(text);
                }
            }
        }, 100);
    }

    @Override
    public void notifyNoteAdded(BaseNote note) {
        if (null != settingListener) {
            settingListener.onNoteAdded(note);
        }
    }

    @Override
    public void notifyNoteMoved(BaseNote note) {
        if (null != settingListener) {
            settingListener.onNoteMoved(note);
        }
    }

    @Override
    public void removeNote(BaseNote note) {
        // Also clears the gesture state, so no later callback works on the removed note.
        removeView(note.view);
        if (null != settingListener) {
            settingListener.onNoteRemoved(note);
        }
        moving = false;
        selectedNote = null;
        pendingNote = null;
    }

    @Override
    public void clearSelection() {
        if (null != selectedNote) {
            selectedNote.setSelected(false);
            // The menu is dismissed only when a note was selected. The selectedNote field is
            // then cleared.
            selectedNote.refresh();
            if (null != menuListener) {
                menuListener.onNoteMenuDismissed();
            }
            selectedNote = null;
        }
    }

    /**
     * 加载笔记的标记图标
     */
    private Bitmap loadTagIcon() {
        // Decoded lazily on first use and then reused for all notes.
        if (null == tagIcon) {
            int iconResId = R.drawable.lib_reader_pdz_note_tag_icon_yellow;
            tagIcon = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), iconResId);
        }
        return tagIcon;
    }

    public void setOnNoteMenuListener(NoteMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * 安卓绑定监听器
     */
    private void attachClickListener(final NoteSubView noteText) {
        // Only tag notes get a click handler. It can only fire outside edit mode, because edit
        // mode bypasses child dispatch.
        if (noteText.getNote() instanceof TagNote) {
            noteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    selectedNote = noteText.getNote();
                    notifyMenuListener();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * 添加笔记视图
     */
    private void addNoteView(BaseNote note) {
        NoteSubView text = new NoteSubView(getContext())
                .setImgWidth(imgInitSize.x)
                .setImgHeight(imgInitSize.y)
                .setTransform(transform)
                .setNote(note)
                .update();
        note.setView(text);
        attachClickListener(text);
        // Index 0 places new notes beneath existing children, and makes them the first ones tested
        // by selectNoteAt.
        addView(text, 0);
    }

    /**
     * 判断用户点击的位置在那个笔记范围内
     */
    private boolean selectNoteAt(MotionEvent event) {
        // Deselects every child. The first child, from index 0, whose area holds the touch point
        // in note coordinates then toggles: a tap on the already selected note deselects it and
        // hides the menu, while a tap on another note selects it and requests its menu. The hit
        // flag ignores later matches. Returns whether any note was hit.
        final int childCount = getChildCount();
        boolean hit = false;
        for (int i = 0; i < childCount; i++) {
            final BaseNote note = ((NoteSubView) getChildAt(i)).getNote();
            note.setSelected(false);
            if (!hit && note.contains(toNoteX(event.getX()), toNoteY(event.getY()))) {
                if (note == selectedNote) {
                    note.setSelected(false);
                    note.refresh();
                    selectedNote = null;
                    hideMenu();
                } else {
                    note.setSelected(true);
                    note.refresh();
                    selectedNote = note;
                    notifyMenuListener();
                }
                hit = true;
            }
        }
        return hit;
    }

    public NoteGestureDetector.OnNoteGestureListener touchListener = new NoteGestureDetector.SimpleNoteGestureListener() {
        @Override
        public void onMoveStart(MotionEvent e) {
            // A drag of the selected note is in progress, so no stroke is started.
            if (moving) {
                return;
            }
            // 模式2时笔记通过点击放置,不在这里创建
            if (config.mode != 2) {
                // A new note takes its type, colour and line width from config and starts at the
                // touch point.
                NoteType type = config.getNoteType();
                pendingNote = NoteFactory.create(type);
                pendingNote.setType(type);
                pendingNote.setColor(config.getColor());
                pendingNote.setLineWidth(config.getLineWidth());
                pendingNote.setStartPoint(toNoteX(e.getX()), toNoteY(e.getY()));
            }
            if (null != pendingNote) {
                // Start and end are the same point, so the note has no extent until onScroll
                // extends it.
                pendingNote.setEndPoint(toNoteX(e.getX()), toNoteY(e.getY()));
                addNoteView(pendingNote);
                lastTouchX = toNoteX(e.getX());
                lastTouchY = toNoteY(e.getY());
            }
        }

        @Override
        public void onUp(MotionEvent e) {
            // When a drag ends, the menu is requested again for the dragged note and the move is
            // reported.
            if (moving) {
                moving = false;
                notifyMenuListener();
                notifyNoteMoved(selectedNote);
                return;
            }
            // Finishes a stroke with a last clamped segment, reports it, and clears pendingNote so
            // the next gesture starts fresh.
            if (null != pendingNote) {
                float x = toNoteX(e.getX());
                float y = toNoteY(e.getY());
                // Clamps the end point to the range 0 to the image size, so a stroke cannot
                // reach past the page edge.
                x = x < 0 ? 0 : (x > getNoteMaxWidth() ? getNoteMaxWidth() : x);
                y = y < 0 ? 0 : (y > getNoteMaxHeight() ? getNoteMaxHeight() : y);
                pendingNote.addPath(lastTouchX, lastTouchY, x, y);
                pendingNote.refresh();
                notifyNoteAdded(pendingNote);
                pendingNote = null;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX/Y are the previous minus the current view position, so negating them,
            // dividing by scale and multiplying by ratio gives the move in note units. For
            // example, a finger moving right 20 px at scale 2 and ratio 1 gives distanceX -20 and
            // an offset of +10. The menu is hidden during the drag, and onUp requests it again.
            if (moving) {
                hideMenu();
                if (null != selectedNote) {
                    selectedNote.offset(-distanceX / transform.scale * transform.ratio,
                            -distanceY / transform.scale * transform.ratio);
                    selectedNote.updatePosition();
                }
                return true;
            } else if (null != pendingNote) {
                // Extends the stroke with a segment from the last point to the clamped current
                // point. For example, with imgInitSize.x 800, x=850 becomes 800 and x=-5 becomes
                // 0.
                float x = toNoteX(e2.getX());
                float y = toNoteY(e2.getY());
                x = x < 0 ? 0 : (x > getNoteMaxWidth() ? getNoteMaxWidth() : x);
                y = y < 0 ? 0 : (y > getNoteMaxHeight() ? getNoteMaxHeight() : y);
                pendingNote.addPath(lastTouchX, lastTouchY, x, y);
                // Updating the last point makes the segments join end to end.
                lastTouchX = x;
                lastTouchY = y;
                pendingNote.refresh();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Existing notes get the first chance at a tap.
            if (selectNoteAt(e)) {
                return true;
            }
            // 模式2:点击放置标记笔记
            if (config.mode == 2) {
                // A pending or selected tag note means this tap dismisses it instead of placing a
                // second one, so taps on empty space alternate between placing and clearing.
                if (pendingNote instanceof TagNote
                        || selectedNote instanceof TagNote) {
                    hideMenu();
                    pendingNote = null;
                } else {
                    // The placed tag note is selected and moving is set, so a following drag moves
                    // it. Unlike strokes, it is reported as added at once.
                    NoteType type = config.getNoteType();
                    pendingNote = NoteFactory.create(type);
                    pendingNote.setType(type);
                    pendingNote.setTagIcon(loadTagIcon());
                    pendingNote.setStartPoint(toNoteX(e.getX()), toNoteY(e.getY()));
                    selectedNote = pendingNote;
                    moving = true;
                    addNoteView(pendingNote);
                    notifyNoteAdded(pendingNote);
                    notifyMenuListener();
                    return true;
                }
            }
            // Drops the selection without a refresh, so the note's drawn selected state is not
            // updated here.
            selectedNote = null;
            moving = false;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (null != selectedNote) {
                // A press inside the selected note starts a drag and returns before lastTouchX/Y
                // are updated.
                if (selectedNote.contains(toNoteX(e.getX()), toNoteY(e.getY()))) {
                    moving = true;
                    return false;
                } else {
                    selectedNote.setSelected(false);
                    selectedNote.refresh();
                    moving = false;
                    hideMenu();
                }
            } else {
                hideMenu();
            }
            // Stores the press point as the start of any stroke that follows.
            lastTouchX = toNoteX(e.getX());
            lastTouchY = toNoteY(e.getY());
            return false;
        }
    };

    private void hideMenu() {
        if (null != menuListener) {
            menuListener.onNoteMenuDismissed();
        }
    }

    private void notifyMenuListener() {
        if (null == menuListener) {
            return;
        }
        // Prefers the selected note. It falls back to a pending tag note only when nothing is
        // selected, and otherwise makes no request.
        if (null == selectedNote && pendingNote instanceof TagNote) {
            menuListener.onNoteMenuRequested(pendingNote);
        } else if (null != selectedNote) {
            menuListener.onNoteMenuRequested(selectedNote);
        }
    }

    public void setOnNoteSettingListener(NoteSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    private int getNoteMaxWidth() {
        // The upper clamp bound in note units, independent of the view scale.
        return imgInitSize.x;
    }

    /**
     * The vertical clamp bound in note units, from the image height.
     */
    private int getNoteMaxHeight() {
        return imgInitSize.y;
    }


    /**
     * 笔记菜单回调接口
     */
    public interface NoteMenuListener {
        /**
         * Receives the selected note, or a pending tag note, for which a menu should be shown.
         */
        void onNoteMenuRequested(NoteItem note);

        void onNoteMenuDismissed();
    }

    /**
     * 该接口主要用于 添加,移动,删除
     */
    public interface NoteSettingListener {
        /**
         * 添加笔记回调
         */
        void onNoteAdded(BaseNote note);

        /**
         * 移动笔记
         */
        void onNoteMoved(BaseNote note);

        /**
         * 删除笔记
         */
        void onNoteRemoved(BaseNote note);
    }
}
