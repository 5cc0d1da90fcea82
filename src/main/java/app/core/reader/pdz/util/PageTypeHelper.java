package app.core.reader.pdz.util;

import com.elnoren.reader.R;

import lib.base.common.app.ActivityLifecycleManager;

/** The names of the parts of a page-image book (page types 1 to 8). */
public class PageTypeHelper {
    /**
     * The order matters: pageType n reads NAMES[n - 1].
     */
    private static final int[] NAMES = {R.string.lib_reader_page_type_cover, R.string.lib_reader_page_type_title,
            R.string.lib_reader_page_type_copyright, R.string.lib_reader_page_type_foreword, R.string.lib_reader_page_type_contents,
            R.string.lib_reader_page_type_body, R.string.lib_reader_page_type_appendix, R.string.lib_reader_page_type_back_cover};

    public static String getPageTypeName(int pageType) {
        // A page type outside 1 to 8 gives an empty name rather than an error.
        if (pageType < 1 || pageType > NAMES.length) {
            return "";
        }
        // Uses the context of ActivityLifecycleManager, so callers pass none.
        return ActivityLifecycleManager.getInstance().getContext().getString(NAMES[pageType - 1]);
    }

    /** A contents entry without a title is named after its part. */
    public static String getCatalogTypeName(int pageType) {
        return getPageTypeName(pageType);
    }
}
