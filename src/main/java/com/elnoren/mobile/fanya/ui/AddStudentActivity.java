package com.elnoren.mobile.fanya.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Adding students to a class (by number, from contacts; not rebuilt): a plain screen showing what
 * it was opened for ("args"); it adds no one.
 */
public class AddStudentActivity extends ExtrasActivity {
    public AddStudentActivity() {
        // Only the title resource is passed on. This class adds no behaviour of its own.
        super(R.string.class_manager_add_student);
    }
}
