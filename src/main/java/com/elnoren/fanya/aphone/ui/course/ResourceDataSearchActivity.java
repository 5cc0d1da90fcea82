package com.elnoren.fanya.aphone.ui.course;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The search of a course's resources, a plain screen showing what it was opened for: the
 * resource search is not in the first commit.
 */
public class ResourceDataSearchActivity extends ExtrasActivity {
    public ResourceDataSearchActivity() {
        // Everything else about the screen comes from ExtrasActivity; this class only picks its
        // string.
        super(R.string.course_resource_search);
    }
}
