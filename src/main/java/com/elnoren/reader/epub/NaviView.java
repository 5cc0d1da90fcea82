/*
 * Holds the drawer's title and three tabs, each paired by index with one page view: 0 contents, 1
 * bookmarks, 2 notes. Clicking a tab calls showTab, which marks that tab selected, shows only its
 * page and fills the title from the callback's current book. The close button and the title need
 * the callback to be set. The constructor shows tab 0 before any callback exists, so the title
 * stays as inflated until the next showTab.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.R;

import shared.core.reader.epub.ReaderState;
import shared.core.reader.epub.ThemeListener;

/** The e-pub reader's side drawer: the book's title, and tabs for its contents, bookmarks and notes. */
public class NaviView extends LinearLayout {
    public NaviViewCallback callback;
    public TextView titleView;
    public TextView[] tabs;
    public View[] pages;
    public CatalogView catalogView;
    public BookmarkView bookmarkView;
    public DashView dashView;

    public interface NaviViewCallback {
        ReaderState getState();

        DrawerLayout getDrawerLayout();
    }

    /**
     * Recolors the background, the title and the tab labels; the page views are not changed here.
     */
    public ThemeListener settingsListener = settings -> {
        setBackgroundColor(settings.getBackgroundColor());
        titleView.setTextColor(settings.getTextColor());
        for (TextView tab : tabs) {
            tab.setTextColor(settings.getTextColor());
        }
    };

    public NaviView(Context context) {
        this(context, null);
    }

    public NaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_navi_view, this, true);
        titleView = findViewById(R.id.tv_navi_title);
        catalogView = findViewById(R.id.navi_catalog);
        bookmarkView = findViewById(R.id.navi_bookmark);
        dashView = findViewById(R.id.navi_note);
        tabs = new TextView[]{findViewById(R.id.tv_tab_catalog), findViewById(R.id.tv_tab_bookmark), findViewById(R.id.tv_tab_note)};
        pages = new View[]{catalogView, bookmarkView, dashView};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own tab index.
            final int tab = i;
            tabs[i].setOnClickListener(v -> showTab(tab));
        }
        findViewById(R.id.tv_navi_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.getDrawerLayout().closeDrawers();
            }
        });
        showTab(0);
    }

    public void setNavigationViewCallback(NaviViewCallback callback) {
        this.callback = callback;
    }

    public void showTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            pages[i].setVisibility(i == tab ? VISIBLE : GONE);
        }
        // Skipped when there is no callback or no open book, which leaves the previous title in
        // place.
        if (callback != null && callback.getState().getBook() != null) {
            titleView.setText(callback.getState().getBook().getTitle());
        }
    }

    public ThemeListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    public CatalogView getCatalogView() {
        return catalogView;
    }

    public BookmarkView getBookmarkView() {
        return bookmarkView;
    }

    public DashView getDashView() {
        return dashView;
    }
}
