/*
 * Links a remote url, a local path and two object ids in the file_relation table. Each lookup
 * selects on one of those columns and passes the cursor to the inherited get helper together with
 * relationMapper. Each update rewrites all five columns of every row whose key column equals the
 * entry's value for that key. Columns and fields cross over: object_id holds the entry's crc and
 * object_id2 holds its objectid. Callers choose between insertRelation and an update method; the
 * update methods report false when no row has the key.
 */
package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.mobile.note.bean.FileRelation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import core.db.AbstractRowMapper;
import core.db.RowMapper;
import app.base.BaseFileDao;

@NBSInstrumented
public class FileRelationDao extends BaseFileDao {

    public FileRelationDao(Context context) {
        // The dbHelper used below is inherited from BaseFileDao.
        super(context);
    }

    public static FileRelationDao instance;

    /**
     * Builds the shared instance lazily under the class lock and keeps the application context.
     */
    public synchronized static FileRelationDao getInstance(Context context) {
        if (instance == null) {
            instance = new FileRelationDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads column object_id into crc and object_id2 into objectid. toValues writes them the same
     * way round, so the two must change together.
     */
    public static final RowMapper<FileRelation> relationMapper = new AbstractRowMapper<FileRelation>() {
        @Override
        public FileRelation mapRow(Cursor cursor) throws SQLiteException {
            FileRelation entry = new FileRelation();
            entry.setUrl(getString(cursor, "url"));
            entry.setLocalPath(getString(cursor, "local_path"));
            entry.setCrc(getString(cursor, "object_id"));
            entry.setObjectid(getString(cursor, "object_id2"));
            entry.setSuffix(getString(cursor, "file_type"));
            return entry;
        }
    };

    private ContentValues toValues(FileRelation entry) {
        ContentValues cv = new ContentValues();
        cv.put("url", entry.getUrl());
        cv.put("local_path", entry.getLocalPath());
        cv.put("object_id", entry.getCrc());
        cv.put("object_id2", entry.getObjectid());
        cv.put("file_type", entry.getSuffix());
        return cv;
    }

    /**
     * Matches the object_id column, which holds the entry's crc value.
     */
    public FileRelation getByObjectId(String objectId) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        String[] whereArgs = new String[1];
        whereArgs[0] = objectId;
        // db is declared as SQLiteDatabase, so for any non-null db this test is true and the
        // wrapped query is the one that runs.
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("file_relation", null, "object_id=?", whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "file_relation", null,
                    "object_id=?", whereArgs, null, null, null);
        }
        return get(cursor, relationMapper);
    }

    /**
     * Matches the object_id2 column, which holds the entry's objectid.
     */
    public FileRelation getByObjectId2(String objectId2) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        String[] whereArgs = new String[1];
        whereArgs[0] = objectId2;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("file_relation", null, "object_id2=?", whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "file_relation", null,
                    "object_id2=?", whereArgs, null, null, null);
        }
        return get(cursor, relationMapper);
    }

    public FileRelation getByUrl(String url) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        String[] whereArgs = new String[1];
        whereArgs[0] = url;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("file_relation", null, "url=?", whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "file_relation", null,
                    "url=?", whereArgs, null, null, null);
        }
        return get(cursor, relationMapper);
    }

    /**
     * Removes every row with that local path. Returns true when at least one row was deleted.
     */
    public boolean deleteByLocalPath(String localPath) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        String whereClause = "local_path=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = localPath;
        int updateRows;
        if (!(db instanceof SQLiteDatabase)) {
            updateRows = db.delete("file_relation", whereClause, whereArgs);
        } else {
            updateRows = NBSSQLiteInstrumentation.delete(db, "file_relation",
                    whereClause, whereArgs);
        }
        return updateRows > 0;
    }

    /**
     * Overwrites all five columns of the rows whose url equals entry.getUrl(); url itself is
     * rewritten with the same value. A false result means no row had that url.
     */
    public boolean updateByUrl(FileRelation entry) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues cv = toValues(entry);
        String whereClause = "url=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = entry.getUrl();
        int updateRows;
        if (!(db instanceof SQLiteDatabase)) {
            updateRows = db.update("file_relation", cv, whereClause, whereArgs);
        } else {
            updateRows = NBSSQLiteInstrumentation.update(db, "file_relation", cv,
                    whereClause, whereArgs);
        }
        return updateRows > 0;
    }

    public FileRelation getByLocalPath(String localPath) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        String[] whereArgs = new String[1];
        whereArgs[0] = localPath;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("file_relation", null, "local_path=?", whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "file_relation", null,
                    "local_path=?", whereArgs, null, null, null);
        }
        return get(cursor, relationMapper);
    }

    /**
     * Keyed on local path. Because local_path is also among the values, it is rewritten unchanged,
     * while url and both ids may change.
     */
    public boolean updateByLocalPath(FileRelation entry) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues cv = toValues(entry);
        String whereClause = "local_path=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = entry.getLocalPath();
        int updateRows;
        if (!(db instanceof SQLiteDatabase)) {
            updateRows = db.update("file_relation", cv, whereClause, whereArgs);
        } else {
            updateRows = NBSSQLiteInstrumentation.update(db, "file_relation", cv,
                    whereClause, whereArgs);
        }
        return updateRows > 0;
    }

    /**
     * Keyed on object_id, so the where argument is getCrc(), matching how toValues stores crc.
     */
    public boolean updateByObjectId(FileRelation entry) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues cv = toValues(entry);
        String whereClause = "object_id=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = entry.getCrc();
        int updateRows;
        if (!(db instanceof SQLiteDatabase)) {
            updateRows = db.update("file_relation", cv, whereClause, whereArgs);
        } else {
            updateRows = NBSSQLiteInstrumentation.update(db, "file_relation", cv,
                    whereClause, whereArgs);
        }
        return updateRows > 0;
    }

    /**
     * Keyed on object_id2, with getObjectid() as the argument.
     */
    public boolean updateByObjectId2(FileRelation entry) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues cv = toValues(entry);
        String whereClause = "object_id2=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = entry.getObjectid();
        int updateRows;
        if (!(db instanceof SQLiteDatabase)) {
            updateRows = db.update("file_relation", cv, whereClause, whereArgs);
        } else {
            updateRows = NBSSQLiteInstrumentation.update(db, "file_relation", cv,
                    whereClause, whereArgs);
        }
        return updateRows > 0;
    }

    /**
     * Writes a new row without looking for an existing key. Returns true when the platform insert
     * gave a positive row id; it gives -1 on failure.
     */
    public boolean insertRelation(FileRelation entry) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues cv = toValues(entry);
        long rowId;
        if (!(db instanceof SQLiteDatabase)) {
            rowId = db.insert("file_relation", null, cv);
        } else {
            rowId = NBSSQLiteInstrumentation.insert(db, "file_relation", null, cv);
        }
        return rowId > 0;
    }
}
