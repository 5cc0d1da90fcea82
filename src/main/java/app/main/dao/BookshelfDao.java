package app.main.dao;

import com.elnoren.reader.pdz.bean.Book;

import java.util.List;

/**
 * The books on the device's bookshelf.
 */
public interface BookshelfDao {
    List<Book> getAllshelfbooks();
}
