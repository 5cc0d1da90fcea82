/*
 * Opens FolderSelector with no start key and no resources being moved, and hands whatever folder
 * the user picks straight to the callback.
 */
package app.resource;

import android.app.Activity;

import com.elnoren.mobile.resource.Resource;

import java.util.Collections;

import lib.core.mobile.resource.FolderSelector;

/**
 * Asks which of the user's folders (or the top) a resource goes into.
 */
public class FolderLoader {

    public static void load(Activity activity, final Callback callback) {
        // Passes a null key and an empty list where FolderPicker passes a folder key and the
        // resources being moved.
        FolderSelector.show(activity, null, Collections.<Resource>emptyList(), new FolderSelector.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(Resource selectedFolder) {
                callback.onLoaded(selectedFolder);
            }
        });
    }

    public interface Callback {
        void onLoaded(Resource resource);
    }
}
