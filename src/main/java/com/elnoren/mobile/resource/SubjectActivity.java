package com.elnoren.mobile.resource;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A subject (special) page with its title and id, for now a plain one showing what it was opened for.
 */
public class SubjectActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; ExtrasActivity does the rest.
     */
    public SubjectActivity() {
        super(R.string.web_subject_title);
    }
}
