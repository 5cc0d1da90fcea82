/*
 * Shows FolderSelector, either from the root key with nothing being moved or from a given folder
 * key with the resources being moved. The folder the user picks is passed straight to the
 * callback.
 */
package app.resource.list;

import android.app.Activity;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

import core.app.feature.resource.ResourceDataManager;
import lib.core.mobile.resource.FolderSelector;

/** Picks a folder of the user's resources, starting at the top or at a given folder, through FolderSelector. */
public class FolderPicker {
    public static void show(Activity activity, Callback callback) {
        // The one-argument form starts at ResourceDataManager.ROOT_KEY and passes a fresh empty
        // moving list.
        show(activity, ResourceDataManager.ROOT_KEY, new ArrayList<Resource>(), callback);
    }

    public static void show(Activity activity, String folderKey, List<Resource> moving, final Callback callback) {
        FolderSelector.show(activity, folderKey, moving, new FolderSelector.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(Resource selectedFolder) {
                // The selector's pick is forwarded unchanged, with no check of its kind.
                callback.onPicked(selectedFolder);
            }
        });
    }

    public interface Callback {
        void onPicked(Resource folder);
    }
}
