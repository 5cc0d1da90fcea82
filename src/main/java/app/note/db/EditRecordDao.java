/*
 * Keeps one edit record per user puid and TYPE in the edit_record table. saveRecord calls
 * recordExists and then either updates the matching rows or inserts a new one. getRecord looks up
 * the record for the account currently held by AccountManager. Lookup, update and delete all match
 * on the user_puid and TYPE pair from whereClause. create_time is always stamped with the current
 * clock when a row is written, not taken from the record. Inserts, updates and deletes are
 * synchronized on the instance; reads are not.
 */
package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.mobile.note.EditRecord;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import core.db.AbstractRowMapper;
import core.db.RowMapper;
import app.base.BaseDao3;

@NBSInstrumented
public class EditRecordDao extends BaseDao3 {
    public Context context;

    public EditRecordDao(Context context) {
        super(context);
        // Stores only the application context, so passing an activity does not keep that activity
        // referenced.
        this.context = context.getApplicationContext();
    }

    public static EditRecordDao instance;

    /**
     * Passes the caller's context straight through; the constructor converts it to the application
     * context.
     */
    public synchronized static EditRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new EditRecordDao(context);
        }
        return instance;
    }

    /**
     * Reads the four columns back. create_time is the value toValues stamped at the last insert or
     * update.
     */
    public static final RowMapper<EditRecord> recordMapper = new AbstractRowMapper<EditRecord>() {
        @Override
        public EditRecord mapRow(Cursor cursor) throws SQLiteException {
            EditRecord record = new EditRecord();
            record.setCid(getString(cursor, "local_id"));
            record.setType(getInt(cursor, "TYPE"));
            record.setCreaterPuid(getString(cursor, "user_puid"));
            record.setCreateTime(getLong(cursor, "create_time"));
            return record;
        }
    };

    private String tableName() {
        return "edit_record";
    }

    /**
     * Serves as the key for update, delete and both lookups. The second argument is the type as
     * decimal text, so type 3 gives args [puid, "3"].
     */
    private String whereClause() {
        return "user_puid=? and TYPE=?";
    }

    private ContentValues toValues(EditRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("local_id", record.getCid());
        cv.put("TYPE", record.getType());
        cv.put("user_puid", record.getCreaterPuid());
        // Takes the current time on every save, so an update refreshes create_time and the
        // record's own createTime is never stored.
        cv.put("create_time", System.currentTimeMillis());
        return cv;
    }

    private boolean insertRecord(EditRecord record) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            ContentValues cv = toValues(record);
            long rowId;
            if (!(db instanceof SQLiteDatabase)) {
                rowId = db.insert(tableName(), null, cv);
            } else {
                rowId = NBSSQLiteInstrumentation.insert(db, tableName(), null, cv);
            }
            return rowId > 0;
        }
    }

    private boolean updateRecord(EditRecord record) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            ContentValues cv = toValues(record);
            // Rewrites every row with the record's puid and type, including local_id. Returns
            // false when no row matched.
            String whereClause = whereClause();
            String[] whereArgs = new String[2];
            whereArgs[0] = record.getCreaterPuid();
            whereArgs[1] = record.getType() + "";
            int updateRows;
            if (!(db instanceof SQLiteDatabase)) {
                updateRows = db.update(tableName(), cv, whereClause, whereArgs);
            } else {
                updateRows = NBSSQLiteInstrumentation.update(db, tableName(), cv, whereClause,
                        whereArgs);
            }
            return updateRows > 0;
        }
    }

    public boolean clearAll() {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(tableName(), null, null);
            } else {
                NBSSQLiteInstrumentation.delete(db, tableName(), null, null);
            }
            // Returns true whatever the delete removed.
            return true;
        }
    }

    public boolean deleteRecord(EditRecord record) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            String whereClause = whereClause();
            String[] whereArgs = new String[2];
            whereArgs[0] = record.getCreaterPuid();
            whereArgs[1] = record.getType() + "";
            int deleteRows;
            if (!(db instanceof SQLiteDatabase)) {
                deleteRows = db.delete(tableName(), whereClause, whereArgs);
            } else {
                deleteRows = NBSSQLiteInstrumentation.delete(db, tableName(), whereClause,
                        whereArgs);
            }
            return deleteRows > 0;
        }
    }

    public EditRecord getRecord(int type) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] whereArgs = new String[2];
        // The puid comes from the current account rather than from a parameter, so only the
        // signed-in user's record is found. getAccount() must return a non-null account here, or
        // getPuid() throws.
        whereArgs[0] = AccountManager.getInstance().getAccount().getPuid();
        whereArgs[1] = type + "";
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(tableName(), null, whereClause(), whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, tableName(), null, whereClause(),
                    whereArgs, null, null, null);
        }
        return get(cursor, recordMapper);
    }

    public boolean saveRecord(EditRecord entry) {
        // Updates when a row for the same puid and type is found and inserts otherwise, which
        // keeps to one row per pair.
        if (recordExists(entry)) {
            return updateRecord(entry);
        }
        return insertRecord(entry);
    }

    public boolean recordExists(EditRecord record) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] whereArgs = new String[2];
        whereArgs[0] = record.getCreaterPuid();
        whereArgs[1] = record.getType() + "";
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(tableName(), null, whereClause(), whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, tableName(), null, whereClause(), whereArgs,
                    null, null, null);
        }
        return exist(cursor);
    }
}
