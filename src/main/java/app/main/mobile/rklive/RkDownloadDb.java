package app.main.mobile.rklive;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The offline download database: downloaded courses and their chapters, per account. */
public class RkDownloadDb extends SQLiteOpenHelper {
    private static RkDownloadDb instance;

    public static synchronized RkDownloadDb getInstance(Context context) {
        if (instance == null) {
            instance = new RkDownloadDb(context.getApplicationContext());
        }
        return instance;
    }

    private RkDownloadDb(Context context) {
        super(context, "rk_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table rk_course (id integer, puid text, course_name text, classify text,"
                + " expiry_time text, time_stamp text, share text, primary key (id, puid))");
        db.execSQL("create table rk_chapter (id integer, course_id integer, puid text, chapter_index integer,"
                + " name text, course_name text, file_path text, sub_room_id text, download_url text,"
                + " expiry_time text, time_stamp text, share text, classify text, download_status integer,"
                + " unzip_status integer, start_download integer, current_size integer, total_size integer,"
                + " primary key (id, course_id, puid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
