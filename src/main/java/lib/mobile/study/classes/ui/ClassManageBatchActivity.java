package lib.mobile.study.classes.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Moving many students of a class at once (not rebuilt): a plain screen showing what it was opened for.
 */
public class ClassManageBatchActivity extends ExtrasActivity {
    /**
     * Passes only the title resource; this class adds no behaviour of its own.
     */
    public ClassManageBatchActivity() {
        super(R.string.class_manage_batch_title);
    }
}
