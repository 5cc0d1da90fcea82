package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.pdz.bean.BookNote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.reader.pdz.model.BookMark;
import app.core.reader.pdz.model.Catalog;
import app.core.reader.pdz.model.CatalogItem;
import core.base.reader.page.model.BookmarkItem;
import core.base.reader.page.model.TocData;
import core.base.reader.page.model.TocItem;

/**
 * The page reader's side menu: tabs for the book's contents, bookmarks and notes. It turns the
 * reader's lists into the rows its lists show, and the rows tapped back into the reader's items.
 */
public class BookMenuView extends FrameLayout {
    public BookMenuCatalogView catalogView;
    public BookMenuMarkView markView;
    public BookMenuNoteView noteView;
    public TextView[] tabs;
    public View[] pages;
    public MenuListener menuListener;
    /**
     * tocItems and catalog.items are filled in the same order, so one index names the same entry
     * in both. bookmarkItems and marks are paired the same way.
     */
    public final List<TocItem> tocItems = new ArrayList<>();
    public Catalog catalog = new Catalog();
    public final List<BookmarkItem> bookmarkItems = new ArrayList<>();
    public final List<BookMark> marks = new ArrayList<>();
    /**
     * Stays 1 until setOrientation is called.
     */
    public int orientation = 1;

    /** What the rows of the menu's lists report. */
    public interface OnBookMenuListener {
        void onCatalogClick(CatalogItem item);

        void onBookMarkClick(BookMark mark);

        void onBookMarkDelete(BookMark mark);

        void onNoteClick(BookNote note);

        void onNoteDelete(BookNote note);
    }

    /** What the menu reports to the reader. */
    public interface MenuListener {
        void onNoteClick(BookNote note);

        void onBookmarkDelete(BookmarkItem bookmarkItem);

        void onTocClick(TocItem tocItem);

        void onNoteDelete(BookNote note);

        void onBookmarkClick(BookmarkItem bookmarkItem);
    }

    public BookMenuView(Context context) {
        this(context, null);
    }

    public BookMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_book_menu, this, true);
        catalogView = findViewById(R.id.menu_catalog_view);
        markView = findViewById(R.id.menu_mark_view);
        noteView = findViewById(R.id.menu_note_view);
        catalogView.setListener(rowListener);
        markView.setListener(rowListener);
        noteView.setListener(rowListener);
        tabs = new TextView[]{findViewById(R.id.tv_menu_catalog), findViewById(R.id.tv_menu_mark), findViewById(R.id.tv_menu_note)};
        pages = new View[]{catalogView, markView, noteView};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(v -> showTab(tab));
        }
        // The contents tab shows first.
        showTab(0);
    }

    public void showTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            pages[i].setVisibility(i == tab ? VISIBLE : GONE);
        }
    }

    public void setOnMenuItemClickListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /** The menu takes most of the width with pages one below the other (1), a little over half side by side (0). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Any value but 0 gives the wider menu. On a screen 1080 pixels wide, 0 gives 648 and
            // 1 gives 918. With no layout params yet, the width is left as it is but the
            // orientation is still kept.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * (orientation == 0 ? 0.6f : 0.85f));
            setLayoutParams(params);
        }
    }

    public void setCatalog(TocData tocData) {
        tocItems.clear();
        tocItems.addAll(tocData.getItems());
        catalog = new Catalog();
        for (TocItem item : tocItems) {
            catalog.items.add(new CatalogItem(item.getTitle(), item.getLevel(), item.getPageType(), item.getPageNo()));
        }
        catalogView.setCatalog(catalog);
    }

    /** Marks and shows the contents entry of the page being read. */
    public void setCurrentPage(int pageType, int pageNo) {
        catalogView.scrollToItem(pageType, pageNo);
    }

    public void setBookmarks(List<BookmarkItem> items) {
        bookmarkItems.clear();
        marks.clear();
        if (items != null) {
            for (BookmarkItem item : items) {
                bookmarkItems.add(item);
                // A null date, or one that does not parse as yyyy-MM-dd, gives 0. Locale.US keeps
                // the parsing the same whatever the device's locale.
                marks.add(new BookMark(item.getPageType(), item.getPageNo(), dayOf(item.date)));
            }
        }
        markView.showMarks(marks);
    }

    private static long dayOf(String date) {
        try {
            return date == null ? 0 : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The notes list; the same list the reader keeps, so a note it removes is gone from both. */
    public void setNotes(List<BookNote> notes) {
        // Null becomes an empty list, so the view always has a list.
        noteView.setNotes(notes == null ? new ArrayList<>() : notes);
    }

    /** The note at index has been removed from the notes list. */
    public void removeNote(int index) {
        noteView.onItemRemoved(index);
    }

    /** The rows' reports, turned into the reader's items. */
    public final OnBookMenuListener rowListener = new OnBookMenuListener() {
        @Override
        public void onCatalogClick(CatalogItem item) {
            // Found with indexOf, so CatalogItem's equals decides the match. An item not in the
            // list is ignored.
            int index = catalog.items.indexOf(item);
            if (menuListener != null && index >= 0) {
                menuListener.onTocClick(tocItems.get(index));
            }
        }

        @Override
        public void onBookMarkClick(BookMark mark) {
            int index = marks.indexOf(mark);
            if (menuListener != null && index >= 0) {
                menuListener.onBookmarkClick(bookmarkItems.get(index));
            }
        }

        /** The row goes from the list before the reader hears of it. */
        @Override
        public void onBookMarkDelete(BookMark mark) {
            int index = marks.indexOf(mark);
            if (index >= 0) {
                // Removed from both lists at the same index, so they stay paired.
                marks.remove(index);
                BookmarkItem item = bookmarkItems.remove(index);
                if (menuListener != null) {
                    menuListener.onBookmarkDelete(item);
                }
            }
        }

        @Override
        public void onNoteClick(BookNote note) {
            if (menuListener != null) {
                menuListener.onNoteClick(note);
            }
        }

        @Override
        public void onNoteDelete(BookNote note) {
            if (menuListener != null) {
                menuListener.onNoteDelete(note);
            }
        }
    };
}
