/*
 * Stores note groups in the note_group table, keyed by puid. saveGroup holds the instance lock
 * while it calls exist, which also collapses duplicate rows for a puid down to one, and then calls
 * either updateGroup or insertGroup. updateGroup re-reads the row through getByPuid, returns false
 * if none is found, and otherwise rewrites every column, id included, for rows with that puid.
 * Java monitors are reentrant, so the nested synchronized blocks in updateGroup and insertGroup do
 * not block a thread already inside saveGroup.
 */
package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.mobile.note.NoteGroup;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import core.db.AbstractRowMapper;
import core.db.RowMapper;
import app.base.BaseDao3;

@NBSInstrumented
public class NoteGroupDao extends BaseDao3 {
    public NoteGroupDao(Context context) {
        super(context);
    }

    public static NoteGroupDao instance;

    /**
     * Builds the shared instance lazily under the class lock and keeps the application context.
     */
    public synchronized static NoteGroupDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteGroupDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Maps the four note_group columns by name, matching the keys written by toValues.
     */
    public static final RowMapper<NoteGroup> groupMapper = new AbstractRowMapper<NoteGroup>() {
        @Override
        public NoteGroup mapRow(Cursor cursor) throws SQLiteException {
            NoteGroup entry = new NoteGroup();
            entry.setId(getInt(cursor, "id"));
            entry.setPuid(getString(cursor, "puid"));
            entry.setGroupId(getString(cursor, "group_id"));
            entry.setName(getString(cursor, "name"));
            return entry;
        }
    };

    /**
     * Shared by updateGroup, exist and getByPuid, so every lookup is by puid alone.
     */
    private String whereClause() {
        return "puid = ?";
    }

    private ContentValues toValues(NoteGroup group) {
        ContentValues cv = new ContentValues();
        // Writes id explicitly, so an update can change the stored id to the group's value.
        cv.put("id", group.getId());
        cv.put("puid", group.getPuid());
        cv.put("group_id", group.getGroupId());
        cv.put("name", group.getName());
        return cv;
    }

    private boolean insertGroup(NoteGroup group) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            ContentValues cv = toValues(group);
            long rowId;
            if (!(db instanceof SQLiteDatabase)) {
                rowId = db.insert("note_group", null, cv);
            } else {
                rowId = NBSSQLiteInstrumentation.insert(db, "note_group", null, cv);
            }
            return rowId > 0;
        }
    }

    public boolean updateGroup(NoteGroup group) {
        synchronized (this) {
            NoteGroup savedGroup = getByPuid(group.getPuid());
            if (savedGroup == null) {
                return false;
            }

            SQLiteDatabase db = dbHelper.getWritableDb();
            ContentValues cv = toValues(group);
            String whereClause = whereClause();
            String[] whereArgs = new String[1];
            whereArgs[0] = group.getPuid();

            int updateRows;
            if (!(db instanceof SQLiteDatabase)) {
                updateRows = db.update("note_group", cv, whereClause, whereArgs);
            } else {
                updateRows = NBSSQLiteInstrumentation.update(db, "note_group", cv,
                        whereClause, whereArgs);
            }
            return updateRows > 0;
        }
    }

    public boolean exist(String puid) {
        // A null or empty puid returns false without querying, so saveGroup then inserts such a
        // group.
        if (TextUtils.isEmpty(puid)) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        String[] columns = new String[1];
        // Selects only rowid, because the duplicate cleanup below needs nothing else to delete
        // rows.
        columns[0] = "rowid";
        String whereClause = whereClause();
        String[] whereArgs = new String[1];
        whereArgs[0] = puid;

        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("note_group", columns, whereClause, whereArgs,
                    null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "note_group", columns,
                    whereClause, whereArgs, null, null, null);
        }

        try {
            int count = cursor.getCount();
            if (count == 0) {
                return false;
            }
            // 有重复记录时只保留最后一条
            if (count > 1) {
                SQLiteDatabase writableDb = dbHelper.getWritableDb();
                int counter = 0;

                while (cursor.moveToNext()) {
                    if (counter < count - 1) {
                        // Reuses whereArgs to hold the rowid, since the puid argument is no longer
                        // needed at this point.
                        whereArgs[0] = cursor.getLong(0) + "";
                        if (!(writableDb instanceof SQLiteDatabase)) {
                            writableDb.delete("note_group", "rowid=?", whereArgs);
                        } else {
                            NBSSQLiteInstrumentation.delete(writableDb, "note_group",
                                    "rowid=?", whereArgs);
                        }
                    }
                    counter++;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a delete, reports the puid as absent, which would
            // send saveGroup to insert.
            e.printStackTrace();
            return false;
        } finally {
            // Closes the cursor on every path, including the early false return and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached once one or more rows were found and any duplicates were removed.
        return true;
    }

    public NoteGroup getByPuid(String puid) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        String whereClause = whereClause();
        String[] whereArgs = new String[1];
        whereArgs[0] = puid;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("note_group", null, whereClause, whereArgs, null, null,
                    null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "note_group", null, whereClause,
                    whereArgs, null, null, null);
        }
        // get is the inherited helper that turns the cursor into a NoteGroup through groupMapper.
        return get(cursor, groupMapper);
    }

    public boolean saveGroup(NoteGroup group) {
        // Holding the lock across exist and the write stops two saveGroup calls on this instance
        // from both inserting the same puid.
        synchronized (this) {
            if (exist(group.getPuid())) {
                return updateGroup(group);
            } else {
                return insertGroup(group);
            }
        }
    }
}
