package core.base.reader.page.util;

import android.content.Context;

import com.elnoren.reader.CReader;

import java.io.File;

import lib.base.common.app.ActivityLifecycleManager;

public class BookUtil {
    /** Where the page reader keeps books when the caller names no folder. */
    public static File getDefaultHomeFolder() {
        Context context = ActivityLifecycleManager.getInstance().getContext();
        // Null when shared storage is not available, so the app's internal folder is used instead.
        File external = context.getExternalFilesDir(null);
        return new File(external != null ? external : context.getFilesDir(), "books");
    }

    /** The reading user's id. */
    public static String getUid() {
        // Asks the reader's host callback each time, so a change of user is seen.
        return CReader.get().getCallback().getUserId();
    }
}
