package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Picks the cloud folder to move files to; not in the first commit, so a plain screen showing the
 * files it was given.
 */
public class CloudChooseFolderActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; the files are left to ExtrasActivity.
     */
    public CloudChooseFolderActivity() {
        super(R.string.cloud_choose_folder_title);
    }
}
