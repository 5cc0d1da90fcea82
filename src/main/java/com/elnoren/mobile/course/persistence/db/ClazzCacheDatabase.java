/*
 * Room database holding only the ClazzCache entity at schema version 1, shared through the static
 * instance and exposing its DAO through clazzCacheDao.
 */
package com.elnoren.mobile.course.persistence.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import course.persistence.dao.ClazzCacheDao;

@Database(entities = ClazzCache.class, version = 1, exportSchema = false)
public abstract class ClazzCacheDatabase extends RoomDatabase {

    public static ClazzCacheDatabase instance;
    //数据库名称
    public static final String DATABASE_NAME = "db-clazz-cache";

    /**
     * Builds the database lazily: it checks, locks the class and checks again, so concurrent first
     * callers still get one instance. Only the call that builds the database uses its Context.
     */
    public static ClazzCacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ClazzCacheDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    public static ClazzCacheDatabase buildDatabase(Context context) {
        // allowMainThreadQueries lets DAO calls run on the UI thread without Room's main-thread
        // check stopping them.
        return Room.databaseBuilder(context,
                ClazzCacheDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public abstract ClazzCacheDao clazzCacheDao();
}
