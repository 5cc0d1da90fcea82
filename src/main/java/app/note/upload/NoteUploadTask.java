/*
 * Syncs one locally stored note, keyed by the cid passed as the first execute parameter, with the
 * server on a background thread. doInBackground checks network and login and normalizes the cid.
 * It then marks the note as uploading in EditStatusManager and posts a NoteStatusEvent on each
 * status change. Voice or video attachments still on disk go to their uploaders and end the run;
 * otherwise local images without a URL are uploaded before the note fields are posted as a form.
 * Depending on the reply, the note's version and image cache are updated, the note is replaced by
 * the server copy, or it is deleted locally. The listener gets the pre- and post-execute
 * callbacks, and a set of bitmap helpers decodes, downsamples, rotates by EXIF and re-encodes an
 * image into a multipart body.
 */
package app.note.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.elnoren.mobile.ApiUrls;
import app.cache.ImageCache;
import app.chat.conversation.EditStatusManager;
import app.chat.conversation.VideoUploadManager;
import app.chat.conversation.VoiceUploader;
import note.image.upload.ImageCompressor;
import app.note.common.NoteConstants;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import app.note.event.NoteStatusEvent;
import app.upload.UploadFrom;
import base.image.ImagePathResolver;
import app.common.json.GsonProvider;
import util.task.ResultCallback;
import app.common.util.BitmapUtils;
import app.common.util.HttpUtils;
import lib.common.util.StringUtils2;
import d.g.q.l.ApiClient;
import lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result type carries result 1 on success and result 0 plus the server errorMsg on failure.
 * Any early exit in doInBackground yields null instead, and onPostExecute passes that null to the
 * listener.
 */
@NBSInstrumented
public class NoteUploadTask extends AsyncTask<String, String, TData<String>> {
    /**
     * Upper bound checked against the content text, the attachment JSON and the files_url JSON.
     * Exceeding any of them sets status 2, posts the event and aborts the run with null.
     */
    private static final int MAX_CONTENT_LENGTH = 65535;
    /**
     * 图片最大长度
     */
    private static final int MAX_IMAGE_SIZE = 1920;
    /**
     * Used for the network check, the DAO lookups, ContentItems and the attachment uploaders
     * reached through getContext.
     */
    private Context context;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the task. Attachment uploads posted to it run on that thread, not on the
     * background thread.
     */
    private Handler handler = new Handler();


    /**
     * Note rows are read, added, saved and deleted through this DAO during a sync.
     */
    private NoteDao noteManager;
    /**
     * 笔记图片缓存管理器
     */
    private ImageCache noteImageManager;
    /**
     * 笔记本管理器
     */
    private NoteBookDao notebookManager;

    /**
     * Only fetches the shared DAO and cache instances; no work starts until execute is called.
     */
    public NoteUploadTask(Context context) {
        this.context = context;
        noteManager = NoteDao.getInstance(context);
        noteImageManager = ImageCache.getInstance(context);
        notebookManager = NoteBookDao.getInstance(context);
    }

    /**
     * Static accessor that the anonymous Runnables in doInBackground use to reach the context.
     */
    public static Context getContext(NoteUploadTask task) {
        return task.context;
    }

    /**
     * A null note or a null image list is ignored; each image goes through cacheImage, which may
     * set its localPath.
     */
    public void cacheNoteImages(Note note) {
        if (note == null)
            return;
        List<NoteImage> noteImages = note.getImgs();
        if (noteImages != null)
            for (NoteImage image : noteImages) {
                cacheImage(image);
            }
    }

    /**
     * Each array element is turned back into JSON text and parsed by the shared Gson into a
     * NoteImage before caching, so the server's field names must match NoteImage.
     */
    private void cacheImagesFromJson(JSONArray json) {
        if (json == null || json.length() == 0) {
            return;
        }
        int cnt = json.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject imageJson = json.optJSONObject(i);
            Gson gson = GsonProvider.getGson();
            NoteImage image = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(imageJson), NoteImage.class);
            cacheImage(image);
        }
    }

    /**
     * 缓存图片，并设置image的localPath
     */
    private void cacheImage(NoteImage image) {
        // Without a code the image cannot be keyed in the cache, so it is skipped.
        if (image == null || TextUtils.isEmpty(image.getCode()))
            return;
        NoteImage cachedImage = noteImageManager.getImage(image.getCode());
        if (cachedImage != null) {
            // When the server URL changed, the new image record keeps the old local path and
            // replaces the cached entry. When the URL is unchanged, the cached record is used as
            // is.
            if (!TextUtils.equals(image.getImgUrl(), cachedImage.getImgUrl())) {
                image.setLocalPath(cachedImage.getLocalPath());
                noteImageManager.saveImage(image);
            } else {
                image = cachedImage;
            }
            // An existing cached file ends the work here; otherwise a path is resolved from the
            // URL below.
            String localPath = image.getLocalPath();
            if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile())
                return;
        }

        // The resolved path is stored and saved even when no file exists there yet, so later
        // lookups see the same path.
        String imagePath = ImagePathResolver.resolvePath(image.getImgUrl());
        image.setLocalPath(imagePath);
        File file = new File(imagePath);
        noteImageManager.saveImage(image);
        if (!file.isFile()) {

        }
    }

    /**
     * Runs on the UI thread before doInBackground and only forwards to the listener.
     */
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    /**
     * Receives the pre-execute, progress and post-execute callbacks; cleared after the result is
     * delivered.
     */
    private ResultCallback listener;

    @Override
    protected TData<String> doInBackground(String... params) {

        // Each of these guards returns null without touching EditStatusManager, so no status event
        // is posted for them.
        if (!HttpUtils.isNetworkConnected(context)) {
            return null;
        }
        String oldCid = params[0];
        Note note = noteManager.getNote(oldCid);
        if (note == null || note.getEditStatus() == 5) {
            return null;
        }
        if (TextUtils.equals(oldCid, NoteConstants.NEW_NOTE_CID)) {
            return null;
        }
        if (AccountManager.getInstance().isLoginRequired()) {
            return null;
        }
        if (!isLoggedIn()) {
            return null;
        }

        // A cid that is not 36 characters long, the length of a UUID string, is replaced. For
        // example, a note stored under "abc" is deleted, given a random UUID and re-added. A
        // non-empty relationId alone only clears it and re-adds the row under the same cid.
        if (!TextUtils.isEmpty(note.getRelationId()) || oldCid.length() != 36) {
            // 清除relationId
            note.setRelationId("");
            if (oldCid.length() != 36) {
                noteManager.deleteNote(note);
                note.setCid(UUID.randomUUID().toString());
            }
            noteManager.addNote(note);
        }
        // From here on the possibly new cid is used. A status of 0 means a run for this cid is
        // already uploading, and returning keeps two tasks from posting the same note at once.
        String cid = note.getCid();
        // 状态0：正在上传
        if (EditStatusManager.getInstance().getStatus(cid) == 0) {
            return null;
        }

        // The uploading mark is set before any slow work, so concurrent runs for this cid stop at
        // the check above.
        EditStatusManager.getInstance().setStatus(cid, 0);
        EventBus.getDefault().post(new NoteStatusEvent(cid, 0));

        // Editor content is converted unless the note has no editor data or has edit status 4. A
        // null conversion result fails the run with status 2.
        if (note.getEditorData() != null && note.getEditStatus() != 4) {
            note = NoteContentConverter.getInstance(context).convertContent(note);
            if (note == null) {
                // 状态2：上传失败
                EditStatusManager.getInstance().setStatus(cid, 2);
                EditStatusManager.getInstance().setCurrentCid("");

                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                return null;
            }
        }

        // 上传附件
        ArrayList<Attachment> attachments = note.getAttachment();
        boolean changed = false;
        // Only attachment types 26 (voice part) and 29 (video part) are examined; other types pass
        // through untouched.
        if (attachments != null && !attachments.isEmpty())
            for (final Attachment attachment : attachments) {
                // A voice part that is missing or has status 2 is left alone.
                if (attachment.getAttachmentType() == 26) {
                    if (attachment.getAtt_voice() == null || attachment.getAtt_voice().getStatus() == 2) {
                        continue;
                    }
                    // An objectId2 means the part is already on the server, and an empty local
                    // path leaves nothing to send. Both cases clear the local path and skip the
                    // part; only the remaining parts are queued.
                    if (!TextUtils.isEmpty(attachment.getAtt_voice().getObjectId2()) || TextUtils.isEmpty(attachment.getAtt_voice().getLocal_Path())) {
                        attachment.getAtt_voice().setLocal_Path(null);
                        continue;
                    }
                    changed = true;
                    final UploadAttachment upload = new UploadAttachment();
                    upload.setAttachment(attachment);
                    upload.setIsUploaded(0);
                    upload.setId(note.getCid());
                    upload.setFrom(UploadFrom.NOTE);
                    upload.setAttachmentType(26);
                    // The uploader call goes through the handler, so it runs on the handler's
                    // thread rather than inside doInBackground.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            VoiceUploader.getInstance(getContext(NoteUploadTask.this)).upload(upload);
                        }
                    });
                } else if (attachment.getAttachmentType() == 29) {
                    // The same rules as for voice apply to the video part, with file_path in place
                    // of local_Path.
                    if (attachment.getAtt_video() == null || attachment.getAtt_video().getStatus() == 2) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(attachment.getAtt_video().getObjectId2()) || TextUtils.isEmpty(attachment.getAtt_video().getFile_path())) {
                        attachment.getAtt_video().setFile_path(null);
                        continue;
                    }
                    changed = true;
                    final UploadAttachment upload = new UploadAttachment();
                    upload.setAttachment(attachment);
                    upload.setIsUploaded(0);
                    upload.setId(note.getCid());
                    upload.setFrom(UploadFrom.NOTE);
                    upload.setAttachmentType(29);
                    handler.post(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            VideoUploadManager.getInstance(getContext(NoteUploadTask.this)).enqueue(upload);
                        }
                    });
                }

            }

        // Status 3 is set without posting an event and with the current cid cleared. The note
        // itself is not synced in this run, so it has to be run again once the attachments are
        // done.
        if (changed) { // 如果有附件添加，那么先处理好附件在上传
            EditStatusManager.getInstance().setStatus(cid, 3);
            EditStatusManager.getInstance().setCurrentCid("");
            return null;
        }

        // A failed image upload only stores 0 in picture_uploaded; the note is still posted below.
        boolean picture_uploaded = uploadLocalImages(note);
        note.setPicture_uploaded(picture_uploaded ? 1 : 0);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String notebookCid = note.getNotebookCid();
        String title = note.getTitle();
        String content = note.getContent();
        int top = note.getTop();
        // The content text is parsed into its image list again, separately from the parse inside
        // uploadLocalImages.
        ContentItems itemsHelper = new ContentItems(context);
        itemsHelper.setContentText(content);
        List<NoteImage> noteImages = itemsHelper.getNoteImages();
        String url = ApiUrls.getSyncUrl();
        Map<String, String> formParams = new HashMap<String, String>();

        // When the stored row has edit status 4, its notebook, top and sort are copied onto the
        // note being sent, and the notebookCid and top read above take the copied values.
        Note dbNote = NoteDao.getInstance(context)
                .getNote(note.getCid());
        if (dbNote != null && dbNote.getEditStatus() == 4) {
            note.setNotebookCid(dbNote.getNotebookCid());
            note.setTop(dbNote.getTop());
            note.setSort(dbNote.getSort());
            notebookCid = note.getNotebookCid();
            top = note.getTop();
        }

        // puid and cid are sent only when non-empty, while notebookCid falls back to "0" and title
        // falls back to an empty string.
        if (!StringUtils2.isEmpty(puid)) {
            formParams.put("puid", puid);
        }
        if (!StringUtils2.isEmpty(cid)) {
            formParams.put("cid", cid);
        }
        formParams.put("version", "" + note.getVersion());
        if (!StringUtils2.isEmpty(notebookCid)) {
            formParams.put("notebookCid", notebookCid);
        } else {
            formParams.put("notebookCid", "0");
        }
        if (!StringUtils2.isEmpty(title)) {
            formParams.put("title", title);
        } else {
            formParams.put("title", "");
        }
        if (!StringUtils2.isEmpty(content)) {
            // For example, 70,000 characters of content exceed 65535, so the run fails with status
            // 2 before any request is sent.
            if (content.length() > MAX_CONTENT_LENGTH) {
                EditStatusManager.getInstance().setStatus(cid, 2);
                EditStatusManager.getInstance().setCurrentCid("");
                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                return null;
            }
            formParams.put("content", content);
        } else {
            formParams.put("content", "");
        }
        // describes and rtf_content are sent only when editor data exists, each as an empty string
        // when blank.
        EditorData editorData = note.getEditorData();
        if (editorData != null) {
            if (!TextUtils.isEmpty(editorData.getDescribe())) {
                formParams.put("describes", editorData.getDescribe());
            } else {
                formParams.put("describes", "");
            }

            if (!TextUtils.isEmpty(editorData.getContent())) {
                formParams.put("rtf_content", editorData.getContent());
            } else {
                formParams.put("rtf_content", "");
            }
        }
        // A null attachment string is sent as an empty value rather than left out.
        if (note.getAttachments() != null) {
            if (note.getAttachments().length() > MAX_CONTENT_LENGTH) {
                EditStatusManager.getInstance().setStatus(cid, 2);
                EditStatusManager.getInstance().setCurrentCid("");
                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                return null;
            }
            formParams.put("attachment", note.getAttachments());
        } else {
            formParams.put("attachment", "");
        }
        formParams.put("top", "" + top);
        formParams.put("sort", "" + note.getSort());
        formParams.put("isRtf", "" + note.getIsRtf());
        formParams.put("action", "" + note.getAction());
        if (!StringUtils2.isEmpty(note.getTag())) {
            formParams.put("tag", note.getTag());
        } else {
            formParams.put("tag", "");
        }

        // The delete flag is "1" only for edit status 2.
        formParams.put("delete", note.getEditStatus() == 2 ? "1" : "0");
        // Starts as failure; only a reply with result 1 switches it to success.
        int currentStatus = 2;
        String errorMsg = null;
        boolean error = false;
        try {
            List<NoteImage> unUploadImg = new ArrayList<NoteImage>();
            if (noteImages != null && noteImages.size() > 0) {
                JSONObject filesUrl = new JSONObject();
                for (NoteImage image : noteImages) {
                    if (TextUtils.isEmpty(image.getImgUrl())) {
                        unUploadImg.add(image);
                        continue;
                    }
                    filesUrl.put(image.getCode(), image.getImgUrl());
                }
                if (!TextUtils.isEmpty(NBSJSONObjectInstrumentation.toString(filesUrl))
                        && NBSJSONObjectInstrumentation.toString(filesUrl).length() > MAX_CONTENT_LENGTH) {
                    EditStatusManager.getInstance().setStatus(cid, 2);
                    EditStatusManager.getInstance().setCurrentCid("");
                    EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                    return null;
                }
                formParams.put("files_url", NBSJSONObjectInstrumentation.toString(filesUrl));
            } else {
                formParams.put("files_url", "");
            }

            // An empty reply counts as a failure and returns null before the result object is
            // built.
            String json = ApiClient.post(url, formParams);
            if (TextUtils.isEmpty(json)) {
                EditStatusManager.getInstance().setStatus(cid, 2);
                EditStatusManager.getInstance().setCurrentCid("");

                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                return null;
            }

            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
            // Any other result value leads to a result of 0 carrying the server's errorMsg.
            if (jsonObj.optInt("result", 0) == 1) {
                // 状态1：上传成功
                currentStatus = 1;

                JSONObject dataJson = jsonObj.optJSONObject("data");
                String action = dataJson.optString("action");
                // With no action, the server's version and updateTime are stored, action and
                // isNormalSave are reset to 0, and the returned images are cached before saving.
                if (TextUtils.isEmpty(action)) {
                    int version = dataJson.optInt("version");
                    long updateTime = dataJson.optLong("updateTime");
                    note.setVersion(version);
                    note.setUpdateTime(updateTime);

                    note.setAction(0);
                    note.setIsNormalSave(0);
                    cacheImagesFromJson(dataJson.optJSONArray("imgs"));
                    noteManager.saveNote(note);
                } else {
                    // 用服务器返回的笔记更新本地
                    if ("update".equals(action)) {
                        // For "update", the server's note replaces the local row through saveNote
                        // but keeps the local picture_uploaded value. A server note with no cid is
                        // ignored.
                        String noteJson = dataJson.optString("note");
                        Gson gson = GsonProvider.getGson();
                        Note serverNote = NBSGsonInstrumentation.fromJson(gson, noteJson, Note.class);
                        if (serverNote != null && !TextUtils.isEmpty(serverNote.getCid())) {
                            serverNote.setPicture_uploaded(note.getPicture_uploaded());
                            saveNote(serverNote);
                        }
                    } else if ("delete".equals(action)) {// 标记为删除，需要从本地数据库删除
                        noteManager.deleteNote(note);
                    } else if ("check".equals(action)) {
                        // For "check", the note is deleted locally when its notebook is not found
                        // in the local notebook table.
                        notebookCid = note.getNotebookCid();
                        if (!notebookManager.exist(notebookCid)) {
                            noteManager.deleteNote(note);
                        }
                    }
                }
            } else {
                error = true;
                errorMsg = jsonObj.optString("errorMsg");
            }
        } catch (Exception e) {
            // An exception gives a result of 0 with a null errorMsg.
            error = true;
            e.printStackTrace();
        }
        TData<String> data = new TData<>();
        if (!error) {
            data.setResult(1);
        } else {
            data.setResult(0);
            data.setErrorMsg(errorMsg);
        }
        // Success removes the cid's status entry; any other outcome leaves status 2 and clears the
        // current cid. The closing event reports whichever status was reached.
        if (currentStatus == 1) {
            EditStatusManager.getInstance().remove(cid);
        } else {
            EditStatusManager.getInstance().setStatus(cid, 2);
            EditStatusManager.getInstance().setCurrentCid("");
        }

        EventBus.getDefault().post(new NoteStatusEvent(cid, currentStatus));
        return data;
    }

    /**
     * Saves the row first, then caches its images, which may set their local paths.
     */
    private void saveNote(Note note) {
        if (note == null)
            return;
        noteManager.saveNote(note);
        cacheNoteImages(note);
    }

    /**
     * Returns true when the content has no images or every image already has a URL. Otherwise it
     * uploads each one that lacks a URL and returns false if any of them fail.
     */
    private boolean uploadLocalImages(Note note) {
        ContentItems itemsHelper = new ContentItems(context);
        itemsHelper.setContentText(note.getContent());
        List<NoteImage> noteImages = itemsHelper.getNoteImages();
        if (noteImages.isEmpty()) {
            return true;
        }
        List<NoteImage> unUploadImg = new ArrayList<>();
        if (noteImages != null && noteImages.size() > 0) {
            for (NoteImage image : noteImages) {
                if (TextUtils.isEmpty(image.getImgUrl())) {
                    unUploadImg.add(image);
                }
            }
        }
        if (unUploadImg.isEmpty()) {
            return true;
        }
        boolean success = true;
        // Works through the pending images as a queue, one request per image.
        while (unUploadImg.size() > 0) {
            NoteImage image = unUploadImg.get(0);
            unUploadImg.remove(0);
            // An image with no local path is skipped and does not count as a failure.
            if (TextUtils.isEmpty(image.getLocalPath())) {
                continue;
            }
            String uid = AccountManager.getInstance().getAccount().getPuid();
            String url = ApiUrls.getUploadImageUrl();
            Map<String, String> formParams = new HashMap<String, String>();
            Map<String, File> files = new HashMap<String, File>();
            if (!StringUtils2.isEmpty(uid)) {
                formParams.put("puid", uid);
            }
            try {
                File file = new File(image.getLocalPath());
                if (file.exists()) {
                    // Files over 200 * 1024 = 204800 bytes are compressed unless the image is
                    // marked to upload its original. For example, a 300 KB photo is compressed
                    // before sending.
                    if (!image.isUploadOriginal() && file.length() > 200 * 1024) {
                        String compressPath = ImageCompressor.compress(image.getLocalPath());
                        // An empty compress result skips the image without marking failure, while
                        // a compressed path with no file marks failure.
                        if (TextUtils.isEmpty(compressPath)) {
                            continue;
                        }
                        file = new File(compressPath);
                        if (!file.exists()) {
                            success = false;
                            continue;
                        }
                    }
                    files.put("files", file);
                    // The file goes in a multipart field named "files", with puid as a form field
                    // when known.
                    String json = ApiClient.upload(url, formParams, files);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject responseJson = NBSJSONObjectInstrumentation.init(json);
                        // On result 1 the returned image records are cached, and continue skips
                        // the failure mark below.
                        if (responseJson.optInt("result", 0) == 1) {
                            cacheImagesFromJson(responseJson.optJSONArray("data"));
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for a missing file, an empty or unsuccessful reply, or an exception.
            success = false;
        }
        return success;
    }

    /**
     * An empty uid or the literal "guest" counts as not logged in.
     */
    private boolean isLoggedIn() {
        String uid = AccountManager.getInstance().getAccount().getUid();
        return !(TextUtils.isEmpty(uid) || "guest".equals(uid));
    }

    /**
     * Ignored after cancellation; only the first value reaches the listener.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.onUpdateProgress(values[0]);
        }
    }

    /**
     * Wraps text as a UTF-8 body and returns null if the body cannot be created.
     */
    private ContentBody createStringBody(String str) {
        StringBody fileBody = null;
        try {
            fileBody = new StringBody(str, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return fileBody;
    }

    /**
     * 获取图片的exif旋转角度
     *
     * @param path 文件路径
     * @return 旋转角度
     */
    public static int getExifRotation(String path) {
        // Returns 0 for a missing path, a read error, or any orientation other than the three
        // plain rotations.
        int degree = 0;
        try {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                ExifInterface exif = new ExifInterface(path);  //读取EXIF信息
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Decodes the file downsampled, limits its shorter side to MAX_IMAGE_SIZE, rotates it by its
     * EXIF angle and re-encodes it into a named byte body. Returns null on out-of-memory or when
     * nothing could be decoded.
     */
    private ContentBody createImageBody(String fileName, String path) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(path);
        } catch (OutOfMemoryError e) {
            Logger.log("TopicUploadTask", "out of memory");
            System.gc();
            return null;
        }
        bitmap = scaleBitmap(bitmap);
        if (bitmap == null) {
            return null;
        }
        int degree = getExifRotation(path);
        if (degree > 0) {
            // 图像旋转degree角，得到新的图像
            Matrix m = new Matrix();
            m.postRotate(degree);
            // createBitmap returns a new rotated bitmap, so the unrotated one is recycled and
            // replaced.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);// 旋转后的图片
            bitmap.recycle();
            bitmap = newBitmap;
        }
        // The bytes are copied out before the bitmap is recycled and the stream closed.
        ByteArrayOutputStream out = compressBitmap(bitmap, path);
        byte[] bytes = out.toByteArray();
        ContentBody body = null;
        body = new ByteArrayBody(bytes, fileName);
        bitmap.recycle();
        try {

            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        return body;
    }

    /**
     * 根据文件路径传压缩位图
     */
    public Bitmap decodeSampledBitmap(String file) {
        // The first decode only reads the dimensions, so no pixel memory is allocated for it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(file, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // 按较短的一边计算采样率
        int scale = 1;
        // The sample size comes from the shorter side divided by 1920 with integer division. For
        // example, 5000x4000 gives 4000 / 1920 = 2, while 4000x3000 gives 3000 / 1920 = 1, so it
        // is not downsampled.
        if (imageHeight < imageWidth) {
            if (imageHeight > MAX_IMAGE_SIZE) {
                scale = imageHeight / MAX_IMAGE_SIZE;
            }
        } else if (imageWidth > MAX_IMAGE_SIZE) {
            scale = imageWidth / MAX_IMAGE_SIZE;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        // These flags are set together for the full decode of the pixels.
        options.inPurgeable = true;
        options.inInputShareable = true;

        return NBSBitmapFactoryInstrumentation.decodeFile(file, options);
    }

    /**
     * Scales so the shorter side is 1920 when it is larger. For example, a 3000x2500 bitmap goes
     * to scaleToHeight(1920), and bitmaps within the limit are returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        if (imageHeight < imageWidth) {
            if (imageHeight > MAX_IMAGE_SIZE) {
                return BitmapUtils.scaleToHeight(bitmap, MAX_IMAGE_SIZE);
            }
        } else if (imageWidth > MAX_IMAGE_SIZE) {
            return BitmapUtils.scaleToWidth(bitmap, MAX_IMAGE_SIZE);
        }
        return bitmap;
    }

    /**
     * Reads only the bounds to get the MIME type and drops its first six characters, so
     * "image/png" gives "png". Returns an empty string when the type is unknown.
     */
    private String getImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        int length = mimeType.length();
        return mimeType.substring(6, length);
    }

    /**
     * PNG output is used only when the type is "png"; every other type, such as "webp" or an empty
     * string, is written as JPEG at quality 80.
     */
    private ByteArrayOutputStream compressBitmap(Bitmap bitmap, String path) {
        final int quality = 80;
        String type = getImageType(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (TextUtils.equals(type, "png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } else if (TextUtils.equals(type, "jpeg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /**
     * The listener is dropped after the result is delivered, so the finished task holds no
     * callback.
     */
    @Override
    protected void onPostExecute(TData<String> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(result);
        }
        this.listener = null;
    }

    /**
     * Must be called before execute for onPreExecute to reach the listener.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
