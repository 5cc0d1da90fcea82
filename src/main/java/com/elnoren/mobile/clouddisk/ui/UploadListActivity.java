package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The cloud disk's upload list (the files in "selectFile" to upload, "mode"), for now a plain
 * screen showing what it was opened for: uploading to the cloud disk is not rebuilt, so it gives
 * back no uploaded files.
 */
public class UploadListActivity extends ExtrasActivity {
    /**
     * Only the title is set here; this screen gives back no uploaded files.
     */
    public UploadListActivity() {
        super(R.string.class_task_upload_list);
    }
}
