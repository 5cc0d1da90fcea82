package app.main.data.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.reader.pdz.bean.Book;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.main.dao.BookshelfDao;

/**
 * The bookshelf in the "bookshelf" database: one row a book (its ssid and the book as JSON), in
 * the order they were put there.
 */
public class BookshelfDaoImpl extends SQLiteOpenHelper implements BookshelfDao {
    public static final String TABLE = "shelf";

    public BookshelfDaoImpl(Context context) {
        super(context.getApplicationContext(), "bookshelf", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (ssid text primary key, data text, add_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<Book> getAllshelfbooks() {
        List<Book> books = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, "add_time");
        try {
            while (cursor.moveToNext()) {
                books.add(new Gson().fromJson(cursor.getString(0), Book.class));
            }
        } finally {
            cursor.close();
        }
        return books;
    }
}
