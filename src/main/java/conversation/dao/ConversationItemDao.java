/*
 * Persists conversation items in the ConversationItem table, each keyed by id plus integer type
 * and scoped to the uid of the current AccountManager account. toValues stamps that uid on writes,
 * and itemMapper rebuilds items from rows. saveItem and replaceItems choose between insert and
 * update by first looking the key up; replaceItems does this for a batch inside one transaction
 * that commits only if every row succeeds. Several deletes select items by folderId and status,
 * and each method that writes directly locks on the shared instance.
 */
package conversation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.study.account.AccountManager;

import app.core.data.base.BaseDao;
import core.db.AbstractRowMapper;
import core.db.RowMapper;

import java.util.List;

public class ConversationItemDao extends BaseDao {
    public static ConversationItemDao instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; only the application
     * context is kept.
     */
    public static synchronized ConversationItemDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationItemDao(context.getApplicationContext());
        }
        return instance;
    }

    public ConversationItemDao(Context context) {
        super(context);
    }

    private String getTableName() {
        return "ConversationItem";
    }


    /**
     * Full row for insert and update; uid comes from the current account, and because updates
     * write every column, id, type and uid are rewritten with the same key values.
     */
    private ContentValues toValues(ConversationItem item) {
        ContentValues cv = new ContentValues();
        cv.put("id", item.getId());
        cv.put("type", item.getType());
        cv.put("update_time", item.getUpdateTime());
        cv.put("insert_time", item.getInsertTime());
        cv.put("folderId", item.getFolderId());
        cv.put("status", item.getStatus());
        cv.put("isDelConversation", item.getIsDelConversation());
        cv.put("uid", AccountManager.getInstance().getAccount().getUid());
        return cv;
    }

    // Matches an item by id and type for the current user
    private String getWhereClause() {
        // Callers bind id and then type as strings, with type turned into text by type + "", so
        // type 2 is passed as "2".
        return "id = ? and type = ? and uid = " + AccountManager.getInstance().getAccount().getUid();
    }


    /**
     * A null or empty id returns false without querying, so saveItem inserts such an item rather
     * than updating it.
     */
    public boolean hasItem(String id, int type) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, getWhereClause(), new String[]{id, type + ""}, null, null, null);
        return exist(cursor);
    }

    /**
     * The lookup runs outside the instance lock; insertItem or updateItem then locks separately.
     */
    public boolean saveItem(ConversationItem item) {
        if (hasItem(item.getId(), item.getType())) {
            return updateItem(item);
        } else {
            return insertItem(item);
        }
    }

    public boolean insertItem(ConversationItem item) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            long rowId = db.insert(getTableName(), null, toValues(item));
            // insert returns -1 on failure, so only a positive row id counts as success.
            return rowId > 0;
        }
    }

    public boolean updateItem(ConversationItem item) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            ContentValues values = toValues(item);
            int count = db.update(getTableName(), values, getWhereClause(), new String[]{item.getId(), item.getType() + ""});
            // False when no current-user row has this id and type.
            return count > 0;
        }
    }

    /**
     * There is no null check: a null list throws inside the try and endTransaction rolls back.
     * Nothing is deleted first, so stored items absent from the list are kept.
     */
    public boolean replaceItems(List<ConversationItem> items) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            db.beginTransaction();
            boolean result = true;
            try {
            // Insert new items and update existing ones; the transaction is rolled back if one fails
            for (ConversationItem item : items) {
                ContentValues contentValues = toValues(item);
                long rowId;
                // Existence is checked per item through getItem, so a list holding the same id and
                // type twice inserts the first copy and then updates it with the second.
                if (getItem(item.getId(), item.getType()) == null) {
                    // insert item
                    rowId = db.insert(getTableName(), null, contentValues);
                    if (rowId <= 0L) {
                        result = false;
                        break;
                    }
                } else {
                    // update item
                    int count = db.update(getTableName(), contentValues, getWhereClause(), new String[]{item.getId(), item.getType() + ""});
                    if (count <= 0) {
                        result = false;
                        break;
                    }
                }
            }
            // Any failed insert or update leaves the transaction unmarked, so endTransaction rolls
            // back every earlier row of the batch.
            if (result) {
                db.setTransactionSuccessful();
            }
            } finally {
            db.endTransaction();
            }
            return result;
        }
    }


    /**
     * Only the current user's rows; unlike getAllFolders, rows with a NULL uid are not included.
     */
    public List<ConversationItem> getAllItems() {
        String uid = AccountManager.getInstance().getAccount().getUid();
        SQLiteDatabase db = helper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, "uid = ?", new String[]{uid}, null, null, null);
        return query(cursor, itemMapper);
    }

    public ConversationItem getItem(String id, int type) {
        SQLiteDatabase db = helper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, getWhereClause(), new String[]{id, type + ""}, null, null, null);
        // replaceItems treats a null result here as a missing item and inserts it.
        return get(cursor, itemMapper);
    }


    /**
     * Only the status column is written, so the other stored columns keep their values; false if
     * no current-user row matched id and type.
     */
    public boolean updateStatus(String conversationId, int type, int status) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            ContentValues values = new ContentValues();
            values.put("status", status);
            int count = db.update(getTableName(), values, getWhereClause(), new String[]{conversationId, type + ""});
            return (count > 0);
        }
    }


    /**
     * No uid filter, so items of every user are removed unless their folderId is ROOT_SYSTEM_MSG
     * or SYSTEM_MSG_FOLDER. Rows with a NULL folderId also stay, since != against NULL is never
     * true. The result is always true.
     */
    public boolean deleteAllExceptSystem() {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            db.delete(getTableName(), "folderId!=? and folderId!=?",
                    new String[]{"ROOT_SYSTEM_MSG", "SYSTEM_MSG_FOLDER"});
            return true;
        }
    }

    /**
     * delete the current user's items with status 1 that are in a folder other than "0"
     */
    public boolean deleteFiledItems() {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            String uid = AccountManager.getInstance().getAccount().getUid();
            // Counterpart of deleteUnfiledItems for status 1 rows: folderId "0" or NULL is handled
            // there, and any other folderId, such as "7", is deleted here.
            int count = db.delete(getTableName(), "folderId != ? and folderId is not null and status =1 and uid = ?"
                    , new String[]{"0", uid});
            return (count > 0);
        }
    }

    /**
     * Removes the current user's items in this folder whatever their status, unlike the two
     * status-1 deletes.
     */
    public boolean deleteItemsInFolder(String folderId) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            String uid = AccountManager.getInstance().getAccount().getUid();
            int count = db.delete(getTableName(), "folderId = ? and uid = ?",
                    new String[]{folderId, uid});
            return (count > 0);
        }
    }

    public boolean deleteUnfiledItems() {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            String uid = AccountManager.getInstance().getAccount().getUid();
            // Treats folderId "0" and NULL alike as unfiled: for the current user, status 1 rows
            // with folderId NULL or "0" are deleted, while a row with folderId "7" stays.
            int count = db.delete(getTableName(), "(folderId = ? or folderId is null) and status = 1 and uid = ?",
                    new String[]{"0", uid});
            return (count > 0);
        }
    }

    /**
     * Removes one item by id and type among the current user's rows; false if nothing matched.
     */
    public boolean deleteItem(String id, int type) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDb();
            int count = db.delete(getTableName(), getWhereClause(), new String[]{id, type + ""});
            return (count > 0);
        }
    }


    /**
     * Maps one row back into an item; the uid column is not copied onto the bean.
     */
    public static final RowMapper<ConversationItem> itemMapper = new AbstractRowMapper<ConversationItem>() {
        @Override
        public ConversationItem mapRow(Cursor cursor) throws SQLiteException {
            ConversationItem item = new ConversationItem();
            item.setId(getString(cursor, "id"));
            item.setType(getInt(cursor, "type"));
            item.setUpdateTime(getLong(cursor, "update_time"));
            item.setInsertTime(getLong(cursor, "insert_time"));
            item.setFolderId(getString(cursor, "folderId"));
            item.setStatus(getInt(cursor, "status"));
            item.setIsDelConversation(getInt(cursor, "isDelConversation"));
            return item;
        }
    };

}
