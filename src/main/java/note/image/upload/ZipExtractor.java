/*
 * extract opens the zip, sets the password only when the archive is encrypted, and writes each
 * entry into destDir in header order. This runs on the caller's thread or on the shared executor.
 * Every callback except onStart goes through post, which runs it at once on the main thread or
 * queues it there from another thread. The listener is read when each callback runs, so replacing
 * it also affects calls still queued.
 */
package note.image.upload;

import android.os.Handler;
import android.os.Looper;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.ThreadPools;

/**
 * Extracts a zip file (encrypted ones with their password) into a folder, now or in the
 * background, telling its listener on the main thread when it starts, how far it got, and the
 * files it wrote or that it failed.
 */
public class ZipExtractor {
    private ZipExtractListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void setListener(ZipExtractListener listener) {
        this.listener = listener;
    }

    public void extract(final File zip, final String destDir, final String password, boolean inBackground) {
        // onStart is called directly on the calling thread, before any work, even when the rest
        // runs in the background.
        notifyStart();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    ZipFile zipFile = new ZipFile(zip);
                    if (zipFile.isEncrypted()) {
                        zipFile.setPassword(password);
                    }
                    List<?> headers = zipFile.getFileHeaders();
                    List<File> files = new ArrayList<>();
                    for (int i = 0; i < headers.size(); i++) {
                        FileHeader header = (FileHeader) headers.get(i);
                        zipFile.extractFile(header, destDir);
                        files.add(new File(destDir, header.getFileName()));
                        // The percent is computed after each entry with integer division, so three
                        // entries give 33, 66, then 100. An archive with no entries reports no
                        // progress and succeeds with an empty array.
                        notifyProgress((i + 1) * 100 / headers.size());
                    }
                    notifySuccess(files.toArray(new File[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError();
                }
            }
        };
        if (inBackground) {
            ThreadPools.getExecutor().execute(work);
        } else {
            work.run();
        }
    }

    private void post(Runnable runnable) {
        // When extract is called on the main thread without background, the callbacks run
        // synchronously inside extract.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void notifySuccess(final File[] files) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(files);
                }
            }
        });
    }

    private void notifyError() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public interface ZipExtractListener {
        void onStart();

        void onSuccess(File[] files);

        void onError();

        void onProgress(int progress);
    }
}
