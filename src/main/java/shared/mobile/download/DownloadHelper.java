/*
 * Each start call runs one HTTP GET on a new thread, streams the body into a file in 8192-byte
 * blocks, and posts progress, finish or error to the main looper. Three static collections are
 * shared by all instances and guarded by the class lock: the callback, the pause flag and the
 * current run token for each tag. download only records the tag, url, path and callback, so start
 * must follow it. Each start replaces the tag's run token, so an older thread for the same tag
 * stops at its next block.
 */
package shared.mobile.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lib.app.core.net.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a url to a file on a background thread through the app's client, telling the
 * download's callback (on the main thread) of its reset, progress, end or error. A paused
 * download stops at its next block; its callback can be set again by tag.
 */
public class DownloadHelper {
    /**
     * Holds the latest callback per tag; each event looks it up when it fires, so a screen that
     * registers again receives the later events.
     */
    private static final Map<String, DownloadCallback> LISTENERS = new HashMap<>();
    /**
     * Tags asked to stop; start clears its own tag, so a pause issued before start has no effect
     * on that run.
     */
    private static final Set<String> PAUSED = new HashSet<>();
    /**
     * Current run token per tag, compared by identity; a thread keeps writing only while its own
     * token is still stored.
     */
    private static final Map<String, Object> RUNS = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String tag;
    private String url;
    private String path;

    /**
     * The context is not stored; an instance carries only the fields set by download.
     */
    public DownloadHelper(Context context) {
    }

    /**
     * Stores the parameters for the following start call and registers the callback for the tag;
     * no transfer begins here.
     */
    public void download(String tag, String url, String path, DownloadCallback callback) {
        this.tag = tag;
        this.url = url;
        this.path = path;
        addListener(tag, callback);
    }

    public static synchronized void pause(String tag) {
        PAUSED.add(tag);
    }

    public static synchronized void addListener(String tag, DownloadCallback callback) {
        LISTENERS.put(tag, callback);
    }

    private static synchronized DownloadCallback listener(String tag) {
        return LISTENERS.get(tag);
    }

    public void start() {
        final String tag = this.tag;
        final String url = this.url;
        final File file = new File(path);
        // Identity token for this run; a later start for the same tag stores a new token, and this
        // thread's per-block check then fails.
        final Object run = new Object();
        synchronized (DownloadHelper.class) {
            PAUSED.remove(tag);
            RUNS.put(tag, run);
        }
        // Runs on the caller's thread before the transfer; a callback must already be registered
        // for the tag, since listener returns the map's value unchecked.
        listener(tag).onDownloadReset(tag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = HttpClient.okHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and that value is
                    // passed through unchanged as total.
                    final long total = response.body().contentLength();
                    long written = 0;
                    // Creates any missing parent folders; the FileOutputStream then truncates an
                    // earlier file at the path, so every start writes from byte 0.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            synchronized (DownloadHelper.class) {
                                // Checked before each block is written. A pause or a newer start
                                // for the tag ends the thread quietly, with no finish or error
                                // event and the partial file left in place.
                                if (PAUSED.contains(tag) || RUNS.get(tag) != run) {
                                    return;
                                }
                            }
                            out.write(buffer, 0, read);
                            written += read;
                            // Final copy of the running count for the posted runnable. For
                            // example, after blocks of 8192 and 4000 bytes, the events carry 8192
                            // and then 12192.
                            final long done = written;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // The speed argument is always 0.
                                    listener(tag).onDownloadProgress(tag, total, done, 0);
                                }
                            });
                        }
                    }
                    // Reached only when the stream ends without a stop, so finish is queued after
                    // the last progress event.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener(tag).onDownloadFinish(tag);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure ends up here, including a non-2xx status turned into an
                    // IOException, and is reported as an error with its exception.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener(tag).onDownloadError(tag, e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Every event except the reset reaches the callback through the main looper.
     */
    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
