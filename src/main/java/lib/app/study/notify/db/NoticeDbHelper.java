package lib.app.study.notify.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * The device's notice database: the user's notice folders, the notices kept on the device (the
 * folder each sits in and whether it was read), the notice drafts and the receivers the user sent
 * to before. Every row belongs to one user id.
 */
public class NoticeDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "notice.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already have the file;
     * onCreate runs only when the file is new.
     */
    public static final int DB_VERSION = 1;

    public static final String TABLE_FOLDER = "notice_folder";
    public static final String TABLE_NOTICE = "notice";
    public static final String TABLE_DRAFT = "notice_draft";
    public static final String TABLE_HISTORY = "notify_history";

    private static NoticeDbHelper instance;

    public static synchronized NoticeDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no screen alive.
            instance = new NoticeDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The signed-in user's id, the owner of the rows read and written; "" with no one signed in. */
    public static String currentUid() {
        Account account = AccountManager.getInstance().getAccount();
        // Never null, so the result can go straight into a NOT NULL uid column or a selection
        // argument.
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    private NoticeDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table's key starts with the user id, so two users on one device keep separate
        // folders, notices and drafts even when the ids match.
        db.execSQL("CREATE TABLE " + TABLE_FOLDER + " (uid TEXT NOT NULL, id INTEGER NOT NULL, name TEXT,"
                + " top INTEGER DEFAULT 0, send_folder INTEGER DEFAULT 0, sort INTEGER DEFAULT 0,"
                + " insert_time INTEGER DEFAULT 0, notice_count INTEGER DEFAULT 0, no_read_count INTEGER DEFAULT 0,"
                + " PRIMARY KEY (uid, id))");
        db.execSQL("CREATE TABLE " + TABLE_NOTICE + " (uid TEXT NOT NULL, id INTEGER NOT NULL,"
                + " folder_id INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0, PRIMARY KEY (uid, id))");
        db.execSQL("CREATE TABLE " + TABLE_DRAFT + " (uid TEXT NOT NULL, uu_id TEXT NOT NULL, notice_id TEXT,"
                + " insert_time INTEGER DEFAULT 0, json TEXT, PRIMARY KEY (uid, uu_id))");
        // This table names its owner user_id, not uid. One receiver may have a row for each pair
        // of target type and notify type.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (user_id TEXT NOT NULL, id TEXT NOT NULL,"
                + " target_type INTEGER NOT NULL, notify_type INTEGER NOT NULL, use_type INTEGER DEFAULT 0,"
                + " update_time INTEGER DEFAULT 0, json TEXT, PRIMARY KEY (user_id, id, target_type, notify_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
