/*
 * Wraps CloudDiskSelector.selectFolder: it passes the cancel straight on, and hands a pick to
 * OnFolderPickedListener with the two folder arguments swapped.
 */
package lib.app.mobile.cloud;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

import lib.app.mobile.clouddisk.CloudDiskSelector;

/**
 * The sub-list's name for {@link CloudDiskSelector}: picks the cloud disk folder a file is saved
 * into.
 */
public final class CloudFolderPicker {

    public interface OnFolderPickedListener {
        void onFolderPicked(CloudDiskFile1 folder, CloudDiskFile1 parent);

        void onCancel();
    }

    private CloudFolderPicker() {
    }

    public static void pickFolder(Context context, final OnFolderPickedListener listener) {
        // The context must be an Activity; any other context throws ClassCastException here.
        CloudDiskSelector.selectFolder((Activity) context, new CloudDiskSelector.Listener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onSelected(CloudDiskFile1 parent, CloudDiskFile1 folder) {
                // The selector reports (parent, folder) but this listener takes (folder, parent),
                // so the two are swapped here.
                listener.onFolderPicked(folder, parent);
            }
        });
    }
}
