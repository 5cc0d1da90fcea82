package core.base.reader.page.model;

import com.elnoren.reader.pdz.bean.Book;
import com.elnoren.router.reader.bean.CBookOnline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.base.reader.page.data.Resource;

/**
 * The page reader's state, shared by its view models: the book and how it was opened, its pages
 * and the position being read, and the body pages' numbering (first number and count).
 */
public class ReadState {
    public File homeFolder;
    /**
     * -1 until the opener sets how the book came.
     */
    public int readFromType = -1;
    public String userName;
    public boolean deleteAfterRead;
    public String action;
    public String uid;
    /**
     * Final, so the book is filled in place rather than replaced.
     */
    public final Book book = new Book();
    public CBookOnline bookOnline;
    /**
     * One entry per page, in reading order; position indexes this list.
     */
    public final List<Resource<ReaderPage>> pages = new ArrayList<>();
    /**
     * -1 means no page yet, and getCurrentPage is then null.
     */
    public int position = -1;
    /** The number of the first body page, and how many body pages there are. */
    public int pageOffset = 1;
    /**
     * 0 until the body pages are counted.
     */
    public int pageCount;

    public void setHomeFolder(File homeFolder) {
        this.homeFolder = homeFolder;
    }

    public int getReadFromType() {
        return readFromType;
    }

    public void setReadFromType(int readFromType) {
        this.readFromType = readFromType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isDeleteAfterRead() {
        return deleteAfterRead;
    }

    public void setDeleteAfterRead(boolean deleteAfterRead) {
        this.deleteAfterRead = deleteAfterRead;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Book getBook() {
        return book;
    }

    public CBookOnline getBookOnline() {
        return bookOnline;
    }

    public void setBookOnline(CBookOnline bookOnline) {
        this.bookOnline = bookOnline;
    }

    public List<Resource<ReaderPage>> getPages() {
        return pages;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ReaderPage getCurrentPage() {
        // Null both outside the list and for an entry that holds no page.
        return position >= 0 && position < pages.size() ? pages.get(position).getData() : null;
    }

    /** The key a book's bookmarks, notes and last read page are kept under. */
    public String getBookKey() {
        // When readFromType is 1 with an online book, the online book's ssid is the key; otherwise
        // the book's ssid, or its path when it has none.
        if (readFromType == 1 && bookOnline != null) {
            return bookOnline.getSsid();
        }
        return book.getSsId() != null ? book.getSsId() : book.getBookPath();
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getPageCount() {
        return pageCount;
    }
}
