/*
 * Sends a local file to the upload endpoint as multipart form data and, on success, stores the
 * returned object id on the UploadAttachment and on its voice and video parts. upload queues the
 * work on a single-thread executor, so each call returns at once and uploads run in the order they
 * were queued. uploadFile makes the network call and parses the answer. Any failure yields null,
 * and the task then stops without touching the attachment or telling the caller.
 */
package lib.app.study.chat.manager;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.gartetor.loader.ProgressMultipartEntity;
import com.gartetor.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the files of voice and video attachments to the file server, one at a time, and marks
 * each attachment with the object id the server gave its file.
 */
public class AttachmentUploader {
    public static final String UPLOAD_URL = "http://files.example/apis/upload/uploadFile";
    private static AttachmentUploader instance;
    /**
     * One worker thread shared by the singleton, so tasks never overlap and a long upload delays
     * every one queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized AttachmentUploader getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentUploader();
        }
        return instance;
    }

    public void upload(final UploadAttachment upload) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String objectId = uploadFile(upload.getLocalPath());
                if (objectId == null) {
                    return;
                }
                // The id is stored on the upload before the attachment check, so an upload with no
                // attachment still keeps it.
                upload.setObjectId(objectId);
                Attachment attachment = upload.getAttachment();
                if (attachment == null) {
                    return;
                }
                // Voice and video are checked separately, so an attachment carrying both gets the
                // same id on each.
                if (attachment.getAtt_voice() != null) {
                    attachment.getAtt_voice().setObjectId2(objectId);
                }
                if (attachment.getAtt_video() != null) {
                    attachment.getAtt_video().setObjectId2(objectId);
                }
            }
        });
    }

    /** The object id of the uploaded file ({"result":1,"objectId":..}), or null on failure. */
    private static String uploadFile(String path) {
        File file = path == null ? null : new File(path);
        // A null path, a missing file or a directory all end here without a request.
        if (file == null || !file.isFile()) {
            return null;
        }
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        try {
            String answer = NetUtil.upload(UPLOAD_URL, new ProgressMultipartEntity(body, null));
            if (answer == null) {
                return null;
            }
            JSONObject object = new JSONObject(answer);
            // Only a result of exactly 1 counts as success, and a missing objectId then falls back
            // to null: {"result":1} yields null, and {"result":0,"objectId":"x"} also yields null.
            return object.optInt("result") == 1 ? object.optString("objectId", null) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
