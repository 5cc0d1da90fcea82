package lib.app.main.resource.folder;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * Makes a subject folder (or edits the folder it was given), for now a plain page showing what it
 * was opened for.
 */
public class BuildSubjectFolderFragment extends ExtrasFragment {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BuildSubjectFolderFragment() {
        super(R.string.resource_build_folder_title);
    }
}
