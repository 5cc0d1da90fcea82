package core.app.mobile.topic.list;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The topics of a course's discussion group for its classes, for now a plain screen showing what
 * it was opened for.
 */
public class CourseTopicListActivity extends ExtrasActivity {
    public CourseTopicListActivity() {
        super(R.string.course_more_topic_list);
    }
}
