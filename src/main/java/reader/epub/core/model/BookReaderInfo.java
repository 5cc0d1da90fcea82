package reader.epub.core.model;

import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.bookCatelog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader's setting panels show of the open book: the reader settings (page colour,
 * brightness), the theme, the page count and first page number, the page on screen and the
 * contents.
 */
public class BookReaderInfo {
    public Settings settings = new Settings();
    public ThemeConfig themeConfig = new ThemeConfig();
    public int totalPages;
    /**
     * Page numbers start at 1 unless set otherwise.
     */
    public int firstPageNo = 1;
    /**
     * This is null until a page has been shown.
     */
    public PageInfo currentPageInfo;
    public Catalogs catalogs = new Catalogs();

    public static class Settings {
        public int bgColor;
        /** 0 to 255. */
        public int brightness;

        public int getBgColor() {
            return bgColor;
        }

        public int getBrightness() {
            return brightness;
        }
    }

    public static class ThemeConfig {
        /** 0 day, 1 night. */
        public int mode;
        public int backgroundColor;

        public int getMode() {
            return mode;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }

    public static class Catalogs {
        /** Entries in page order. */
        public final List<bookCatelog> list = new ArrayList<>();

        /** The entry the page belongs to: the last one starting on or before it, or null. */
        public bookCatelog getCatalog(int pageNo) {
            bookCatelog found = null;
            for (bookCatelog catelog : list) {
                // This needs the list in page order, and the last match wins: entries at 1, 5 and
                // 9 give the one at 5 for page 7.
                if (catelog.pageNo <= pageNo) {
                    found = catelog;
                }
            }
            return found;
        }
    }
}
