/*
 * Keeps the download list in one shared object whose task list is read back from preferences when
 * it is first built. start swaps a task in by id, marks it downloading and saves under the
 * object's lock; then a pool thread streams the URL into a side file and renames it into place.
 * finish records FINISHED or FAILED, saves again and posts the event. Every change to the list and
 * every save happens while holding the instance's monitor.
 */
package app.core.main.resource.download;

import android.content.Context;

import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.ThreadPools;
import app.study.mobile.jsbridge.MessageEvent;
import common.util.PrefStore;
import lib.app.core.net.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download center: its tasks, kept on the device, each fetched in the background into its
 * folder; a task's state is saved as it changes, and when it ends a MessageEvent with the task's
 * id tells the screens waiting for it.
 */
public class DownloadTaskManager {
    public static final String PREF_NAME = "download_center";
    private static DownloadTaskManager instance;
    private final Context context;
    public final List<DownloadTask> tasks;

    private DownloadTaskManager(Context context) {
        this.context = context.getApplicationContext();
        // Tasks saved earlier come back on the first getInstance call. With nothing stored, the
        // default "[]" yields an empty list, and text that parses to null falls back to a new
        // list.
        List<DownloadTask> kept = new Gson().fromJson(PrefStore.getString(this.context, PREF_NAME, "tasks", "[]"),
                new TypeToken<List<DownloadTask>>() {
                }.getType());
        tasks = kept == null ? new ArrayList<DownloadTask>() : kept;
    }

    /**
     * The application context is kept, so the shared instance does not hold on to the screen that
     * first asked for it.
     */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    public synchronized DownloadTask getTaskById(String id) {
        for (DownloadTask task : tasks) {
            // Tasks without an id never match, and the first task with an equal id wins.
            if (task.getId() != null && task.getId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    /** Adds the task (in place of one with its id) and starts fetching it. */
    public void start(final DownloadTask task) {
        synchronized (this) {
            DownloadTask old = getTaskById(task.getId());
            if (old != null) {
                tasks.remove(old);
            }
            tasks.add(task);
            task.downloadState = DownloadState.DOWNLOADING;
            save();
        }
        // The download runs outside the lock, so other calls are not held up during the network
        // transfer.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                finish(task, fetch(task) ? DownloadState.FINISHED : DownloadState.FAILED);
            }
        });
    }

    private static boolean fetch(DownloadTask task) {
        File file = new File(task.getFilePath(), task.getFileName());
        file.getParentFile().mkdirs();
        // Bytes go first to a sibling file, e.g. "a.pdf.part", and only a complete copy is renamed
        // to "a.pdf". On any exception the partial file is deleted.
        File part = new File(file.getPath() + ".part");
        try (Response response = HttpClient.okHttpClient().newCall(new Request.Builder().url(task.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    /**
     * The state is saved under the lock, and the event is posted outside it. The event carries
     * only the id, so a receiver reads the new state through getTaskById.
     */
    private void finish(DownloadTask task, DownloadState state) {
        synchronized (this) {
            task.downloadState = state;
            save();
        }
        EventBus.getDefault().post(new MessageEvent(task.getId()));
    }

    private void save() {
        PrefStore.putString(context, PREF_NAME, "tasks", new Gson().toJson(tasks));
    }
}
