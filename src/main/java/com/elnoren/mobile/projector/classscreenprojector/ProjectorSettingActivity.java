package com.elnoren.mobile.projector.classscreenprojector;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The projector connection screen, with the page's request to show ("data"), for now a plain one showing what it was opened for.
 */
public class ProjectorSettingActivity extends ExtrasActivity {
    /**
     * Only the title resource is passed up. Nothing else is set here.
     */
    public ProjectorSettingActivity() {
        super(R.string.web_projector_setting_title);
    }
}
