/*
 * Uploads the files attached to locally stored notes and then saves each note to a server, running
 * as an IntentService that handles one queued intent at a time on its worker thread. The static
 * starters build intents; onHandleIntent sends file intents to uploadFile, whose HTTP callbacks
 * call updateLocalCache on success or finishUploadTask on failure, and sends notes with no pending
 * tasks to uploadNote. All shared state lives in the NoteDbHelper database, as note rows and
 * upload task rows that each carry a status, and in local broadcasts that report progress, errors
 * and status changes to UploadBroadCastReceiver listeners. A note is sent once updateLocalCache
 * finds its task list empty and its status at 1; uploadNote then checks the network and
 * saveNoteToServer builds and sends the JSON body.
 */
package com.selnevio.recordereditor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.core.xutils.http.HttpMethod;
import app.base.common.db.util.log.NoteLog;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.RecorderEditorActivity;
import com.selnevio.recordereditor.broadcast.UploadBroadCastReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.PreviewItem;
import com.selnevio.recordereditor.entity.UploadTask;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import lib.shared.editor.db.NoteDbHelper;
import lib.shared.editor.listener.StatisticsCallback;
import lib.shared.file.FileUtil;
import com.gartetor.util.NetworkUtil;
import lib.shared.util.ProcessDialogManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传服务
 */
public class UploadService extends IntentService {
    /**
     * Uploads one file without touching its task row first. The intent carries the note id, file
     * id and file path extras.
     */
    public static final String ACTION_UPLOAD_FILE = "com.selnevio.recordereditor.service.action.UPLOAD_FILE";
    /**
     * Handled by onHandleIntent: sets the file's upload task back to waiting first, then uploads
     * the file again.
     */
    public static final String ACTION_SYNC_ALL = "com.selnevio.recordereditor.service.action.sync_all";
    /**
     * Sent by startNoteSync when a note has no upload tasks. Only the note id extra is read for
     * this action.
     */
    public static final String ACTION_SAVE_DATA = "com.selnevio.recordereditor.service.action.save_data";
    /**
     * Extra keys shared by all three actions. The file id is matched against task item ids and
     * note item ids.
     */
    public static final String EXTRA_NOTE_ID = "com.selnevio.recordereditor.service.extra.NOTE_ID";

    public static final String EXTRA_FILE_ID = "com.selnevio.recordereditor.service.extra.FILE_ID";
    public static final String EXTRA_FILE_PATH = "com.selnevio.recordereditor.service.extra.FILE_PATH";

    /**
     * IntentService needs a no-argument constructor; the string passed up names the worker thread.
     */
    public UploadService() {
        super("UploadService");
    }

    /**
     * Forwards to the private updateLocalCache on the given instance. The upload success callback
     * in uploadFile calls it with the built download URL.
     */
    public static void invokeCacheUpdate(UploadService service, String noteId, String filesId, String url) {
        service.updateLocalCache(noteId, filesId, url);
    }

    /**
     * Forwards to finishUploadTask. The failure paths in uploadFile pass the local file path as
     * the third argument.
     */
    public static void invokeUploadFinished(UploadService service, String noteId, String filesId, String filePath) {
        service.finishUploadTask(noteId, filesId, filePath);
    }

    /**
     * IntentService queues each started intent and handles them in order, so several uploads never
     * run onHandleIntent at the same time.
     */
    public static void startFileUpload(Context context, String noteId, String filesId, String filePath) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_UPLOAD_FILE);
        intent.putExtra(EXTRA_NOTE_ID, noteId);
        intent.putExtra(EXTRA_FILE_ID, filesId);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startService(intent);
    }

    /**
     * The argument order here is noteId, filePath, filesId, which differs from startFileUpload.
     * Callers must not swap the two strings.
     */
    public static synchronized void startSyncTask(Context context, String noteId, String filePath, String filesId) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_SYNC_ALL);
        intent.putExtra(EXTRA_NOTE_ID, noteId);
        intent.putExtra(EXTRA_FILE_ID, filesId);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startService(intent);
    }


    /**
     * Queues one ACTION_SYNC_ALL intent per task row, so a note with two tasks produces two
     * intents handled one after another. A null noteId does nothing. A null or empty task list
     * queues a single ACTION_SAVE_DATA intent instead. The database lookup runs on the caller's
     * thread.
     */
    public static void startNoteSync(Context context, String noteId) {
        if (noteId != null) {
            NoteDbHelper dataBaseUtil = new NoteDbHelper(context);
            List<UploadTask> taskList = dataBaseUtil.getUploadTasks(noteId);
            if (taskList != null && taskList.size() > 0) {
                for (UploadTask task : taskList) {
                    Intent intent = new Intent(context, UploadService.class);
                    intent.setAction(ACTION_SYNC_ALL);
                    intent.putExtra(EXTRA_NOTE_ID, noteId);
                    intent.putExtra(EXTRA_FILE_ID, task.getItemId());
                    intent.putExtra(EXTRA_FILE_PATH, task.getLocalFilePath());
                    context.startService(intent);
                }
            } else {
                Intent intent = new Intent(context, UploadService.class);
                intent.setAction(ACTION_SAVE_DATA);
                intent.putExtra(EXTRA_NOTE_ID, noteId);
                context.startService(intent);
            }
        }
    }


    /**
     * Runs on the worker thread. A null intent or an unknown action is ignored without any
     * broadcast.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_FILE.equals(action)) {
                final String filesId = intent.getStringExtra(EXTRA_FILE_ID);
                final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
                final String noteId = intent.getStringExtra(EXTRA_NOTE_ID);
                // Only logs the request; the path is checked later in uploadFile.
                NoteLog.info("UploadService", "准备上传单个文件！", noteId);
                NoteLog.info("UploadService", "待上传文件路径为:" + filePath, noteId);
                uploadFile(noteId, filesId, filePath);

            } else if (ACTION_SYNC_ALL.equals(action)) {
                final String filesId = intent.getStringExtra(EXTRA_FILE_ID);
                final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
                final String noteId = intent.getStringExtra(EXTRA_NOTE_ID);
                resetAndUpload(noteId, filesId, filePath);
            } else if (ACTION_SAVE_DATA.equals(action)) {
                final String noteId = intent.getStringExtra(EXTRA_NOTE_ID);
                // Only notes with status 1 or 4 are sent to the server. A missing note row or any
                // other status ends here silently, with no broadcast.
                NoteDbHelper dataBaseUtil = new NoteDbHelper(this);
                NoteLog.info("UploadService", "无需上传文件，直接保存到服务器！", noteId);
                NoteInfo noteInfo = dataBaseUtil.getNoteInfo(noteId);
                if (noteInfo != null) {
                    if (noteInfo.getStatu() == 1 || noteInfo.getStatu() == 4) {
                        uploadNote(noteInfo);
                    }
                }
            }
        }
    }


    /**
     * The task row for this file is set back to waiting (0) before re-uploading, so that
     * updateLocalCache or finishUploadTask still finds it afterwards.
     */
    private void resetAndUpload(String noteId, String filesId, String filePath) {
        NoteDbHelper dataBaseUtil = new NoteDbHelper(this);
        UploadTask uploadTask = dataBaseUtil.getUploadTask(noteId, filesId);
        if (uploadTask != null) {
            uploadTask.setStatu(0);
            dataBaseUtil.updateUploadTask(uploadTask);
        }
        // uploadFile runs even when no task row was found, so the upload itself does not depend on
        // the reset.
        uploadFile(noteId, filesId, filePath);
    }

    /**
     * Failure path for one file. The task row is marked with status 2 in both branches, and that
     * value is what updateLocalCache later looks for with getUploadTasksByStatu. A task flagged as
     * the note's audio gets its URL written into the content and the note set to status 1. Any
     * other task gets a second ACTION_UPLOAD_ERROR broadcast for the item. Nothing happens when
     * either id is empty.
     */
    private synchronized void finishUploadTask(String noteId, String filesId, String url) {
        if (!TextUtils.isEmpty(noteId) && !TextUtils.isEmpty(filesId)) {
            NoteDbHelper dataBaseUtil = new NoteDbHelper(this);
            UploadTask uploadTask = dataBaseUtil.getUploadTask(noteId, filesId);
            NoteInfo noteInfo = dataBaseUtil.getNoteInfo(noteId);
            if (uploadTask != null && noteInfo != null) {
                if (uploadTask.isNoteAudioFlag()) {
                    //完整录音文件，更新录音地址
                    if (!TextUtils.isEmpty(noteInfo.getContent()) && !TextUtils.isEmpty(url)) {
                        // The content must parse as a JSON object. Only the recordFileUrl key is
                        // replaced, and the rest of the content is kept.
                        JSONObject object = JSON.parseObject(noteInfo.getContent());
                        object.put("recordFileUrl", url);
                        noteInfo.setContent(object.toJSONString());
                    }
                    noteInfo.setStatu(1);

                } else {
                    //发送广播，更新文件上传状态
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                    Intent intent = new Intent();
                    intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_ERROR);
                    intent.putExtra("itemId", filesId);
                    localBroadcastManager.sendBroadcast(intent);
                }
                // The note row is written before the task row, so the task is still unfinished
                // while the note is saved.
                dataBaseUtil.updateNoteInfo(noteInfo);
                uploadTask.setStatu(2);
                dataBaseUtil.updateUploadTask(uploadTask);
            }
            //是否完成
            List<UploadTask> taskList = dataBaseUtil.getUploadTasks(noteId);
            // Exactly one task from the lookup means this failed task is the only one left for the
            // note. The note is then set to status 1 and listeners are told its status changed.
            if (taskList != null && taskList.size() == 1) {
                noteInfo.setStatu(1);
                dataBaseUtil.updateNoteInfo(noteInfo);
                //发送广播，更新笔记状态
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                Intent intent = new Intent();
                intent.setAction(UploadBroadCastReceiver.ACTION_NOTE_STATU_CHANGED);
                intent.putExtra("noteId", noteId);
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }

    /**
     * Only noteId is checked for emptiness. filesId is passed through as given.
     */
    private synchronized void deleteUploadTask(String noteId, String filesId) {
        if (!TextUtils.isEmpty(noteId)) {
            NoteDbHelper dataBaseUtil = new NoteDbHelper(this);
            dataBaseUtil.deleteUploadTask(noteId, filesId);
        }
    }

    /**
     * Success path for one file. It patches the note's stored content with the new URL, in a
     * form-note branch for note type "7" or a voice-note branch for everything else. It then marks
     * the task complete and decides whether the whole note can be sent. The method is synchronized
     * on the service instance, so two cache updates for one note cannot interleave their
     * read-modify-write of the note row.
     */
    private synchronized void updateLocalCache(String noteId, String filesId, String url) {
        if (!TextUtils.isEmpty(noteId) && !TextUtils.isEmpty(filesId)) {
            NoteLog.info("UploadService", "上传成功后，开始更新本地缓存数据", noteId);
            NoteDbHelper dataBaseUtil = new NoteDbHelper(this);
            UploadTask uploadTask = dataBaseUtil.getUploadTask(noteId, filesId);
            NoteInfo noteInfo = dataBaseUtil.getNoteInfo(noteId);
            if (noteInfo != null && "7".equals(noteInfo.getNoteType())) {
                //表单笔记
                if (uploadTask != null && noteInfo != null) {
                    //更新笔记contents
                    String fileKey = uploadTask.getItemId().split("_")[1];
                    // The task item id must have the form actionId_fileKey. For example,
                    // "a12_photo" gives actionId "a12" and fileKey "photo". An id without an
                    // underscore fails on the [1] index.
                    String actionId = uploadTask.getItemId().split("_")[0];
                    JSONObject cObject = new JSONObject();
                    if (!TextUtils.isEmpty(noteInfo.getContent())) {
                        JSONObject jdata = JSON.parseObject(noteInfo.getContent());
                        JSONArray dataUnits = jdata.getJSONArray("dataUnits");
                        if (dataUnits != null && dataUnits.size() > 0) {
                            // Only the first data unit whose actionId matches gets the URL, stored
                            // under fileKey; the break stops the scan there.
                            for (int i = 0; i < dataUnits.size(); i++) {
                                String key = i + "::::::::::::::::::::::::::::";
                                dataUnits.getJSONObject(i).toJSONString();
                                if (dataUnits.getJSONObject(i).containsKey("actionId")) {
                                    //待替换的对象 actionId:valuid
                                    String dactionId = dataUnits.getJSONObject(i).getString("actionId");
                                    if (dactionId.equals(actionId))
                                    {
                                        dataUnits.getJSONObject(i).put(fileKey, url);
                                        break;
                                    }

                                }
                            }
                        }
                        // The patched array is the same object read from jdata. Putting it back
                        // and re-serializing is what writes the change into the note's content
                        // string.
                        jdata.put("dataUnits", dataUnits);
                        noteInfo.setContent(jdata.toJSONString());
                    }
                }
                // The update time is set even when no task row was found.
                noteInfo.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                //笔记中的其他控件文件都上传完毕，可以保存到服务器
                List<UploadTask> taskList = dataBaseUtil.getUploadTasks(noteId);
                // Exactly one task left means this one is the last, since completeUploadTask only
                // runs further down. Setting status 1 here is what lets the check after
                // completeUploadTask send the note.
                if (taskList != null && taskList.size() == 1) {

                    noteInfo.setStatu(1);
                }
                // The form branch writes the note with saveNoteInfo, while the voice branch uses
                // updateNoteInfo.
                dataBaseUtil.saveNoteInfo(noteInfo);
            } else {
                //语音笔记
                if (uploadTask != null && noteInfo != null) {
                    // A full recording gets its URL written to recordFileUrl. A partial recording
                    // (isPartAudio) changes nothing here except the update time written below.
                    if (uploadTask.isNoteAudioFlag()) {
                        //完整录音文件，更新录音地址
                        if (!uploadTask.isPartAudio()) {
                            NoteLog.info("UploadService", "上传任务为录音文件，更新录音数据", noteId);
                            NoteLog.info("UploadService", "录音文件地址为" + url, noteId);
                            NoteLog.info("UploadService", "更新前内容为", noteId);
                            NoteLog.info("UploadService", noteInfo.getContent(), noteId);
                            // With an empty URL the content is left as it was, but the note still
                            // moves to status 1. An empty content string starts from a fresh JSON
                            // object.
                            if (!TextUtils.isEmpty(url)) {
                                JSONObject object = new JSONObject();
                                if (!TextUtils.isEmpty(noteInfo.getContent())) {
                                    object = JSON.parseObject(noteInfo.getContent());
                                }
                                object.put("recordFileUrl", url);
                                noteInfo.setContent(object.toJSONString());
                            }
                            NoteLog.info("UploadService", "更新后内容为", noteId);
                            NoteLog.info("UploadService", noteInfo.getContent(), noteId);
                            noteInfo.setStatu(1);
                            noteInfo.setStatu(1);
                        }

                    } else {
                        //更新语音的播放地址，及状态
                        if (noteInfo.getContent() != null) {
                            NoteLog.info("UploadService", "更新本地笔记内容", noteId);
                            NoteLog.info("UploadService", JSON.toJSONString(uploadTask), noteId);
                            JSONObject jsonObject = JSON.parseObject(noteInfo.getContent());
                            // The content must contain a noteObjects array, which is parsed into
                            // typed items so that ids and file types can be compared.
                            List<VoiceNoteItem> ob = JSON.parseArray(jsonObject.getJSONArray("noteObjects").toJSONString(), VoiceNoteItem.class);
                            JSONArray previewArr = new JSONArray();
                            // The preview is rebuilt from all items, including the matching one
                            // once its URL is set. It takes up to 3 images and 1
                            // media, voice or document item. For example, with items [img, img,
                            // video, uploaded img], the preview is [img, img, video, uploaded img].
                            if (ob.size() > 0) {
                                int ipic = 0, ivm = 0;
                                for (int i = 0; i < ob.size(); i++) {
                                    VoiceNoteItem voiceNoteItem = ob.get(i);
                                    // The item whose id equals filesId gets the URL and status 3.
                                    // Every item is still checked for the preview.
                                    if (voiceNoteItem.getId().equals(filesId)) {
                                        voiceNoteItem.setFileUrl(url);
                                        voiceNoteItem.setStatu(3);
                                        ob.set(i, voiceNoteItem);
                                    }
                                    //预览数据更新 只更新前3个
                                    if (ipic < 3) {
                                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.IMAGE) {
                                            JSONObject object = (JSONObject) JSON.toJSON(new PreviewItem(voiceNoteItem));
                                            previewArr.add(object);
                                            ipic++;
                                        }
                                    }
                                    if (ivm < 1) {
                                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.VIDEO || voiceNoteItem.getFileType() == VoiceNoteItem.Type.VOICE || voiceNoteItem.getFileType() == VoiceNoteItem.Type.ELNOREN_NOTE || voiceNoteItem.getFileType() == VoiceNoteItem.Type.NEW_NOTE || voiceNoteItem.getFileType() == VoiceNoteItem.Type.DOCUMENT) {
                                            previewArr.add(JSON.toJSON(new PreviewItem(voiceNoteItem)));
                                            ivm++;
                                        }
                                    }
                                }
                            }

                            // The rebuilt preview array is stored as the note's objectvalue
                            // string, which saveNoteToServer later sends for note types 1, 3 and
                            // 4.
                            noteInfo.setObjectvalue(previewArr.toJSONString());
                            // The list is serialized and parsed back into a JSONArray so the
                            // content keeps plain JSON rather than VoiceNoteItem objects.
                            jsonObject.put("noteObjects", JSON.parseArray(JSON.toJSONString(ob)));
                            noteInfo.setContent(jsonObject.toJSONString());
                        } else {
                            NoteLog.error("UploadService", "无法更新笔记内容，数据为空", noteId);
                        }
                    }
                    noteInfo.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Runs only when both the task and note rows exist.
                    dataBaseUtil.updateNoteInfo(noteInfo);
                }
            }
            // The task is completed after the content is patched, so the lookups below already
            // exclude it when it was the last pending one.
            dataBaseUtil.completeUploadTask(noteId, filesId);
            //笔记中的其他控件文件都处理完毕，可以保存到服务器
            List<UploadTask> taskList = dataBaseUtil.getUploadTasks(noteId);
            List<UploadTask> wait_List = dataBaseUtil.getUploadTasksByStatu(noteId, 2);
            // There are three outcomes. With status 1 and no tasks left, the note is sent. With no
            // tasks left but some rows at status 2 (the value finishUploadTask writes after a
            // failure), listeners get a status change and the progress dialog is closed. Otherwise
            // the method only logs, and the next finished upload repeats this check.
            if (noteInfo != null && noteInfo.getStatu() == 1 && (taskList == null || taskList.size() == 0)) {
                uploadNote(noteInfo);
            } else if (wait_List != null && wait_List.size() > 0 && (taskList == null || taskList.size() == 0)) {
                NoteLog.info("UploadService", "笔记中的文件没有上传完，继续等待", noteId);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                Intent intent = new Intent();
                intent.setAction(UploadBroadCastReceiver.ACTION_NOTE_STATU_CHANGED);
                intent.putExtra("noteId", noteId);
                localBroadcastManager.sendBroadcast(intent);
                ProcessDialogManager.getInstance().dismiss(this, RecorderEditorActivity.PROCESS_DIALOG_TAG);
            } else {
                NoteLog.info("UploadService", "整体日志还没有上传", noteId);
            }
        }
    }

    /**
     * An empty path broadcasts ACTION_UPLOAD_ERROR for the item and returns without touching the
     * task row. A path to a missing file only shows a toast and logs; it sends no broadcast and
     * leaves the task row as it is.
     */
    private void uploadFile(final String noteId, final String filesId, final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent();
            intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_ERROR);
            intent.putExtra("itemId", filesId);
            localBroadcastManager.sendBroadcast(intent);
            NoteLog.info("UploadService", "文件路径为空，无法上传！文件路径为：" + filePath, noteId);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.file_is_not_exit), Toast.LENGTH_SHORT).show();
            NoteLog.info("UploadService", "文件不存在，无法上传！文件路径为：" + filePath, noteId);
            return;
        }
        // The file is sent as a multipart POST with the file under the "file" parameter.
        HttpRequest params = new HttpRequest(
                "http://203.0.113.10/file-apis/upload");
        params.addParameter("file", file);
        params.setMultipart(true);
        HttpClient.getInstance().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent is integer division on longs. For example, current 500 of total 2000
                // gives 25. total must be nonzero, because long division by zero throws.
                int percent = (int) (current * 100 / total);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UploadService.this);
                Intent intent = new Intent();
                intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_PROGRESS);
                intent.putExtra("itemId", filesId);
                intent.putExtra("percent", percent);
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onSuccess(String result) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UploadService.this);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = JSON.parseObject(result);
                    String r = result.toString();
                    String objectId = "";
                    String url = "";
                    // Both "success" and "exist" count as uploaded. The returned objectid is
                    // appended to a fixed download prefix to form the URL.
                    if ("success".equals(json.getString("status")) || "exist".equals(json.getString("status"))) {
                        objectId = json.getString("objectid");
                        url = "http://files.example/download/" + objectId;
                        NoteLog.info("UploadService", "文件上传成功，下载url为：" + url, noteId);
                        //发送广播，更新url
                        Intent intent = new Intent();
                        intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_SUCCESS);
                        intent.putExtra("url", url);
                        intent.putExtra("itemId", filesId);
                        localBroadcastManager.sendBroadcast(intent);
                        // The item's URL is broadcast first, and then the database is patched and
                        // the note may be sent.
                        invokeCacheUpdate(UploadService.this, noteId, filesId, url);
                    } else {
                        NoteLog.error("UploadService", "文件上传失败", noteId);
                        NoteLog.error("UploadService", result, noteId);
                        //通知上传错误，
                        Intent intent = new Intent();
                        intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_ERROR);
                        intent.putExtra("itemId", filesId);
                        localBroadcastManager.sendBroadcast(intent);
                        // A response with any other status, or an empty body, is treated the same
                        // as a network error.
                        invokeUploadFinished(UploadService.this, noteId, filesId, filePath);
                    }
                } else {
                    //通知上传错误，
                    Intent intent = new Intent();
                    intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_ERROR);
                    intent.putExtra("itemId", filesId);
                    localBroadcastManager.sendBroadcast(intent);
                    invokeUploadFinished(UploadService.this, noteId, filesId, filePath);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error broadcasts ACTION_UPLOAD_ERROR and runs finishUploadTask, so
                // the task moves to status 2.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UploadService.this);
                //通知上传错误，
                Intent intent = new Intent();
                intent.setAction(UploadBroadCastReceiver.ACTION_UPLOAD_ERROR);
                intent.putExtra("itemId", filesId);
                localBroadcastManager.sendBroadcast(intent);
                invokeUploadFinished(UploadService.this, noteId, filesId, filePath);
            }

            // A cancelled upload sends no broadcast and leaves the task row unchanged.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }
        });
    }

    /**
     * 上传笔记，在上传前，检测上传方式。如有Wi-Fi设置，则根据设置上传，无则直接保存到服务器
     */
    private void uploadNote(NoteInfo noteInfo) {
        //按应用包名选择上传方式
        if ("com.elnoren.lubo".equals(this.getPackageName())) {
            // Only one specific package reads the sync-only-on-Wi-Fi preference, which defaults to
            // false. Every other package saves straight away.
            SharedPreferences sp = this.getSharedPreferences("elnoren_setting_prefrence", Context.MODE_PRIVATE);
            boolean isSync = sp.getBoolean("sync_setting", false);
            //Wi-Fi下直接保存到服务器
            if (NetworkUtil.isWifiConnected(this)) {
                saveNoteToServer(noteInfo);
            } else if (isSync) {
                //当前为移动网络，且设置为只在Wi-Fi下上传，提示用户Wi-Fi不可用，并保存笔记
                Handler mainThread = new Handler(Looper.getMainLooper());
                // A toast has to be shown from a thread with a looper, so it is posted to the main
                // thread instead of being shown on the worker thread.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UploadService.this, UploadService.this.getString(R.string.sync_in_wifi_tips), Toast.LENGTH_LONG).show();
                    }
                });
                NoteDbHelper dataBaseUtil = new NoteDbHelper(UploadService.this);
                // Status 1 keeps the note eligible for ACTION_SAVE_DATA, which accepts status 1 or
                // 4, so a later startNoteSync can send it.
                dataBaseUtil.updateNoteStatu(noteInfo.getNoteId(), 1);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UploadService.this);
                Intent intent = new Intent();
                intent.setAction(UploadBroadCastReceiver.ACTION_NOTE_STATU_CHANGED);
                intent.putExtra("noteId", noteInfo.getNoteId());
                localBroadcastManager.sendBroadcast(intent);
                ProcessDialogManager.getInstance().dismiss(this, RecorderEditorActivity.PROCESS_DIALOG_TAG);
            } else {
                //当前网络状态允许上传，直接上传到服务器
                saveNoteToServer(noteInfo);
            }

        } else {
            //其他应用，直接上传
            saveNoteToServer(noteInfo);
        }
    }

    /**
     * Builds the save request for one note. Note types "1", "3" and "4" reuse the flags already
     * stored inside their content and the stored objectvalue. Every other type first updates class
     * statistics, then rebuilds the preview from noteObjects and derives the has-video, has-file
     * and similar flags from the item types found. notetype must not be null, because
     * equalsIgnoreCase is called on it.
     */
    private void saveNoteToServer(final NoteInfo noteInfo) {
        JSONArray previewArr = new JSONArray();
        // The map records which item types occur; only its keys are read later, and the "1" value
        // is never used.
        Map imap = new HashMap();
        String notetype = noteInfo.getNoteType();
        boolean isThenote = false;
        if (notetype.equalsIgnoreCase("1") || notetype.equalsIgnoreCase("3") || notetype.equalsIgnoreCase("4")) {
            isThenote = true;
        }
        JSONObject cjdt = null;
        if (isThenote) {
            cjdt = JSON.parseObject(noteInfo.getContent());

        } else {
            //统一更新班级统计
            updateClassStatistics(noteInfo);
            NoteLog.info("UploadService", "开始保存数据到服务器", noteInfo.getNoteId());
            //数据整理
            JSONObject jsonObject = JSON.parseObject(noteInfo.getContent());
            List<VoiceNoteItem> ob = new ArrayList<>();
            // Content without noteObjects leaves the list empty, so the preview is empty and every
            // derived flag is "0".
            if (jsonObject != null && jsonObject.containsKey("noteObjects")) {
                ob = JSON.parseArray(jsonObject.getJSONArray("noteObjects").toJSONString(), VoiceNoteItem.class);
            }
            if (ob != null) {
                int ipic = 0, ivm = 0;
                for (VoiceNoteItem item : ob) {
                    imap.put(item.getFileType(), "1");
                    //预览数据更新 只更新前3个
                    if (ipic < 3) {
                        if (item.getFileType() == VoiceNoteItem.Type.IMAGE) {
                            JSONObject object = (JSONObject) JSON.toJSON(new PreviewItem(item));
                            previewArr.add(object);
                            ipic++;
                        }
                    }
                    if (ivm < 1) {
                        if (item.getFileType() == VoiceNoteItem.Type.VIDEO || item.getFileType() == VoiceNoteItem.Type.VOICE || item.getFileType() == VoiceNoteItem.Type.ELNOREN_NOTE || item.getFileType() == VoiceNoteItem.Type.NEW_NOTE || item.getFileType() == VoiceNoteItem.Type.DOCUMENT) {
                            previewArr.add(JSON.toJSON(new PreviewItem(item)));
                            ivm++;
                        }
                    }
                }

            }
        }


        // Ids starting with "voice_" are sent with POST and all others with PUT. After a
        // successful POST the local id is replaced with the id the server returns.
        boolean isvoiceNote = noteInfo.getNoteId().startsWith("voice_") ? true : false;
        HttpRequest params = new HttpRequest(
                "http://notes.example/newnote/savenote");
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", noteInfo.getTitle());
        jsonObject.put("notetype", noteInfo.getNoteType());
        jsonObject.put("username", noteInfo.getUsername());
        jsonObject.put("userid", noteInfo.getUserId());
        jsonObject.put("classid", noteInfo.getClassid());
        // The class id is sent under both classid and classId.
        jsonObject.put("classId", noteInfo.getClassid());

        jsonObject.put("abstracttext", noteInfo.getAbstractText());
        if (isThenote) {
            jsonObject.put("objectvalue", noteInfo.getObjectvalue());
        } else {
            jsonObject.put("objectvalue", previewArr.toJSONString());
        }
        jsonObject.put("from", "2");

        // A note without a create time is sent with the current time instead.
        String sCreatetime = noteInfo.getCreateTime();
        if (TextUtils.isEmpty(sCreatetime)) {
            sCreatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        jsonObject.put("createtime", sCreatetime);
        // The same Date is reused after success to timestamp the renamed audio file.
        Date date = new Date();
        String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        jsonObject.put("updatetime", updateTime);
        // For these note types the flags and the inner "content" field are copied from the stored
        // content, and islink is always "0".
        if (isThenote && cjdt != null) {
            jsonObject.put("isvideo", cjdt.getString("isvideo"));
            jsonObject.put("isfile", cjdt.getString("isfile"));
            jsonObject.put("islink", "0");
            jsonObject.put("ispic", cjdt.getString("ispic"));
            jsonObject.put("isaudio", cjdt.getString("isaudio"));
            jsonObject.put("isnote", cjdt.getString("isnote"));
            jsonObject.put("isplaintext", cjdt.getString("isplaintext"));
            jsonObject.put("content", cjdt.getString("content"));
        } else {
            jsonObject.put("content", noteInfo.getContent());
            jsonObject.put("isvideo", imap.containsKey(VoiceNoteItem.Type.VIDEO) ? "1" : "0");
            jsonObject.put("isfile", imap.containsKey(VoiceNoteItem.Type.DOCUMENT) ? "1" : "0");
            jsonObject.put("islink", "0");
            jsonObject.put("ispic", imap.containsKey(VoiceNoteItem.Type.IMAGE) ? "1" : "0");
            jsonObject.put("isaudio", imap.containsKey(VoiceNoteItem.Type.VOICE) ? "1" : "0");
            jsonObject.put("isnote", imap.containsKey(VoiceNoteItem.Type.ELNOREN_NOTE) ? "1" : "0");
            jsonObject.put("isplaintext", imap.containsKey(VoiceNoteItem.Type.TEXT) ? "1" : "0");
        }
        jsonObject.put("noteid", noteInfo.getNoteId());
        jsonObject.put("gps", noteInfo.getGps());
        jsonObject.put("geographyid", noteInfo.getGeographyid());

        params.addParameter(null, jsonObject.toJSONString());
        jsonObject.toJSONString();
        NoteLog.info("UploadService", jsonObject.toJSONString(), noteInfo.getNoteId());
        final String noteId = noteInfo.getNoteId();
        // The request method is chosen from the id prefix computed above.
        HttpClient.getInstance().request(isvoiceNote ? HttpMethod.POST : HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

            @Override
            public void onFinished() {
                // onSuccess and onError also dismiss the dialog, so it can be dismissed twice for
                // one request.
                ProcessDialogManager.getInstance().dismiss(UploadService.this, RecorderEditorActivity.PROCESS_DIALOG_TAG);
            }

            @Override
            public void onSuccess(String result) {
                NoteLog.info("UploadService", result, noteInfo.getNoteId());
                ProcessDialogManager.getInstance().dismiss(UploadService.this, RecorderEditorActivity.PROCESS_DIALOG_TAG);
                // The response must be JSON with a boolean "statu". On success its "data" field
                // holds the server's note id.
                JSONObject json = JSON.parseObject(result);
                if (json.getBoolean("statu")) {
                    NoteLog.info("UploadService", "数据保存到服务器成功！", noteInfo.getNoteId());
                    // 更新状态
                    if (!TextUtils.isEmpty(json.getString("data"))) {
                        NoteDbHelper dataBaseUtil = new NoteDbHelper(UploadService.this);
                        // A local "voice_" id is swapped for the server id, while other notes are
                        // only marked with status 2.
                        if (noteId.startsWith("voice_")) {
                            if (dataBaseUtil.replaceNoteId(noteId, json.getString("data")))
                                NoteLog.info("UploadService", "更新本地笔记成功，原始笔记id为：" + noteId + ",更新服务器id为:" + json.getString("data"), noteId);
                            else
                                NoteLog.error("UploadService", "更新本地笔记失败，笔记id为：" + noteId, noteId);
                        } else {
                            dataBaseUtil.updateNoteStatu(noteId, 2);
                        }
                        //移动
                        //更新音频名
                        String sn = FileUtil.getFilePath(noteId, ".m4a");
                        String snew = json.getString("data") + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".m4a";
                        if (FileUtil.moveFile(sn, snew))
                            NoteLog.info("UploadService", "移动文件成功", noteInfo.getNoteId());
                        else
                            NoteLog.info("UploadService", "移动文件失败", noteInfo.getNoteId());
                    }

                    // ACTION_NOTE_SAVED is sent whenever statu is true, even when "data" is empty
                    // and nothing local was changed.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UploadService.this);
                    Intent intent = new Intent();
                    intent.setAction(UploadBroadCastReceiver.ACTION_NOTE_SAVED);
                    intent.putExtra("allData", true);
                    localBroadcastManager.sendBroadcast(intent);
                } else {
                    NoteLog.error("UploadService", "数据保存到服务器错误！", noteInfo.getNoteId());
                    NoteLog.error("UploadService", result, noteInfo.getNoteId());
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NoteLog.error("UploadService", "数据保存到服务器错误！", noteInfo.getNoteId());
                NoteLog.error("UploadService", ex.toString(), noteInfo.getNoteId());
                {
                    // 更新状态为提交失败
                    NoteDbHelper dataBaseUtil = new NoteDbHelper(UploadService.this);
                    // Resetting to status 1 keeps the note eligible for another ACTION_SAVE_DATA
                    // pass.
                    dataBaseUtil.updateNoteStatu(noteInfo.getNoteId(), 1);

                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UploadService.this);
                    Intent intent = new Intent();
                    intent.setAction(UploadBroadCastReceiver.ACTION_NOTE_STATU_CHANGED);
                    intent.putExtra("noteId", noteInfo.getNoteId());
                    localBroadcastManager.sendBroadcast(intent);
                }
                ProcessDialogManager.getInstance().dismiss(UploadService.this, RecorderEditorActivity.PROCESS_DIALOG_TAG);
            }


            // A cancelled save leaves the note's status unchanged and sends no broadcast.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }


        });
    }

    /**
     * Counts marker item types per class and collects text and phrase contents as keywords, then
     * stores both through NoteDbHelper. It does nothing when the class id is empty. The loop
     * starts at index 1, so the first item in noteObjects is never counted.
     */
    private void updateClassStatistics(NoteInfo info) {
        if (!TextUtils.isEmpty(info.getClassid())) {
            if (info != null) {
                NoteDbHelper dataBaseUtil = new NoteDbHelper(this);
                if (!TextUtils.isEmpty(info.getContent())) {
                    JSONObject jsonObject = JSON.parseObject(info.getContent());
                    List<VoiceNoteItem> ob = JSON.parseArray(jsonObject.getJSONArray("noteObjects").toJSONString(), VoiceNoteItem.class);
                    // Keys 1 to 5 stand for FAVOUR, DOUBT, KEYPOINT, UNFAVOUR and TASK, and each
                    // value is how many items of that type were seen.
                    Map<Integer, Integer> statisticsIdArr = new HashMap<>();
                    List<String> originalTextArr = new ArrayList<>();
                    for (int i = 1; i < ob.size(); i++) {
                        VoiceNoteItem voiceNoteItem = ob.get(i);
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.FAVOUR) {
                            //统计m
                            int mcount = 0;
                            if (statisticsIdArr.containsKey(1)) {
                                mcount = statisticsIdArr.get(1);
                            }
                            statisticsIdArr.put(1, mcount + 1);
                        }
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.DOUBT) {
                            //统计n
                            int mcount = 0;
                            if (statisticsIdArr.containsKey(2)) {
                                mcount = statisticsIdArr.get(2);
                            }
                            statisticsIdArr.put(2, mcount + 1);
                        }
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.KEYPOINT) {
                            //统计p
                            int mcount = 0;
                            if (statisticsIdArr.containsKey(3)) {
                                mcount = statisticsIdArr.get(3);
                            }
                            statisticsIdArr.put(3, mcount + 1);
                        }
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.UNFAVOUR) {
                            //统计x
                            int mcount = 0;
                            if (statisticsIdArr.containsKey(4)) {
                                mcount = statisticsIdArr.get(4);
                            }
                            statisticsIdArr.put(4, mcount + 1);
                        }
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.TASK) {
                            //统计w
                            int mcount = 0;
                            if (statisticsIdArr.containsKey(5)) {
                                mcount = statisticsIdArr.get(5);
                            }
                            statisticsIdArr.put(5, mcount + 1);
                        }
                        //统计关键字，统计纯文本和短语内容
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.TEXT && !TextUtils.isEmpty(voiceNoteItem.getFileContent())) {
                            //统计纯文本内容
                            originalTextArr.add(voiceNoteItem.getFileContent());
                        }
                        if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.PHRASE && !TextUtils.isEmpty(voiceNoteItem.getFileContent())) {
                            //统计短语内容
                            originalTextArr.add(voiceNoteItem.getFileContent());
                        }
                    }
                    // Values and keys both come from the same unmodified keySet, so the nth count
                    // lines up with the nth key. For example, two FAVOUR items and one TASK item
                    // give keys "1,5" and counts "2,1".
                    List<Object> allValues = new ArrayList<>();
                    for (Object ikey : statisticsIdArr.keySet()) {
                        allValues.add(statisticsIdArr.get(ikey));
                    }

                    dataBaseUtil.saveClassStatistics(info.getClassid(), TextUtils.join(",", allValues), TextUtils.join(",", statisticsIdArr.keySet().toArray()), (StatisticsCallback) null);
                    // Keyword texts are joined with commas in item order, and no callback is
                    // passed.
                    dataBaseUtil.saveClassKeywords(info.getClassid(), TextUtils.join(",", originalTextArr), null);
                }

            }
        }

    }

}
