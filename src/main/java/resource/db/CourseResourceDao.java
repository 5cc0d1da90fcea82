/*
 * Keeps each user's course resource list in the tb_res_course SQLite table, through one shared
 * instance built on BaseDao. Rows are matched by user id, catalog id, key and person id, and the
 * shared rowMapper turns every query result back into a Resource. For update, insert and
 * replaceAll, the person id is taken from the cpi of the attached Course, Clazz or FolderInfo
 * contents; insertAll writes whatever person id the objects already carry. Pinning lives in the
 * top_sign and sn columns, and updateTopSign asks getTopSignOrder for a sort number just before
 * the current first pinned row.
 */
package resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import core.db.AbstractRowMapper;
import app.core.common.db.DbUtils;
import core.db.RowMapper;
import app.core.mobile.dao.BaseDao;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CourseResourceDao extends BaseDao {
    /**
     * Shared instance that getInstance creates lazily on first use.
     */
    public static CourseResourceDao instance;
    /**
     * Maps one cursor row to a Resource by column name, so column order does not matter; the pin
     * flag is read from top_sign and the person id from personid.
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
            res.setTopsign(getInt(cursor, "top_sign"));
            res.setPersonId(getString(cursor, "personid"));
            return res;
        }
    };

    /**
     * Selection strings whose ? placeholders are filled, in order, by the whereArgs arrays built
     * in each method.
     */
    public String ownerWhere = "user_id = ? ";
    /**
     * Identifies one row; the person id is part of the match, so the same user, catalog and key
     * can hold one row per person id.
     */
    public String uniqueWhere = "user_id = ? AND cata_id = ? AND key = ? AND personid = ? ";
    /**
     * Ignores person id and matches the first row for a user, catalog and key.
     */
    public String cataKeyWhere = "user_id = ? AND cata_id = ? AND key = ? ";
    public String topSignWhere = "user_id = ? AND top_sign = ? ";

    /**
     * Returns the shared instance, built with the application context rather than the caller's
     * context.
     */
    public static CourseResourceDao getInstance(Context context) {
        if (instance == null) {
            instance = new CourseResourceDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates tb_res_course through CourseTableCreator if it is missing, before any query in this
     * class runs.
     */
    public CourseResourceDao(Context context) {
        super(context);
        DbUtils.ensureTable(dbHelper.getWritableDatabase(), new CourseTableCreator(), "tb_res_course");
    }

    /**
     * Copies all eight stored fields, including the person id, so the caller must set the person
     * id first if it should come from the contents.
     */
    private ContentValues toContentValues(Resource data) {
        ContentValues value = new ContentValues();
        value.put("user_id", data.getOwner());
        value.put("cata_id", data.getCataid());
        value.put("key", data.getKey());
        value.put("content", data.getContent());
        value.put("sn", data.getOrder());
        value.put("cfid", data.getCfid());
        value.put("top_sign", data.getTopsign());
        value.put("personid", data.getPersonId());
        return value;
    }

    /**
     * 获取教师身份("tea_"前缀的key)对应的personId
     *
     * @param owner 人员的uid
     * @param key   id
     * @return 对应的personId, 没有返回""
     */
    public String getTeacherPersonId(String owner, String key) {
        // Fixed catalog id that this lookup, getPersonIdByKey and findByCataId all search under.
        String teacherKey = "100000002";
        String personId = "";
        // An empty owner or key skips the query and returns the empty string.
        if (StringUtils2.isEmpty(owner) || StringUtils2.isEmpty(key)) return personId;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = cataKeyWhere;
        // The stored key carries a "tea_" prefix, so key "42" is looked up as "tea_42".
        String[] whereArgs = {owner, teacherKey, "tea_" + key};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_course", null, where, whereArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                database, "tb_res_course", null, where, whereArgs, null, null, null);
        Resource resource = null;
        // Only the first matching row is read; with several rows for one key the database's row
        // order decides which is used.
        if (cursor.moveToNext()) {
            resource = rowMapper.mapRow(cursor);
        }
        cursor.close();
        // An empty person id on the found row is treated like no row, and "" is returned.
        if (resource != null && !StringUtils2.isEmpty(resource.getPersonId())) {
            personId = resource.getPersonId();
        }
        return personId;
    }

    /**
     * @param owner 人员的uid
     * @param key   id
     * @return 对应的personId, 没有返回""
     */
    public String getPersonIdByKey(String owner, String key) {
        // Same lookup as getTeacherPersonId except that the key is matched as given, without the
        // "tea_" prefix.
        String teacherKey = "100000002";
        String personId = "";
        if (StringUtils2.isEmpty(owner) || StringUtils2.isEmpty(key)) return personId;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = cataKeyWhere;
        String[] whereArgs = {owner, teacherKey, key};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_course", null, where, whereArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                database, "tb_res_course", null, where, whereArgs, null, null, null);
        Resource resource = null;
        if (cursor.moveToNext()) {
            resource = rowMapper.mapRow(cursor);
        }
        cursor.close();
        if (resource != null && !StringUtils2.isEmpty(resource.getPersonId())) {
            personId = resource.getPersonId();
        }
        return personId;
    }

    /**
     * Reports whether a row matches all four unique fields.
     */
    public boolean exists(String owner, String cataid, String key, String personId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = uniqueWhere;
        String[] whereArgs = {owner, cataid, key, personId};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_course", null, where, whereArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                database, "tb_res_course", null, where, whereArgs, null, null, null);
        boolean exist = false;
        try {
            // Any exception while counting is printed and the result stays false; the cursor is
            // closed in either case.
            exist = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Returns the owner's rows in ascending sn order, so pinned rows with lower sort numbers come
     * first.
     */
    public List<Resource> listByOwner(String owner) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = ownerWhere;
        String[] whereArgs = {owner};
        String sortOrder = "sn ASC";
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_course", null, where, whereArgs, null, null, sortOrder) : NBSSQLiteInstrumentation.query(
                database, "tb_res_course", null, where, whereArgs, null, null, sortOrder);
        // BaseDao.query runs rowMapper over the cursor and builds the list.
        return query(cursor, rowMapper);
    }

    /**
     * Returns the row matching all four unique fields, or null when none matches; here the person
     * id is passed as cpi.
     */
    public Resource findUnique(String owner, String cataid, String key, String cpi) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = uniqueWhere;
        String[] whereArgs = {owner, cataid, key, cpi};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_course", null, where, whereArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                database, "tb_res_course", null, where, whereArgs, null, null, null);
        Resource data = null;
        if (cursor.moveToNext()) {
            data = rowMapper.mapRow(cursor);
        }
        cursor.close();
        return data;
    }

    /**
     * 获取最新置顶的排序号
     *
     * @param owner 人的uid
     * @return 最新置顶的排序号
     */
    public int getTopSignOrder(String owner) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = topSignWhere;

        // Selects the owner's pinned rows (top_sign = 1), smallest sn first.
        String sql = "SELECT * FROM " + "tb_res_course" + " WHERE " + where + " ORDER BY " + "sn ASC";
        String[] args = {owner, "1"};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(sql, args) : NBSSQLiteInstrumentation.rawQuery(
                database, sql, args);

        Resource data = null;
        if (cursor.moveToNext()) {
            data = rowMapper.mapRow(cursor);
        }
        cursor.close();

        if (data == null) {
            return 0;
        }
        // Returns one below the smallest pinned sn, so a newly pinned row sorts ahead of the
        // others: with pinned sn 5 and 7 it returns 4. With no pinned rows it returns 0.
        return data.getOrder() - 1;
    }


    /**
     * 获取最新未置顶的顶的排序号
     *
     * @param owner 人的uid
     * @return 最新未置顶的顶的排序号
     */
    public int getUntopOrder(String owner) {
        // Same computation as getTopSignOrder over unpinned rows (top_sign = 0): with unpinned sn
        // 0 and 3 it returns -1, and with none it returns 0.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = topSignWhere;

        String sql = "SELECT * FROM " + "tb_res_course" + " WHERE " + where + " ORDER BY " + "sn ASC";
        String[] args = {owner, "0"};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(sql, args) : NBSSQLiteInstrumentation.rawQuery(
                database, sql, args);

        Resource data = null;
        if (cursor.moveToNext()) {
            data = rowMapper.mapRow(cursor);
        }
        cursor.close();

        if (data == null) {
            return 0;
        }
        return data.getOrder() - 1;
    }

    /**
     * 更新置顶标识
     */
    public int updateTopSign(Resource data) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues value = new ContentValues();
        // Unpinning resets sn to 0; pinning takes the next sort number below the current first
        // pinned row.
        int sn = 0;
        if (data.getTopsign() == 1) {
            sn = getTopSignOrder(data.getOwner());
        }
        value.put("sn", sn);
        value.put("top_sign", data.getTopsign());
        String where = uniqueWhere;
        // Only sn and top_sign are written, on the row matched by all four unique fields taken
        // from data; returns the number of rows changed.
        String[] whereArgs = {data.getOwner(), data.getCataid(), data.getKey(), data.getPersonId()};
        return !(database instanceof SQLiteDatabase) ? database.update("tb_res_course", value, where, whereArgs) : NBSSQLiteInstrumentation.update(
                database, "tb_res_course", value, where, whereArgs);
    }

    /**
     * Replaces every stored field of the matching row and returns how many rows changed.
     */
    public int update(Resource data) {
        // The cpi of the contents becomes the person id; contents of any other type, or none, give
        // the empty string.
        Object o = data.getContents();
        String cpi;
        if (o instanceof Course) {
            cpi = ((Course) o).cpi;
        } else if (o instanceof Clazz) {
            cpi = ((Clazz) o).cpi;
        } else if (o instanceof FolderInfo) {
            cpi = ((FolderInfo) o).getCpi();
        } else {
            cpi = "";
        }
        // The person id is stored on data before toContentValues runs, so the written row and the
        // where clause use the same cpi.
        data.setPersonId(cpi);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues value = toContentValues(data);
        String where = uniqueWhere;
        String[] whereArgs = {data.getOwner(), data.getCataid(), data.getKey(), cpi};
        return !(database instanceof SQLiteDatabase) ? database.update("tb_res_course", value, where, whereArgs) : NBSSQLiteInstrumentation.update(
                database, "tb_res_course", value, where, whereArgs);
    }

    /**
     * Adds one row with the person id taken from the contents as in update, and returns SQLite's
     * insert result.
     */
    public long insert(Resource data) {
        Object o = data.getContents();
        String cpi;
        if (o instanceof Course) {
            cpi = ((Course) o).cpi;
        } else if (o instanceof Clazz) {
            cpi = ((Clazz) o).cpi;
        } else if (o instanceof FolderInfo) {
            cpi = ((FolderInfo) o).getCpi();
        } else {
            cpi = "";
        }
        data.setPersonId(cpi);
        ContentValues value = toContentValues(data);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return !(database instanceof SQLiteDatabase) ? database.insert("tb_res_course", null, value) : NBSSQLiteInstrumentation.insert(database, "tb_res_course", null, value);
    }

    /**
     * Inserts every item in one transaction, so either all rows are written or, if an insert
     * throws, none are.
     */
    public void insertAll(List<Resource> list) {
        // Unlike replaceAll, this does not derive the person id from the contents; each row keeps
        // the person id already set on the item.
        List<ContentValues> values = new ArrayList<>();
        for (Resource p : list) {
            values.add(toContentValues(p));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (!(database instanceof SQLiteDatabase)) {
                    database.insert("tb_res_course", null, value);
                } else {
                    NBSSQLiteInstrumentation.insert(database, "tb_res_course", null, value);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Replaces all of owner's rows with list in one transaction: the delete and all inserts commit
     * together, or none of them do.
     */
    public void replaceAll(String owner, List<Resource> list) {
        List<ContentValues> values = new ArrayList<>();
        for (Resource p : list) {
            Object o = p.getContents();
            String cpi;
            if (o instanceof Course) {
                cpi = ((Course) o).cpi;
            } else if (o instanceof Clazz) {
                cpi = ((Clazz) o).cpi;
            } else if (o instanceof FolderInfo) {
                cpi = ((FolderInfo) o).getCpi();
            } else {
                cpi = "";
            }
            // Each item gets its person id from its contents before it is converted, the same way
            // as in insert.
            p.setPersonId(cpi);
            values.add(toContentValues(p));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // Only rows of the given owner are deleted, but each new row is inserted with its own
            // user id.
            String where = ownerWhere;
            String[] whereArgs = {owner};
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("tb_res_course", where, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete(database, "tb_res_course", where, whereArgs);
            }
            for (ContentValues value : values) {
                if (!(database instanceof SQLiteDatabase)) {
                    database.insert("tb_res_course", null, value);
                } else {
                    NBSSQLiteInstrumentation.insert(database, "tb_res_course", null, value);
                }
            }
            // The transaction commits only if every insert completed; an exception skips this
            // call, so endTransaction rolls back the delete as well.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the row matching all four unique fields and returns the number of rows removed.
     */
    public int deleteUnique(String owner, String cataid, String key, String cpi) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String where = uniqueWhere;
        String[] whereArgs = {owner, cataid, key, cpi};
        return !(database instanceof SQLiteDatabase) ? database.delete("tb_res_course", where, whereArgs) : NBSSQLiteInstrumentation.delete(database, "tb_res_course", where, whereArgs);
    }

    /**
     * Removes all rows of the given owner and returns how many were deleted.
     */
    public int deleteByOwner(String owner) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String where = ownerWhere;
        String[] whereArgs = {owner};
        return !(database instanceof SQLiteDatabase) ? database.delete("tb_res_course", where, whereArgs) : NBSSQLiteInstrumentation.delete(database, "tb_res_course", where, whereArgs);
    }

    /**
     * Despite the parameter use, the argument is matched against the key column under the fixed
     * catalog id, for the logged-in account; an empty key returns null without a query.
     */
    public Resource findByCataId(String key) {
        if (StringUtils2.isEmpty(key)) return null;
        String teacherKey = "100000002";
        // The owner comes from the current account, so callers do not pass a user id.
        String owner = AccountManager.getInstance().getAccount().getUid();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String where = cataKeyWhere;
        String[] whereArgs = {owner, teacherKey, key};
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query("tb_res_course", null, where, whereArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                database, "tb_res_course", null, where, whereArgs, null, null, null);
        Resource resource = null;
        if (cursor.moveToNext()) {
            resource = rowMapper.mapRow(cursor);
        }
        cursor.close();
        return resource;
    }

}
