package shared.app.mobile.cloud;

import android.app.Activity;
import android.content.DialogInterface;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;

import app.core.widget.dialog.AlertDialogBuilder;

/** Asks whether to save a file into the top folder of the user's own cloud disk. */
public class SaveDialogHelper {
    public interface Callback {
        /** folderInfo: the folder saved into; saveFile: the file, when the dialog picked one. */
        void onSave(CloudDiskFile1 folderInfo, CloudDiskFile1 saveFile);

        void onCancel();
    }

    /**
     * callback must not be null; each button calls exactly one of onCancel or onSave.
     */
    public static void show(Activity activity, final Callback callback) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.cloud_save_ask));
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The top folder is given as a new file with resid "0" and the user's puid; no
                // folder is loaded, and saveFile is always null here.
                CloudDiskFile1 top = new CloudDiskFile1();
                top.setResid("0");
                // Needs a signed-in account; getAccount() is used without a null check.
                top.setPuid(AccountManager.getInstance().getAccount().getPuid());
                callback.onSave(top, null);
            }
        });
        builder.show();
    }
}
