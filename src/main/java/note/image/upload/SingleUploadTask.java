/*
 * Compresses the bitmap into a JPEG under a random name with ImageCompressor and uploads that one
 * file. The server's address list, or errorMsg, then goes to the callback on the main thread.
 */
package note.image.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.note.NoteApi;
import com.gartetor.to.TDataList;

import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one bitmap as a JPEG and answers its address.
 */
public class SingleUploadTask extends AsyncTask<Void, Integer, List<String>> {
    public final Context context;
    public final Bitmap bitmap;
    public final NoteImageUtils.UploadCallback callback;
    public long totalSize;
    public String errorMsg;

    public SingleUploadTask(Context context, Bitmap bitmap, NoteImageUtils.UploadCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    /**
     * Exposes the protected AsyncTask call with a single int, which AsyncTask delivers to
     * onProgressUpdate on the main thread.
     */
    public void publishProgress(int percent) {
        super.publishProgress(percent);
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        String path = ImageCompressor.compress(bitmap, UUID.randomUUID().toString());
        // If the bitmap cannot be written, the task ends with errorMsg still null, so the
        // callback's onError receives null.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        totalSize = file.length();
        Map<String, File> files = new HashMap<>();
        files.put("files", file);
        try {
            String answer = ApiClient.upload(NoteApi.getImageUploadUrl(context), null, files);
            TDataList<String> result = TextUtils.isEmpty(answer) ? null
                    : GsonProvider.getGson().<TDataList<String>>fromJson(answer, TDataList.getType(String.class));
            // An empty address list is accepted here. A null list still reaches onError, because
            // onPostExecute treats any null result as a failure.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                errorMsg = result == null ? null : result.getErrorMsg();
                return null;
            }
            // Progress is reported once, with the whole file size, and only after the server has
            // answered.
            new SingleProgressListener(this).transferred(totalSize);
            return result.getData().getList();
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<String> urls) {
        if (callback == null) {
            return;
        }
        if (urls != null) {
            callback.onSuccess(urls);
        } else {
            callback.onError(errorMsg);
        }
    }
}
