package app.study.download.manager;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import common.util.PrefStore;
import lib.base.common.app.ActivityLifecycleManager;

/**
 * The books the user chose to keep on the bookshelf (by ssid), kept on the device.
 */
public class BookManager {
    public static final String PREF_NAME = "bookshelf_books";
    private static final BookManager INSTANCE = new BookManager();

    public static BookManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the ssid by storing true under it in the bookshelf_books preferences, so adding the
     * same ssid again just writes true again.
     */
    public void add(String ssid) {
        Context context = ActivityLifecycleManager.getInstance().getContext();
        PrefStore.putBoolean(context, PREF_NAME, ssid, true);
    }
}
