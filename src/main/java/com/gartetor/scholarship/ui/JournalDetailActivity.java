package com.gartetor.scholarship.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A journal's screen, for now a plain one showing what it was opened for.
 */
public class JournalDetailActivity extends ExtrasActivity {
    /**
     * "d" and "dxNumber" are the same keys that BookDetailActivity uses.
     */
    public static final String EXTRA_D = "d";
    public static final String EXTRA_DX_NUMBER = "dxNumber";
    public static final String EXTRA_TYPE = "type";

    public JournalDetailActivity() {
        super(R.string.account_journal_detail_title);
    }
}
