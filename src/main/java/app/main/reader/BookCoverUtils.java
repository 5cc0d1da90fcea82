package app.main.reader;

import com.elnoren.reader.pdz.bean.Book;

import java.io.File;

import app.common.storage.StoragePaths;

/**
 * Where a book's cover is kept on the device: the covers folder, by ssid.
 */
public class BookCoverUtils {

    public static File getCoverFile(Book book) {
        // E.g. ssid 123 gives rootDir/covers/123.jpg; the folder is not created here.
        return new File(StoragePaths.rootDir + File.separator + "covers", book.getSsId() + ".jpg");
    }

    public static String getCoverPath(Book book) {
        return getCoverFile(book).getAbsolutePath();
    }
}
