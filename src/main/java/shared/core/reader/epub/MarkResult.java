package shared.core.reader.epub;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

/** Marks read for a book: its bookmarks or its notes (page marks). */
public class MarkResult {
    /**
     * Both lists start empty rather than null, so callers can loop over them without checking.
     */
    public List<BookMarks> bookMarks = new ArrayList<>();
    public List<PageMark> pageMarks = new ArrayList<>();

    public List<BookMarks> getBookMarks() {
        return bookMarks;
    }

    public List<PageMark> getPageMarks() {
        return pageMarks;
    }
}
