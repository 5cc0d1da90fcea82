package shared.core.reader.epub.mark;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.PageInfo;

import java.util.List;

/** Finds the marks on a page of an e-pub book. */
public class PageMarkHelper {
    public static final int CONTENT_LENGTH = 50;

    private static final PageMarkHelper INSTANCE = new PageMarkHelper();

    public static PageMarkHelper getInstance() {
        return INSTANCE;
    }

    /** The first bookmark whose place lies on the page, or null. */
    public BookMarks findBookMarks(EpubPage page, List<BookMarks> marks) {
        if (page == null || page.getPageInfo() == null || marks == null) {
            return null;
        }
        PageInfo info = page.getPageInfo();
        for (BookMarks mark : marks) {
            // Matches a mark whose place lies inside the page. On content pages only, it also
            // matches a mark exactly at the page's own bookmark.
            if (info.contains(mark.getFileId(), mark.getOffset())
                    || (page.getType() == EpubPage.PageType.CONTENT && mark.getFileId() == info.bookmark.fileId && mark.getOffset() == info.bookmark.offset)) {
                return mark;
            }
        }
        return null;
    }

    /** The page's first words, as a bookmark shows them. */
    public String getPageContent(EpubPage page) {
        // A null page or null content gives "". Newlines become spaces, so the text stays on one
        // line.
        String content = page == null || page.getContent() == null ? "" : page.getContent().trim().replace('\n', ' ');
        // Cuts to 50 chars: a 120-char page gives its first 50, and a 30-char page stays whole.
        return content.length() > CONTENT_LENGTH ? content.substring(0, CONTENT_LENGTH) : content;
    }
}
