package com.elnoren.mobile.resource.ui;

import android.os.Bundle;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * A user's bookshelf of shared files, for now a plain page showing what it was opened for.
 */
public class BookshelfFragment extends ExtrasFragment {
    public BookshelfFragment() {
        super(R.string.account_bookshelf_title);
    }

    public static BookshelfFragment newInstance(Bundle args) {
        BookshelfFragment fragment = new BookshelfFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
