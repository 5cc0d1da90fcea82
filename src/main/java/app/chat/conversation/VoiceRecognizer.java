/*
 * Sends a recorded audio file to the voice-to-text address as a multipart form and hands the
 * parsed answer to a ResultCallback. recognize calls onPreExecute on the caller's thread, runs
 * upload on a new thread, and posts the TData back through a main-looper Handler. upload never
 * returns null: a failed request, a null answer or a parse error all become a TData with result 0.
 */
package app.chat.conversation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.chat.bean.VoiceToTextResult;
import com.gartetor.loader.ProgressMultipartEntity;
import com.gartetor.to.TData;
import com.gartetor.util.NetUtil;
import com.google.gson.Gson;

import java.io.File;

import lib.core.mobile.ApiUrlProvider;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import util.task.ResultCallback;

/**
 * Turns a recording into text on the platform: the file is uploaded with its sample rate and
 * format, and the callback hears, on the main thread, the answer as TData of a VoiceToTextResult
 * (result 0 when the upload failed).
 */
public class VoiceRecognizer {
    private static VoiceRecognizer instance;

    /**
     * Created lazily once per process on the application context, so the instance holds no
     * screen's context.
     */
    public static synchronized VoiceRecognizer getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognizer(context.getApplicationContext());
        }
        return instance;
    }

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VoiceRecognizer(Context context) {
        this.context = context;
    }

    /** The message and conversation, when given, say which chat message the recording is. */
    public void recognize(final String msgId, final String conversationId, final File file, final int rate,
                          final String format, final ResultCallback callback) {
        if (callback != null) {
            callback.onPreExecute();
        }
        // Each call starts its own thread, so several recognitions can run at once and their
        // callbacks may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TData<VoiceToTextResult> result = upload(msgId, conversationId, file, rate, format);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPostExecute(result);
                        }
                    }
                });
            }
        }).start();
    }

    private TData<VoiceToTextResult> upload(String msgId, String conversationId, File file, int rate, String format) {
        // The audio part's media type is built from format, for example format "wav" gives
        // "audio/wav"; rate is sent as its decimal text.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("rate", String.valueOf(rate))
                .addFormDataPart("format", format)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/" + format), file));
        // msgId and conversationId are optional parts, left out when null.
        if (msgId != null) {
            body.addFormDataPart("msgId", msgId);
        }
        if (conversationId != null) {
            body.addFormDataPart("conversationId", conversationId);
        }
        // Upload progress is forwarded as bytes written so far; the total is dropped.
        final UploadProgressListener progress = new UploadProgressListener(this);
        TData<VoiceToTextResult> result = null;
        try {
            String answer = NetUtil.upload(ApiUrlProvider.getVoiceToTextUrl(), new ProgressMultipartEntity(body.build(),
                    new ProgressMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long written, long total) {
                            progress.transferred(written);
                        }
                    }));
            if (answer != null) {
                // The answer JSON is read as TData of VoiceToTextResult using the generic type
                // from VoiceToTextTypeToken.
                result = new Gson().fromJson(answer, new VoiceToTextTypeToken(this).getType());
            }
        } catch (Exception e) {
            result = null;
        }
        if (result == null) {
            result = new TData<>();
            result.setResult(0);
        }
        return result;
    }
}
