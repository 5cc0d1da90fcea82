/*
 * Implements the Room database for the single `course_task_red_count` table. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates the schema and forwards
 * create/open events to registered callbacks, then builds the SQLite helper from the configured
 * factory. Every raw statement checks whether the handle is a framework SQLiteDatabase and, if so,
 * runs it through NBSSQLiteInstrumentation.execSQL; otherwise it calls execSQL on the handle. The
 * invalidation tracker watches the same table, and the DAO is created lazily once per database
 * instance.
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

import course.persistence.dao.TaskRedCountDao;
import course.persistence.dao.TaskRedCountDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@NBSInstrumented
public class TaskRedCountDatabase_Impl extends TaskRedCountDatabase {
  /**
   * Volatile so the unsynchronized null check in taskRedCountDao sees a fully built DAO published
   * by another thread.
   */
  public volatile TaskRedCountDao _taskRedCountDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; RoomOpenHelper compares the identity hash stored in
    // room_master_table against the first string passed after this delegate to detect a schema
    // that no longer matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // The primary key is the pair (aid, puid), so one row exists per aid and puid
          // combination; courseId and classId may be null, while read and startTime must not be.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `course_task_red_count` (`aid` TEXT NOT NULL, `puid` TEXT NOT NULL, `courseId` TEXT, `classId` TEXT, `read` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, PRIMARY KEY(`aid`, `puid`))");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `course_task_red_count` (`aid` TEXT NOT NULL, `puid` TEXT NOT NULL, `courseId` TEXT, `classId` TEXT, `read` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, PRIMARY KEY(`aid`, `puid`))");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // INSERT OR REPLACE keeps exactly one row with id 42, and its hash must equal the
          // identity string given to RoomOpenHelper or opening the database fails validation.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ac4b3005d3c9d6862b1ed0f1f9f13e05\")");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ac4b3005d3c9d6862b1ed0f1f9f13e05\")");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table is left in place and its row is
        // rewritten by createAllTables.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `course_task_red_count`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `course_task_red_count`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped rather than
        // failing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker initialised before user callbacks run,
        // so code in onOpen can already query and observe the table.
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
        // Columns are built as (name, type, notNull, primaryKeyPosition): aid is key position 1,
        // puid position 2, and 0 marks a non-key column.
        final HashMap<String, TableInfo.Column> _columnsCourseTaskRedCount = new HashMap<String, TableInfo.Column>(6);
        _columnsCourseTaskRedCount.put("aid", new TableInfo.Column("aid", "TEXT", true, 1));
        _columnsCourseTaskRedCount.put("puid", new TableInfo.Column("puid", "TEXT", true, 2));
        _columnsCourseTaskRedCount.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0));
        _columnsCourseTaskRedCount.put("classId", new TableInfo.Column("classId", "TEXT", false, 0));
        _columnsCourseTaskRedCount.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        _columnsCourseTaskRedCount.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourseTaskRedCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourseTaskRedCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourseTaskRedCount = new TableInfo("course_task_red_count", _columnsCourseTaskRedCount, _foreignKeysCourseTaskRedCount, _indicesCourseTaskRedCount);
        // The live schema is read from the database, and any difference from the expected table,
        // including an extra or retyped column, aborts with an exception that prints both
        // versions.
        final TableInfo _existingCourseTaskRedCount = TableInfo.read(_db, "course_task_red_count");
        if (! _infoCourseTaskRedCount.equals(_existingCourseTaskRedCount)) {
          throw new IllegalStateException("Migration didn't properly handle course_task_red_count(com.elnoren.mobile.course.persistence.db.TaskRedCount).\n"
                  + " Expected:\n" + _infoCourseTaskRedCount + "\n"
                  + " Found:\n" + _existingCourseTaskRedCount);
        }
      }
    }, "ac4b3005d3c9d6862b1ed0f1f9f13e05", "ce3574f8b063fea6c7f37b04e4675d50");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only this table name is tracked, so observers are notified when `course_task_red_count`
    // changes.
    return new InvalidationTracker(this, "course_task_red_count");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `course_task_red_count`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `course_task_red_count`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends so the deletes are written into the
      // main file; VACUUM is then run only when no outer transaction is open, because SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("VACUUM");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        }
      }
    }
  }

  @Override
  public TaskRedCountDao taskRedCountDao() {
    // Double-checked locking: the fast path returns the existing DAO without locking, and the
    // second check under the lock stops two threads from each creating one.
    if (_taskRedCountDao != null) {
      return _taskRedCountDao;
    } else {
      synchronized(this) {
        if(_taskRedCountDao == null) {
          _taskRedCountDao = new TaskRedCountDaoImpl(this);
        }
        return _taskRedCountDao;
      }
    }
  }
}
