package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Saves a file another app shared into the user's cloud disk; uploading to the cloud disk is not
 * rebuilt, so for now it is a plain screen showing the file it was given.
 */
public class OtherCloudSaveActivity extends ExtrasActivity {
    /**
     * Only the title is set here; everything else comes from ExtrasActivity.
     */
    public OtherCloudSaveActivity() {
        super(R.string.cloud_save_title);
    }
}
