package com.elnoren.mobile.webapp.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The pad's system apps, for now a plain one showing what it was opened for.
 */
public class PadSystemAppActivity extends ExtrasActivity {
    public PadSystemAppActivity() {
        super(R.string.web_pad_system_app_title);
    }
}
