package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import app.base.BaseDao3;
import core.db.AbstractRowMapper;
import core.db.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's notes on this device (table note, the note as JSON in "data").
 */
public class NoteDao extends BaseDao3 {
    public static NoteDao instance;

    public static synchronized NoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDao(context.getApplicationContext());
        }
        return instance;
    }

    public NoteDao(Context context) {
        super(context);
    }

    public static final RowMapper<Note> noteMapper = new AbstractRowMapper<Note>() {
        @Override
        public Note mapRow(Cursor cursor) {
            return new Gson().fromJson(getString(cursor, "data"), Note.class);
        }
    };

    /** Whose notes these are: the signed-in account's puid, or "" when no one is signed in. */
    public static String currentUser() {
        Account account = AccountManager.getInstance().getAccount();
        // "" also covers an account without a puid.
        return account == null || account.getPuid() == null ? "" : account.getPuid();
    }

    private ContentValues toValues(Note note) {
        // Gson writes fields, so the getter's value is copied into the field before serializing.
        note.attachments = note.getAttachments();
        ContentValues cv = new ContentValues();
        cv.put("cid", note.getCid());
        cv.put("user_id", currentUser());
        cv.put("notebook_cid", note.getNotebookCid());
        cv.put("edit_status", note.getEditStatus());
        cv.put("top", note.getTop());
        cv.put("sort", note.getSort());
        cv.put("update_time", note.getUpdateTime());
        cv.put("data", new Gson().toJson(note));
        return cv;
    }

    public Note getNote(String cid) {
        if (cid == null) {
            return null;
        }
        Cursor cursor = dbHelper.getReadableDb().query("note", null, "cid=?", new String[]{cid},
                null, null, null);
        return get(cursor, noteMapper);
    }

    /** Stores the note, replacing what was stored under its cid. */
    public boolean saveNote(Note note) {
        // With no cid nothing is written and false is returned.
        if (note == null || TextUtils.isEmpty(note.getCid())) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDb();
        // REPLACE keys on cid and swaps the whole row, including the owner, for the current user.
        return db.insertWithOnConflict("note", null, toValues(note), SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    public boolean addNote(Note note) {
        return saveNote(note);
    }

    /**
     * Either all of them are saved or none are. The first failure returns before
     * setTransactionSuccessful, so endTransaction rolls back earlier notes. An empty list returns
     * true.
     */
    public boolean saveNotes(List<Note> notes) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        try {
            for (Note note : notes) {
                // saveNote gets the same cached database, so its writes join this transaction.
                if (!saveNote(note)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteNote(Note note) {
        return dbHelper.getWritableDb().delete("note", "cid=?", new String[]{note.getCid()}) > 0;
    }

    /**
     * The user's notes in the notebook (all of them when notebook is null), top ones first, then
     * the latest; notes deleted here are left out. The keyword is applied by the caller, to the
     * notes' text.
     */
    public List<Note> queryNotes(String keyword, NoteBook notebook) {
        // The keyword is not used here. Notes with edit_status 2 are left out.
        String selection = "user_id=? and edit_status<>2";
        List<String> args = new ArrayList<>();
        args.add(currentUser());
        if (notebook != null) {
            selection += " and notebook_cid=?";
            args.add(notebook.getCid());
        }
        Cursor cursor = dbHelper.getReadableDb().query("note", null, selection,
                args.toArray(new String[0]), null, null, "top desc, update_time desc");
        return query(cursor, noteMapper);
    }

    /** The stored notes among these cids. */
    public List<Note> queryNotes(List<String> cids) {
        List<Note> notes = new ArrayList<>();
        // One query per cid. Missing cids are skipped and the order of cids is kept.
        for (String cid : cids) {
            Note note = getNote(cid);
            if (note != null) {
                notes.add(note);
            }
        }
        return notes;
    }

    /** The user's notes with something pending for the server (edit status other than 0). */
    public List<Note> queryUnsyncedNotes() {
        // Deleted notes (edit_status 2) are included so their deletion can be sent. The oldest
        // update comes first.
        Cursor cursor = dbHelper.getReadableDb().query("note", null, "user_id=? and edit_status<>0",
                new String[]{currentUser()}, null, null, "update_time");
        return query(cursor, noteMapper);
    }

    /** The note whose rich text editor data has this id, or null. */
    public Note getNoteByEditorId(String editorId) {
        // Scans all the user's notes except deleted ones, in top-then-latest order, and returns
        // the first match.
        for (Note note : queryNotes("", null)) {
            if (note.getEditorData() != null && TextUtils.equals(editorId, note.getEditorData().getId())) {
                return note;
            }
        }
        return null;
    }

    /** The user's notes with this action that belong to relationId (the drafts of a chapter category). */
    public List<Note> getNotes(int action, String relationId) {
        List<Note> notes = new ArrayList<>();
        for (Note note : queryNotes("", null)) {
            if (note.getAction() == action && TextUtils.equals(relationId, note.getRelationId())) {
                notes.add(note);
            }
        }
        return notes;
    }
}
