/*
 * Lists the bookmarks of the open e-pub book by filling in the hooks of MarkListView for BookMarks
 * items. Each hook either reads a BookMarks field or forwards to the BookmarkViewCallback, which
 * supplies page numbers, opens a clicked bookmark and deletes one. The callback therefore has to
 * be set before a list is shown or a mark is used.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.List;

import shared.core.reader.epub.ReaderState;

/** The bookmarks of the open e-pub book; a tap opens one, delete takes it away. */
public class BookmarkView extends MarkListView<BookMarks> {
    public BookmarkViewCallback callback;

    public interface BookmarkViewCallback {
        ReaderState getState();

        void requestPageNumber(Bookmark bookmark);

        int getPageNumber(Bookmark bookmark);

        void onBookmarkClick(Bookmark bookmark);

        int onDelete(BookMarks bookMarks);
    }

    public BookmarkView(Context context) {
        this(context, null);
    }

    public BookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.lib_reader_bookmark_empty);
    }

    public void setBookmarkViewCallback(BookmarkViewCallback callback) {
        this.callback = callback;
    }

    public void setMarkList(List<BookMarks> list) {
        showMarks(list);
    }

    public List<BookMarks> getMarkList() {
        return marks;
    }

    @Override
    protected Bookmark newPlace(BookMarks mark) {
        // The place given to the page-number hooks and to the click is built from the mark's file
        // id, content id and offset.
        return new Bookmark(mark.getFileId(), mark.getContentId(), mark.getOffset());
    }

    @Override
    protected String contentOf(BookMarks mark) {
        return mark.getContent();
    }

    @Override
    protected long timeOf(BookMarks mark) {
        return mark.getCreateTime();
    }

    @Override
    protected int pageNumberOf(Bookmark place) {
        // Page numbers for a place come from the callback.
        return callback.getPageNumber(place);
    }

    @Override
    protected void requestPageNumber(Bookmark place) {
        callback.requestPageNumber(place);
    }

    @Override
    protected void onMarkClick(BookMarks mark, Bookmark place) {
        callback.onBookmarkClick(place);
    }

    @Override
    protected void onMarkDelete(BookMarks mark) {
        callback.onDelete(mark);
    }

    @Override
    protected void bindOpen(TextView openView, BookMarks mark) {
        // Every bookmark row hides the open control.
        openView.setVisibility(View.GONE);
    }
}
