/*
 * Stores and reads notebooks in the notebook table. Each row keeps the whole notebook as Gson JSON
 * in data, plus copies of the fields that queries filter or sort on. Every save writes the
 * signed-in user from NoteDao.currentUser() into user_id. List queries filter on that user and,
 * except queryNoteBooks(int), skip rows whose edit_status is 2. Filters that depend on fields held
 * only in the JSON, such as names and friend group ids, run in Java after the rows are read.
 */
package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.mobile.note.NoteBook;
import com.google.gson.Gson;

import app.base.BaseDao3;
import core.db.AbstractRowMapper;
import core.db.RowMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user's notebooks on this device (table notebook, the notebook as JSON in "data").
 */
public class NoteBookDao extends BaseDao3 {
    /**
     * Created lazily under the class lock, from the application context.
     */
    public static NoteBookDao instance;

    public static synchronized NoteBookDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteBookDao(context.getApplicationContext());
        }
        return instance;
    }

    public NoteBookDao(Context context) {
        super(context);
    }

    /**
     * Only the data column is read back, so the object returned is whatever JSON was last saved;
     * the other columns exist for querying.
     */
    public static final RowMapper<NoteBook> noteBookMapper = new AbstractRowMapper<NoteBook>() {
        @Override
        public NoteBook mapRow(Cursor cursor) {
            return new Gson().fromJson(getString(cursor, "data"), NoteBook.class);
        }
    };

    /**
     * The user column comes from whoever is signed in when the row is written, not from the
     * notebook. An empty or null pcid is stored as "0", the same value queryChildren uses for the
     * top level.
     */
    private ContentValues toValues(NoteBook noteBook) {
        ContentValues cv = new ContentValues();
        cv.put("cid", noteBook.getCid());
        cv.put("user_id", NoteDao.currentUser());
        cv.put("pcid", TextUtils.isEmpty(noteBook.getPcid()) ? "0" : noteBook.getPcid());
        cv.put("edit_status", noteBook.getEditStatus());
        cv.put("can_sync", noteBook.getCanSync());
        cv.put("top", noteBook.getTop());
        cv.put("sort", noteBook.getSort());
        cv.put("data", new Gson().toJson(noteBook));
        return cv;
    }

    /**
     * Looks up by cid alone, without the user filter, so the row may belong to another account.
     */
    public NoteBook getNoteBook(String cid) {
        if (cid == null) {
            return null;
        }
        Cursor cursor = dbHelper.getReadableDb().query("notebook", null, "cid=?", new String[]{cid},
                null, null, null);
        return get(cursor, noteBookMapper);
    }

    public boolean exist(String cid) {
        return getNoteBook(cid) != null;
    }

    /** Stores the notebook, replacing what was stored under its cid. */
    public boolean saveNoteBook(NoteBook noteBook) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        // A row already stored under the same cid is replaced. insertWithOnConflict returns the
        // new row id, or -1 when the write fails, so the result is true only when a row was
        // written.
        return db.insertWithOnConflict("notebook", null, toValues(noteBook), SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    /** Stores the notebook, giving one without an id a new one. */
    public boolean save(NoteBook noteBook) {
        // Only a null cid gets a UUID; an empty cid is kept and saved as it is.
        if (noteBook.getCid() == null) {
            noteBook.setCid(UUID.randomUUID().toString());
        }
        return saveNoteBook(noteBook);
    }

    /** The user's notebook shared with the friend group, or null. */
    public NoteBook getByFriendsGroupId(String groupId) {
        if (groupId == null) {
            return null;
        }
        // Friend group ids live only in the JSON, so every live row of the user is read and its
        // ids are compared whole with equals; the first match in table order wins.
        Cursor cursor = dbHelper.getReadableDb().query("notebook", null, "user_id=? and edit_status<>2",
                new String[]{NoteDao.currentUser()}, null, null, null);
        for (NoteBook book : query(cursor, noteBookMapper)) {
            if (groupId.equals(book.getFriendsGroupIds())) {
                return book;
            }
        }
        return null;
    }

    public boolean updateNoteBook(NoteBook noteBook) {
        return dbHelper.getWritableDb().update("notebook", toValues(noteBook), "cid=?",
                new String[]{noteBook.getCid()}) > 0;
    }

    public boolean deleteNoteBook(NoteBook noteBook) {
        return dbHelper.getWritableDb().delete("notebook", "cid=?", new String[]{noteBook.getCid()}) > 0;
    }

    /**
     * Children are pinned ones first (top desc), then by sort. The keyword is a case-sensitive
     * substring test on the name, and notebooks without a name never match. For example, pcid null
     * queries pcid "0", which returns the top-level notebooks.
     */
    private List<NoteBook> queryChildren(String pcid, String keyword) {
        Cursor cursor = dbHelper.getReadableDb().query("notebook", null,
                "user_id=? and pcid=? and edit_status<>2",
                new String[]{NoteDao.currentUser(), TextUtils.isEmpty(pcid) ? "0" : pcid},
                null, null, "top desc, sort");
        List<NoteBook> list = query(cursor, noteBookMapper);
        if (!TextUtils.isEmpty(keyword)) {
            List<NoteBook> matched = new ArrayList<>();
            for (NoteBook book : list) {
                if (book.getName() != null && book.getName().contains(keyword)) {
                    matched.add(book);
                }
            }
            list = matched;
        }
        return list;
    }

    /**
     * The notebooks directly in parent (the top-level ones when parent is null) whose name has
     * the keyword (all of them for an empty keyword).
     */
    public List<NoteBook> queryNoteBooks(String keyword, NoteBook parent) {
        return queryChildren(parent == null ? null : parent.getCid(), keyword);
    }

    public List<NoteBook> queryChildNoteBooks(String cid, String keyword) {
        return queryChildren(cid, keyword);
    }

    public List<NoteBook> getChildNoteBooks(String cid) {
        return queryChildren(cid, null);
    }

    /** The user's notebooks at any level whose name has the keyword. */
    public List<NoteBook> searchNoteBooks(String keyword) {
        // Not limited to one parent. An empty keyword keeps every notebook that has a name,
        // because "".contains returns true for any name.
        Cursor cursor = dbHelper.getReadableDb().query("notebook", null, "user_id=? and edit_status<>2",
                new String[]{NoteDao.currentUser()}, null, null, "top desc, sort");
        List<NoteBook> matched = new ArrayList<>();
        for (NoteBook book : query(cursor, noteBookMapper)) {
            if (book.getName() != null && book.getName().contains(keyword)) {
                matched.add(book);
            }
        }
        return matched;
    }

    /** The user's notebooks whose can-sync flag has this value. */
    public List<NoteBook> queryNoteBooks(int canSync) {
        // Unlike the other lists, this one does not skip edit_status 2, so notebooks deleted here
        // are returned too.
        Cursor cursor = dbHelper.getReadableDb().query("notebook", null, "user_id=? and can_sync=?",
                new String[]{NoteDao.currentUser(), String.valueOf(canSync)}, null, null, null);
        return query(cursor, noteBookMapper);
    }

    /** The number of the user's notes in the notebook, those deleted here left out. */
    public int getNoteCount(String cid) {
        // A null cid is queried as "", which counts only notes stored with an empty notebook cid.
        // The cursor is closed in every case, and an empty result gives 0.
        Cursor cursor = dbHelper.getReadableDb().rawQuery(
                "select count(*) from note where user_id=? and notebook_cid=? and edit_status<>2",
                new String[]{NoteDao.currentUser(), cid == null ? "" : cid});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
