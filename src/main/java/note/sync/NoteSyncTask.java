/*
 * Runs a two-way note sync on a background thread. It pulls a paged list of server note versions
 * changed since a per-account timestamp kept in preferences, uploads each note returned by
 * queryUnsyncedNotes together with its images and attachments, and then downloads, in batches of
 * ten ids, the notes the server has that are missing locally or newer there. Any failing step
 * clears the shared success flag, and only a successful pass stores the new timestamp, clears
 * EditStatusManager and resyncs notebooks. Per-note progress goes out through EditStatusManager
 * statuses and EventBus events; the task as a whole reports through ResultCallback. The helpers at
 * the bottom read EXIF rotation, subsample, scale and JPEG-encode bitmaps.
 */
package note.sync;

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
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteVersion;
import com.elnoren.mobile.note.TListData;
import com.elnoren.mobile.note.TNoteListData;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import util.task.ResultCallback;
import base.image.ImagePathResolver;
import app.common.json.GsonProvider;
import app.common.util.BitmapUtils;
import app.common.util.HttpUtils;
import lib.common.util.StringUtils2;
import com.elnoren.mobile.ApiUrls;
import app.upload.UploadFrom;
import app.chat.conversation.EditStatusManager;
import app.chat.conversation.VideoUploadManager;
import app.chat.conversation.VoiceUploader;
import app.cache.ImageCache;
import app.note.common.NoteConstants;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import app.note.event.NoteStatusEvent;
import app.note.event.NoteSyncedEvent;
import app.note.event.SyncFinishedEvent;
import app.note.upload.NoteContentConverter;
import app.note.upload.NoteManager;
import note.image.upload.ImageCompressor;
import d.g.t.w1.PreferenceUtils;
import lib.log.Logger;
import d.g.q.l.ApiClient;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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
 * 笔记同步任务。
 */
@NBSInstrumented
public class NoteSyncTask extends AsyncTask<String,String,String> {

    public static final String TYPE_COMMIT_NOTE = "type_commit_note";
    public static final String TYPE_COMMIT_NOTEBOOK = "type_commit_notebook";

    /**
     * Preference key prefix. syncNotes appends the account's puid, so each account keeps its own
     * timestamp.
     */
    public static final String LAST_UPDATE_TIME_KEY = "note_last_update_time";

    /**
     * Number of cids joined into one download request in fetchNotesInBatches; also passed as the
     * page size to the note list URL.
     */
    public static final int BATCH_SIZE = 10;

    /**
     * Loaded from preferences at the start of syncNotes and replaced by the server's value from
     * the last version page. It is written back only when the whole pass succeeds, so a failed
     * pass asks again from the older time.
     */
    public long lastUpdateTime;

    public NoteBookDao notebookDao;
    public ImageCache imageCache;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the task. Voice
     * and video uploads are posted to it, so they start on that thread rather than on the
     * background thread.
     */
    public Handler handler = new Handler();

    // 同步是否成功的标识
    public boolean success = true;

    public Context context;

    public ResultCallback listener;

    /**
     * Limit applies to the content text, the attachments JSON and the files_url JSON. Going over
     * it marks the note with status 2 and fails the pass instead of sending the request.
     */
    public static final int MAX_CONTENT_LENGTH = 65535;// 限制内容的最大长度

    public NoteDao noteDao;

    public static boolean syncing = false;//同步的标记

    /**
     * The three DAOs and the image cache are fetched once here and shared by every method of the
     * task.
     */
    public NoteSyncTask(Context context, ResultCallback listener) {
        super();
        this.context = context;
        noteDao = NoteDao.getInstance(context);
        imageCache = ImageCache.getInstance(context);
        notebookDao = NoteBookDao.getInstance(context);
        this.listener = listener;
    }

    /**
     * Static accessor used by the anonymous upload Runnables to reach this task's context.
     */
    public static Context getContext(NoteSyncTask task) {
        return task.context;
    }

    /**
     * Produces the string result handed to onPostExecute, always "true" or "false". Without a
     * network it still posts a sticky SyncFinishedEvent carrying the current success flag, so
     * listeners see the sync end. An empty or guest uid returns "false" without posting anything.
     */
    private String checkAndSync() {
        if (!HttpUtils.isNetworkConnected(context)) {
            EventBus.getDefault().postSticky(new SyncFinishedEvent(null, System.currentTimeMillis(), success,
                    false));
            return "false";
        }
        String uid = AccountManager.getInstance().getAccount().getUid();
        if (TextUtils.isEmpty(uid) || "guest".equals(uid)) {
            return "false";
        }

        boolean result = syncNotes();
        return result ? "true" : "false";
    }

    /**
     * Returns true when every image that needed uploading was sent and accepted. Images come from
     * parsing the note content, and only those without an imgUrl are queued. For each accepted
     * upload, the server's image records are passed to parseImageList so they are cached.
     */
    private boolean uploadNoteImages(Note note) {
        ContentItems items = new ContentItems(context);
        items.setContentText(note.getContent());
        List<NoteImage> imgs = items.getNoteImages();

        if (imgs.isEmpty()) {
            return true;
        }

        List<TopicImage> imagesList = new ArrayList<>();
        if (imgs != null && imgs.size() > 0) {
            // An image that already has an imgUrl is on the server and is left out of the queue.
            for (TopicImage img : imgs) {
                if (TextUtils.isEmpty(img.getImgUrl())) {
                    imagesList.add(img);
                }
            }
        }

        if (imagesList.isEmpty()) {
            return true;
        }

        TopicImage image = null;
        boolean result = true;
        // The head of the queue is removed before any check, so each continue moves on to the next
        // image and the loop always ends.
        while ((imagesList != null) && (imagesList.size() > 0)) {
            image = imagesList.get(0);
            imagesList.remove(0);
            // An image without a local path has nothing to send and is skipped without changing
            // the result.
            if (TextUtils.isEmpty(image.getLocalPath())) {
                continue;
            }

            String puid = AccountManager.getInstance().getAccount().getPuid();
            String uploadUrl = ApiUrls.getUploadImageUrl();
            Map<String, String> params = new HashMap<String, String>();
            Map<String, File> fileList = new HashMap<String, File>();

            if (!StringUtils2.isEmpty(puid)) {
                params.put("puid", puid);
            }

            try {
                String path = image.getLocalPath();
                File imgFile = new File(path);
                if (imgFile.exists()) {
                    // 200 * 1024 = 204800 bytes. A 300 KB file not flagged upload-original goes
                    // through ImageCompressor, while a 150 KB file is sent as it is.
                    if (!image.isUploadOriginal() && imgFile.length() > (200 * 1024)) {
                        String newImagePath = ImageCompressor.compress(image.getLocalPath());
                        if (!TextUtils.isEmpty(newImagePath)) {
                            imgFile = new File(newImagePath);
                        } else {
                            // When compression returns an empty path, this image is skipped and
                            // result stays as it was.
                            continue;
                        }
                        if (!imgFile.exists()) {
                            result = false;
                            continue;
                        }

                    }
                    fileList.put("files", imgFile);
                    String rlt = ApiClient.upload(uploadUrl, params, fileList);

                    if (!TextUtils.isEmpty(rlt)) {
                        JSONObject jsonObj = NBSJSONObjectInstrumentation.init(rlt);
                        // Only "result" equal to 1 counts as accepted. Any other value, an empty
                        // reply or an exception marks the whole method as failed, but the
                        // remaining images are still tried.
                        if (jsonObj.optInt("result", 0) == 1) {
                            JSONArray array = jsonObj.optJSONArray("data");
                            parseImageList(array);
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Wraps text as a UTF-8 multipart string part. If the StringBody constructor throws, null is
     * returned.
     */
    private ContentBody createStringBody(String text) {
        Charset charset = Charset.forName("UTF-8");
        StringBody body = null;
        try {
            body = new StringBody(text, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // Progress values are forwarded to the listener unchanged, on the UI thread where
            // AsyncTask delivers them.
            listener.onUpdateProgress(values);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    public String doInBackground(String... params) {
        // Tasks built with the same Context object lock the same monitor, so their sync passes
        // cannot overlap even when tasks run on a parallel executor.
        synchronized (context) {
            return checkAndSync();
        }
    }

    @Override
    public void onPostExecute(String result) {
        // Logs the result, with a fixed message when it is empty, then forwards it to the
        // listener.
        if (StringUtils2.isEmpty(result)){
            Logger.log("结果异常");
        }else{
            Logger.log(result);
        }
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }

    /**
     * 遍历笔记版本信息列表，将其中本地不存在或版本有更新的笔记 cid 存入 newCids。
     * versions 中不必要的版本被移除。
     */
    private List<String> collectNewCids(List<NoteVersion> versions, List<Note> clientNotes) {
        // The versions list is the caller's page list and is modified in place. After this method
        // it holds only the versions that still need fetching.
        List<String> newCids = new ArrayList<String>();

        // Each removal is followed by i--, so the element that slides into slot i is not skipped.
        for (int i = 0; i < versions.size(); i++) {
            NoteVersion version = versions.get(i);

            boolean isNew = true;
            for (Note note : clientNotes) {
                if (TextUtils.equals(version.getNoteCid(), note.getCid())) {
                    // A version whose cid matches a note about to be uploaded is dropped. That
                    // note is sent by uploadNote later in syncNotes, so it is not fetched.
                    versions.remove(version);
                    i--;
                    isNew = false;
                    break;
                }
            }

            // 本地没有，且不是标记为删除的，才添加
            if (isNew) {
                // A version the server marks deleted, with no pending local edit, removes the
                // stored copy as well, if one exists.
                if (version.getDeleted() == 1) {
                    versions.remove(version);
                    i--;
                    Note note =  noteDao.getNote(version.getNoteCid());
                    if (note != null) {
                        noteDao.deleteNote(note);
                    }
                } else {
                    newCids.add(version.getNoteCid());
                }
            }
        }

        // Second pass over the stored notes among the candidates. When the server version is not
        // newer, nothing needs fetching: server 3 against local 3 is dropped, while server 4
        // against local 3 stays in newCids.
        List<Note> localNotes = noteDao.queryNotes(newCids);
        if (!localNotes.isEmpty()) {
            for (int i = 0; i < versions.size(); i++) {
                NoteVersion version = versions.get(i);
                for (Note note : localNotes) {
                    if (TextUtils.equals(version.getNoteCid(), note.getCid())) {
                        if (version.getVersion() <= note.getVersion()) {
                            versions.remove(version);
                            // List.remove(Object) drops the first matching cid string, so a
                            // duplicated cid on one page would stay once.
                            newCids.remove(version.getNoteCid());
                            i--;
                        }
                        break;
                    }
                }
            }
        }

        return newCids;
    }

    /**
     * Saves the note first, then records its images in the image cache so missing files can be
     * located later.
     */
    private void saveAndCacheNote(Note note) {
        if (note == null) {
            return;
        }
        noteDao.saveNote(note);
        cacheNoteImages(note);
    }

    /**
     * Downloads the notes whose cids are in cid_params, a comma-joined list, and saves them. An
     * empty reply, a zero result, unparseable data, a failed save or an exception all clear
     * success. Nothing is returned.
     */
    private void fetchNotesByCids(String cid_params) {
        boolean hasNew = true;
        String url = ApiUrls.getNoteListUrl(context, "", "", 1, BATCH_SIZE, 1000);
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("noteCids", cid_params);
            String rlt = ApiClient.post(url, params);
            
            if (TextUtils.isEmpty(rlt)) {
                success = false;
                return;
            }
            
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(rlt);
            if (jsonObj.optInt("result", 0) == 0) {
                success = false;
                return;
            }
            
            // TListData<Note> is built at runtime so that Gson fills the list with Note objects.
            ParameterizedType type = newParameterizedType(TListData.class, Note.class);
            Gson gson = GsonProvider.getGson();
            String jsonData = jsonObj.optString("data");
            TListData<Note> noteList = (TListData<Note>) (!(gson instanceof Gson) ? gson.fromJson(jsonData, type)
                    : NBSGsonInstrumentation.fromJson(gson, jsonData, type));
            if (noteList == null) {
                success = false;
                return;
            }
            
            if (!saveNotes(noteList.getList())) {
                hasNew = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasNew = false;
        }

        // Folds a local save failure into the shared flag; success is never set back to true here.
        if (!hasNew || !success) {
            success = false;
        }
    }

    /**
     * Same guest check as checkAndSync. It is repeated inside the loops so that a logout during
     * the pass stops further requests.
     */
    private boolean isLoggedIn() {
        boolean result = true;
        String uid = AccountManager.getInstance().getAccount().getUid();
        if (TextUtils.isEmpty(uid) || "guest".equals(uid)) {
            result = false;
        }
        return result;
    }

    /**
     * A null or empty list counts as saved, so a batch with no notes does not fail the pass.
     */
    private boolean saveNotes(List<Note> list) {
        boolean result = true;
        if ((list != null) && (!list.isEmpty())) {
            result = noteDao.saveNotes(list);
        }
        return result;
    }

    /**
     * 上传一篇笔记。
     */
    private void uploadNote(Note note) {
        String cid = "";

        if (note == null) {
            return;
        }

        // Edit status 5 is skipped without touching anything. Edit status 0 only drops the cid
        // from EditStatusManager before returning.
        if (note.getEditStatus() == 5) {
            return;
        }

        if (note.getEditStatus() == 0) {
            EditStatusManager.getInstance().remove(note.getCid());
            return;
        }

        cid = note.getCid();
        // The placeholder cid NEW_NOTE_CID is never uploaded.
        if (TextUtils.equals(cid, NoteConstants.NEW_NOTE_CID)) {
            return;
        }

        if (AccountManager.getInstance().isLoginRequired()) {
            return;
        }

        // 清空 relationId；cid 不是 36 位的 UUID 时删除旧记录并重新生成 cid
        if (!TextUtils.isEmpty(note.getRelationId()) || cid.length() != 36) {
            note.setRelationId("");
            // Example: a stored cid "abc" of length 3 has its row deleted, receives a random
            // 36-character UUID and is inserted again. A 36-character cid keeps its row and is
            // only re-added with an empty relationId.
            if (cid.length() != 36) {
                noteDao.deleteNote(note);
                note.setCid(UUID.randomUUID().toString());
            }
            noteDao.addNote(note);
        }

        cid = note.getCid();
        // The cid is read again because it may have just been replaced. Status 0 returns early,
        // and the status is set to 0 right after this check, so a second call for the same cid
        // during this upload stops here.
        int status = EditStatusManager.getInstance().getStatus(cid);
        if (status == 0) {
            return;
        }
        EditStatusManager.getInstance().setStatus(cid,
                0);
        EventBus.getDefault().post(new NoteStatusEvent(cid, 0));

        Note conversionNote = note;
        // Notes with editor data are converted before upload unless their edit status is 4. A null
        // conversion marks status 2 and stops without failing the overall success flag.
        if (conversionNote.getEditorData() != null && note.getEditStatus() != 4) {
            conversionNote = NoteContentConverter.getInstance(context)
                    .convertContent(note);
            if (conversionNote == null) {
                EditStatusManager.getInstance().setStatus(cid,
                        2);
                EditStatusManager.getInstance().setCurrentCid("");
                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                return;
            }
        }

        // Set when any voice or video attachment still has to be uploaded. In that case the note
        // itself is not submitted during this pass.
        boolean hasUnfinishedUpload = false;
        ArrayList<Attachment> attachments = conversionNote.getAttachment();
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment att : attachments) {
                // Type 26 is handled through the voice data and type 29 through the video data. An
                // attachment of any other type passes through unchanged.
                if (att.getAttachmentType() == 26) {
                    final Note finalNote = conversionNote;
                    // An attachment without its voice (or, further down, video) data is skipped.
                    if (att.getAtt_voice() == null || att.getAtt_voice().getStatus() == 2) {
                        //如果附件上传状态是2便是已经上传了 可以跳过
                        continue;
                    }
                    // A voice file with no objectId2 yet but with a local path is queued for
                    // upload. Otherwise the local path is cleared and the attachment is treated as
                    // already sent.
                    if (TextUtils.isEmpty(att.getAtt_voice().getObjectId2()) && !TextUtils.isEmpty(att.getAtt_voice().getLocal_Path())) {
                        final UploadAttachment upload = new UploadAttachment();
                        upload.setAttachment(att);
                        upload.setIsUploaded(0);
                        upload.setId(finalNote.getCid());
                        upload.setFrom(UploadFrom.NOTE);
                        upload.setAttachmentType(26);

                        // The upload starts through the handler, not inline, and this method does
                        // not wait for it to finish.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                VoiceUploader.getInstance(getContext(NoteSyncTask.this)).upload(upload);
                            }
                        });
                        hasUnfinishedUpload = true;
                    } else {
                        att.getAtt_voice().setLocal_Path(null);
                        continue;
                    }
                } else if (att.getAttachmentType() == 29) {
                    final Note finalNote = conversionNote;
                    if (att.getAtt_video() == null || att.getAtt_video().getStatus() == 2) {
                        //如果附件上传状态是2便是已经上传了 可以跳过
                        continue;
                    }
                    // Same rule for video: no objectId2 but a file path means it is queued;
                    // otherwise the file path is cleared.
                    if (TextUtils.isEmpty(att.getAtt_video().getObjectId2()) && !TextUtils.isEmpty(att.getAtt_video().getFile_path())) {
                        final UploadAttachment upload = new UploadAttachment();
                        upload.setAttachment(att);
                        upload.setIsUploaded(0);
                        upload.setId(finalNote.getCid());
                        upload.setFrom(UploadFrom.NOTE);
                        upload.setAttachmentType(29);
                        handler.post(new Runnable() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            public void run() {
                                VideoUploadManager.getInstance(getContext(NoteSyncTask.this)).enqueue(upload);
                            }
                        });
                        hasUnfinishedUpload = true;
                    }else {
                        att.getAtt_video().setFile_path(null);
                        continue;
                    }

                }

            }

        }

        // Status 3 with success false leaves the timestamp unsaved, so the next pass tries this
        // note again once its attachments are done.
        if (hasUnfinishedUpload) {
            EditStatusManager.getInstance().setStatus(cid,
                    3);
            EditStatusManager.getInstance().setCurrentCid("");

            success = false;
            return;
        }

        // Stores 1 when all pending images uploaded, else 0. The note is still submitted either
        // way.
        conversionNote.setPicture_uploaded(uploadNoteImages(conversionNote) ? 1 : 0);

        String puid = AccountManager.getInstance().getAccount().getPuid();
        // notebookCid is read here and again after the status-4 override below, so the submitted
        // notebookCid is the stored row's one for such a note.
        String notebookCid = conversionNote.getNotebookCid();
        String title = conversionNote.getTitle();
        String content = conversionNote.getContent();

        // The content is parsed into images a second time to build the files_url map below.
        ContentItems items = new ContentItems(context);
        items.setContentText(conversionNote.getContent());
        List<NoteImage> imgs = items.getNoteImages();

        String uploadUrl = ApiUrls.getSyncUrl();
        Map<String, String> params = new HashMap<String, String>();

        // 若数据库中笔记的编辑状态为 4，同步时不修改原有的笔记本、置顶、排序
        Note dbNote = NoteDao.getInstance(context).getNote(conversionNote.getCid());
        if (dbNote != null && dbNote.getEditStatus() == 4) {
            conversionNote.setNotebookCid(dbNote.getNotebookCid());
            conversionNote.setTop(dbNote.getTop());
            conversionNote.setSort(dbNote.getSort());
            notebookCid = conversionNote.getNotebookCid();
        }

        if (!StringUtils2.isEmpty(puid)) {
            params.put("puid", puid);
        }
        if (!StringUtils2.isEmpty(cid)) {
            params.put("cid", cid);
        }

        // Version and the numeric fields are sent as decimal strings. A missing notebook cid is
        // sent as "0", and missing text fields as "".
        params.put("version", conversionNote.getVersion() + "");
        if (!StringUtils2.isEmpty(notebookCid)) {
            params.put("notebookCid", notebookCid);
        } else {
            params.put("notebookCid", "0");
        }
        if (!StringUtils2.isEmpty(title)) {
            params.put("title", title);
        } else {
            params.put("title", "");
        }
        if (!StringUtils2.isEmpty(content)) {
            // Length is counted in chars. A body of 70000 chars is rejected locally with status 2
            // and never posted.
            if (content.length() > MAX_CONTENT_LENGTH) {
                EditStatusManager.getInstance().setStatus(cid,
                        2);
                EditStatusManager.getInstance().setCurrentCid("");
                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                success = false;
                return;
            }
            params.put("content", content);
        } else {
            params.put("content", "");
        }

        // The describes and rtf_content fields are only sent when the note has editor data.
        EditorData editorData = conversionNote.getEditorData();
        if (editorData != null) {
            if (!TextUtils.isEmpty(editorData.getDescribe())) {
                params.put("describes", editorData.getDescribe());
            } else {
                params.put("describes", "");
            }

            if (!TextUtils.isEmpty(editorData.getContent())) {
                params.put("rtf_content", editorData.getContent());
            } else {
                params.put("rtf_content", "");
            }
        }

        if (conversionNote.getAttachments() != null) {
            if (conversionNote.getAttachments().length() > MAX_CONTENT_LENGTH) {
                EditStatusManager.getInstance().setStatus(cid,
                        2);
                EditStatusManager.getInstance().setCurrentCid("");
                EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                success = false;
                return;
            }

            params.put("attachment", conversionNote.getAttachments());
        } else {
            params.put("attachment", "");
        }

        params.put("top", conversionNote.getTop() + "");
        params.put("sort", conversionNote.getSort() + "");
        params.put("isRtf", conversionNote.getIsRtf() + "");
        params.put("action", conversionNote.getAction() + "");
        if (!StringUtils2.isEmpty(conversionNote.getTag())) {
            params.put("tag", conversionNote.getTag());
        } else {
            params.put("tag", "");
        }
        // The delete flag follows edit status 2 of the note as passed in.
        params.put("delete", conversionNote.getEditStatus() == 2 ? "1"
                : "0");

        // These defaults describe a failure. Only an accepted reply changes them, so an exception
        // before that point is reported as status 2 and a failed upload.
        int editStatus = 2;
        boolean noteUploadFailed = true;
        try {
            List<TopicImage> imgList = new ArrayList<TopicImage>();
            if (imgs != null && imgs.size() > 0) {
                JSONObject imgJsonObject = new JSONObject();
                for (TopicImage img : imgs) {
                    // Images that already have a URL go into a code-to-URL JSON map sent as
                    // files_url.
                    if (TextUtils.isEmpty(img.getImgUrl())) {
                        imgList.add(img);
                    } else {
                        imgJsonObject.put(img.getCode(), img.getImgUrl());
                    }
                }

                // 避免json过长
                if (!TextUtils.isEmpty(NBSJSONObjectInstrumentation.toString(imgJsonObject)) && NBSJSONObjectInstrumentation.toString(imgJsonObject).length() > MAX_CONTENT_LENGTH) {
                    EditStatusManager.getInstance().setStatus(cid,
                            2);
                    EditStatusManager.getInstance().setCurrentCid("");
                    EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
                    success = false;
                    return;
                }
                params.put("files_url", NBSJSONObjectInstrumentation.toString(imgJsonObject));
            } else {
                params.put("files_url", "");
            }

            // An empty reply marks status 2, posts the event and fails the pass. The method
            // returns before the shared status handling at the end.
            String rlt = ApiClient.post(uploadUrl, params);
            if (TextUtils.isEmpty(rlt)) {
                success = false;

                EditStatusManager.getInstance().setStatus(cid,
                        2);
                EditStatusManager.getInstance().setCurrentCid("");
                EventBus.getDefault().post(new NoteStatusEvent(conversionNote.getCid(), 2));
                return;
            }
            
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(rlt);

            // Once the server accepts the note, editStatus is 1 even if handling the reply throws
            // afterwards. noteUploadFailed stays true in that case, so success is still cleared.
            if (jsonObj.optInt("result", 0) == 1) {
                // 提交成功即视为已同步，后续处理出错只记录同步失败
                editStatus = 1;
                // 按服务端返回的 action 处理本地笔记
                JSONObject data = jsonObj.optJSONObject("data");
                String action = data.optString("action");
                // With no action, the server's version and updateTime are copied onto the note,
                // the action and normal-save flags are reset to 0, and returned images are cached
                // before saving.
                if (TextUtils.isEmpty(action)) {
                    int version = data.optInt("version");
                    long updateTime = data.optLong("updateTime");
                    conversionNote.setVersion(version);
                    conversionNote.setUpdateTime(updateTime);
                    conversionNote.setAction(0);
                    conversionNote.setIsNormalSave(0);
                    JSONArray array = data.optJSONArray("imgs");
                    parseImageList(array);
                    noteDao.saveNote(conversionNote);
                } else if ("update".equals(action)) {
                    String noteJson = data.optString("note");
                    Gson gson = GsonProvider.getGson();

                    Note serverNote = !(gson instanceof Gson) ? gson.fromJson(noteJson, Note.class)
                            : NBSGsonInstrumentation.fromJson(gson, noteJson, Note.class);
                    if (serverNote != null && !TextUtils.isEmpty(serverNote.getCid())) {

                        // 保留本地的图片上传状态
                        serverNote.setPicture_uploaded(conversionNote.getPicture_uploaded());
                        // The server's copy replaces the local one and keeps the local
                        // picture_uploaded value. A reply note without a cid is ignored.
                        saveAndCacheNote(serverNote);
                    }
                } else if ("delete".equals(action)) {
                    noteDao.deleteNote(conversionNote);
                } else if ("check".equals(action)) {
                    // With the check action, the note is deleted locally when its notebook cid is
                    // not in the local notebook table.
                    String currentNotebookCid = conversionNote.getNotebookCid();
                    if (!notebookDao.exist(currentNotebookCid)) {
                        noteDao.deleteNote(conversionNote);
                    }
                }
                NoteSyncedEvent noteSyncedEvent = new NoteSyncedEvent();
                noteSyncedEvent.setCid(conversionNote.getCid());
                // Posted sticky so that a subscriber registering later still receives it.
                EventBus.getDefault().postSticky(noteSyncedEvent);

                noteUploadFailed = false;
            } else {
                editStatus = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 1 removes the cid from EditStatusManager. Any other outcome leaves status 2 and
        // clears the current cid.
        if (editStatus == 1) {
            EditStatusManager.getInstance().remove(conversionNote.getCid());
        } else {
            EditStatusManager.getInstance().setStatus(cid,
                    2);
            EditStatusManager.getInstance().setCurrentCid("");
        }

        EventBus.getDefault().post(new NoteStatusEvent(conversionNote.getCid(), editStatus));
        // 记录有笔记是否同步失败的标记
        success = success && !noteUploadFailed;
    }

    /**
     * 笔记同步，从服务端获取笔记更新情况，同步到本地
     * @return 同步是否成功
     */
    private boolean syncNotes() {
        // Notes with local edits are read before the version pull, so collectNewCids can exclude
        // them from downloading.
        List<Note> clientNotes = noteDao.queryUnsyncedNotes();
        List<NoteVersion> serverNoteVersions;
        List<String> newCids = new ArrayList<String>();

        // Stored per puid with a default of 0L. A first sync therefore asks for changes since time
        // 0.
        lastUpdateTime = (Long) PreferenceUtils.get(context,
                LAST_UPDATE_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), 0L);

        // 拉取服务端笔记版本信息列表比较差异
        int pageIndex = 0;
        int pageCount = 1;
        int pageSize = 500;
        boolean hasNew = true;

        // pageCount starts at 1 and is replaced by each successful reply. A failed page advances
        // pageIndex without updating pageCount, so a failed first page ends the loop after one
        // request.
        while (pageIndex < pageCount) {
            if (!isLoggedIn()) {
                hasNew = false;
                break;
            }

            // Pages are 1-based. pageIndex is increased before the request, so a continue never
            // repeats a page.
            pageIndex++;
            String url = ApiUrls.getNoteVersionsUrl(context, lastUpdateTime + "", pageIndex + "",
                    pageSize + "");
            try {
                String rlt = ApiClient.get(url);
                if (TextUtils.isEmpty(rlt)) {
                    hasNew = false;
                    continue;
                }
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(rlt);
                if (jsonObj.optInt("result", 0) == 0) {
                    hasNew = false;
                    continue;
                }

                ParameterizedType type = newParameterizedType(TNoteListData.class, NoteVersion.class);
                Gson gson = GsonProvider.getGson();
                String jsonData = jsonObj.optString("data");
                TNoteListData<NoteVersion> noteVersionList = (TNoteListData<NoteVersion>) (!(gson instanceof Gson)
                        ? gson.fromJson(jsonData, type) : NBSGsonInstrumentation.fromJson(gson, jsonData, type));
                if (noteVersionList == null) {
                    hasNew = false;
                    continue;
                }

                if (noteVersionList.getList() != null) {
                    serverNoteVersions = noteVersionList.getList();
                    // The page list is trimmed in place, and only the cids that need a download
                    // are kept.
                    List<String> pageNewCids = collectNewCids(serverNoteVersions, clientNotes);
                    if (!pageNewCids.isEmpty()) {
                        newCids.addAll(pageNewCids);
                    }
                }

                pageCount = noteVersionList.getPageCount();
                // The server timestamp is taken only from the final page. With pageCount 3, pages
                // 1 and 2 leave lastUpdateTime unchanged, and page 3 sets it.
                if (pageIndex == pageCount) {
                    lastUpdateTime = noteVersionList.getLastUpdateTime();
                }

            } catch (Exception e) {
                e.printStackTrace();
                hasNew = false;
                continue;
            }
        }

        success = success && hasNew;

        // Local edits are uploaded after the version pull and before any download. A logout stops
        // the loop and fails the pass.
        if (clientNotes != null && !clientNotes.isEmpty()) {
            for (Note note : clientNotes) {
                if (!isLoggedIn()) {
                    success = false;
                    break;
                }
                uploadNote(note);
            }
        }

        fetchNotesInBatches(newCids);

        // Only a fully successful pass commits: EditStatusManager is cleared, the new timestamp is
        // saved, and notebooks from queryNoteBooks(1) get canSync 0 before syncNoteBooks runs.
        if (success) {
            EditStatusManager.getInstance().clearAll();

            PreferenceUtils.put(context,
                    LAST_UPDATE_TIME_KEY
                            + AccountManager.getInstance().getAccount().getPuid(), lastUpdateTime);

            List<NoteBook> list = notebookDao.queryNoteBooks(1);
            if (list != null && !list.isEmpty()) {
                for (NoteBook notebook : list) {
                    notebook.setCanSync(0);
                    notebookDao.updateNoteBook(notebook);
                }

                NoteManager.getInstance(context).syncNoteBooks();
            }
        }

        // 有笔记更新（下载了更新或者上传了更新）后，加入刷新标记 有可能是1、上传2、下载 3、两者都有
        if ((clientNotes != null && !clientNotes.isEmpty()) || !newCids.isEmpty()) {
            // The last argument is true when anything was uploaded or queued for download, and
            // false otherwise.
            EventBus.getDefault().postSticky(new SyncFinishedEvent(null,
                    System.currentTimeMillis(), success, true));
        } else {
            EventBus.getDefault().postSticky(new SyncFinishedEvent(null,
                    System.currentTimeMillis(), success, false));
        }

        return success;
    }

    /**
     * utils functions
     */
    // 从照片中读取转角
    public static int readImageRotation(String filePath) {
        // Returns 0 for a missing file, an unreadable EXIF block or any orientation other than the
        // three plain rotations, flipped or transposed ones included.
        int rotate = 0;

        try {
            File imageFile = new File(filePath);

            if (!imageFile.isFile() || !imageFile.exists()) {
                return 0;
            }

            ExifInterface exifInterface = new ExifInterface(filePath);

            // 获取图片的旋转角度
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only clockwise rotations of 90, 180 and 270 map to angles; the default branch keeps
            // 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
            }
        } catch (IOException ex) {
            ex.printStackTrace();

        }

        return rotate;
    }

    /**
     * Joins cids into strings of up to BATCH_SIZE ids, each followed by a comma, and fetches each
     * string. Example: 23 cids make total 3, with batches of indices 0–9, 10–19 and 20–22.
     */
    private void fetchNotesInBatches(List<String> cidList) {
        if (cidList == null || cidList.isEmpty()) {
            return;
        }
        List<String> cidParamList = new ArrayList<String>();
        int size = cidList.size();
        // Ceiling division: 20 cids give 2 batches and 21 give 3.
        int total = (size % BATCH_SIZE == 0) ? (size / BATCH_SIZE) : (size / BATCH_SIZE + 1);
        int count = 0;
        for (int i = 0; i < total; i++) {
            StringBuilder sb = new StringBuilder();
            if ((i + 1) * BATCH_SIZE > size) {
                count = size;
            } else {
                count = (i + 1) * BATCH_SIZE;
            }
            for (int j = i * BATCH_SIZE; j < count; j++) {
                sb.append(cidList.get(j));
                sb.append(",");
            }
            if (sb.length() > 0) {
                cidParamList.add(sb.toString());
            }
        }

        for (String cid_params : cidParamList) {
            // Login is checked before each batch, and a logout stops the remaining batches and
            // fails the pass.
            if (!isLoggedIn()) {
                success = false;
                break;
            }

            fetchNotesByCids(cid_params);
        }
    }

    /**
     * 缓存笔记图片信息。
     * @param jsonArray 图片数组
     */
    private void parseImageList(JSONArray jsonArray) {
        // A null or empty array does nothing. Each element is deserialized into a NoteImage and
        // passed through cacheImage so it is recorded in the image cache.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        List<NoteImage> list = new ArrayList<NoteImage>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Gson gson = GsonProvider.getGson();
            String json = jsonObject instanceof JSONObject ?NBSJSONObjectInstrumentation.toString(jsonObject):jsonObject.toString();
            NoteImage noteImage = !(gson instanceof Gson) ? gson.fromJson(json, NoteImage.class)
                    : NBSGsonInstrumentation.fromJson(gson, json, NoteImage.class);
            noteImage = cacheImage(noteImage);
            if (noteImage != null) {
                list.add(noteImage);
            }
        }
    }

    /**
     * 创建一个参数化类型。
     */
    public static ParameterizedType newParameterizedType(final Class rawType,
                                                         final Type... typeArguments) {
        // Gives Gson a generic type such as TListData<Note> at runtime. The owner type is null
        // because the raw types are used as top-level classes.
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Caches every image listed on the note. The results of cacheImage are not used here.
     */
    public void cacheNoteImages(Note note) {
        if (note == null) {
            return;
        }

        List<NoteImage> noteImages = note.getImgs();
        if (noteImages != null) {
            for (NoteImage topicImage : noteImages) {
                cacheImage(topicImage);
            }
        }
    }

    /**
     * Returns the image only when its file still needs downloading, and null when it has no code
     * or its file is already on disk. Along the way the cache entry for the code is created or
     * updated.
     */
    private NoteImage cacheImage(NoteImage noteImage) {
        if (noteImage == null || TextUtils.isEmpty(noteImage.getCode())) {
            return null;
        }

        NoteImage image = imageCache.getImage(noteImage.getCode());
        if (image != null) {
            // A cached entry with a different URL keeps its old local path under the new record.
            // An entry with the same URL is reused as it is.
            if (!TextUtils.equals(noteImage.getImgUrl(), image.getImgUrl())) {
                noteImage.setLocalPath(image.getLocalPath());
                imageCache.saveImage(noteImage);
            } else {
                noteImage = image;
            }
            String localPath = noteImage.getLocalPath();
            //如果本地已有图片返回null
            if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
                return null;
            }
        }
        // The local path is derived from the image URL and saved before the file check, so the
        // cache always points at where the file is expected.
        String imgPath = ImagePathResolver.resolvePath(noteImage.getImgUrl());
        noteImage.setLocalPath(imgPath);
        File file = new File(imgPath);
        imageCache.saveImage(noteImage);
        //如果本地已有图片返回null
        if (file.isFile()) {
            return null;
        }

        return noteImage;
    }

    /**
     * Limit for the shorter side of an image in pixels, used both when decoding and when scaling.
     */
    public static final int MAX_IMAGE_DIMENSION = 1920;

    /**
     * Returns null when the bitmap cannot be decoded or memory runs out. Otherwise it scales,
     * rotates by the EXIF angle, encodes as JPEG and wraps the bytes under imageName.
     */
    private ContentBody buildImageBody(String imageName, String filePath) {
        Bitmap bmp = null;
        try {
            bmp = decodeSampledBitmap(filePath);
        } catch (OutOfMemoryError e) {
            Logger.log("TopicUploadTask", "out of memory");
            System.gc();
        }

        Bitmap scaledBitmap = scaleBitmap(bmp);

        if (scaledBitmap == null) {
            return null;
        }

        int rotate = readImageRotation(filePath);
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            // After rotation the unrotated bitmap is recycled and only the rotated one is kept.
            scaledBitmap.recycle();
            scaledBitmap = rotatedBitmap;
        }

        ByteArrayOutputStream baos = compressToJpeg(scaledBitmap);
        ByteArrayBody body = new ByteArrayBody(baos.toByteArray(), imageName);
        // Recycling is safe at this point because the JPEG bytes have already been copied into the
        // body.
        scaledBitmap.recycle();

        try {
            baos.flush();
            baos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return body;
    }

    /**
     * A first pass reads only the dimensions; the second decodes with a sample size taken from the
     * shorter side. Example: 6000x4000 gives 4000/1920 = 2, so the result is 3000x2000. For
     * 4000x3000, 3000/1920 = 1, so the image is decoded at full size.
     */
    public Bitmap decodeSampledBitmap(String dir) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(dir, options);
        // Calculate inSampleSize
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;
        // A square image goes to the else branch and is measured by its width.
        if (height < width) {
            if (height > MAX_IMAGE_DIMENSION) {
                inSampleSize = height / MAX_IMAGE_DIMENSION;
            }
        } else {
            if (width > MAX_IMAGE_DIMENSION) {
                inSampleSize = width / MAX_IMAGE_DIMENSION;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return NBSBitmapFactoryInstrumentation.decodeFile(dir, options);
    }

    private ByteArrayOutputStream compressToJpeg(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 80 of 100. The whole JPEG is kept in memory.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos;
    }

    /**
     * Caps the shorter side at MAX_IMAGE_DIMENSION. A 3000x2000 bitmap is passed to scaleToHeight
     * with 1920, while a 1600x1200 bitmap is returned as the same object.
     */
    private Bitmap scaleBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        Bitmap scaledBitmap = null;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (height < width) {
            if (height > MAX_IMAGE_DIMENSION) {
                scaledBitmap = BitmapUtils.scaleToHeight(bmp, MAX_IMAGE_DIMENSION);
            } else {
                scaledBitmap = bmp;
            }
        } else {
            if (width > MAX_IMAGE_DIMENSION) {
                scaledBitmap = BitmapUtils.scaleToWidth(bmp, MAX_IMAGE_DIMENSION);
            } else {
                scaledBitmap = bmp;
            }
        }
        return scaledBitmap;
    }
}
