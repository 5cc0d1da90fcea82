/*
 * Shows a dialog listing a single entry, a CloudDiskFile1 that has only its name set, to the root
 * label. Picking it reports a null parent with that root as the folder.
 */
package lib.app.mobile.clouddisk;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

/** Picks the cloud disk folder a file is saved into: the user's own disk. */
public class CloudDiskSelector {
    public interface Listener {
        void onCancel();

        void onSelected(CloudDiskFile1 parent, CloudDiskFile1 folder);
    }

    public static void selectFolder(Activity activity, final Listener listener) {
        final CloudDiskFile1 root = new CloudDiskFile1();
        root.name = activity.getString(R.string.cloud_disk_root);
        // Closing the dialog by the back key or an outside tap calls neither onSelected nor
        // onCancel; only the cancel button reports a cancel.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cloud_disk_save_to)
                .setItems(new CharSequence[]{root.name}, (dialog, which) -> listener.onSelected(null, root))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
