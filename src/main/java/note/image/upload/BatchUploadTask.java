/*
 * Runs as an AsyncTask. doInBackground first passes the lists to NoteImageUtils.prepareImages,
 * then uploads each path of uploadPaths in turn, then hands the collected addresses with imgList
 * to NoteImageUtils.attachImageUrls. onPostExecute passes the result, or errorMsg, to the callback
 * on the main thread. The first failing file ends the whole batch with no result.
 */
package note.image.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.note.NoteApi;
import com.elnoren.mobile.note.NoteImage;
import com.gartetor.to.TDataList;

import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the images of a list of local paths that have no address yet, one file a request, then
 * answers every image's address in the list's order. Progress is the share of the files' bytes
 * sent.
 */
public class BatchUploadTask extends AsyncTask<Void, Integer, List<String>> {
    public final Context context;
    public final List<String> imagePaths;
    public final List<NoteImage> imgList;
    public final List<String> uploadPaths;
    public final NoteImageUtils.UploadCallback callback;
    public long totalSize;
    /**
     * Set only when an upload fails, and left null when the server sends an empty answer.
     */
    public String errorMsg;

    public BatchUploadTask(Context context, List<String> imagePaths, List<NoteImage> imgList,
                           List<String> uploadPaths, NoteImageUtils.UploadCallback callback) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.imgList = imgList;
        this.uploadPaths = uploadPaths;
        this.callback = callback;
    }

    /**
     * Exposes the protected AsyncTask call with a single int, which AsyncTask then delivers to
     * onProgressUpdate on the main thread.
     */
    public void publishProgress(int percent) {
        super.publishProgress(percent);
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        NoteImageUtils.prepareImages(context, imagePaths, imgList, uploadPaths);
        // The sizes are summed after prepareImages has run, so the total covers whatever
        // uploadPaths holds at that point.
        for (String path : uploadPaths) {
            totalSize += new File(path).length();
        }
        BatchProgressListener listener = new BatchProgressListener(this);
        List<String> uploaded = new ArrayList<>();
        long sent = 0;
        for (String path : uploadPaths) {
            File file = new File(path);
            Map<String, File> files = new HashMap<>();
            files.put("files", file);
            try {
                String answer = ApiClient.upload(NoteApi.getImageUploadUrl(context), null, files);
                TDataList<String> result = TextUtils.isEmpty(answer) ? null
                        : GsonProvider.getGson().<TDataList<String>>fromJson(answer, TDataList.getType(String.class));
                // An answer counts only with result 1 and a non-empty address list. Only the first
                // address of that list is kept, so uploaded stays in the order of uploadPaths.
                if (result == null || result.getResult() != 1 || result.getData() == null
                        || result.getData().getList() == null || result.getData().getList().isEmpty()) {
                    errorMsg = result == null ? null : result.getErrorMsg();
                    return null;
                }
                uploaded.add(result.getData().getList().get(0));
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
                return null;
            }
            // The count passed on is cumulative: for files of 300 and 700 bytes the listener gets
            // 300, then 1000, against a total of 1000.
            sent += file.length();
            listener.transferred(sent);
        }
        return NoteImageUtils.attachImageUrls(context, imgList, uploaded);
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
