package lib.mobile.study.classes.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A class group's actions (the class management's, not rebuilt): a plain screen showing what it was opened for.
 */
public class ClassManageGroupOptionsActivity extends ExtrasActivity {
    /**
     * Passes only the title resource; this class adds no behaviour of its own here.
     */
    public ClassManageGroupOptionsActivity() {
        super(R.string.class_manage_group_options_title);
    }
}
