package app.resource;

import android.content.Context;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;

/**
 * The folder a subscription goes into when no folder is picked: the top of the user's resources
 * (a folder of cfid -1).
 */
public class DefaultFolderProvider {
    private static final DefaultFolderProvider INSTANCE = new DefaultFolderProvider();

    /**
     * Every caller gets the same instance, whatever context is passed.
     */
    public static DefaultFolderProvider getInstance(Context context) {
        return INSTANCE;
    }

    public Resource getDefaultFolder() {
        // A new Resource on every call, so a caller may change it without touching others.
        Resource top = new Resource();
        top.setCataid(Resource.FOLDER_CATA);
        FolderInfo info = new FolderInfo();
        // ResourceSubscriber reads cfid -1 as the top and keeps the resource among the roots.
        info.setCfid(-1);
        top.setContents(info);
        return top;
    }
}
