package com.elnoren.mobile.forward;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The forward screen (chat part), as the plain placeholder until that part writes it: it shows what
 * it was given to forward.
 */
public class ForwardActivity extends ExtrasActivity {
    /**
     * Sets the forward title and holds nothing else of its own.
     */
    public ForwardActivity() {
        super(R.string.forward_title);
    }
}
