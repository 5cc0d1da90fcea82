package shared.mobile.app.resource;

import android.app.Activity;

import com.elnoren.mobile.resource.Resource;

import core.app.feature.resource.ResourceDataManager;

/** Puts a resource at the top of the user's resources and saves them. */
public class ResourceLauncher {
    private static final ResourceLauncher INSTANCE = new ResourceLauncher();

    public static ResourceLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Activity activity, Resource resource) {
        ResourceDataManager manager = ResourceDataManager.getInstance(activity);
        // Inserted at the front, so the latest launch is listed first; it is saved before
        // listeners are told.
        manager.roots.add(0, resource);
        manager.save();
        manager.notifyUpdated();
    }
}
