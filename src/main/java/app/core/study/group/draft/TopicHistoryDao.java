/*
 * Stores topic drafts in one SQLite table keyed by user, group, forum and uuid; the whole draft is
 * kept as Gson JSON, and only the keys, isNormalSave and updateTime are stored as columns for
 * filtering and sorting. The process shares one instance built on the application context, and the
 * database work runs in methods synchronized on it. save looks up the existing row to keep its
 * createTime, then hands off to updateDraft, which replaces the row by primary key. Every read
 * goes through select, which parses each row's JSON back into a TopicHistory, newest updateTime
 * first.
 */
package app.core.study.group.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.group.TopicHistory;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;

/**
 * The topic drafts kept on the device (database "topic_draft.db"), one per user, group, forum and
 * topic uuid; each is stored whole as JSON beside its keys.
 */
public class TopicHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "topic_draft";
    /**
     * Matches the full primary key; its four placeholders are filled by key() in the same order.
     */
    private static final String KEY = "uid = ? AND groupId = ? AND bbsid = ? AND uuid = ?";
    public static TopicHistoryDao instance;

    private TopicHistoryDao(Context context) {
        super(context, "topic_draft.db", null, 1);
    }

    public static synchronized TopicHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new TopicHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, groupId TEXT, bbsid TEXT, uuid TEXT, isNormalSave INTEGER,"
                + " updateTime INTEGER, json TEXT, PRIMARY KEY (uid, groupId, bbsid, uuid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null parts become empty strings, matching how updateDraft stores them, so a draft saved with
     * a null uuid is found again by a null uuid.
     */
    private static String[] key(String uid, String groupId, String bbsid, String uuid) {
        return new String[]{str(uid), str(groupId), str(bbsid), str(uuid)};
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    /** Saves the draft, replacing the one with its keys; stamps its times. */
    public synchronized void save(TopicHistory history) {
        long now = System.currentTimeMillis();
        TopicHistory old = query(history.getUid(), history.getGroupId(), history.getGroupBBSId(), history.getUuid());
        // Keeps the first save's creation time across later saves: a draft first saved at 1000 and
        // saved again at 5000 keeps createTime 1000 and gets updateTime 5000. A stored createTime
        // of 0 or less counts as missing.
        history.createTime = old != null && old.createTime > 0 ? old.createTime : now;
        history.updateTime = now;
        updateDraft(history);
    }

    /** Writes the draft as it is, over the one with its keys. */
    public synchronized void updateDraft(TopicHistory history) {
        ContentValues values = new ContentValues();
        values.put("uid", str(history.getUid()));
        values.put("groupId", str(history.getGroupId()));
        values.put("bbsid", str(history.getGroupBBSId()));
        values.put("uuid", str(history.getUuid()));
        values.put("isNormalSave", history.getIsNormalSave());
        values.put("updateTime", history.getUpdateTime());
        values.put("json", GsonProvider.getGson().toJson(history));
        // CONFLICT_REPLACE removes the row with the same primary key before inserting, so each key
        // holds at most one draft.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized TopicHistory query(String uid, String groupId, String bbsid, String uuid) {
        List<TopicHistory> found = select(KEY, key(uid, groupId, bbsid, uuid));
        // The condition is the whole primary key, so at most one row can match.
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean exists(String uid, String groupId, String bbsid, String uuid) {
        return query(uid, groupId, bbsid, uuid) != null;
    }

    public synchronized void delete(String uid, String groupId, String bbsid, String uuid) {
        getWritableDatabase().delete(TABLE, KEY, key(uid, groupId, bbsid, uuid));
    }

    public void remove(TopicHistory history) {
        delete(history.getUid(), history.getGroupId(), history.getGroupBBSId(), history.getUuid());
    }

    /** The user's drafts of the group saved by themselves and not yet offered, the newest first. */
    public synchronized List<TopicHistory> getUnsentDrafts(String uid, String groupId, String bbsid) {
        return select("uid = ? AND groupId = ? AND bbsid = ? AND isNormalSave = 1",
                new String[]{str(uid), str(groupId), str(bbsid)});
    }

    private List<TopicHistory> select(String where, String[] args) {
        List<TopicHistory> list = new ArrayList<>();
        // Only the json column is read; the other columns serve the where clause and the ordering.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, where, args, null, null, "updateTime DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(GsonProvider.getGson().fromJson(cursor.getString(0), TopicHistory.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** How many of the group's drafts are saved and not yet offered. */
    public synchronized int countDrafts(String groupId, String bbsid) {
        // Unlike getUnsentDrafts, no uid is filtered, so drafts of every user for this group and
        // forum are counted.
        return select("groupId = ? AND bbsid = ? AND isNormalSave = 1", new String[]{str(groupId), str(bbsid)}).size();
    }
}
