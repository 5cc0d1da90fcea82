package shared.core.reader.epub;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One file of an e-pub book and its pages. Until the file is laid out its page count is 0 and it
 * has one FILE page standing for the whole file.
 */
public class FilePageInfo {
    public final int fileId;
    public final String contentId;
    public int pageCount;
    public final List<EpubPage> pages = new ArrayList<>();

    public FilePageInfo(int fileId, String contentId) {
        this.fileId = fileId;
        this.contentId = contentId;
        // The FILE page starts at offset 0 and stands for the whole file until layout.
        pages.add(new EpubPage(this, 0, EpubPage.PageType.FILE, new PageInfo(new Bookmark(fileId, contentId, 0), 0)));
    }

    /** The file laid out: one CONTENT page for each {start, end} range, numbered from 1. */
    public static FilePageInfo laidOut(int fileId, String contentId, List<int[]> ranges) {
        FilePageInfo info = new FilePageInfo(fileId, contentId);
        // The FILE placeholder is dropped. With no ranges the result has no pages and a count of
        // 0.
        info.pages.clear();
        for (int i = 0; i < ranges.size(); i++) {
            Bookmark start = new Bookmark(fileId, contentId, ranges.get(i)[0]);
            // Pages are numbered from 1, so ranges.get(0) becomes page 1.
            start.pageNumber = i + 1;
            info.pages.add(new EpubPage(info, i + 1, EpubPage.PageType.CONTENT, new PageInfo(start, ranges.get(i)[1])));
        }
        info.pageCount = ranges.size();
        return info;
    }

    public int getFileId() {
        return fileId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<EpubPage> getPages() {
        return pages;
    }

    /** The page holding the offset, or null while the file is not laid out. */
    public EpubPage findPage(int offset) {
        if (pageCount == 0) {
            return null;
        }
        for (EpubPage page : pages) {
            if (offset < page.getPageInfo().endOffset) {
                return page;
            }
        }
        return pages.get(pages.size() - 1);
    }
}
