/*
 * Builds a POST for one of two endpoints and runs it through send, which makes the call on
 * SyncRequests.EXECUTOR and reports back on the main thread. uploadFile sends the file itself as a
 * multipart form. uploadAttachment sends only the attachment's object id and title as a plain
 * form. Both send the account's puid and the target folder's resid. One instance is shared, made
 * on the first getInstance, and its handler is bound to the main looper.
 */
package lib.app.mobile.clouddisk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;

import org.json.JSONObject;

import java.io.File;

import lib.app.core.net.HttpClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import shared.core.reader.SyncRequests;

/**
 * Saves into the user's cloud disk folder: a file of this device is uploaded, an attachment that is
 * already on the platform is saved by its id. The callback gets the platform's result (1 saved) and
 * its message.
 */
public class CloudDiskForwarder {
    public static final String UPLOAD_URL = "https://pan-yz.example/upload";
    public static final String SAVE_URL = "https://pan-yz.example/api/saveFile";

    public interface ForwardCallback {
        void onResult(int code, String errorMessage);
    }

    private static CloudDiskForwarder instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CloudDiskForwarder getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDiskForwarder();
        }
        return instance;
    }

    public void uploadFile(Context context, File file, CloudDiskFile1 parent, CloudDiskFile1 folder, ForwardCallback callback) {
        // The parts are puid, fldid (the folder's resid) and file; the file part is named after
        // the file and typed application/octet-stream.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("puid", AccountManager.getInstance().getAccount().getPuid())
                .addFormDataPart("fldid", folder.resid)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(new Request.Builder().url(UPLOAD_URL).post(body).build(), callback);
    }

    public void uploadAttachment(Context context, Attachment attachment, CloudDiskFile1 parent, CloudDiskFile1 folder, ForwardCallback callback) {
        // Only the att_video part of the attachment is read: its object id and its file title,
        // both turned into strings.
        RequestBody body = new okhttp3.FormBody.Builder()
                .add("puid", AccountManager.getInstance().getAccount().getPuid())
                .add("fldid", folder.resid)
                .add("objectId", String.valueOf(attachment.getAtt_video().getObjectId()))
                .add("name", String.valueOf(attachment.getAtt_video().getFileTitle()))
                .build();
        send(new Request.Builder().url(SAVE_URL).post(body).build(), callback);
    }

    private void send(final Request request, final ForwardCallback callback) {
        SyncRequests.EXECUTOR.execute(() -> {
            // These defaults are what is reported when the call fails: code 0, and the exception's
            // message, which may itself be null.
            int code = 0;
            String message = null;
            // try-with-resources closes the response even when reading or parsing the body throws.
            try (Response response = HttpClient.okHttpClient().newCall(request).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                // optInt gives 0 and optString gives an empty string when a key is missing, so a
                // reply without result reads as code 0.
                code = json.optInt("result");
                message = json.optString("msg");
            } catch (Exception e) {
                message = e.getMessage();
            }
            final int result = code;
            final String text = message;
            // The callback runs on the main thread once per request, whether the call worked or
            // not.
            handler.post(() -> callback.onResult(result, text));
        });
    }
}
