package com.elnoren.mobile.resource.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Creating, editing or cloning a course (not in the first commit): a plain screen showing what it
 * was opened for (mode, course, cloneData); it changes no course.
 */
public class CreateCourseActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; this screen saves no course.
     */
    public CreateCourseActivity() {
        super(R.string.create_course);
    }
}
