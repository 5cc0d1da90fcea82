/*
 * Inflates the toolbar layout and wires its back text to the hosting activity's back press. The
 * caller can attach an EpubViewModel and a page container. The view model supplies the title when
 * setTopTitle gets null, and the page container receives the same top padding as the toolbar in
 * adjustForNotch. setTheme switches the bar and text colours between night and day.
 */
package com.elnoren.reader.epub.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubViewModel;

import lib.reader.core.util.StatusBarHelper;

/** The e-pub reader's top toolbar: back and the book's title, in the colours of the page theme. */
public class TopBar extends FrameLayout {
    public View topToolBar;
    public TextView titleView;
    public TextView backView;
    public EpubViewModel viewModel;
    public View pageContainer;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_top_bar, this, true);
        topToolBar = findViewById(R.id.top_tool_bar);
        titleView = findViewById(R.id.tv_top_title);
        backView = findViewById(R.id.tv_top_back);
        backView.setOnClickListener(v -> {
            // The back press only happens when the view's context is itself an Activity; otherwise
            // the click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public TopBar bindViewModel(EpubViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }

    public TopBar bindPageContainer(View pageContainer) {
        this.pageContainer = pageContainer;
        return this;
    }

    public View getTopToolBar() {
        return topToolBar;
    }

    /** The title, or the open book's title when none is given. */
    public void setTopTitle(String title) {
        // Falls back only when a view model is bound and its state holds a book. Otherwise a null
        // title is passed on, and the TextView shows it as empty.
        if (title == null && viewModel != null && viewModel.getState().getBook() != null) {
            title = viewModel.getState().getBook().getTitle();
        }
        titleView.setText(title);
    }

    public void setTheme(int theme) {
        // Only the night value counts; every other theme gets the white bar and the darker grey
        // text.
        boolean night = theme == StatusBarHelper.THEME_NIGHT;
        topToolBar.setBackgroundColor(ContextCompat.getColor(getContext(), night ? R.color.epub_black_title_bar_bg_color : R.color.white));
        int text = ContextCompat.getColor(getContext(), night ? R.color.color_999999 : R.color.color_666666);
        titleView.setTextColor(text);
        backView.setTextColor(text);
    }

    /** Leaves the status bar's height free above the toolbar and the pages. */
    public void adjustForNotch() {
        int height = StatusBarHelper.getStatusBarHeight(getContext());
        // Replaces the top padding rather than adding to it, so calling this twice keeps the same
        // height.
        topToolBar.setPadding(topToolBar.getPaddingLeft(), height, topToolBar.getPaddingRight(), topToolBar.getPaddingBottom());
        if (pageContainer != null) {
            // The page container is padded only if bindPageContainer was called before this.
            pageContainer.setPadding(pageContainer.getPaddingLeft(), height, pageContainer.getPaddingRight(), pageContainer.getPaddingBottom());
        }
    }
}
