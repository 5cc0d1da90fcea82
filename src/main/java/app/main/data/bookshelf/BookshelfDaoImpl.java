/*
 * A SQLite bookshelf: each Book is turned into JSON with Gson and stored in the data column under
 * its ssid, while add_time keeps the first time the book was saved so that saving it again updates
 * its data without moving it on the shelf. get is the one lookup by ssid; isExist and save reuse
 * it with small RowMappers.
 */
package app.main.data.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.reader.pdz.bean.Book;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;

import app.main.dao.BookshelfDao;
import core.db.RowMapper;

/**
 * The bookshelf in the "bookshelf" database: one row a book (its ssid and the book as JSON), in
 * the order they were put there.
 */
public class BookshelfDaoImpl extends SQLiteOpenHelper implements BookshelfDao {
    public static final String TABLE = "shelf";

    public BookshelfDaoImpl(Context context) {
        // The application context keeps the helper from holding an activity; the database is at
        // version 1.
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
        // Sorted by add_time ascending, oldest first, and only the JSON column is read.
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

    @Override
    public boolean isExist(String ssid) {
        return get(ssid, new RowMapper<Boolean>() {
            @Override
            public Boolean mapRow(Cursor cursor) {
                // Any row found maps to true, so a null from get means the ssid is absent.
                return true;
            }
        }) != null;
    }

    @Override
    public <T> T get(String ssid, RowMapper<T> mapper) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "ssid = ?", new String[]{ssid}, null, null, null);
        try {
            // ssid is the primary key, so at most one row matches; the cursor is closed even when
            // the mapper throws.
            return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void save(Book book) {
        ContentValues values = new ContentValues();
        values.put("ssid", book.getSsId());
        values.put("data", new Gson().toJson(book));
        Long added = get(book.getSsId(), new RowMapper<Long>() {
            @Override
            public Long mapRow(Cursor cursor) {
                return cursor.getLong(cursor.getColumnIndex("add_time"));
            }
        });
        // Carries the existing add_time over on a re-save; e.g. a book first saved at time 1000
        // still sorts at 1000 after later saves.
        values.put("add_time", added == null ? System.currentTimeMillis() : added);
        // REPLACE removes the old row and inserts the new one, which is why add_time is read and
        // carried over first.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
