/*
 * Uploads a single video on a background thread and reports on the main thread through
 * UploadCallback: onStart, then onProgress while the bytes go out, then onComplete. The file is
 * wrapped as the multipart part "file" and sent through a counting body. A success only sets
 * status 1 and keeps the reply text, and an IOException leaves its message in the result.
 */
package com.app.mobile.video;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.gartetor.loader.ProgressMultipartEntity;
import com.gartetor.loader.Result;

import java.io.File;
import java.io.IOException;

import lib.app.core.net.HttpClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads one video file as multipart "file", reporting the bytes sent; the result's rawData is
 * the server's answer (null when the upload failed).
 */
public class VideoUploadTask extends AsyncTask<String, Integer, Result> {

    public interface UploadCallback {
        void onStart();

        void onComplete(Result result);

        void onProgress(int sent, int total);
    }

    public final File video;
    public final Context context;
    public UploadCallback callback;

    public VideoUploadTask(File video, Context context) {
        this.video = video;
        this.context = context;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** Lets go of the callback, so a cancelled upload reports nothing more. */
    public void release() {
        callback = null;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Result doInBackground(String... params) {
        Result result = new Result();
        // Read once. Progress is capped at it because the counted bytes include multipart headers:
        // a 1000-byte file may count 1200 written, which is reported as 1000 of 1000.
        final long total = video.length();
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/*"), video);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", video.getName(), fileBody).build();
        RequestBody counting = new ProgressMultipartEntity(body, new ProgressMultipartEntity.ProgressListener() {
            @Override
            public void transferred(long written, long all) {
                publishProgress((int) Math.min(written, total), (int) total);
            }
        });
        Request request = new Request.Builder().url(ApiUrls.getUploadVideoUrl()).post(counting).build();
        try {
            // A blocking call, allowed here because doInBackground is off the main thread.
            Response response = HttpClient.okHttpClient().newCall(request).execute();
            try {
                ResponseBody responseBody = response.body();
                // A failed HTTP status or a missing body leaves the result at its defaults,
                // without status 1 or rawData.
                if (response.isSuccessful() && responseBody != null) {
                    result.setStatus(1);
                    result.setRawData(responseBody.string());
                }
            } finally {
                // Closed after the body has been read into a string, which frees the connection.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress arriving after cancel is dropped.
        if (callback != null && !isCancelled()) {
            callback.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }
}
