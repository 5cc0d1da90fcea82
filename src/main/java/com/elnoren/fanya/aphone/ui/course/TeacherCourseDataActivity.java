package com.elnoren.fanya.aphone.ui.course;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A course's data for its teachers (not in the first commit): a plain screen showing what it was
 * opened for (courseId, courseName, mappingCourse).
 */
public class TeacherCourseDataActivity extends ExtrasActivity {
    public TeacherCourseDataActivity() {
        // Everything else about the screen comes from ExtrasActivity; this class only picks its
        // string.
        super(R.string.course_teacher_data);
    }
}
