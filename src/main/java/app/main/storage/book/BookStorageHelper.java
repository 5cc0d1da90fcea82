package app.main.storage.book;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.reader.pdz.bean.Book;

import java.io.File;
import java.io.IOException;

import app.core.main.resource.download.DownloadPaths;
import app.core.main.resource.download.DownloadTaskManager;
import app.main.dao.BookshelfDao;
import app.main.data.bookshelf.BookshelfDaoImpl;
import app.study.download.manager.BookManager;

/**
 * Keeps a book on the bookshelf and downloads it into the download center: the book's file (as
 * ssid.pdz, the task of id ssid) and its cover to its path.
 */
public class BookStorageHelper {
    private Context context;

    public void attach(Context context) {
        // Keeps only the application context, so no activity is held.
        this.context = context.getApplicationContext();
    }

    public void init(Context context) {
        attach(context);
    }

    /** Puts the book on the shelf with its file at bookPath (the download folder's when null). */
    public void saveBook(Book book, BookshelfDao shelfDao, String bookPath) throws IOException {
        File dir = new File(DownloadPaths.downloadDir);
        // Creates the download folder first; fails with IOException when it can be neither found
        // nor made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // downloadDir is joined without a separator, so it must end with one; e.g. ssid 123 gives
        // downloadDir + "123.pdz".
        book.bookPath = bookPath != null ? bookPath : DownloadPaths.downloadDir + book.getSsId() + ".pdz";
        shelfDao.save(book);
    }

    /** Keeps the book among the user's shelf books and downloads its file and cover. */
    public void addBookToShelf(Context context, String ssid, String coverUrl, String coverPath) {
        // The ssid is recorded before the downloads start.
        BookManager.getInstance().add(ssid);
        start(context, ssid, coverUrl, coverPath);
    }

    /** Puts the book, with where its file will be, on the shelf. */
    public void prepare(Book book, BookshelfDao shelfDao) {
        // Unlike saveBook, this does not create the download folder.
        book.bookPath = DownloadPaths.downloadDir + book.getSsId() + ".pdz";
        shelfDao.save(book);
    }

    public void start(Context context, String ssid, String coverUrl, String coverPath) {
        DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
        // The book must already be on the shelf (saveBook or prepare) for its file to be fetched.
        Book book = new BookshelfDaoImpl(context).get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
        if (!TextUtils.isEmpty(coverUrl)) {
            // coverPath must be given whenever coverUrl is; the cover task's id is ssid +
            // "_cover".
            File cover = new File(coverPath);
            manager.start(new DownloadTask(ssid + "_cover", coverUrl, cover.getParent() + File.separator, cover.getName()));
        }
        // With no shelf entry or no pdzUrl, only the cover is fetched.
        if (book != null && !TextUtils.isEmpty(book.pdzUrl)) {
            manager.start(new DownloadTask(ssid, book.pdzUrl, DownloadPaths.downloadDir, ssid + ".pdz"));
        }
    }
}
