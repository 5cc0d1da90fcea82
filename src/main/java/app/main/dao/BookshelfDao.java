package app.main.dao;

import com.elnoren.reader.pdz.bean.Book;

import java.util.List;

import core.db.RowMapper;

/**
 * The books on the device's bookshelf.
 */
public interface BookshelfDao {
    List<Book> getAllshelfbooks();

    /**
     * True when a row for this ssid is on the shelf.
     */
    boolean isExist(String ssid);

    /** The shelf's row of the book, read by the mapper; null when it is not there. */
    <T> T get(String ssid, RowMapper<T> mapper);

    /** Puts the book on the shelf, or keeps it there as given. */
    void save(Book book);
}
