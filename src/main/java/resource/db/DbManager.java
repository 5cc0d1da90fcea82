package resource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The resource database (the user's resources: courses, classes, folders) of the running app;
 * the course table is made with the database, the others by their DAOs on first use.
 */
public class DbManager {
    private static final String NAME = "resource.db";
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteOpenHelper helper() {
        Context context = ActivityLifecycleManager.getInstance().getContext();
        if (helper == null || helperContext != context) {
            helperContext = context;
            helper = new SQLiteOpenHelper(context, NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(new CourseTableCreator().getCreateSQL());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDatabase() {
        return helper().getReadableDatabase();
    }
}
