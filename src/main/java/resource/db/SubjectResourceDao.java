/*
 * Keeps each user's subject resource list in the tb_res_subject SQLite table through one shared
 * instance built on BaseDao. Rows are identified by user id, catalog id and key, with no person id
 * column, and the pin flag is stored in a column named topsign. Reads go through the shared
 * rowMapper; writes go through toContentValues, either one at a time or as batches inside a
 * transaction. getNextOrder supplies a sort number one above the largest stored sn.
 */
package resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.mobile.resource.Resource;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import core.db.AbstractRowMapper;
import app.core.common.db.DbUtils;
import core.db.RowMapper;
import app.core.mobile.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SubjectResourceDao extends BaseDao {

    /**
     * Shared instance that getInstance creates lazily on first use.
     */
    public static SubjectResourceDao instance;

    /**
     * Maps one cursor row to a Resource by column name; it reads neither a person id nor the
     * top_sign name used by the course table.
     */
    public static final RowMapper<Resource> rowMapper = new AbstractRowMapper<Resource>() {
        @Override
        public Resource mapRow(Cursor cursor) throws SQLiteException {
            Resource res = new Resource();
            res.setOwner(getString(cursor, "user_id"));
            res.setCataid(getString(cursor, "cata_id"));
            res.setKey(getString(cursor, "key"));
            res.setContent(getString(cursor, "content"));
            res.setOrder(getInt(cursor, "sn"));
            res.setCfid(getLong(cursor, "cfid"));
            res.setTopsign(getInt(cursor, "topsign"));
            return res;
        }
    };

    public String ownerWhere = "user_id = ? ";
    /**
     * Identifies one row by user, catalog and key; find, exists, update and deleteUnique all use
     * it.
     */
    public String cataKeyWhere = "user_id = ? AND cata_id = ? AND key = ? ";

    /**
     * Returns the shared instance, built with the application context rather than the caller's
     * context.
     */
    public static SubjectResourceDao getInstance(Context context) {
        if (instance == null) {
            instance = new SubjectResourceDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates tb_res_subject through SubjectTableCreator if it is missing, before any query in
     * this class runs.
     */
    public SubjectResourceDao(Context context) {
        super(context);
        DbUtils.ensureTable(dbHelper.getWritableDatabase(), new SubjectTableCreator(), "tb_res_subject");
    }

    private ContentValues toContentValues(Resource data) {
        ContentValues value = new ContentValues();
        value.put("user_id", data.getOwner());
        value.put("cata_id", data.getCataid());
        value.put("key", data.getKey());
        value.put("content", data.getContent());
        value.put("sn", data.getOrder());
        value.put("cfid", data.getCfid());
        value.put("topsign", data.getTopsign());
        return value;
    }

    // 取sn最大的一条记录的sn加1, 没有记录时返回0
    public int getNextOrder() {
        // Sorts by sn descending with no where clause, so the maximum is taken over every user's
        // rows: stored sn values 2, 9 and 4 give 10.
        int orderData = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String sortOrder = "sn DESC";
            cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_subject", SubjectTableCreator.columns, null, null, null, null, sortOrder) : NBSSQLiteInstrumentation.query(
                    database, "tb_res_subject", SubjectTableCreator.columns, null, null, null, null, sortOrder);
            if (cursor != null && cursor.moveToNext()) {
                orderData = rowMapper.mapRow(cursor).getOrder() + 1;
            }
        } catch (Exception e) {
            // A failed query is printed and 0 is returned, the same as an empty table.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderData;
    }

    public List<Resource> listByOwner(String owner) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = ownerWhere;
        String[] whereArgs = {owner};
        // Unlike listByCfid, this list is newest sort number first.
        String sortOrder = "sn DESC";
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_subject", null, where, whereArgs, null, null, sortOrder) : NBSSQLiteInstrumentation.query(
                database, "tb_res_subject", null, where, whereArgs, null, null, sortOrder);
        return query(cursor, rowMapper);
    }

    /**
     * Returns the first row matching user, catalog and key, or null when none matches.
     */
    public Resource find(String owner, String cataid, String key) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = cataKeyWhere;
        String[] whereArgs = {owner, cataid, key};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_subject", null, where, whereArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                database, "tb_res_subject", null, where, whereArgs, null, null, null);
        Resource data = null;
        if (cursor.moveToNext()) {
            data = rowMapper.mapRow(cursor);
        }
        cursor.close();
        return data;
    }

    /**
     * Runs a full find and maps the row just to test whether one exists.
     */
    public boolean exists(String owner, String cataid, String key) {
        return find(owner, cataid, key) != null;
    }

    /**
     * Overwrites all seven stored fields on rows matching data's user, catalog and key; returns
     * the number of rows changed.
     */
    public int update(Resource data) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues value = toContentValues(data);
        String where = cataKeyWhere;
        String[] whereArgs = {data.getOwner(), data.getCataid(), data.getKey()};
        return !(database instanceof SQLiteDatabase) ? database.update("tb_res_subject", value, where, whereArgs) : NBSSQLiteInstrumentation.update(
                database, "tb_res_subject", value, where, whereArgs);
    }

    /**
     * Adds one row as given, with no duplicate check, and returns SQLite's insert result.
     */
    public long insert(Resource data) {
        ContentValues value = toContentValues(data);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return !(database instanceof SQLiteDatabase) ? database.insert("tb_res_subject", null, value) : NBSSQLiteInstrumentation.insert(database, "tb_res_subject", null, value);
    }

    /**
     * Inserts every item in one transaction, so an exception from any insert rolls back all of
     * them.
     */
    public void insertAll(List<Resource> list) {
        List<ContentValues> values = new ArrayList<>();
        for (Resource p : list) {
            values.add(toContentValues(p));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (!(database instanceof SQLiteDatabase)) {
                    database.insert("tb_res_subject", null, value);
                } else {
                    NBSSQLiteInstrumentation.insert(database, "tb_res_subject", null, value);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the owner's rows and inserts list in one transaction, so readers never see the
     * owner's rows half replaced; each new row keeps its own user id.
     */
    public void replaceAll(String owner, List<Resource> list) {
        List<ContentValues> values = new ArrayList<>();
        for (Resource p : list) {
            values.add(toContentValues(p));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            String where = ownerWhere;
            String[] whereArgs = {owner};
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("tb_res_subject", where, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete(database, "tb_res_subject", where, whereArgs);
            }
            for (ContentValues value : values) {
                if (!(database instanceof SQLiteDatabase)) {
                    database.insert("tb_res_subject", null, value);
                } else {
                    NBSSQLiteInstrumentation.insert(database, "tb_res_subject", null, value);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the owner's rows under a given cfid in ascending sn order; on any exception it
     * prints it and returns the rows read so far.
     */
    public List<Resource> listByCfid(String owner, long cfid) {
        List<Resource> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String where = "user_id = ? AND cfid = ? ";
            // The long cfid is passed as text, since whereArgs must be strings.
            String[] whereArgs = {owner, cfid + ""};
            String sortOrder = "sn ASC";
            cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_subject", null, where, whereArgs, null, null, sortOrder) : NBSSQLiteInstrumentation.query(
                    database, "tb_res_subject", null, where, whereArgs, null, null, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes rows matching user, catalog and key and returns the count removed.
     */
    public int deleteUnique(String owner, String cataid, String key) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String where = cataKeyWhere;
        String[] whereArgs = {owner, cataid, key};
        return !(database instanceof SQLiteDatabase) ? database.delete("tb_res_subject", where, whereArgs) : NBSSQLiteInstrumentation.delete(database, "tb_res_subject", where, whereArgs);
    }

    /**
     * Removes all rows of the given owner and returns how many were deleted.
     */
    public int deleteByOwner(String owner) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String where = ownerWhere;
        String[] whereArgs = {owner};
        return !(database instanceof SQLiteDatabase) ? database.delete("tb_res_subject", where, whereArgs) : NBSSQLiteInstrumentation.delete(database, "tb_res_subject", where, whereArgs);
    }
}
