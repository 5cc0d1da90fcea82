package app.main.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.gartetor.loader.Result;

import core.app.feature.resource.ResourceDataManager;

/**
 * Adds a resource to the user's resources kept on the device, into a folder (the top when the
 * folder is none or has cfid -1), in place of one of the same category and key.
 */
public class CollectionHelper {

    public static void addResource(Context context, Resource folder, Resource resource, CollectCallback callback) {
        callback.onStart();
        ResourceDataManager manager = ResourceDataManager.getInstance(context);
        // The folder is looked up again by category and key, so the resource goes into the
        // manager's own copy. No folder, a non-folder, or cfid -1 means the top level.
        Resource target = folder == null || !(folder.getContents() instanceof FolderInfo)
                || ((FolderInfo) folder.getContents()).getCfid() == -1 ? null : manager.getResource(folder.getCataid(), folder.getKey());
        // Removed first, so adding it again replaces an earlier entry rather than duplicating it.
        manager.remove(resource);
        resource.setParent(target);
        (target == null ? manager.roots : target.getSubResource()).add(resource);
        manager.save();
        manager.notifyUpdated();
        Result result = new Result();
        result.setStatus(1);
        result.setData(resource);
        // Always reports success, with status 1 and the resource, on the calling thread.
        callback.messageCallback(result);
    }

    public interface CollectCallback {
        void onStart();

        void messageCallback(Result result);
    }
}
