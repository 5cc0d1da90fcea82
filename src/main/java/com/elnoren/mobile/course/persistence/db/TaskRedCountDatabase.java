/*
 * Room database for the TaskRedCount entity at schema version 1, kept in its own file named by
 * DATABASE_NAME and shared through the static instance.
 */
package com.elnoren.mobile.course.persistence.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import course.persistence.dao.TaskRedCountDao;

@Database(entities = TaskRedCount.class, version = 1, exportSchema = false)
public abstract class TaskRedCountDatabase extends RoomDatabase {

    public static TaskRedCountDatabase instance;
    //数据库名称
    public static final String DATABASE_NAME = "db-course-task-red-count";

    /**
     * Builds the database on first use under a lock on the class and checks again inside the lock,
     * so racing callers get one instance. Later calls ignore their Context.
     */
    public static TaskRedCountDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskRedCountDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    public static TaskRedCountDatabase buildDatabase(Context context) {
        // allowMainThreadQueries lets the DAO run queries on the UI thread instead of Room
        // rejecting them.
        return Room.databaseBuilder(context,
                TaskRedCountDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public abstract TaskRedCountDao taskRedCountDao();
}
