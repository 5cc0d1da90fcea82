/*
 * Stores conversation folders in the SQLite table ConversationFolder through a lazily created
 * process-wide instance, scoping rows to the uid of the account AccountManager reports at call
 * time. Writes go through toValues, which stamps that uid on the row, and reads turn cursor rows
 * back into ConversationFolder objects with folderMapper. saveFolder picks update or insert from a
 * prior exist lookup. replaceFolders swaps the user's whole folder set inside one transaction.
 * insertFolder, updateFolder, deleteExceptRoot and replaceFolders lock on the instance, while
 * deleteFolder and the readers do not.
 */
package conversation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.study.account.AccountManager;

import app.core.data.base.BaseDao;
import core.db.AbstractRowMapper;
import core.db.RowMapper;

import java.util.List;

public class ConversationFolderDao extends BaseDao {
    public static ConversationFolderDao instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; only the application
     * context is kept, not the caller's context.
     */
    public static synchronized ConversationFolderDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationFolderDao(context.getApplicationContext());
        }
        return instance;
    }

    public ConversationFolderDao(Context context) {
        super(context);
    }

    private String getTableName() {
        return "ConversationFolder";
    }

    // Matches a folder by id for the current user
    private String getWhereId() {
        // The uid is read on every call, so the clause follows whichever account is active when
        // the query runs; only the id is bound as a ? argument.
        return "id = ? and uid = " + AccountManager.getInstance().getAccount().getUid();
    }

    /**
     * Builds a full row for insert or update; uid comes from the current account rather than from
     * the folder, so every write through this map is filed under the active user.
     */
    private ContentValues toValues(ConversationFolder folder) {
        ContentValues cv = new ContentValues();
        cv.put("id", folder.getId());
        cv.put("name", folder.getName());
        cv.put("create_time", folder.getCreateTime());
        cv.put("update_time", folder.getUpdateTime());
        cv.put("pid", folder.getPid());
        cv.put("level", folder.getLevel());
        cv.put("ignored", folder.getIgnored());
        cv.put("uid", AccountManager.getInstance().getAccount().getUid());
        return cv;
    }


    /**
     * Looks up the id only among the current user's rows; the cursor is handed to BaseDao's get
     * with folderMapper to build the result.
     */
    public ConversationFolder getFolder(String id) {
        SQLiteDatabase db = helper.getReadableDb();
        String whereId = getWhereId();
        Cursor cursor = db.query(getTableName(), null, whereId, new String[]{id}, null, null, null);
        return get(cursor, folderMapper);
    }

    /**
     * Unlike the id lookups, this also returns rows whose uid is NULL, so folders stored without
     * an owner show up for every user.
     */
    public List<ConversationFolder> getAllFolders() {
        String uid = AccountManager.getInstance().getAccount().getUid();
        SQLiteDatabase db = helper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, "uid = ? or uid is NULL", new String[]{uid}, null, null, null);
        return query(cursor, folderMapper);
    }

    /**
     * A null or empty id returns false without querying, which makes saveFolder insert such a
     * folder.
     */
    public boolean exist(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDb();
        String whereId = getWhereId();
        Cursor cursor = db.query(getTableName(), null, whereId, new String[]{id}, null, null, null);
        return exist(cursor);
    }

    /**
     * Maps one row back into a folder; the uid column is not copied onto the bean.
     */
    public static final RowMapper<ConversationFolder> folderMapper = new AbstractRowMapper<ConversationFolder>() {
        @Override
        public ConversationFolder mapRow(Cursor cursor) throws SQLiteException {
            ConversationFolder folder = new ConversationFolder();
            folder.setId(getString(cursor, "id"));
            folder.setName(getString(cursor, "name"));
            folder.setCreateTime(getLong(cursor, "create_time"));
            folder.setUpdateTime(getLong(cursor, "update_time"));
            folder.setPid(getString(cursor, "pid"));
            folder.setLevel(getInt(cursor, "level"));
            folder.setIgnored(getInt(cursor, "ignored"));
            return folder;
        }
    };


    public boolean insertFolder(ConversationFolder folder) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            long rowId = db.insert(getTableName(), null, toValues(folder));
            // SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as
            // success.
            return (rowId > 0);
        }
    }

    /**
     * Check-then-write: the exist query runs outside the instance lock, and updateFolder or
     * insertFolder then takes the lock on its own.
     */
    public boolean saveFolder(ConversationFolder folder) {
        if (exist(folder.getId())) {
            return updateFolder(folder);
        } else {
            return insertFolder(folder);
        }
    }

    /**
     * Runs without the instance lock; returns true only when at least one of the current user's
     * rows had this id.
     */
    public boolean deleteFolder(String folderId) {
        SQLiteDatabase db = helper.getWritableDb();
        String whereId = getWhereId();
        int count = db.delete(getTableName(), whereId, new String[]{folderId});
        return (count > 0);
    }

    /**
     * Deletes every row except the one with id ROOT_SYSTEM_MSG, with no uid filter, so folders of
     * all users go; the result is true whatever the count.
     */
    public boolean deleteExceptRoot() {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            db.delete(getTableName(), "id!=?", new String[]{"ROOT_SYSTEM_MSG"});
            return true;
        }
    }

    /**
     * Returns false when no row of the current user has this id, for example when the folder was
     * saved under another uid.
     */
    public boolean updateFolder(ConversationFolder folder) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            ContentValues values = toValues(folder);
            String whereId = getWhereId();
            int count = db.update(getTableName(), values, whereId, new String[]{folder.getId()});
            return (count > 0);
        }
    }

    /**
     * A null list returns false and changes nothing; an empty list clears the user's folders and
     * commits, returning true.
     */
    public boolean replaceFolders(List<ConversationFolder> folders) {
        if (folders == null) {
            return false;
        }
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            db.beginTransaction();
            boolean result = true;
            try {
            // Replace the current user's folders; the transaction is rolled back if an insert fails
            db.delete(getTableName(), "uid =? or uid is NULL",
                    new String[]{AccountManager.getInstance().getAccount().getUid()});
            // The first failed insert stops the loop, and since the transaction is then never
            // marked successful, the delete above is undone as well and the old folders remain.
            for (ConversationFolder folder : folders) {
                ContentValues values = toValues(folder);
                long rowId = db.insert(getTableName(), null, values);
                if (rowId <= 0L) {
                    result = false;
                    break;
                }
            }
            if (result) {
                db.setTransactionSuccessful();
            }
            } finally {
            // In finally so the transaction ends even if delete or insert throws; it commits only
            // when setTransactionSuccessful was reached.
            db.endTransaction();
            }
            return result;
        }
    }


    public boolean hasFolderNamed(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDb();
        String uid = AccountManager.getInstance().getAccount().getUid();
        // Unlike getAllFolders, ownerless rows are not matched here, because uid = ? is never true
        // for a NULL uid.
        Cursor cursor = db.query(getTableName(), null, "name = ? and uid = ?",
                new String[]{folderName, uid}, null, null, null);
        return exist(cursor);
    }


}
