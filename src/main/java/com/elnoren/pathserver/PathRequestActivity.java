package com.elnoren.pathserver;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Asking the path server where a book (its protocol) is, for the reader, for now a plain screen
 * showing the book it was opened for.
 */
public class PathRequestActivity extends ExtrasActivity {
    public PathRequestActivity() {
        // Hands the base screen the title string resource for this screen.
        super(R.string.web_path_request_title);
    }
}
