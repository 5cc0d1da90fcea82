package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The cloud disk's batch editor; not in the first commit, so a plain screen showing the files it
 * was given.
 */
public class CloudBatchEditActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; the rest is left to ExtrasActivity.
     */
    public CloudBatchEditActivity() {
        super(R.string.cloud_batch_edit_title);
    }
}
