package app.resource.list.detail;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResSubjectActivity;

/** Opens the subjects page for a folder (to make a subject in it), given the folder. */
public class FolderDetailLauncher {
    public static void open(Activity activity, FolderInfo folder) {
        Intent intent = new Intent(activity, ResSubjectActivity.class);
        // The keys "from" and "folderInfo" must match the ones ResSubjectActivity reads.
        intent.putExtra("from", "folderDetail");
        intent.putExtra("folderInfo", folder);
        activity.startActivity(intent);
    }
}
