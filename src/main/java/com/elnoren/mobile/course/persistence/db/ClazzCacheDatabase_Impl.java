/*
 * Concrete Room database behind ClazzCacheDatabase. It builds the SQLite open helper whose
 * callbacks create, drop and check the ClazzCache table, tracks changes to that table, clears it
 * on request and hands out one lazily built DAO. Each SQL statement goes through an
 * instrumentation wrapper when the handle is a framework SQLiteDatabase and through execSQL
 * otherwise, so both branches must carry the same SQL. The table layout in createAllTables and the
 * expected layout in validateMigration both mirror the ClazzCache fields, so a change to the
 * entity has to be made in both.
 */
package com.elnoren.mobile.course.persistence.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import course.persistence.dao.ClazzCacheDao;
import course.persistence.dao.ClazzCacheDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@NBSInstrumented
public class ClazzCacheDatabase_Impl extends ClazzCacheDatabase {
  /**
   * The field is volatile, so a DAO stored inside the synchronized block in clazzCacheDao is seen
   * fully built by threads that skip the lock.
   */
  public volatile ClazzCacheDao _clazzCacheDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 1 matches the @Database version. The first of the two strings passed
    // after the delegate is the identity hash that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        if ((Object) _db instanceof SQLiteDatabase) {
          // Column order and types follow the entity: strings become TEXT, and int and long become
          // INTEGER. NOT NULL goes on the three key columns and on the primitive columns isMirror,
          // role and updateTime.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"CREATE TABLE IF NOT EXISTS `ClazzCache` (`courseId` TEXT NOT NULL, `classId` TEXT NOT NULL, `isMirror` INTEGER NOT NULL, `fid` TEXT, `chatid` TEXT, `bbsid` TEXT, `courseName` TEXT, `clazzName` TEXT, `teacherfactor` TEXT, `imgUrl` TEXT, `role` INTEGER NOT NULL, `personid` TEXT, `puid` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`puid`, `classId`, `courseId`))");
        }else{
          _db.execSQL("CREATE TABLE IF NOT EXISTS `ClazzCache` (`courseId` TEXT NOT NULL, `classId` TEXT NOT NULL, `isMirror` INTEGER NOT NULL, `fid` TEXT, `chatid` TEXT, `bbsid` TEXT, `courseName` TEXT, `clazzName` TEXT, `teacherfactor` TEXT, `imgUrl` TEXT, `role` INTEGER NOT NULL, `personid` TEXT, `puid` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`puid`, `classId`, `courseId`))");
        }
        // room_master_table holds the identity hash that Room checks on open to decide whether the
        // file matches this schema.
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1426c79493d0ca105760a741f4eafda9\")");
        }else{
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1426c79493d0ca105760a741f4eafda9\")");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only ClazzCache is dropped. room_master_table stays, and the next createAllTables
        // overwrites its row through INSERT OR REPLACE.
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DROP TABLE IF EXISTS `ClazzCache`");
        }else {
          _db.execSQL("DROP TABLE IF EXISTS `ClazzCache`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback
        // that queries in onOpen finds the handle stored and change tracking ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The last Column argument is the primary-key position: 1 for puid, 2 for classId and 3
        // for courseId, as in the entity's primaryKeys order, and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsClazzCache = new HashMap<String, TableInfo.Column>(14);
        _columnsClazzCache.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 3));
        _columnsClazzCache.put("classId", new TableInfo.Column("classId", "TEXT", true, 2));
        _columnsClazzCache.put("isMirror", new TableInfo.Column("isMirror", "INTEGER", true, 0));
        _columnsClazzCache.put("fid", new TableInfo.Column("fid", "TEXT", false, 0));
        _columnsClazzCache.put("chatid", new TableInfo.Column("chatid", "TEXT", false, 0));
        _columnsClazzCache.put("bbsid", new TableInfo.Column("bbsid", "TEXT", false, 0));
        _columnsClazzCache.put("courseName", new TableInfo.Column("courseName", "TEXT", false, 0));
        _columnsClazzCache.put("clazzName", new TableInfo.Column("clazzName", "TEXT", false, 0));
        _columnsClazzCache.put("teacherfactor", new TableInfo.Column("teacherfactor", "TEXT", false, 0));
        _columnsClazzCache.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0));
        _columnsClazzCache.put("role", new TableInfo.Column("role", "INTEGER", true, 0));
        _columnsClazzCache.put("personid", new TableInfo.Column("personid", "TEXT", false, 0));
        _columnsClazzCache.put("puid", new TableInfo.Column("puid", "TEXT", true, 1));
        _columnsClazzCache.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClazzCache = new HashSet<TableInfo.ForeignKey>(0);
        // Both sets are empty because the entity declares no foreign keys or indices.
        final HashSet<TableInfo.Index> _indicesClazzCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClazzCache = new TableInfo("ClazzCache", _columnsClazzCache, _foreignKeysClazzCache, _indicesClazzCache);
        // Reads the live table's layout from the database. Any difference in columns, types,
        // nullability or key positions throws, and the message shows both layouts.
        final TableInfo _existingClazzCache = TableInfo.read(_db, "ClazzCache");
        if (! _infoClazzCache.equals(_existingClazzCache)) {
          throw new IllegalStateException("Migration didn't properly handle ClazzCache(com.elnoren.mobile.course.persistence.db.ClazzCache).\n"
                  + " Expected:\n" + _infoClazzCache + "\n"
                  + " Found:\n" + _existingClazzCache);
        }
      }
    }, "1426c79493d0ca105760a741f4eafda9", "8eb0f5f260508d55b710f7820e44bae5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Registers ClazzCache as the one table whose writes notify observers.
    return new InvalidationTracker(this, "ClazzCache");
  }

  @Override
  public void clearAllTables() {
    // Clearing uses the writable handle and one transaction, so the DELETE applies fully or not at
    // all.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();

        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `ClazzCache`");
        } else {
          _db.execSQL("DELETE FROM `ClazzCache`");
        }

      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if the DELETE throws. The full WAL checkpoint then moves logged
      // pages into the main file, and its cursor is closed at once.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM shrinks the file once the rows are gone. It is skipped while an outer transaction
      // is still open, because SQLite rejects VACUUM inside a transaction.
      if (!_db.inTransaction()) {
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        } else {
          _db.execSQL("VACUUM");
        }
      }
    }
  }

  @Override
  public ClazzCacheDao clazzCacheDao() {
    // Once the DAO exists it is returned without locking; otherwise the lock and the second check
    // make sure only one ClazzCacheDaoImpl is built for each database object.
    if (_clazzCacheDao != null) {
      return _clazzCacheDao;
    } else {
      synchronized(this) {
        if(_clazzCacheDao == null) {
          _clazzCacheDao = new ClazzCacheDaoImpl(this);
        }
        return _clazzCacheDao;
      }
    }
  }
}
