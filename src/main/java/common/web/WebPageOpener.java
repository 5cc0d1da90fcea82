package common.web;

import android.content.Context;

/**
 * Opens a web page with its title.
 */
public interface WebPageOpener {
    void open(Context context, String title, String url);
}
