package core.app.mobile.topic.list;

import android.content.Context;
import android.content.Intent;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * The intent opening a course's topic list: its group (bbsid), folder, course and the classes
 * whose topics it shows.
 */
public class TopicIntentBuilder {
    public static Intent build(Context context, String groupId, String bbsid, String folderId, Course course,
                               int from, int position, List<Clazz> targetClazzes) {
        Intent intent = new Intent(context, CourseTopicListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("bbsid", bbsid);
        intent.putExtra("folderId", folderId);
        intent.putExtra("course", course);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("targetClazzes", new ArrayList<>(targetClazzes));
        return intent;
    }
}
