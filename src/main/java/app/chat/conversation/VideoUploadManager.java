/*
 * Keeps video uploads in static state. It queues video attachments, uploads a cover frame and then
 * the video file, and writes the server result back onto the attachment or its note. Work enters
 * through enqueue, enqueueAll or enqueueAttachment, is checked for duplicates in the shared
 * uploadQueue by type, file path, from and id, then goes through uploadVideos to uploadVideo.
 * uploadVideo takes a frame, uploadImage sends it on coverExecutor, and uploadVideoFile runs a
 * VideoUploadTask on videoExecutor. The result is applied directly or through a
 * NoteVideoUpdateTask, and UploadListeners hear of each step. getInstance must run first, because
 * it sets appContext, which the upload and note paths read.
 */
package app.chat.conversation;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.note.bean.AttVideo;
import com.gartetor.loader.Result;
import com.gartetor.to.TDataList;
import com.gartetor.to.TList;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.study.account.AccountManager;
import app.note.event.NoteStatusEvent;
import app.common.json.GsonProvider;
import com.common.result.ErrorResultFactory;
import lib.common.util.StringUtils2;
import d.g.q.l.ApiClient;
import app.base.ThreadPools;
import app.upload.UploadFrom;
import lib.app.mobile.forward.AttachmentFactory;
import note.image.upload.ImageCompressor;
import note.image.upload.NoteImageUtils;
import app.main.mobile.cloud.UploadListener;
import com.app.mobile.video.VideoUploadTask;

public class VideoUploadManager {

    /**
     * Assigned only in the constructor, so it is null until getInstance has run once.
     */
    public static Context appContext;
    public static VideoUploadManager instance;

    /**
     * Shared by every entry point. Entries stay here after completion, with isUploaded 1, until
     * applyVideoToAttachment removes them or a new enqueue replaces them.
     */
    public static ArrayList<UploadAttachment> uploadQueue = new ArrayList<>();
    /**
     * Holds only the most recent task; each uploadVideoFile call overwrites it, so cancelAll
     * reaches just that one.
     */
    public static VideoUploadTask uploadTask;
    /**
     * A HashSet, so registering the same listener twice has no effect.
     */
    public static Set<UploadListener> listeners = new HashSet<>();
    /**
     * Written onto note videos by NoteVideoUpdateTask through getVideoType.
     */
    public static String videoType = "";
    public static boolean busy = false;
    /**
     * Runs both the VideoUploadTask instances and the NoteVideoUpdateTask jobs.
     */
    public static Executor videoExecutor = ThreadPools.createExecutor(99);

    /**
     * Used only by uploadImage for the cover image.
     */
    public static Executor coverExecutor = ThreadPools.createExecutor(99);

    public VideoUploadManager(Context context) {
        appContext = context;
    }


    /**
     * Keeps the application context rather than the caller's, so the static appContext does not
     * hold an Activity.
     */
    public static VideoUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoUploadManager(context.getApplicationContext());
        }
        return instance;
    }


    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }


    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Items whose video already has objectId2 (set from the server objectId on success) or has no
     * file path are ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enqueue(UploadAttachment item) {
        if (!TextUtils.isEmpty(item.getAttachment().getAtt_video().getObjectId2())
                || TextUtils.isEmpty(item.getAttachment().getAtt_video().getFile_path())) {
            return;
        }
        for (UploadAttachment attachment : uploadQueue) {
            // A duplicate has the same attachment type, video file path, from and id.
            if (attachment.getAttachmentType() == item.getAttachmentType()
                    && TextUtils.equals(
                    item.getAttachment().getAtt_video().getFile_path(),
                    attachment.getAttachment().getAtt_video().getFile_path())
                    && item.getFrom() == attachment.getFrom()
                    && TextUtils.equals(attachment.getId(), item.getId())) {
                // If the queued twin is still waiting (0), the new item is dropped. Otherwise the
                // old entry is replaced and the new item is uploaded.
                if (attachment.getIsUploaded() == 0) {
                    return;
                } else {
                    uploadQueue.remove(attachment);
                    // The break is required: removing from uploadQueue inside the for-each and
                    // then continuing would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        uploadQueue.add(item);
        // Only the new item is uploaded, wrapped in a one-element list for uploadVideos.
        ArrayList<UploadAttachment> list = new ArrayList<>();
        list.add(item);
        uploadVideos(list);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enqueueAll(ArrayList<UploadAttachment> items) {
        if (items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            UploadAttachment item = items.get(i);
            if (!TextUtils.isEmpty(item.getAttachment().getAtt_video().getObjectId2())
                    || TextUtils.isEmpty(item.getAttachment().getAtt_video().getFile_path())) {
                items.remove(i);
                // The decrement keeps the index on the element that shifted left. Example:
                // removing index 2 of 5 moves the old index 3 into slot 2, and i-- plus the loop's
                // i++ checks slot 2 again.
                i--;
                continue;
            }
            for (UploadAttachment attachment : uploadQueue) {
                if (attachment.getAttachmentType() == item.getAttachmentType()
                        && TextUtils.equals(
                        item.getAttachment().getAtt_video().getFile_path(),
                        attachment.getAttachment().getAtt_video().getFile_path())
                        && item.getFrom() == attachment.getFrom()
                        && TextUtils.equals(attachment.getId(), item.getId())) {
                    // Unlike enqueue, any queued match drops the item, whatever its isUploaded
                    // value.
                    items.remove(i);
                    i--;
                    break;
                }
            }
        }
        if (!items.isEmpty()) {
            uploadQueue.addAll(items);
            uploadVideos(items);

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enqueueAttachment(Attachment attachment, String id, int from) {
        if (attachment == null
                || attachment.getAttachmentType() != 29
                || TextUtils.isEmpty(id)) {
            return;
        }
        if (!TextUtils.isEmpty(attachment.getAtt_video().getObjectId2())
                || TextUtils.isEmpty(attachment.getAtt_video().getFile_path())) {
            return;
        }
        for (int i = 0; i < uploadQueue.size(); i++) {
            UploadAttachment uploadAttachment = uploadQueue.get(i);
            if (!TextUtils.isEmpty(attachment.getAtt_video().getFile_path())) {
                if (TextUtils.equals(attachment.getAtt_video().getFile_path(),
                        uploadAttachment.getAttachment().getAtt_video().getFile_path())) {
                    if (from == uploadAttachment.getFrom() && TextUtils.equals(id, uploadAttachment.getId())) {
                        //found
                        uploadQueue.remove(i);
                        uploadAttachment.setIsUploaded(0);
                        enqueue(uploadAttachment);
                        return;
                    }
                }
            }
        }
        // No queued entry matched: a new waiting entry with type 29 is built from the arguments.
        UploadAttachment item = new UploadAttachment();
        item.setAttachment(attachment);
        item.setId(id);
        item.setFrom(from);
        item.setAttachmentType(29);
        item.setIsUploaded(0);//状态为等待上传
        enqueue(item);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void uploadVideos(ArrayList<UploadAttachment> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            UploadAttachment item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.getAttachmentType() == 29) {
                Attachment attachment = item.getAttachment();
                AttVideo videoinfo = attachment.getAtt_video();
                // This repeats enqueue's filter, so a video with objectId2 or without a file path
                // is skipped even if it was queued.
                if (videoinfo != null
                        && TextUtils.isEmpty(videoinfo.getObjectId2())
                        && !TextUtils.isEmpty(attachment.getAtt_video().getFile_path())) {
                    // Listeners hear onResume before each upload starts.
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onResume(item);
                        }
                    }
                    uploadVideo(item);
                }
            }
        }
    }

    public static void uploadVideo(UploadAttachment item) {
        String video_path = item.getAttachment().getAtt_video().getFile_path();
        File video = new File(video_path);
        AttVideo attVideo = item.getAttachment().getAtt_video();
        if (video.exists() && attVideo != null) {
            // extractFrame may return null; uploadImage then reports onError and the video still
            // uploads, with an empty cover URL.
            Bitmap frame = extractFrame(video.getPath());
            uploadVideoWithCover(video, frame, item,
                    attVideo.getVideoLength(),
                    attVideo.getFileLength(), attVideo.getFileTitle(),
                    attVideo.getType());
            return;
        }

        // The file is missing on disk: listeners get onFileMissing first.
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onFileMissing(item);
            }
        }
        // Note uploads that have an id record the failure through NoteVideoUpdateTask and stay in
        // uploadQueue; all other items are removed.
        if (!TextUtils.isEmpty(item.getId()) && attVideo != null && item.getFrom() == UploadFrom.NOTE) {
            submitNoteVideoUpdate(attVideo, item, true);//通知笔记附件上传不成功
            return;
        }
        uploadQueue.remove(item);
    }

    /**
     * Clears every queued entry but stops only the task in uploadTask. Any exception is printed
     * and swallowed.
     */
    public void cancelAll() {
        try {
            uploadQueue.clear();
            if (uploadTask != null) {
                uploadTask.release();
                uploadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static UploadAttachment createUploadAttachment(Context context, Uri uri, String id, int from) {
        return AttachmentFactory.create(context, uri, id, from);
    }

    /**
     * Counts non-null entries whose isUploaded is not 1, which includes waiting entries (0).
     */
    public int getPendingCount() {
        if (uploadQueue.isEmpty()) {
            return 0;
        }
        int num = 0;
        for (UploadAttachment item : uploadQueue) {
            if (item != null && item.getIsUploaded() != 1) {
                ++num;
            }
        }
        return num;
    }

    public static Set getListeners() {
        return listeners;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getVideoType() {
        return videoType;
    }

    /**
     * Returns the isUploaded value of the first queued entry with the same file path, from and id.
     * It returns -1 if the attachment is not type 29, its path is empty, or nothing matches.
     */
    public int getUploadState(Attachment attachment, int from, String id) {
        if (attachment == null
                || attachment.getAttachmentType() != 29) {
            return -1;
        }
        for (int i = 0; i < uploadQueue.size(); i++) {
            UploadAttachment uploadAttachment = uploadQueue.get(i);
            if (!TextUtils.isEmpty(attachment.getAtt_video().getFile_path())) {
                if (TextUtils.equals(attachment.getAtt_video().getFile_path(),
                        uploadAttachment.getAttachment().getAtt_video().getFile_path())) {
                    if (uploadAttachment.getFrom() == from && TextUtils.equals(id, uploadAttachment.getId())) {
                        //found
                        return uploadAttachment.getIsUploaded();
                    }
                }
            }
        }
        return -1;
    }


    public static void applyVideo(AttVideo attVideo, UploadAttachment uploadAttachment) {
        applyVideoToAttachment(attVideo, uploadAttachment);
    }

    public static void updateNoteVideo(AttVideo video, UploadAttachment item, boolean failed) {
        submitNoteVideoUpdate(video, item, failed);
    }

    public static void startVideoUpload(File video, UploadAttachment item,
                                        long videoLength, long fileLength,
                                        String fileTitle, String type,
                                        String coverUrl) {
        queueVideoUpload(video, item, videoLength, fileLength, fileTitle, type, coverUrl);
    }

    /**
     * Cover first, then video: the video upload starts inside the cover callback. If the
     * attachment is null, nothing is uploaded.
     */
    public static void uploadVideoWithCover(File video, Bitmap frame, UploadAttachment item,
                                            long videoLength, long fileLength,
                                            String fileTitle, String type) {
        if (item.getAttachment() == null) {
            return;
        }
        uploadImage(appContext, frame, item.getAttachment().getCid(), new NoteImageUtils.UploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                // One video upload starts for each returned cover URL, so an empty list starts
                // none.
                for (String cover : result) {
                    startVideoUpload(video, item, videoLength, fileLength, fileTitle, type, cover);
                }

            }

            @Override
            public void onError(String message) {
                // A failed cover upload still uploads the video, with "" as the cover URL.
                startVideoUpload(video, item, videoLength, fileLength, fileTitle, type, "");
            }
        });
    }


    public static void queueVideoUpload(File video, UploadAttachment item,
                                        long videoLength, long fileLength,
                                        String fileTitle, String type, String coverUrl) {
        // Always passes weight 0, so progress equals bytes sent. fileLength is dropped here;
        // onComplete uses the file's real length instead.
        uploadVideoFile(video, item, videoLength, fileTitle, type, coverUrl, 0);
    }

    public static void uploadVideoFile(File video, UploadAttachment item,
                                       long videoLength,
                                       String fileTitle, String type, String coverUrl,
                                       float weight) {
        // Each call replaces the shared uploadTask.
        uploadTask = new VideoUploadTask(video, appContext);
        // Taken when the task is created, not when it finishes, and stored on the video on
        // success.
        final long createTime = System.currentTimeMillis();
        uploadTask.setCallback(new VideoUploadTask.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Result result) {
                String rawData = result.getRawData();
                // Empty response: it takes the same failure steps as the three failure branches
                // below.
                if (TextUtils.isEmpty(rawData)) {
                    String unique = item.getId();
                    if (!TextUtils.isEmpty(unique)) {
                        // Failure steps: the id gets status 2, the current cid is set to "", a
                        // NoteStatusEvent with 2 is posted on EventBus, and every listener gets
                        // onUploadFailed.
                        EditStatusManager.getInstance().setStatus(unique, 2);
                        EditStatusManager.getInstance().setCurrentCid("");
                        EventBus.getDefault().post(new NoteStatusEvent(unique, 2));
                    }
                    for (UploadListener listener : (Set<UploadListener>) getListeners()) {
                        if (listener != null) {
                            listener.onUploadFailed(item);
                        }
                    }
                } else {
                    try {
                        JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
                        // A response whose result flag is false goes to the failure branch further
                        // down.
                        if (object.optBoolean("result")) {
                            String objectId = object.optString("objectId");
                            String resid = object.optString("resid");
                            String puid = object.optString("puid");
                            // A successful response without objectId still counts as a failure.
                            if (StringUtils2.isEmpty(objectId)) {
                                String unique = item.getId();
                                if (!TextUtils.isEmpty(unique)) {
                                    EditStatusManager.getInstance().setStatus(unique, 2);
                                    EditStatusManager.getInstance().setCurrentCid("");
                                    EventBus.getDefault().post(new NoteStatusEvent(unique, 2));
                                }
                                for (UploadListener listener : (Set<UploadListener>) getListeners()) {
                                    if (listener != null) {
                                        listener.onUploadFailed(item);
                                    }
                                }

                            } else {
                                Attachment attachment = item.getAttachment();
                                if (attachment != null) {
                                    if (item.getAttachmentType() == 29) {
                                        //视频上传成功
                                        AttVideo attVideo = attachment.getAtt_video();
                                        if (attVideo != null) {
                                            attVideo.setResid(resid);
                                            attVideo.setCreateTime(createTime);
                                            // The size is read from the file itself, not taken
                                            // from the fileLength the caller passed.
                                            attVideo.setFileLength(video.length());
                                            attVideo.setVideoLength(videoLength);
                                            // url and objectId are cleared and the server id goes
                                            // into objectId2, which enqueue and uploadVideos later
                                            // check to skip re-uploads.
                                            attVideo.setUrl(null);
                                            attVideo.setObjectId(null);
                                            attVideo.setObjectId2(objectId);
                                            attVideo.setFileTitle(fileTitle);
                                            attVideo.setType(type);
                                            attVideo.setCoverUrl(coverUrl);
                                            // With an empty id, nothing is applied and the entry
                                            // stays queued.
                                            if (!TextUtils.isEmpty(item.getId())) {
                                                // An id equal to the account uid is applied
                                                // directly. Any other id is treated as a note id and
                                                // updated in the background, which still needs the
                                                // file_path that stays set here.
                                                if (!TextUtils.equals(item.getId(), AccountManager.getInstance().getAccount().getUid())) {
                                                    updateNoteVideo(attVideo, item, false);
                                                } else {
                                                    applyVideo(attVideo, item);
                                                }
                                            }
                                        } else {
                                            applyVideo(attVideo, item);
                                        }
                                    }
                                }
                            }
                        } else {
                            String unique = item.getId();
                            if (!TextUtils.isEmpty(unique)) {
                                EditStatusManager.getInstance().setStatus(unique, 2);
                                EditStatusManager.getInstance().setCurrentCid("");
                                EventBus.getDefault().post(new NoteStatusEvent(unique, 2));
                            }
                            for (UploadListener listener : (Set<UploadListener>) getListeners()) {
                                if (listener != null) {
                                    listener.onUploadFailed(item);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String unique = item.getId();
                        if (!TextUtils.isEmpty(unique)) {
                            EditStatusManager.getInstance().setStatus(unique, 2);
                            EditStatusManager.getInstance().setCurrentCid("");
                            EventBus.getDefault().post(new NoteStatusEvent(unique, 2));
                        }
                        for (UploadListener listener : (Set<UploadListener>) getListeners()) {
                            if (listener != null) {
                                listener.onUploadFailed(item);
                            }
                        }

                    }
                }
                // Reached on every outcome, failures included. getPendingCount then stops counting
                // the entry, and enqueue will replace it instead of skipping it.
                item.setIsUploaded(1);
            }

            @Override
            public void onProgress(int sent, int total) {
                for (UploadListener listener : (Set<UploadListener>) getListeners()) {
                    if (listener != null) {
                        // Reported value = (1 - weight) * sent + weight * total. Example: weight
                        // 0.2, sent 50, total 100 gives 0.8*50 + 0.2*100 = 60. With the weight of
                        // 0 used here, it equals sent.
                        listener.onUploadProgress(item, (int) ((1 - weight) * sent + weight * total), total);
                    }
                }
            }
        });

        uploadTask.executeOnExecutor(videoExecutor, new String[0]);
    }

    public static void submitNoteVideoUpdate(AttVideo video, UploadAttachment item, boolean failed) {
        if (video == null || item == null) {
            return;
        }
        // Runs on videoExecutor, the same pool as the uploads themselves.
        videoExecutor.execute(new NoteVideoUpdateTask(failed, item, video));
    }

    public static void applyVideoToAttachment(AttVideo attVideo, UploadAttachment item) {
        if (attVideo == null) {
            return;
        }
        if (item == null) {
            return;
        }
        Attachment attachment = item.getAttachment();
        if (attachment == null) {
            return;
        }
        // Listeners are told before file_path is cleared, so onVideoAttached still sees the local
        // path. The entry is then removed from the queue.
        attachment.setAtt_video(attVideo);
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onVideoAttached(item);
            }
        }
        attachment.getAtt_video().setFile_path(null);
        uploadQueue.remove(item);
    }

    /**
     * Bound to the main looper; the note tasks post their refresh and applyVideo steps here.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static float progressWeight = (float) 0.2;

    /**
     * Any failure to read the file returns null. The retriever is released on every path.
     */
    public static Bitmap extractFrame(String uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            mmr.setDataSource(uri);
            frame = mmr.getFrameAtTime();

        } catch (Exception e) {

        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return frame;
    }

    public static void uploadImage(final Context context, final Bitmap bitmap, final String cid, final NoteImageUtils.UploadCallback callback) {
        // A null frame fails at once with an empty message, without starting a task.
        if (bitmap == null) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        new AsyncTask<Void, Integer, TDataList<String>>() {
            public long elapsed = 0;

            @Override
            public TDataList<String> doInBackground(Void... params) {
                String url = ApiUrls.getUploadImageUrl();
                Map<String, File> files = new HashMap<>();
                try {
                    String uri = ImageCompressor.compress(bitmap, cid);
                    if (TextUtils.isEmpty(uri)) {
                        return ErrorResultFactory.createError(context, null,
                                context.getString(R.string.exception_data_json_error));
                    }
                    File file = new File(uri);
                    // If the compressed file is absent, the upload still goes ahead with an empty
                    // file map.
                    if (file.exists()) {
                        files.put("files", file);
                    }
                    String content = ApiClient.upload(url, null, files);
                    if (StringUtils2.isEmpty(content)) {
                        return ErrorResultFactory.createError(context, null,
                                context.getString(R.string.exception_data_is_empty));
                    }
                    Gson gson = GsonProvider.getGson();
                    Type type = TDataList.getType(String.class);

                    TDataList<String> data = (TDataList<String>) (!(gson instanceof Gson) ? gson.fromJson(content, type)
                            : NBSGsonInstrumentation.fromJson(gson, content, type));
                    // Any parsed result other than 1 is passed on as the error.
                    if (data != null && data.getResult() != 1) {
                        return data;
                    }
                    // A null parse becomes success with an empty list, so onSuccess gets no URLs
                    // and uploadVideoWithCover starts no video upload.
                    if (data == null) {
                        data = new TDataList<>();
                        data.setResult(1);
                        data.setData(new TList<String>());
                        data.getData().setList(new ArrayList<String>());
                    }
                    return data;
                } catch (Exception e) {
                    e.printStackTrace();
                    return ErrorResultFactory.createError(context, e, null);
                }
            }

            @Override
            public void onPostExecute(TDataList<String> data) {
                // Runs on the main thread after doInBackground; error results from
                // ErrorResultFactory are sent to onError.
                if (data.getResult() == 1) {
                    if (callback != null) {
                        callback.onSuccess(data.getData().getList());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(data.getErrorMsg());
                    }
                }
            }
        }.executeOnExecutor(coverExecutor);

    }
}
