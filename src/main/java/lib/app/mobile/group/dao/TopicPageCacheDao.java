/*
 * Keeps one text answer per user, group and page in a shared preferences file through one lazily
 * made instance; savePageCache writes and getPageCache reads under the same key.
 */
package lib.app.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

/**
 * Each loaded page of a group's topic list, kept per user, group and page for use without network.
 */
public class TopicPageCacheDao {
    private static TopicPageCacheDao instance;
    private final SharedPreferences prefs;

    private TopicPageCacheDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_page_cache", Context.MODE_PRIVATE);
    }

    public static synchronized TopicPageCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new TopicPageCacheDao(context);
        }
        return instance;
    }

    public void savePageCache(String groupType, String groupId, int page, String puid, String content) {
        // Key example: puid u1, group g9 and page 2 give "u1/g9/2".
        prefs.edit().putString(puid + "/" + groupId + "/" + page, content).apply();
    }

    /**
     * The page is text here but an int on save: "2" finds what page 2 stored, while "02" builds
     * another key and finds nothing.
     */
    public GroupInTopicCache getPageCache(String puid, String groupId, String page) {
        String content = prefs.getString(puid + "/" + groupId + "/" + page, null);
        if (content == null) {
            return null;
        }
        GroupInTopicCache cache = new GroupInTopicCache();
        cache.groupId = groupId;
        cache.puids = puid;
        cache.page = page;
        cache.cacheContent = content;
        return cache;
    }
}
