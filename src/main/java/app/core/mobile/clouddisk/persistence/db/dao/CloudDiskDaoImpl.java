/*
 * Implements the empty CloudDiskDao interface and only keeps the Room database it is given.
 */
package app.core.mobile.clouddisk.persistence.db.dao;

import android.arch.persistence.room.RoomDatabase;

public class CloudDiskDaoImpl implements CloudDiskDao {
    public final RoomDatabase __db;

    public CloudDiskDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
