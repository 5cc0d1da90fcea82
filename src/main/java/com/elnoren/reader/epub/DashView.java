/*
 * Lists the user's notes on passages of the book by filling in the hooks of a generic mark list
 * view. Each mark's place is built from its file, content id and start offset. Its time is the
 * last change, or its creation when it was never changed. Page numbers, taps, deletes and opening
 * a note are all passed to the DashViewCallback. Those hooks call it with no null check, so the
 * callback must be set before marks are shown.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.List;

import shared.core.reader.epub.ReaderState;

/**
 * The notes on passages of the open e-pub book: a tap goes to the passage, open shows the note
 * written on it, delete takes it away.
 */
public class DashView extends MarkListView<PageMark> {
    /**
     * Reached by every hook below without a null check.
     */
    public DashViewCallback callback;

    public interface DashViewCallback {
        ReaderState getState();

        void requestPageNumber(Bookmark bookmark);

        int getPageNumber(Bookmark bookmark);

        void onBookmarkClick(Bookmark bookmark);

        int onDeleteNote(PageMark pageMark);

        void onOpenNote(PageMark pageMark);
    }

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        // The base view is given the text to show when there are no notes.
        super(context, attrs, R.string.lib_reader_note_empty);
    }

    public void setOnDashViewCallBack(DashViewCallback callback) {
        this.callback = callback;
    }

    public void setPageMarkList(List<PageMark> list) {
        showMarks(list);
    }

    @Override
    protected Bookmark newPlace(PageMark mark) {
        // The place keeps only where the passage starts; the end offset is not carried.
        return new Bookmark(mark.getFileId(), mark.getContentId(), mark.getOffset());
    }

    @Override
    protected String contentOf(PageMark mark) {
        return mark.getContent();
    }

    @Override
    protected long timeOf(PageMark mark) {
        // A modify time of 0 or less counts as never changed. Example: modify 0 and create 1700
        // gives 1700.
        return mark.getModifyTime() > 0 ? mark.getModifyTime() : mark.getCreateTime();
    }

    @Override
    protected int pageNumberOf(Bookmark place) {
        return callback.getPageNumber(place);
    }

    @Override
    protected void requestPageNumber(Bookmark place) {
        callback.requestPageNumber(place);
    }

    @Override
    protected void onMarkClick(PageMark mark, Bookmark place) {
        callback.onBookmarkClick(place);
    }

    @Override
    protected void onMarkDelete(PageMark mark) {
        // The count returned by onDeleteNote is not used here.
        callback.onDeleteNote(mark);
    }

    @Override
    protected void bindOpen(TextView openView, PageMark mark) {
        // Only a mark with a note id gets the open button. Without one, the listener is also
        // cleared, so the view does not keep a listener for a mark shown earlier.
        boolean hasNote = !TextUtils.isEmpty(mark.getNoteCid());
        openView.setVisibility(hasNote ? View.VISIBLE : View.GONE);
        openView.setOnClickListener(hasNote ? v -> callback.onOpenNote(mark) : null);
    }
}
