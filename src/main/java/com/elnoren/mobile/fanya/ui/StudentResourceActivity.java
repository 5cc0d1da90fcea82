package com.elnoren.mobile.fanya.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A student's list of a course's resources (page, course, search words, root folder), for now a
 * plain screen showing what it was opened for.
 */
public class StudentResourceActivity extends ExtrasActivity {
    /**
     * Uses the course menu's student resource title rather than a title of its own.
     */
    public StudentResourceActivity() {
        super(R.string.course_more_student_resource);
    }
}
