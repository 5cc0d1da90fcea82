/*
 * A single SQLite helper keeps three tables, each keyed by a book key string. Bookmarks and read
 * records share one row shape, so both go through the same bookmark() and values(BookmarkItem)
 * helpers. Both are written with insert-or-replace, so saving the same key again overwrites the
 * row instead of adding one. Notes get their own id, which update and delete address them by.
 * getInstance() hands out the shared helper, and each query opens the database on demand through
 * getReadableDatabase() or getWritableDatabase().
 */
package core.base.reader.page.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.reader.pdz.bean.BookNote;

import java.util.ArrayList;
import java.util.List;

import core.base.reader.page.model.BookmarkItem;

/** The page reader's database: bookmarks, the last read page and the notes of each book. */
public class PdzDatabase extends SQLiteOpenHelper {
    public static final String NAME = "lib_reader_pdz.db";

    private static PdzDatabase instance;

    public final Context context;

    /** One database for the application (a new application, as under tests, gets its own). */
    public static synchronized PdzDatabase getInstance(Context context) {
        // Compared by identity: any other application context object builds a new helper on the
        // same file name instead of reusing the old one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PdzDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private PdzDatabase(Context context) {
        // Schema version 1 with no cursor factory; onCreate below runs only when the database file
        // does not exist yet.
        super(context, NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows one bookmark per page of a book, which lets addBookmark's
        // replace overwrite an existing mark rather than duplicate it.
        db.execSQL("CREATE TABLE bookmarks (book_key TEXT, page_type INTEGER, page_no INTEGER, date TEXT,"
                + " PRIMARY KEY (book_key, page_type, page_no))");
        // book_key alone is the key, so each book has at most one last read page.
        db.execSQL("CREATE TABLE read_records (book_key TEXT PRIMARY KEY, page_type INTEGER, page_no INTEGER, date TEXT)");
        // The autoincrement id is what insertNote returns and what updateNote and deleteNote match
        // on; points is stored as whatever text the note carries.
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, book_key TEXT, page_type INTEGER,"
                + " page_no INTEGER, note_type INTEGER, color INTEGER, line_width REAL, points TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads columns by name, so it serves both bookmarks and read_records, which share these four
     * columns; getColumnIndexOrThrow throws if a column is absent.
     */
    private static BookmarkItem bookmark(Cursor c) {
        BookmarkItem item = new BookmarkItem();
        item.bookKey = c.getString(c.getColumnIndexOrThrow("book_key"));
        item.pageType = c.getInt(c.getColumnIndexOrThrow("page_type"));
        item.pageNo = c.getInt(c.getColumnIndexOrThrow("page_no"));
        item.date = c.getString(c.getColumnIndexOrThrow("date"));
        return item;
    }

    /**
     * Holds exactly the four columns bookmarks and read_records have in common, so one mapping
     * feeds both tables.
     */
    private static ContentValues values(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put("book_key", item.bookKey);
        values.put("page_type", item.pageType);
        values.put("page_no", item.pageNo);
        values.put("date", item.date);
        return values;
    }

    /** The book's bookmarks in page order. */
    public List<BookmarkItem> getBookmarks(String bookKey) {
        List<BookmarkItem> items = new ArrayList<>();
        // Sorted by part, then page number within it; a book with no bookmarks gives an empty
        // list, and try-with-resources closes the cursor.
        try (Cursor c = getReadableDatabase().query("bookmarks", null, "book_key = ?", new String[]{bookKey}, null, null, "page_type, page_no")) {
            while (c.moveToNext()) {
                items.add(bookmark(c));
            }
        }
        return items;
    }

    public void addBookmark(BookmarkItem item) {
        // CONFLICT_REPLACE removes an existing row for the same book and page before inserting, so
        // re-adding a page keeps only the newest date.
        getWritableDatabase().insertWithOnConflict("bookmarks", null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeBookmark(BookmarkItem item) {
        // Matches on the three key columns only, so the item's date does not matter; the numbers
        // are passed as strings, as selection arguments must be.
        getWritableDatabase().delete("bookmarks", "book_key = ? AND page_type = ? AND page_no = ?",
                new String[]{item.bookKey, String.valueOf(item.pageType), String.valueOf(item.pageNo)});
    }

    public BookmarkItem getReadRecord(String bookKey) {
        try (Cursor c = getReadableDatabase().query("read_records", null, "book_key = ?", new String[]{bookKey}, null, null, null)) {
            // The primary key allows at most one row; moveToFirst is false on none, giving null.
            return c.moveToFirst() ? bookmark(c) : null;
        }
    }

    public void saveReadRecord(BookmarkItem item) {
        // Replaces the book's previous record, so the last call wins.
        getWritableDatabase().insertWithOnConflict("read_records", null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The book's notes, or only those of one page when pageType is not -1, in page order. */
    public List<BookNote> getNotes(String bookKey, int pageType, int pageNo) {
        // pageType -1 selects the whole book and pageNo is then ignored: getNotes(key, 6, 12)
        // returns body page 12's notes, getNotes(key, -1, 0) every note of the book.
        String where = pageType == -1 ? "book_key = ?" : "book_key = ? AND page_type = ? AND page_no = ?";
        String[] args = pageType == -1 ? new String[]{bookKey} : new String[]{bookKey, String.valueOf(pageType), String.valueOf(pageNo)};
        List<BookNote> notes = new ArrayList<>();
        // Ordering by id last keeps each page's notes in the order they were inserted.
        try (Cursor c = getReadableDatabase().query("notes", null, where, args, null, null, "page_type, page_no, id")) {
            while (c.moveToNext()) {
                BookNote note = new BookNote();
                note.id = c.getLong(c.getColumnIndexOrThrow("id"));
                note.bookKey = c.getString(c.getColumnIndexOrThrow("book_key"));
                note.pageType = c.getInt(c.getColumnIndexOrThrow("page_type"));
                note.pageNo = c.getInt(c.getColumnIndexOrThrow("page_no"));
                note.noteType = c.getInt(c.getColumnIndexOrThrow("note_type"));
                note.color = c.getInt(c.getColumnIndexOrThrow("color"));
                note.lineWidth = c.getFloat(c.getColumnIndexOrThrow("line_width"));
                note.points = c.getString(c.getColumnIndexOrThrow("points"));
                note.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                notes.add(note);
            }
        }
        return notes;
    }

    /**
     * The id is left out, so insert gets a fresh one and update never changes it.
     */
    private static ContentValues values(BookNote note) {
        ContentValues values = new ContentValues();
        values.put("book_key", note.bookKey);
        values.put("page_type", note.pageType);
        values.put("page_no", note.pageNo);
        values.put("note_type", note.noteType);
        values.put("color", note.color);
        values.put("line_width", note.lineWidth);
        values.put("points", note.points);
        values.put("create_time", note.createTime);
        return values;
    }

    public long insertNote(BookNote note) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return getWritableDatabase().insert("notes", null, values(note));
    }

    public void updateNote(BookNote note) {
        // Rewrites every column except id; an id not in the table changes nothing.
        getWritableDatabase().update("notes", values(note), "id = ?", new String[]{String.valueOf(note.id)});
    }

    public void deleteNote(long id) {
        // Deleting an id that is not present affects no rows.
        getWritableDatabase().delete("notes", "id = ?", new String[]{String.valueOf(id)});
    }
}
