/*
 * Offers the folders resources can move into: a made-up top folder with cfid -1 first, then the
 * folders found by walking the kept resource tree depth first. Their names are shown in a dialog,
 * and the listener receives the chosen Resource. Moving folders are left out with all their
 * subfolders; the current folder is left out but its subfolders still appear.
 */
package lib.core.mobile.resource;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderInfoConverter;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

import core.app.feature.resource.ResourceDataManager;

/**
 * Asks which folder to move resources into: the top (a folder of cfid -1) and every folder kept on
 * the device, but the folder they are in and the folders being moved.
 */
public class FolderSelector {

    public static void show(Activity activity, String folderKey, List<Resource> moving, final OnFolderSelectedListener listener) {
        final List<Resource> folders = new ArrayList<>();
        Resource top = new Resource();
        // The top entry gets the folder cataid so FolderInfoConverter reads its name the same way
        // as the real folders.
        top.setCataid(Resource.FOLDER_CATA);
        FolderInfo topInfo = new FolderInfo();
        topInfo.setCfid(-1);
        topInfo.setFolderName(activity.getString(R.string.resource_folder_top));
        top.setContents(topInfo);
        folders.add(top);
        collect(ResourceDataManager.getInstance(activity).roots, folderKey, moving, folders);
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            // names[i] and folders.get(i) stay paired by position, which the click handler relies
            // on to map which back to a folder.
            names[i] = FolderInfoConverter.toFolderInfo(folders.get(i)).getFolderName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.resource_move_to)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFolderSelected(folders.get(which));
                    }
                })
                .show();
    }

    private static void collect(List<Resource> list, String folderKey, List<Resource> moving, List<Resource> into) {
        for (Resource resource : list) {
            // A moving folder is skipped before recursing, so moving A also hides A/B, and a
            // folder is never offered as a target inside itself.
            if (!Resource.FOLDER_CATA.equals(resource.getCataid()) || isMoving(resource, moving)) {
                continue;
            }
            // A null folderKey excludes nothing; otherwise the matching folder is skipped but
            // still walked.
            if (folderKey == null || !folderKey.equals(resource.getKey())) {
                into.add(resource);
            }
            collect(resource.getSubResource(), folderKey, moving, into);
        }
    }

    private static boolean isMoving(Resource resource, List<Resource> moving) {
        for (Resource r : moving) {
            // A match needs the same cataid and an equal non-null key, so resources without a key
            // never count as moving.
            if (resource.getCataid().equals(r.getCataid()) && resource.getKey() != null && resource.getKey().equals(r.getKey())) {
                return true;
            }
        }
        return false;
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(Resource selectedFolder);
    }
}
