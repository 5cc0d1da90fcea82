package core.study.app.group.cache;

import android.content.Context;

import lib.core.app.group.cache.TopicCacheManager;

/**
 * The topic page cache under an earlier name: a {@link TopicCacheManager}.
 */
public class TopicCacheHelper extends TopicCacheManager {

    /**
     * Protected: only subclasses and this package can create one.
     */
    protected TopicCacheHelper(Context context) {
        super(context);
    }
}
