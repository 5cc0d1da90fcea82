package lib.core.app.group.cache;

import android.content.Context;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

import lib.app.mobile.group.dao.TopicPageCacheDao;

/**
 * Each loaded page of a folder's topic list, kept per user, group, folder and page for use without
 * network, in the root list's {@link TopicPageCacheDao} (keyed by group and folder).
 */
public class TopicCacheManager {
    private static TopicCacheManager instance;
    private final TopicPageCacheDao dao;

    protected TopicCacheManager(Context context) {
        dao = TopicPageCacheDao.getInstance(context);
    }

    /**
     * Only the first caller's context is used to open the dao.
     */
    public static synchronized TopicCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new TopicCacheManager(context);
        }
        return instance;
    }

    public void save(String groupType, String groupId, int page, String puid, String content, String folderUuid) {
        // The key is "groupId/folderUuid", so group "12" and folder "a" give "12/a". The page
        // keeps each page its own entry.
        dao.savePageCache(groupType, groupId + "/" + folderUuid, page, puid, content);
    }

    public GroupInTopicCache getCache(String puid, String groupId, String page, String folderUuid) {
        // The page is given here as text, while save takes it as an int.
        GroupInTopicCache cache = dao.getPageCache(puid, groupId + "/" + folderUuid, page);
        if (cache != null) {
            // The dao knows only the joined key, so the separate ids are put back on the entry.
            cache.groupId = groupId;
            cache.folder_uuid = folderUuid;
        }
        return cache;
    }

    /** The load-more's name for {@link #getCache}. */
    public GroupInTopicCache getTopicCache(String puid, String groupId, String page, String folderUuid) {
        return getCache(puid, groupId, page, folderUuid);
    }
}
