package com.elnoren.mobile.fanya.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking classes and students of a course as receivers, for now a plain one showing what it was opened for (selectedClazzItems, selectedItems, courseId, clazzId).
 */
public class SelClazzReceiverActivity extends ExtrasActivity {
    /**
     * The title string is the one thing this screen sets itself.
     */
    public SelClazzReceiverActivity() {
        super(R.string.sel_clazz_receiver_title);
    }
}
