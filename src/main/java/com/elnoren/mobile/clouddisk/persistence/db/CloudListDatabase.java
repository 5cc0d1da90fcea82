/*
 * Defines the Room database for the cloud_disk table of CloudDiskFile1 rows at schema version 6,
 * and hands out one process-wide instance. getInstance builds it lazily through buildDatabase,
 * which registers five migrations so that a file at any version from 1 to 5 is upgraded step by
 * step, each step adding one column. Room instantiates CloudListDatabase_Impl, which creates the
 * table, validates the migrated schema and supplies the DAO returned by cloudDiskDao.
 */
package com.elnoren.mobile.clouddisk.persistence.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import app.core.mobile.clouddisk.persistence.db.dao.CloudDiskDao;

/**
 * The version must stay equal to the number passed to RoomOpenHelper.Delegate in
 * CloudListDatabase_Impl and must be reachable by the migration chain below. Raising it needs a
 * Migration ending at the new number and a matching entry in validateMigration's expected columns.
 */
@Database(entities = {CloudDiskFile1.class}, version = 6,exportSchema = false)
public abstract class CloudListDatabase extends RoomDatabase {

    // Volatile so that the unsynchronized first null check in getInstance sees a fully built
    // instance published by another thread.
    public volatile static CloudListDatabase INSTANCE;

    public static final String DB_NAME = "db-cloud-disk";

    // SQLite requires a default when a NOT NULL column is added to a table that may already hold
    // rows, hence DEFAULT 0. The result must match the sort entry (INTEGER, not null) that
    // validateMigration expects, or opening throws. Both branches run the same statement; the
    // second goes through the instrumentation wrapper when the handle is a framework
    // SQLiteDatabase.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (!((Object) database instanceof SQLiteDatabase)) {
                database.execSQL("ALTER TABLE cloud_disk ADD COLUMN sort INTEGER NOT NULL DEFAULT 0 ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE cloud_disk ADD COLUMN sort INTEGER NOT NULL DEFAULT 0 ");
            }
        }
    };
    // Same pattern as MIGRATION_1_2, for topsort.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (!((Object) database instanceof SQLiteDatabase)) {
                database.execSQL("ALTER TABLE cloud_disk ADD COLUMN topsort INTEGER NOT NULL DEFAULT 0 ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE cloud_disk ADD COLUMN topsort INTEGER NOT NULL DEFAULT 0 ");
            }
        }
    };
    // extinfo is added as nullable TEXT with no default, which matches the nullable column that
    // validateMigration expects.
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (!((Object) database instanceof SQLiteDatabase)) {
                database.execSQL("ALTER TABLE cloud_disk ADD COLUMN extinfo TEXT ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE cloud_disk ADD COLUMN extinfo TEXT ");
            }
        }
    };
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (!((Object) database instanceof SQLiteDatabase)) {
                database.execSQL("ALTER TABLE cloud_disk ADD COLUMN duration INTEGER NOT NULL DEFAULT 0 ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE cloud_disk ADD COLUMN duration INTEGER NOT NULL DEFAULT 0 ");
            }
        }
    };
    // Last step: its end version 6 equals the @Database version, so a version-5 file reaches the
    // current schema.
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (!((Object) database instanceof SQLiteDatabase)) {
                database.execSQL("ALTER TABLE cloud_disk ADD COLUMN restypevalue TEXT ");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE cloud_disk ADD COLUMN restypevalue TEXT ");
            }
        }
    };

    // Double-checked locking. The outer check skips the lock once the instance is built, and the
    // inner check stops two threads that both saw null from building two databases. The
    // application context is stored so the static instance does not keep the caller's Activity
    // alive.
    public static CloudListDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CloudListDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    // Room chains the registered migrations in order, so a version-3 file runs 3→4, 4→5 and then
    // 5→6. Calling this directly bypasses the singleton and opens a second database object on the
    // same file.
    public static CloudListDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, CloudListDatabase.class, DB_NAME)
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)//6
                .build();
    }

    public abstract CloudDiskDao cloudDiskDao();
}
