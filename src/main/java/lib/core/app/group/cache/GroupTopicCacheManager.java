package lib.core.app.group.cache;

import android.content.Context;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

import lib.app.mobile.group.dao.TopicListCacheDao;

/**
 * The last answer of a folder's pinned topics, kept per user, group and folder for use without
 * network, in the root list's {@link TopicListCacheDao} (keyed by group and folder).
 */
public class GroupTopicCacheManager {
    private static GroupTopicCacheManager instance;
    private final TopicListCacheDao dao;

    /**
     * Only the first caller's context reaches the dao; later contexts are ignored.
     */
    protected GroupTopicCacheManager(Context context) {
        dao = TopicListCacheDao.getInstance(context);
    }

    public static synchronized GroupTopicCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupTopicCacheManager(context);
        }
        return instance;
    }

    public void save(String groupType, String groupId, int page, String puid, String content, String folderUuid) {
        // The key joins both ids, so group "12" and folder "a" are stored as "12/a". getCache must
        // build it the same way.
        dao.saveCache(groupType, groupId + "/" + folderUuid, page, puid, content);
    }

    public GroupInTopicCache getCache(String puid, String groupId, String folderUuid) {
        GroupInTopicCache cache = dao.getCache(puid, groupId + "/" + folderUuid);
        if (cache != null) {
            // The stored key holds both ids joined, so the separate ids are set back on the entry.
            cache.groupId = groupId;
            cache.folder_uuid = folderUuid;
        }
        return cache;
    }
}
