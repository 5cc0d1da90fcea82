package com.gartetor.scholarship.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * A library book's screen, for now a plain one showing what it was opened for.
 */
public class BookDetailActivity extends ExtrasActivity {
    /**
     * Keys of the extras this screen was opened with.
     */
    public static final String EXTRA_D = "d";
    public static final String EXTRA_DXID = "dxid";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_DX_NUMBER = "dxNumber";
    public static final String EXTRA_IS_CHINESE = "isChinese";

    public BookDetailActivity() {
        // Uses the same title resource as the bookstore's book screen.
        super(R.string.account_book_detail_title);
    }
}
