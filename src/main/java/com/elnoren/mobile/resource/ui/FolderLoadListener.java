/*
 * Hands folders loaded for the move screen to that activity, storing them before asking it to show
 * them.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderLoadTask;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/** Shows the folders read for the move screen. */
public class FolderLoadListener implements FolderLoadTask.OnLoadListener {
    public final MoveResourceActivity activity;

    public FolderLoadListener(MoveResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(List<Resource> folders) {
        // A load that ends after the screen began closing is dropped.
        if (activity.isFinishing()) {
            return;
        }
        activity.folders = folders;
        activity.showFolders();
    }
}
