/*
 * Shows the e-pub reader's bottom toolbar and turns each tap or drag into a call on its
 * BottomBarCallback. The callback has to be set before any control is used, because the listeners
 * call it without a null check. Page position and count are pushed in by setPageInfo and
 * setPagePosition and shown by updateProgress. The text level, theme, page mode and brightness
 * controls are redrawn by refreshSettings from the pending settings if any, else the current ones.
 * A theme change arriving through settingsListener recolours the bar for night or day and then
 * refreshes the controls.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.R;

import shared.core.reader.epub.ReaderSettings;
import shared.core.reader.epub.ReaderState;
import shared.core.reader.epub.ThemeListener;

/**
 * The e-pub reader's bottom toolbar: where the reader is (page of pages, or how far the layout
 * has got), a bar to jump through the pages, previous and next page, the text size, the font, the
 * page theme, the page turn mode, the brightness and the contents. It asks its callback for every
 * change.
 */
public class BottomBar extends LinearLayout {
    public BottomBarCallback callback;
    public TextView progressView;
    public SeekBar pageBar;
    public TextView textLevelView;
    public SeekBar brightnessBar;
    public TextView[] themeViews;
    public TextView[] modeViews;
    /**
     * Zero-based index of the current page, shown to the user as position + 1.
     */
    public int position;
    public int pageCount;

    public interface BottomBarCallback {
        ReaderState getState();

        float getProgress();

        void toggleCatalog();

        void jumpToPage(int position);

        void saveSettings();

        void nextPage();

        void setTextLevel(int level);

        void setBackgroundStyle(int style);

        void setPageStyle(int mode);

        EpubPage getPage(int index);

        void previousPage();

        void setBrightness(int brightness);

        void openFontSettings(String fontId);
    }

    /**
     * Returned by getOnSettingsChangedListener so that a settings source can notify this bar of
     * theme changes.
     */
    public ThemeListener settingsListener = this::applyTheme;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_bottom_bar, this, true);
        progressView = findViewById(R.id.tv_bottom_progress);
        pageBar = findViewById(R.id.sb_page);
        textLevelView = findViewById(R.id.tv_text_level);
        brightnessBar = findViewById(R.id.sb_brightness);
        themeViews = new TextView[]{findViewById(R.id.tv_theme_0), findViewById(R.id.tv_theme_1), findViewById(R.id.tv_theme_2), findViewById(R.id.tv_theme_3)};
        // The mode index (0 slide, 1 cover, 2 simulation, by view id) is what setPageStyle and
        // setPageMode receive.
        modeViews = new TextView[]{findViewById(R.id.tv_mode_slide), findViewById(R.id.tv_mode_cover), findViewById(R.id.tv_mode_simulation)};
        findViewById(R.id.tv_prev_page).setOnClickListener(v -> callback.previousPage());
        findViewById(R.id.tv_next_page).setOnClickListener(v -> callback.nextPage());
        findViewById(R.id.tv_catalog).setOnClickListener(v -> callback.toggleCatalog());
        findViewById(R.id.tv_text_smaller).setOnClickListener(v -> changeTextLevel(-1));
        findViewById(R.id.tv_text_larger).setOnClickListener(v -> changeTextLevel(1));
        findViewById(R.id.tv_font).setOnClickListener(v -> callback.openFontSettings(settings().getFontFamily()));
        for (int i = 0; i < themeViews.length; i++) {
            final int theme = i;
            // The theme index 0 to 3 is passed as the background style and is compared with the
            // settings' theme in refreshSettings.
            themeViews[i].setOnClickListener(v -> callback.setBackgroundStyle(theme));
        }
        for (int i = 0; i < modeViews.length; i++) {
            final int mode = i;
            modeViews[i].setOnClickListener(v -> {
                // The selection is shown before the callback is told, so the tapped mode
                // highlights at once.
                setPageMode(mode);
                callback.setPageStyle(mode);
            });
        }
        pageBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label changes, and only for a page the callback can
                // return; the jump happens once, on release.
                if (fromUser && callback.getPage(progress) != null) {
                    progressView.setText(getContext().getString(R.string.lib_reader_page_of, progress + 1, pageCount));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callback.jumpToPage(seekBar.getProgress());
            }
        });
        // Brightness runs 0 to 100 on the bar; each move by the user is applied live and saved
        // once when the finger lifts.
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    callback.setBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callback.saveSettings();
            }
        });
    }

    public void setBottomBarCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    public ThemeListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    /** The settings waiting to be applied, else those in use. */
    private ReaderSettings settings() {
        ReaderState state = callback.getState();
        // Pending settings take priority, so the controls show a change that has been asked for
        // but not yet applied.
        return state.getPendingSettings() != null ? state.getPendingSettings() : state.getSettings();
    }

    private void changeTextLevel(int step) {
        int level = settings().getTextLevel() + step;
        // A step past MIN_TEXT_LEVEL or MAX_TEXT_LEVEL is ignored: at the maximum, a tap on larger
        // changes neither the label nor the settings.
        if (level >= ReaderSettings.MIN_TEXT_LEVEL && level <= ReaderSettings.MAX_TEXT_LEVEL) {
            textLevelView.setText(String.valueOf(level));
            callback.setTextLevel(level);
        }
    }

    public void setPageInfo(int position, int pageCount) {
        this.position = position;
        this.pageCount = pageCount;
        // The bar runs from 0 to pageCount - 1: for 250 pages the last page is progress 249,
        // labelled 250. A count of 0 gives a bar with a single stop at 0.
        pageBar.setMax(Math.max(0, pageCount - 1));
        pageBar.setProgress(position);
        updateProgress();
    }

    public void setPagePosition(int position) {
        this.position = position;
        pageBar.setProgress(position);
        updateProgress();
    }

    /** Page of pages once the whole book is laid out, else how far the layout has got. */
    public void updateProgress() {
        // The page label needs a finished pagination and a known count; otherwise the layout
        // progress is shown, or 0 when no callback is set.
        if (callback != null && callback.getState().isPaginated() && pageCount > 0) {
            progressView.setText(getContext().getString(R.string.lib_reader_page_of, position + 1, pageCount));
        } else {
            // The cast drops the fraction, so a progress of 42.7 shows as 42.
            progressView.setText(getContext().getString(R.string.lib_reader_laying_out, (int) (callback == null ? 0 : callback.getProgress())));
        }
    }

    public void reset() {
        setPageInfo(0, 0);
    }

    /** Shows the text level, theme, page mode and brightness of the settings. */
    public void refreshSettings() {
        ReaderSettings settings = settings();
        if (settings == null) {
            return;
        }
        textLevelView.setText(String.valueOf(settings.getTextLevel()));
        for (int i = 0; i < themeViews.length; i++) {
            themeViews[i].setSelected(i == settings.getTheme());
        }
        setPageMode(settings.getPageMode());
        // A negative brightness shows as an empty bar.
        brightnessBar.setProgress(Math.max(0, settings.getBrightness()));
    }

    public void setPageMode(int mode) {
        for (int i = 0; i < modeViews.length; i++) {
            modeViews[i].setSelected(i == mode);
        }
    }

    private void applyTheme(ReaderSettings settings) {
        // Only the night theme gets the dark background and the lighter progress text; every other
        // theme gets the light look.
        boolean night = settings.getTheme() == ReaderSettings.THEME_NIGHT;
        setBackgroundColor(ContextCompat.getColor(getContext(), night ? R.color.epub_black_title_bar_bg_color : R.color.white));
        progressView.setTextColor(ContextCompat.getColor(getContext(), night ? R.color.color_999999 : R.color.color_666666));
        refreshSettings();
    }

    /** The open contents cover the toolbar. */
    public void onDrawerOpened() {
        setVisibility(GONE);
    }

    public void onDrawerClosed() {
        updateProgress();
    }

    /** Leaves room for a cutout at the bottom of the screen. */
    public void adjustForNotch() {
        // getRootWindowInsets is null until the view is attached, so this takes effect only once
        // the bar is in a window; only the bottom padding changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), insets.getDisplayCutout().getSafeInsetBottom());
            }
        }
    }
}
