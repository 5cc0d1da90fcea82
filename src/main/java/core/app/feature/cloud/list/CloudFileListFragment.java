package core.app.feature.cloud.list;

import android.os.Bundle;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * The files of a user's cloud disk, for now a plain page showing what it was opened for; it opens
 * no sub-folder, so back always leaves it.
 */
public class CloudFileListFragment extends ExtrasFragment {
    public CloudFileListFragment() {
        super(R.string.cloud_file_list_title);
    }

    public static CloudFileListFragment newInstance(Bundle args) {
        CloudFileListFragment fragment = new CloudFileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Whether back goes up to a parent folder rather than leaving. */
    public boolean canGoBack() {
        return false;
    }

    /** Goes up one folder and answers true, or answers false at the top. */
    public boolean onBackPressed() {
        return canGoBack();
    }
}
