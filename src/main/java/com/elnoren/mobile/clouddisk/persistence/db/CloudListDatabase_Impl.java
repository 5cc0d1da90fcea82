/*
 * Supplies the concrete database behind CloudListDatabase. It creates the cloud_disk schema on
 * first open, checks after migrations that the on-device table exactly matches the expected column
 * list, and serves one DAO per database instance. createOpenHelper wires a RoomOpenHelper callback
 * whose delegate methods Room invokes on create, open and upgrade. onOpen records the open handle
 * and starts the invalidation tracker, which watches cloud_disk only. Every SQL statement uses the
 * same two-way branch: it goes through the instrumentation wrapper when the handle is a framework
 * SQLiteDatabase and calls execSQL directly otherwise.
 */
package com.elnoren.mobile.clouddisk.persistence.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import app.core.mobile.clouddisk.persistence.db.dao.CloudDiskDao;
import app.core.mobile.clouddisk.persistence.db.dao.CloudDiskDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@NBSInstrumented
public class CloudListDatabase_Impl extends CloudListDatabase {
  /**
   * Volatile so that cloudDiskDao's lock-free first check sees a fully constructed DAO.
   */
  public volatile CloudDiskDao daoInstance;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 6 must equal the @Database version. The two strings passed after the
    // delegate are the identity hashes that RoomOpenHelper compares with the one stored in
    // room_master_table; if the stored hash matches neither, opening fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        if(! ((Object) _db instanceof SQLiteDatabase)) {
          // resid, the primary key, is the only TEXT column declared NOT NULL. The integer flags
          // and counters are also NOT NULL, while every folder_share_* column allows null. Names,
          // types and nullability here must agree with validateMigration's map.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_disk` (`puid` TEXT, `size` TEXT, `uploadDate` TEXT, `crc` TEXT, `isfile` INTEGER NOT NULL, `name` TEXT, `resid` TEXT NOT NULL, `objectId` TEXT, `downUrl` TEXT, `parentPath` TEXT, `isempty` INTEGER NOT NULL, `suffix` TEXT, `thumbnail` TEXT, `local_path` TEXT, `preview` TEXT, `restype` TEXT, `filetype` TEXT, `filepath` TEXT, `cfid` TEXT, `cloudUserId` TEXT, `cloudType` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `topsort` INTEGER NOT NULL, `extinfo` TEXT, `duration` INTEGER NOT NULL, `restypevalue` TEXT, `folder_share_owner` TEXT, `folder_share_restype` TEXT, `folder_share_fType` TEXT, `folder_share_weburl` TEXT, `folder_share_name` TEXT, `folder_share_shareid` TEXT, `folder_share_end` TEXT, `folder_share_type` TEXT, `folder_share_begin` INTEGER, `folder_share_folder_share_rw_joinpage` TEXT, `folder_share_folder_share_rw_inviteCode` TEXT, `folder_share_folder_share_rw_shareid` TEXT, `folder_share_folder_share_rw_startTime` INTEGER, `folder_share_folder_share_rw_endTime` INTEGER, `folder_share_folder_share_rw_resid` TEXT, PRIMARY KEY(`resid`))");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"CREATE TABLE IF NOT EXISTS `cloud_disk` (`puid` TEXT, `size` TEXT, `uploadDate` TEXT, `crc` TEXT, `isfile` INTEGER NOT NULL, `name` TEXT, `resid` TEXT NOT NULL, `objectId` TEXT, `downUrl` TEXT, `parentPath` TEXT, `isempty` INTEGER NOT NULL, `suffix` TEXT, `thumbnail` TEXT, `local_path` TEXT, `preview` TEXT, `restype` TEXT, `filetype` TEXT, `filepath` TEXT, `cfid` TEXT, `cloudUserId` TEXT, `cloudType` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `topsort` INTEGER NOT NULL, `extinfo` TEXT, `duration` INTEGER NOT NULL, `restypevalue` TEXT, `folder_share_owner` TEXT, `folder_share_restype` TEXT, `folder_share_fType` TEXT, `folder_share_weburl` TEXT, `folder_share_name` TEXT, `folder_share_shareid` TEXT, `folder_share_end` TEXT, `folder_share_type` TEXT, `folder_share_begin` INTEGER, `folder_share_folder_share_rw_joinpage` TEXT, `folder_share_folder_share_rw_inviteCode` TEXT, `folder_share_folder_share_rw_shareid` TEXT, `folder_share_folder_share_rw_startTime` INTEGER, `folder_share_folder_share_rw_endTime` INTEGER, `folder_share_folder_share_rw_resid` TEXT, PRIMARY KEY(`resid`))");
        }
        if(! ((Object) _db instanceof SQLiteDatabase)) {
          // room_master_table holds the identity hash that RoomOpenHelper reads back on later
          // opens.
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if(! ((Object) _db instanceof SQLiteDatabase)) {
          // INSERT OR REPLACE keeps a single row at the fixed id, so rerunning table creation
          // overwrites that row rather than duplicating it.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b165db979be8734d3a4964e2aa5941ab\")");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b165db979be8734d3a4964e2aa5941ab\")");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only cloud_disk. room_master_table stays, and createAllTables rewrites its row.
        if(! ((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `cloud_disk`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DROP TABLE IF EXISTS `cloud_disk`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The callback list may be null, hence the guard before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set up before user callbacks run, so onOpen
        // callbacks can already query the database and have their writes observed.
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
        // Capacity 41 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsCloudDisk = new HashMap<String, TableInfo.Column>(41);
        // Each Column takes a name, a declared type, a not-null flag and a primary key position,
        // where 0 means the column is not part of the key.
        _columnsCloudDisk.put("puid", new TableInfo.Column("puid", "TEXT", false, 0));
        _columnsCloudDisk.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsCloudDisk.put("uploadDate", new TableInfo.Column("uploadDate", "TEXT", false, 0));
        _columnsCloudDisk.put("crc", new TableInfo.Column("crc", "TEXT", false, 0));
        _columnsCloudDisk.put("isfile", new TableInfo.Column("isfile", "INTEGER", true, 0));
        _columnsCloudDisk.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // Position 1 marks resid as the first and only key column, matching PRIMARY KEY(`resid`)
        // in createAllTables.
        _columnsCloudDisk.put("resid", new TableInfo.Column("resid", "TEXT", true, 1));
        _columnsCloudDisk.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0));
        _columnsCloudDisk.put("downUrl", new TableInfo.Column("downUrl", "TEXT", false, 0));
        _columnsCloudDisk.put("parentPath", new TableInfo.Column("parentPath", "TEXT", false, 0));
        _columnsCloudDisk.put("isempty", new TableInfo.Column("isempty", "INTEGER", true, 0));
        _columnsCloudDisk.put("suffix", new TableInfo.Column("suffix", "TEXT", false, 0));
        _columnsCloudDisk.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsCloudDisk.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0));
        _columnsCloudDisk.put("preview", new TableInfo.Column("preview", "TEXT", false, 0));
        _columnsCloudDisk.put("restype", new TableInfo.Column("restype", "TEXT", false, 0));
        _columnsCloudDisk.put("filetype", new TableInfo.Column("filetype", "TEXT", false, 0));
        _columnsCloudDisk.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0));
        _columnsCloudDisk.put("cfid", new TableInfo.Column("cfid", "TEXT", false, 0));
        _columnsCloudDisk.put("cloudUserId", new TableInfo.Column("cloudUserId", "TEXT", false, 0));
        _columnsCloudDisk.put("cloudType", new TableInfo.Column("cloudType", "INTEGER", true, 0));
        _columnsCloudDisk.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsCloudDisk.put("topsort", new TableInfo.Column("topsort", "INTEGER", true, 0));
        _columnsCloudDisk.put("extinfo", new TableInfo.Column("extinfo", "TEXT", false, 0));
        _columnsCloudDisk.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsCloudDisk.put("restypevalue", new TableInfo.Column("restypevalue", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_owner", new TableInfo.Column("folder_share_owner", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_restype", new TableInfo.Column("folder_share_restype", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_fType", new TableInfo.Column("folder_share_fType", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_weburl", new TableInfo.Column("folder_share_weburl", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_name", new TableInfo.Column("folder_share_name", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_shareid", new TableInfo.Column("folder_share_shareid", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_end", new TableInfo.Column("folder_share_end", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_type", new TableInfo.Column("folder_share_type", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_begin", new TableInfo.Column("folder_share_begin", "INTEGER", false, 0));
        _columnsCloudDisk.put("folder_share_folder_share_rw_joinpage", new TableInfo.Column("folder_share_folder_share_rw_joinpage", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_folder_share_rw_inviteCode", new TableInfo.Column("folder_share_folder_share_rw_inviteCode", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_folder_share_rw_shareid", new TableInfo.Column("folder_share_folder_share_rw_shareid", "TEXT", false, 0));
        _columnsCloudDisk.put("folder_share_folder_share_rw_startTime", new TableInfo.Column("folder_share_folder_share_rw_startTime", "INTEGER", false, 0));
        _columnsCloudDisk.put("folder_share_folder_share_rw_endTime", new TableInfo.Column("folder_share_folder_share_rw_endTime", "INTEGER", false, 0));
        _columnsCloudDisk.put("folder_share_folder_share_rw_resid", new TableInfo.Column("folder_share_folder_share_rw_resid", "TEXT", false, 0));
        // Both sets are empty, so the expected table has no foreign keys and no indices; an index
        // present on the device also fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDisk = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudDisk = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudDisk = new TableInfo("cloud_disk", _columnsCloudDisk, _foreignKeysCloudDisk, _indicesCloudDisk);
        // Reads the live table's columns, keys and indices from the migrated database.
        final TableInfo _existingCloudDisk = TableInfo.read(_db, "cloud_disk");
        // Any difference in a column's name, type, nullability or key position, or a missing or
        // extra column, throws here and aborts opening. The message prints both descriptions so
        // the mismatched column can be found. Example: a migration that adds sort without NOT NULL
        // reads back with notNull false, which differs from the true expected above.
        if (! _infoCloudDisk.equals(_existingCloudDisk)) {
          throw new IllegalStateException("Migration didn't properly handle cloud_disk(com.elnoren.mobile.clouddisk.bean.CloudDiskFile1).\n"
                  + " Expected:\n" + _infoCloudDisk + "\n"
                  + " Found:\n" + _existingCloudDisk);
        }
      }
    }, "b165db979be8734d3a4964e2aa5941ab", "758eafb08ef24d152f49af5b389e9b30");
    // The helper opens the file named by configuration.name with the callback above, and the
    // factory in the configuration decides the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only cloud_disk is tracked, so observers are told of writes to that table alone.
    return new InvalidationTracker(this, "cloud_disk");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction. If execSQL throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the delete back.
      super.beginTransaction();
      if(! ((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `cloud_disk`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `cloud_disk`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies write-ahead log pages into the main file before VACUUM rebuilds it.
      // The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction
      // opened by the caller is still active.
      if (!_db.inTransaction()) {
        if(! ((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("VACUUM");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"VACUUM");
        }
      }
    }
  }

  @Override
  public CloudDiskDao cloudDiskDao() {
    // Fast path without locking once the DAO exists.
    if (daoInstance != null) {
      return daoInstance;
    } else {
      // Locks on this database instance. The second check stops two threads that both saw null
      // from creating two DAOs.
      synchronized(this) {
        if(daoInstance == null) {
          daoInstance = new CloudDiskDaoImpl(this);
        }
        return daoInstance;
      }
    }
  }
}
