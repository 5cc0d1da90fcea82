/*
 * Caches content strings in the dynamic_cache table, one row per dynamic type, group id, puids
 * value and page. saveCache first deletes any row with the same key through removeCache and then
 * inserts a fresh row through insertCache, so a save replaces the old row. queryCacheContent
 * builds the same kind of where clause and returns the content of the first matching row. When
 * groupId or puids is empty, that column is left out of the filter, so it matches every stored
 * value rather than only empty ones.
 */
package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.mobile.note.bean.DynamicCache;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import core.db.AbstractRowMapper;
import core.db.RowMapper;
import app.base.BaseDao3;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态数据缓存
 */
@NBSInstrumented
public class DynamicCacheDao extends BaseDao3 {

    public Context context;

    public DynamicCacheDao(Context context) {
        super(context);
        this.context = context;
    }

    public static DynamicCacheDao instance;

    /**
     * Creates the shared instance lazily on the first call. Synchronization ensures that
     * concurrent first calls build only one instance. The instance keeps the application context
     * rather than the caller's context, and later calls ignore their context argument.
     */
    public synchronized static DynamicCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicCacheDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Maps one dynamic_cache row onto a DynamicCache by reading its five columns by name. toValues
     * writes the same column names, so renaming a column means changing both places.
     */
    public static final RowMapper<DynamicCache> cacheMapper = new AbstractRowMapper<DynamicCache>() {
        @Override
        public DynamicCache mapRow(Cursor cursor) throws SQLiteException {
            DynamicCache cache = new DynamicCache();
            cache.setDynamicType(getInt(cursor, "dynamic_type"));
            cache.setGroupId(getString(cursor, "group_id"));
            cache.setPage(getInt(cursor, "page"));
            cache.setPuids(getString(cursor, "puids"));
            cache.setCacheContent(getString(cursor, "cache_content"));
            return cache;
        }
    };

    /**
     * 查询缓存
     *
     * @param dynamicType 动态类型
     * @param groupId     动态分区
     * @param puids       动态偏好
     * @param page        页码
     */
    public String queryCacheContent(int dynamicType, String groupId, String puids, int page) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        List<String> args = new ArrayList<>();

        // Builds "dynamic_type=? [and group_id=?] [and puids=?] and page=?" and adds one argument
        // per placeholder, in the same order. For example, type 2, groupId "g", empty puids and
        // page 1 give three placeholders and the args ["2","g","1"].
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("dynamic_type").append("=? ");
        args.add(dynamicType + "");

        // An empty or null groupId adds no condition here, so rows from every group match.
        if (!TextUtils.isEmpty(groupId)) {
            whereClause.append(" and ").append("group_id")
                    .append("=? ");
            args.add(groupId);
        }

        if (!TextUtils.isEmpty(puids)) {
            whereClause.append(" and ").append("puids")
                    .append("=? ");
            args.add(puids);
        }
        whereClause.append(" and ").append("page").append("=?");
        args.add(page + "");

        String selection = whereClause.toString();
        String[] selectionArgs = args.toArray(new String[args.size()]);
        Cursor cursor;
        // db is declared as SQLiteDatabase, so this test is true whenever db is non-null, and the
        // query then goes through the instrumentation wrapper.
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("dynamic_cache", null, selection, selectionArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "dynamic_cache", null, selection,
                    selectionArgs, null, null, null);
        }
        // Only the first mapped row is used. Several rows can match when groupId or puids was left
        // out, and with no ORDER BY, which row comes first is up to SQLite. The method returns
        // null when nothing matches.
        List<DynamicCache> list = query(cursor, cacheMapper);
        if (!list.isEmpty()) {
            return list.get(0).getCacheContent();
        }
        return null;
    }

    /**
     * 清除缓存
     *
     * @param dynamicType 动态类型
     * @param groupId     分区ID，可能为空
     * @param puids       动态偏好，可能为空
     */
    public void removeCaches(int dynamicType, String groupId, String puids) {
        // Deletes rows across every page. groupId and puids narrow the delete only when they are
        // non-empty, so with both empty every row of that dynamic type is removed.
        SQLiteDatabase db = dbHelper.getReadableDb();
        List<String> args = new ArrayList<>();

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("dynamic_type").append("=?");
        args.add(dynamicType + "");

        if (!TextUtils.isEmpty(groupId)) {
            whereClause.append(" and ").append("group_id").append("=?")
            ;
            args.add(groupId);
        }

        if (!TextUtils.isEmpty(puids)) {
            whereClause.append(" and ").append("puids").append("=?");
            args.add(puids);
        }

        String selection = whereClause.toString();
        String[] selectionArgs = args.toArray(new String[args.size()]);
        if (!(db instanceof SQLiteDatabase)) {
            db.delete("dynamic_cache", selection, selectionArgs);
        } else {
            NBSSQLiteInstrumentation.delete(db, "dynamic_cache", selection, selectionArgs);
        }
    }

    /**
     * Uses the same key filter as queryCacheContent, including page. saveCache calls it to drop
     * the old row before inserting. An empty groupId or puids widens the delete to every value of
     * that column for the given type and page.
     */
    public void removeCache(int dynamicType, String groupId, String puids, int page) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        List<String> args = new ArrayList<>();

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("dynamic_type").append("=?");
        args.add(dynamicType + "");

        if (!TextUtils.isEmpty(groupId)) {
            whereClause.append(" and ").append("group_id").append("=?")
            ;
            args.add(groupId);
        }

        if (!TextUtils.isEmpty(puids)) {
            whereClause.append(" and ").append("puids").append("=?");
            args.add(puids);
        }

        whereClause.append(" and ").append("page").append("=?");
        args.add(page + "");

        String selection = whereClause.toString();
        String[] selectionArgs = args.toArray(new String[args.size()]);
        if (!(db instanceof SQLiteDatabase)) {
            db.delete("dynamic_cache", selection, selectionArgs);
        } else {
            NBSSQLiteInstrumentation.delete(db, "dynamic_cache", selection, selectionArgs);
        }
    }

    /**
     * 清除所有
     *
     * @return 是否成功
     */
    public boolean clearAll() {
        // Removes every row of dynamic_cache and returns true without checking how many rows were
        // deleted.
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("dynamic_cache", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(db, "dynamic_cache", null, null);
            }
            return true;
        }
    }

    /**
     * Maps fields to columns for inserts. It must stay in step with cacheMapper.
     */
    private ContentValues toValues(DynamicCache dynamicCache) {
        ContentValues cv = new ContentValues();
        cv.put("dynamic_type", dynamicCache.getDynamicType());
        cv.put("group_id", dynamicCache.getGroupId());
        cv.put("page", dynamicCache.getPage());
        cv.put("puids", dynamicCache.getPuids());
        cv.put("cache_content", dynamicCache.getCacheContent());
        return cv;
    }

    /**
     * 缓存动态
     *
     * @param dynamicType 动态类型
     * @param groupId     分区id
     * @param page        动态页码
     * @param puids       偏好
     * @param data        动态数据
     */
    public void saveCache(int dynamicType, String groupId, int page, String puids, String data) {
        // Removing the old row first keeps one row per exact key. Without this step, repeated
        // saves would pile up rows, and queryCacheContent would return whichever one SQLite lists
        // first. The result of insertCache is ignored here.
        removeCache(dynamicType, groupId, puids, page);

        DynamicCache dynamicCache = new DynamicCache();
        dynamicCache.setDynamicType(dynamicType);
        dynamicCache.setGroupId(groupId);
        dynamicCache.setPage(page);
        dynamicCache.setPuids(puids);
        dynamicCache.setCacheContent(data);
        // 缓存数据
        insertCache(dynamicCache);
    }

    /**
     * The platform insert returns -1 on failure, so rowId > 0 means a new row was written.
     */
    public boolean insertCache(DynamicCache dynamicCache) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues cv = toValues(dynamicCache);
        long rowId;
        if (!(db instanceof SQLiteDatabase)) {
            rowId = db.insert("dynamic_cache", null, cv);
        } else {
            rowId = NBSSQLiteInstrumentation.insert(db, "dynamic_cache", null, cv);
        }
        return rowId > 0;
    }
}
