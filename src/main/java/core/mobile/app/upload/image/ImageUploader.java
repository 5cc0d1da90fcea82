/*
 * Uploads picture files on a background thread, one after another in the order of paths, each as a
 * multipart form post to the attachment server. For every picture it builds a JSON object from the
 * server's object id and the file's own dimensions and size. The whole list, or null when any
 * upload fails, is posted to the observer on the main thread.
 */
package core.mobile.app.upload.image;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.app.core.net.HttpClient;
import lib.app.study.chat.manager.AttachmentUploader;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads pictures to the file server, one after another, and answers (on the main thread) with
 * one JSON object a picture: its object id, width, height and size; a failed upload answers null.
 */
public class ImageUploader {
    private static final ImageUploader INSTANCE = new ImageUploader();

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    public void upload(Context context, final List<String> paths, final Observer<Object> observer) {
        new Thread() {
            @Override
            public void run() {
                Object answer;
                try {
                    List<JSONObject> uploaded = new ArrayList<>();
                    for (String path : paths) {
                        // The first failure ends the loop, so the observer gets null instead of a
                        // partial list.
                        uploaded.add(uploadImage(new File(path)));
                    }
                    answer = uploaded;
                } catch (Exception e) {
                    answer = null;
                }
                final Object result = answer;
                // Posting through a handler on the main looper makes onChanged run on the main
                // thread, so the observer can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onChanged(result);
                    }
                });
            }
        }.start();
    }

    private static JSONObject uploadImage(File file) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // try-with-resources closes the response whether parsing succeeds or throws.
        try (Response response = HttpClient.okHttpClient().newCall(new Request.Builder()
                .url(AttachmentUploader.UPLOAD_URL).post(body).build()).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            // Any result other than 1 throws with the server's message, which fails the whole
            // upload.
            if (answer.optInt("result") != 1) {
                throw new IllegalStateException(answer.optString("msg"));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so width and height are read without loading the
            // pixels; a file that cannot be decoded gives -1 for both.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            JSONObject image = new JSONObject();
            image.put("objectid", answer.optString("objectId"));
            image.put("width", options.outWidth);
            image.put("height", options.outHeight);
            // The size is the local file's length in bytes.
            image.put("size", file.length());
            return image;
        }
    }
}
