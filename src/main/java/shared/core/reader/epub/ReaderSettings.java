/*
 * A plain value object for the e-pub reader's display settings, with getters and setters for each
 * field. copy() gives a separate object that can be edited and then compared with the old one.
 * needsRepaginate() sorts out the fields that force a new layout (size, text level and fonts).
 * equals() compares those fields together with the ones that only change how pages look. The
 * static helpers turn a text level into a text size and a theme into its colours.
 */
package shared.core.reader.epub;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.animation.PageMode;

/**
 * How the e-pub reader lays out and shows pages: the page size, text level and font (these change
 * the layout), the theme with its colours, the page turn mode and the brightness.
 */
public class ReaderSettings {
    /**
     * Nothing in this class keeps textLevel within MIN and MAX; callers must do so. getTextSizeSp
     * gives 12 sp at level 0, 18 at the default 3 and 28 at level 8.
     */
    public static final int MIN_TEXT_LEVEL = 0;
    public static final int MAX_TEXT_LEVEL = 8;
    public static final int DEFAULT_TEXT_LEVEL = 3;
    /** Themes: 0 white, 1 cream, 2 green, 3 night. */
    public static final int THEME_NIGHT = 3;

    public int width;
    public int height;
    public int textLevel = DEFAULT_TEXT_LEVEL;
    public int theme;
    public int textColor;
    public int backgroundColor;
    /**
     * Stores the ordinal of a PageMode value, not the enum itself.
     */
    public int pageMode = PageMode.SLIDE.ordinal();
    /** 0 to 100, or -1 to follow the system's. */
    public int brightness = -1;
    public String fontFamily;
    public String fontPath;

    /**
     * Every field is copied. The font strings are shared, which does no harm because strings
     * cannot change.
     */
    public ReaderSettings copy() {
        ReaderSettings copy = new ReaderSettings();
        copy.width = width;
        copy.height = height;
        copy.textLevel = textLevel;
        copy.theme = theme;
        copy.textColor = textColor;
        copy.backgroundColor = backgroundColor;
        copy.pageMode = pageMode;
        copy.brightness = brightness;
        copy.fontFamily = fontFamily;
        copy.fontPath = fontPath;
        return copy;
    }

    /** Whether going from one to the other lays the pages out anew (size, text level or font). */
    public static boolean needsRepaginate(ReaderSettings oldSettings, ReaderSettings newSettings) {
        // The fonts are compared with equal(), so two null fonts count as the same and one null
        // font against a set one counts as a change.
        return oldSettings.width != newSettings.width || oldSettings.height != newSettings.height
                || oldSettings.textLevel != newSettings.textLevel
                || !equal(oldSettings.fontFamily, newSettings.fontFamily) || !equal(oldSettings.fontPath, newSettings.fontPath);
    }

    public static int getTextSizeSp(int textLevel) {
        return 12 + 2 * textLevel;
    }

    public static int getTextColor(Context context, int theme) {
        // Only the night theme gets the night text colour; every other theme gets the day colour.
        return ContextCompat.getColor(context, theme == THEME_NIGHT ? R.color.lib_reader_text_color_night : R.color.lib_reader_text_color_day);
    }

    public static int getBackgroundColor(Context context, int theme) {
        int[] colors = {R.color.color_f5f6f8, R.color.color_faf3e3, R.color.color_add0b2, R.color.epub_black_bg_color};
        // The theme is clamped to the array, so theme 7 gives the night background and theme -1
        // gives the first.
        return ContextCompat.getColor(context, colors[Math.max(0, Math.min(colors.length - 1, theme))]);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReaderSettings)) {
            return false;
        }
        ReaderSettings other = (ReaderSettings) o;
        // When needsRepaginate is false, size, text level and fonts match, so this compares every
        // field.
        return !needsRepaginate(this, other) && theme == other.theme && textColor == other.textColor
                && backgroundColor == other.backgroundColor && pageMode == other.pageMode && brightness == other.brightness;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal settings always give the same hash.
        return ((width * 31 + height) * 31 + textLevel) * 31 + theme;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTextLevel() {
        return textLevel;
    }

    public void setTextLevel(int textLevel) {
        this.textLevel = textLevel;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
}
