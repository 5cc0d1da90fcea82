/*
 * Sends one file as the multipart part "file" to the attachment upload url on a shared executor,
 * parses the answer text with Gson into a CloudDiskFile1, and hands a Result back on the main
 * thread. The single instance shares one main-thread Handler across all uploads.
 */
package app.main.mobile.cloud.upload;

import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.gartetor.loader.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.base.ThreadPools;
import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;
import lib.app.study.chat.manager.AttachmentUploader;

/**
 * Uploads files to the cloud disk (multipart "file"), one at a time in the background; the
 * listener hears on the main thread, with the stored file ({"objectId",...}) on success, else
 * no data.
 */
public class CloudUploader {
    private static final CloudUploader INSTANCE = new CloudUploader();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static CloudUploader getInstance() {
        return INSTANCE;
    }

    public void upload(final File file, final UploadListener listener) {
        // Called on the caller's thread before the work is queued, so onStart always comes before
        // onProgress and onComplete.
        listener.onStart();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result();
                try {
                    Map<String, File> files = new HashMap<>();
                    files.put("file", file);
                    String answer = ApiClient.upload(AttachmentUploader.UPLOAD_URL, null, files);
                    CloudDiskFile1 stored = answer == null ? null : GsonProvider.getGson().fromJson(answer, CloudDiskFile1.class);
                    // Status is 1 only when an answer came back and parsed to a non-null file; a
                    // null answer, or text Gson parses to null, gives 0.
                    result.setStatus(stored == null ? 0 : 1);
                    result.setData(stored);
                } catch (Exception e) {
                    // On an exception only the message is set; status and data keep the Result's
                    // defaults.
                    result.setMessage(e.getMessage());
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is reported once, at 100 for file index 0, just before the
                        // result, since no progress is read during the upload here.
                        listener.onProgress(100, 0);
                        listener.onComplete(result);
                    }
                });
            }
        });
    }
}
