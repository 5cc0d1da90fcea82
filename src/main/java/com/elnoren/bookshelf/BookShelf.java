package com.elnoren.bookshelf;

import android.content.Context;
import android.content.Intent;

/** Opens the bookshelf (the downloaded books). */
public class BookShelf {
    /**
     * Starts NewBookShelfActivity on top of the given context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, NewBookShelfActivity.class));
    }
}
