package core.base.reader.page.model;

import android.graphics.Bitmap;

import com.elnoren.reader.pdz.bean.BookNote;

import java.util.List;

/**
 * A page of a page-image book: its part (pageType: 1 cover, 2 title page, 3 copyright, 4 foreword,
 * 5 contents, 6 body, 7 appendix, 8 back cover) and number in it, its image as drawn so far (level
 * 0 a quick small one, up to level 2 the full one) and the notes drawn on it (null until read).
 */
public class ReaderPage {
    /**
     * Matches PdgBook.render, where level 2 draws in full.
     */
    public static final int MAX_LEVEL = 2;

    public int pageType;
    public int pageNo;
    /**
     * The level asked for next; drawnLevel is what the bitmap has.
     */
    public int level;
    public Bitmap bitmap;
    /** The level the bitmap was drawn at, -1 while there is none. */
    public int drawnLevel = -1;
    public List<BookNote> notes;
    /**
     * Set once the notes are on the bitmap, so they are not drawn twice.
     */
    public boolean notesDrawn;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Whether the page is drawn at the full level. */
    public boolean isComplete() {
        // Both a bitmap and the top level are needed; a level 1 image still counts as incomplete.
        return bitmap != null && drawnLevel >= MAX_LEVEL;
    }

    public boolean isNotesDrawn() {
        return notesDrawn;
    }

    public void setNotesDrawn(boolean notesDrawn) {
        this.notesDrawn = notesDrawn;
    }

    /** Forgets the page's notes, so they are read again. */
    public void clearNotes() {
        notes = null;
        // Reset as well, so the notes read again are also drawn again.
        notesDrawn = false;
    }

    /** Forgets the drawn image (the page is far from view, or drawn anew). */
    public void clearImage() {
        bitmap = null;
        drawnLevel = -1;
        // Back to 0, so drawing starts again from the quick small level.
        level = 0;
    }

    public boolean isSamePage(int type, int no) {
        return pageType == type && pageNo == no;
    }
}
