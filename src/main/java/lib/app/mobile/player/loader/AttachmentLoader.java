package lib.app.mobile.player.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;

import org.json.JSONObject;

import java.io.File;

import lib.app.core.net.HttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shared.core.reader.SyncRequests;

/**
 * Finds where a video attachment plays from: a video kept on this device plays from its file;
 * otherwise the platform's file status ({"status":"success","httphd":HD,"http":SD,"subtitle":...})
 * gives its addresses. A status other than success, or no answer, is an error.
 */
public class AttachmentLoader {
    public interface LoadCallback {
        /** The HD address, the file's id, the SD address and the subtitle's address. */
        void onLoaded(String hdUrl, String objectId, String sdUrl, String subtitleUrl);

        void onError();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public LoadCallback callback;

    public AttachmentLoader(Activity activity) {
    }

    public void setLoadCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void load(Activity activity, Attachment attachment) {
        final String objectId;
        // A video is looked up by its video object id; anything else by its cloud-disk file id.
        if (attachment.getAtt_video() != null) {
            String local = attachment.getAtt_video().getFile_path();
            if (!TextUtils.isEmpty(local) && new File(local).exists()) {
                // A kept file is reported at once on the calling thread, with getObjectId2 as the
                // id, so the callback must be set before load.
                callback.onLoaded("file://" + local, attachment.getAtt_video().getObjectId2(), null, null);
                return;
            }
            objectId = attachment.getAtt_video().getObjectId();
        } else {
            objectId = attachment.getAtt_clouddisk().getFileId();
        }
        SyncRequests.EXECUTOR.execute(() -> {
            final JSONObject status = get(app.mobile.course.api.urls.ApiUrls.ananasStatusUrl() + objectId);
            handler.post(() -> {
                // A callback cleared while the request ran is not called.
                if (callback == null) {
                    return;
                }
                // A failed request, a non-success HTTP answer or an unreadable body all arrive as
                // null and end in onError.
                if (status == null || !"success".equals(status.optString("status"))) {
                    callback.onError();
                } else {
                    // Absent fields come as empty text, so a missing SD or subtitle address is ""
                    // rather than null.
                    callback.onLoaded(status.optString("httphd"), objectId, status.optString("http"), status.optString("subtitle"));
                }
            });
        });
    }

    private static JSONObject get(String url) {
        // The response is closed on every path, including when reading the body fails.
        try (Response response = HttpClient.okHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? new JSONObject(response.body().string()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
