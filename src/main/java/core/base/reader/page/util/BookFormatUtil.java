/*
 * Maps a book's file path to a reader type code, judged by the path's extension alone.
 */
package core.base.reader.page.util;

import com.elnoren.router.reader.bean.CBook;

/** The page reader reads PDG page books (.pdz). */
public class BookFormatUtil {
    public static final int TYPE_PDG = 0;
    public static final int TYPE_UNKNOWN = -1;

    /**
     * The suffix check ignores case, so "Book.PDZ" passes; a null path gives false.
     */
    public static boolean isSupported(String path) {
        return path != null && path.toLowerCase().endsWith(".pdz");
    }

    public static int getBookType(CBook book) {
        return isSupported(book.getPath()) ? TYPE_PDG : TYPE_UNKNOWN;
    }
}
