/*
 * Stores the reader's bookmarks (BookMarks) and passage marks (PageMark) in two tables of
 * ReaderDatabase, addressed by uuid. Inserts, updates and deletes turn a mark into column values
 * through the matching values() overload, and the two getters read rows back into new objects
 * under the same column names. Reads skip rows whose operation column equals the DELETE ordinal of
 * the mark's OPERATION enum and return them sorted by file, then offset. A mark can therefore be
 * hidden by updating its operation, while delete() removes the row itself.
 */
package shared.core.reader.epub.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.reader.db.ReaderDatabase;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

/** The e-pub reader's bookmarks and notes (page marks), in the reader's database, by uuid. */
public class MarkDao {
    public final ReaderDatabase database;

    /**
     * Builds a new MarkDao on each call, wrapping whatever ReaderDatabase.getInstance returns for
     * the context.
     */
    public static MarkDao getInstance(Context context) {
        return new MarkDao(ReaderDatabase.getInstance(context));
    }

    public MarkDao(ReaderDatabase database) {
        this.database = database;
    }

    /**
     * With CONFLICT_REPLACE, a row that clashes with an existing row on a unique key of the table
     * is removed and this one written in its place, so inserting the same mark twice does not
     * fail.
     */
    public void insertBookMarks(BookMarks mark) {
        database.getWritableDatabase().insertWithOnConflict(ReaderDatabase.BOOK_MARKS, null, values(mark), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertPageMark(PageMark mark) {
        database.getWritableDatabase().insertWithOnConflict(ReaderDatabase.PAGE_MARKS, null, values(mark), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites every column of the rows with the mark's uuid; when no row has that uuid nothing
     * changes and the zero count is dropped.
     */
    public void update(BookMarks mark) {
        database.getWritableDatabase().update(ReaderDatabase.BOOK_MARKS, values(mark), "uuid = ?", new String[]{mark.getUuid()});
    }

    public void update(PageMark mark) {
        database.getWritableDatabase().update(ReaderDatabase.PAGE_MARKS, values(mark), "uuid = ?", new String[]{mark.getUuid()});
    }

    /**
     * Removes the row itself, unlike setting operation to DELETE, which only hides the row from
     * getBookMarks.
     */
    public void delete(BookMarks mark) {
        database.getWritableDatabase().delete(ReaderDatabase.BOOK_MARKS, "uuid = ?", new String[]{mark.getUuid()});
    }

    public void delete(PageMark mark) {
        database.getWritableDatabase().delete(ReaderDatabase.PAGE_MARKS, "uuid = ?", new String[]{mark.getUuid()});
    }

    /** The user's bookmarks of the book not deleted, in book order. */
    public List<BookMarks> getBookMarks(String bookId, String userId) {
        List<BookMarks> marks = new ArrayList<>();
        // Selects on book, user and operation, binding the DELETE ordinal as a string argument;
        // ordering by file_id then offset turns marks at (2, 10), (1, 300) and (1, 5) into (1, 5),
        // (1, 300), (2, 10). Try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = database.getReadableDatabase().query(ReaderDatabase.BOOK_MARKS, null,
                "book_id = ? AND user_id = ? AND operation != ?",
                new String[]{bookId, userId, String.valueOf(BookMarks.OPERATION.DELETE.ordinal())}, null, null, "file_id, offset")) {
            while (c.moveToNext()) {
                BookMarks mark = new BookMarks();
                // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a
                // column, so these names must match those written by values(BookMarks).
                mark.uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
                mark.bookId = c.getString(c.getColumnIndexOrThrow("book_id"));
                mark.userId = c.getString(c.getColumnIndexOrThrow("user_id"));
                mark.fileId = c.getInt(c.getColumnIndexOrThrow("file_id"));
                mark.contentId = c.getString(c.getColumnIndexOrThrow("content_id"));
                mark.offset = c.getInt(c.getColumnIndexOrThrow("offset"));
                mark.content = c.getString(c.getColumnIndexOrThrow("content"));
                mark.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                mark.operation = c.getInt(c.getColumnIndexOrThrow("operation"));
                marks.add(mark);
            }
        }
        // An empty list, not null, when the user has no visible bookmarks in the book.
        return marks;
    }

    /** The user's notes on passages of the book not deleted, in book order. */
    public List<PageMark> getPageMarks(String bookId, String userId) {
        List<PageMark> marks = new ArrayList<>();
        // Same filter, bound arguments and file_id, offset order as getBookMarks, but on the
        // page-mark table and against PageMark's own DELETE ordinal.
        try (Cursor c = database.getReadableDatabase().query(ReaderDatabase.PAGE_MARKS, null,
                "book_id = ? AND user_id = ? AND operation != ?",
                new String[]{bookId, userId, String.valueOf(PageMark.OPERATION.DELETE.ordinal())}, null, null, "file_id, offset")) {
            while (c.moveToNext()) {
                PageMark mark = new PageMark();
                mark.uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
                mark.bookId = c.getString(c.getColumnIndexOrThrow("book_id"));
                mark.userId = c.getString(c.getColumnIndexOrThrow("user_id"));
                mark.fileId = c.getInt(c.getColumnIndexOrThrow("file_id"));
                mark.contentId = c.getString(c.getColumnIndexOrThrow("content_id"));
                mark.offset = c.getInt(c.getColumnIndexOrThrow("offset"));
                mark.endOffset = c.getInt(c.getColumnIndexOrThrow("end_offset"));
                mark.content = c.getString(c.getColumnIndexOrThrow("content"));
                mark.noteCid = c.getString(c.getColumnIndexOrThrow("note_cid"));
                mark.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                mark.modifyTime = c.getLong(c.getColumnIndexOrThrow("modify_time"));
                mark.operation = c.getInt(c.getColumnIndexOrThrow("operation"));
                marks.add(mark);
            }
        }
        return marks;
    }

    /**
     * Column values for a bookmark; the keys are the names getBookMarks reads, so a change to one
     * side must be made on the other.
     */
    private static ContentValues values(BookMarks mark) {
        ContentValues values = new ContentValues();
        values.put("uuid", mark.getUuid());
        values.put("book_id", mark.getBookId());
        values.put("user_id", mark.getUserId());
        values.put("file_id", mark.getFileId());
        values.put("content_id", mark.getContentId());
        values.put("offset", mark.getOffset());
        values.put("content", mark.getContent());
        values.put("create_time", mark.getCreateTime());
        values.put("operation", mark.getOperation());
        return values;
    }

    /**
     * Column values for a page mark, adding end_offset, note_cid and modify_time to the bookmark
     * set; update(PageMark) uses them too, so it rewrites uuid with its own value.
     */
    private static ContentValues values(PageMark mark) {
        ContentValues values = new ContentValues();
        values.put("uuid", mark.getUuid());
        values.put("book_id", mark.getBookId());
        values.put("user_id", mark.getUserId());
        values.put("file_id", mark.getFileId());
        values.put("content_id", mark.getContentId());
        values.put("offset", mark.getOffset());
        values.put("end_offset", mark.getEndOffset());
        values.put("content", mark.getContent());
        values.put("note_cid", mark.getNoteCid());
        values.put("create_time", mark.getCreateTime());
        values.put("modify_time", mark.getModifyTime());
        values.put("operation", mark.getOperation());
        return values;
    }
}
