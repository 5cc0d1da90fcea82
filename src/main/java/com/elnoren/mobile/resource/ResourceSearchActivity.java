package com.elnoren.mobile.resource;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** The resource search screen, as a plain page until it is written: it shows what it was opened with. */
public class ResourceSearchActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; ExtrasActivity does the rest.
     */
    public ResourceSearchActivity() {
        super(R.string.resource_search_title);
    }
}
