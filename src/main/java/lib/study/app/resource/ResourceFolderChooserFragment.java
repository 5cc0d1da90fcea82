package lib.study.app.resource;

import android.os.Bundle;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * Chooses a resource folder, for now a plain page showing what it was opened for; it opens no
 * sub-folder, so back always leaves it.
 */
public class ResourceFolderChooserFragment extends ExtrasFragment {
    public ResourceFolderChooserFragment() {
        super(R.string.resource_folder_chooser_title);
    }

    public static ResourceFolderChooserFragment newInstance(Bundle args) {
        ResourceFolderChooserFragment fragment = new ResourceFolderChooserFragment();
        // The arguments are kept as given and may be null.
        fragment.setArguments(args);
        return fragment;
    }

    /** Whether back goes up to a parent folder rather than leaving. */
    public boolean canGoBack() {
        // No sub-folder is ever opened, so there is never a parent to go up to.
        return false;
    }

    /** Goes up one folder and answers true, or answers false at the top. */
    public boolean onBackPressed() {
        // canGoBack is always false, so this never goes up and back always leaves.
        return canGoBack();
    }
}
