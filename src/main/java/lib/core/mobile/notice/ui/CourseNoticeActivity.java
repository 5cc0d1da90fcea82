package lib.core.mobile.notice.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The notices of a course (not in the first commit): a plain screen showing what it was opened for
 * (courseId, courseName, clazzList, isMirror).
 */
public class CourseNoticeActivity extends ExtrasActivity {
    public CourseNoticeActivity() {
        // The notice title's string resource is all this screen adds to ExtrasActivity.
        super(R.string.course_notice);
    }
}
