package base.app.study.group.store;

import android.content.Context;

import lib.core.app.group.cache.GroupTopicCacheManager;

/**
 * The sub-list's other name for {@link GroupTopicCacheManager}, the cache of a folder's pinned
 * topics.
 */
public final class GroupCacheManager {

    /**
     * No instances; it only hands out the shared cache for the context.
     */
    private GroupCacheManager() {
    }

    public static GroupTopicCacheManager getInstance(Context context) {
        return GroupTopicCacheManager.getInstance(context);
    }
}
