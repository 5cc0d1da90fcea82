package com.elnoren.mobile.fanya.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking teachers of a course as copied receivers, for now a plain one showing what it was opened for (courseId, selectedItems).
 */
public class SelTeacherReceiverActivity extends ExtrasActivity {
    /**
     * The title string is the one thing this screen sets itself.
     */
    public SelTeacherReceiverActivity() {
        super(R.string.sel_teacher_receiver_title);
    }
}
