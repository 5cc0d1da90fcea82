package com.gartetor.bookstore.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * An online bookstore book's screen, for now a plain one showing what it was opened for: "type"
 * and the "bookInfo".
 */
public class OpdsBookDetailActivity extends ExtrasActivity {
    /**
     * Key of the book id extra, alongside the "type" and "bookInfo" extras the screen shows.
     */
    public static final String EXTRA_BOOK_ID = "bookId";

    public OpdsBookDetailActivity() {
        super(R.string.account_book_detail_title);
    }
}
