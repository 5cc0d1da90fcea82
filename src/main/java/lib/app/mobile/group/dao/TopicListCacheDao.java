/*
 * Keeps one text answer per user and group in a shared preferences file, reached through one
 * lazily made instance; saveCache writes the text and getCache wraps it in a cache object for the
 * caller.
 */
package lib.app.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

/**
 * The last answer of a group's topic list, kept per user and group for use without network.
 */
public class TopicListCacheDao {
    private static TopicListCacheDao instance;
    private final SharedPreferences prefs;

    private TopicListCacheDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_list_cache", Context.MODE_PRIVATE);
    }

    /**
     * Holds the application context only, so the instance kept in the static field never holds the
     * caller's activity.
     */
    public static synchronized TopicListCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new TopicListCacheDao(context);
        }
        return instance;
    }

    public void saveCache(String groupType, String groupId, int page, String puid, String content) {
        // The key is built from puid and groupId alone, so each save replaces the user's earlier
        // text for that group, whatever the page.
        prefs.edit().putString(puid + "/" + groupId, content).apply();
    }

    public GroupInTopicCache getCache(String puid, String groupId) {
        String content = prefs.getString(puid + "/" + groupId, null);
        // Null means nothing was ever saved for this user and group.
        if (content == null) {
            return null;
        }
        GroupInTopicCache cache = new GroupInTopicCache();
        cache.groupId = groupId;
        cache.puids = puid;
        cache.cacheContent = content;
        return cache;
    }
}
