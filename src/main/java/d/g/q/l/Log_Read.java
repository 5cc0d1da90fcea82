package d.g.q.l;

import android.content.Context;
import android.util.Log;

import lib.base.common.app.ActivityLifecycleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The app's event log: lines kept in a text file in the app's files folder.
 */
public class Log_Read {
    public static final String FILE_NAME = "log_read.txt";
    private static final String TAG = "Log_Read";

    /** Writes text as a line of the log, after what it holds (append) or in its place. */
    public static synchronized void save(String text, boolean append) {
        // The lifecycle manager's context must already be set when this runs.
        Context context = ActivityLifecycleManager.getInstance().getContext();
        File file = new File(context.getFilesDir(), FILE_NAME);
        // append false truncates the file first. Nothing here trims the file, so it keeps growing
        // while lines are appended. A failed write is only logged.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "log not written", e);
        }
    }
}
