/*
 * Shows the name and student count of the group passed as the Parcelable "group" extra, using the
 * same count format as the group list.
 */
package app.core.main.course.group;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageGroup;

/**
 * A group of a class (the "group" extra): its name and number of students.
 */
public class ClassGroupDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group_detail);
        ClassManageGroup group = getIntent().getParcelableExtra("group");
        // Without the extra, the title and count views keep whatever the layout gives them.
        if (group != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(group.getGroupName());
            ((TextView) findViewById(R.id.tvStudentCount)).setText(getString(R.string.class_group_student_count, group.getGroupStudentCount()));
        }
    }
}
