package app.study.mobile.group;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A class group's task ("key", "needLoad"), for now a plain one showing what it was opened for.
 */
public class GroupTaskActivity extends ExtrasActivity {
    /**
     * Passes the screen's title resource to ExtrasActivity.
     */
    public GroupTaskActivity() {
        super(R.string.web_group_task_title);
    }
}
