/*
 * Builds a ResourceLog for a Resource, owned by the current uid and stamped with the current time.
 * It is not saved here; the caller does that.
 */
package app.study.mobile.resourcelog;

import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;

import app.study.mobile.course.log.repository.ResourceLogRepository;

/** The record of a resource the user opened, kept among the recent records. */
public class ResourceLogFactory {
    public static ResourceLog create(Context context, Resource resource) {
        ResourceLog log = new ResourceLog();
        // Uses the same owner rule as the repository's queries, so a saved copy shows up in this
        // user's lists.
        log.setOwner(ResourceLogRepository.currentOwner());
        log.setCataid(resource.getCataid());
        log.setCataName(resource.getCataName());
        log.setKey(resource.getKey());
        log.setContent(resource.getContent());
        log.setUpdateTime(System.currentTimeMillis());
        return log;
    }
}
