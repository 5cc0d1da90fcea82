package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

/**
 * A course's teaching team (not in the first commit): a plain screen showing what it was opened
 * for (the course, its id and name).
 */
public class CourseTeacherListActivity extends ExtrasActivity {
    public CourseTeacherListActivity() {
        super(R.string.course_teacher_list);
    }

    public static void launch(Activity activity, Course course) {
        Intent intent = new Intent(activity, CourseTeacherListActivity.class);
        // The cast picks the Parcelable overload of putExtra. The course goes as a whole and also
        // as id and name, so either can be read.
        intent.putExtra("course", (Parcelable) course);
        // course must not be null, because its id and name are read here.
        intent.putExtra("courseId", course.id);
        intent.putExtra("courseName", course.name);
        activity.startActivity(intent);
    }
}
