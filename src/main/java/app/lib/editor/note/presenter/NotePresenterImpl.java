/*
 * Drives the web note editor page for one screen: bindView builds the bridge container that every
 * editor call goes through, so it must come before init, save, sendEvent or callEditor. Saving is
 * a two-step exchange: save asks the page for its content, and dispatch turns the page's answer
 * into a stored note and an upload. Photos, gallery picks, net resources and voice notes end up as
 * images or objects inserted into the page. While a voice note records, a main-thread handler
 * reports its length each second until stopVoice or release.
 */
package app.lib.editor.note.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.activity.view.INoteDetailView;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.UploadService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import app.lib.base.ActivityProvider;
import app.lib.editor.note.model.NoteModel;
import app.lib.editor.note.view.NoteView;
import app.lib.editor.web.WebEditorContainer;
import base.common.recorder.RecorderPaths;
import lib.core.util.TimeUtils;
import lib.shared.editor.db.NoteDbHelper;

/**
 * The web note editor's presenter. Saving asks the page for its content; the page answers with
 * "WEB_CLIENT_TO_APP" ({"data": {title, abstracttext, content and what it holds}}), and the note
 * is kept on the device and handed to the upload service, which sends it to the server.
 */
public class NotePresenterImpl implements NotePresenter {
    /**
     * Request codes for startActivityForResult; handleActivityResult tells only the photo code
     * apart, and treats any other code that returns a URI as a picked image.
     */
    public static final int REQUEST_PICK_IMAGE = 3111;
    public static final int REQUEST_TAKE_PHOTO = 4222;

    private final NoteView view;
    private final NoteModel model;
    private WebEditorContainer container;
    private WebEditorContainer.WebEditorView editorView;
    private ActivityProvider provider;
    /**
     * The note being edited, taken from the launching intent; null for a new note.
     */
    private NoteInfo noteInfo;
    /**
     * Set by save and cleared by the first matching page answer, so a content answer that arrives
     * while it is false is not stored.
     */
    private boolean saving;
    /**
     * Where the camera was told to write; read back when its result arrives.
     */
    private String photoPath;
    private MediaRecorder voiceRecorder;
    private String voicePath;
    private long voiceStartedAt;
    private NoteView voiceListener;
    /**
     * Bound to the main looper, so each tick reaches the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable voiceTick = new Runnable() {
        @Override
        public void run() {
            // Time since recording began, e.g. about 2,000 ms on the third tick, since the first
            // tick runs at once and the rest follow every 1,000 ms.
            long duration = SystemClock.elapsedRealtime() - voiceStartedAt;
            voiceListener.showTime(duration, TimeUtils.format(duration));
            // Reposts itself until stopVoice or release removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public NotePresenterImpl(NoteView view, NoteModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void bindView(WebEditorContainer.WebEditorView editorView) {
        this.editorView = editorView;
        this.container = new WebEditorContainer(editorView);
    }

    @Override
    public void attach(ActivityProvider provider) {
        this.provider = provider;
    }

    /** The page is ready: it gets the note to edit (or the new note's title) and any text to paste. */
    @Override
    public void init(Activity activity, Intent intent) {
        // An edited note's stored content is the page's whole save answer as JSON (see saveNote),
        // so its "content" key is what the page handed out, and setContent feeds it back.
        noteInfo = intent.getParcelableExtra("noteInfo");
        if (noteInfo != null) {
            view.setTitleAndType(noteInfo.getTitle(), noteInfo.getNoteType());
            JSONObject content = JSON.parseObject(noteInfo.getContent());
            if (content != null && content.containsKey("content")) {
                JSONArray args = new JSONArray();
                args.add(content.getString("content"));
                callEditor("setContent", args);
            }
            view.onNoteLoaded(noteInfo);
        } else {
            String title = intent.getStringExtra("title");
            String type = intent.getStringExtra("noteType");
            // A new note gets an empty title when none is passed, and the screen's current type
            // when the type is missing or empty.
            view.setTitleAndType(title == null ? "" : title, TextUtils.isEmpty(type) ? view.getNoteType() : type);
        }
        // Text to paste is inserted after either path, so it lands in a loaded note or in the
        // empty page.
        String insertContent = intent.getStringExtra("insertContent");
        if (!TextUtils.isEmpty(insertContent)) {
            JSONArray args = new JSONArray();
            args.add(insertContent);
            callEditor("insertPaste", args);
        }
    }

    @Override
    public void callEditor(String name, JSONArray args) {
        container.callEditor(name, args);
    }

    @Override
    public void save() {
        saving = true;
        view.showLoading();
        // With null arguments this runs javascript:jsBridge.getContent(); the answer comes back
        // through dispatch, and saveNote hides the loading view.
        callEditor("getContent", null);
    }

    @Override
    public void dispatch(Activity activity, String fun, String json) {
        JSONObject message = JSON.parseObject(json);
        // Names match ignoring case, and any other function name is ignored. Clearing the flag
        // before saving keeps a repeated answer from storing the note twice.
        if ("WEB_CLIENT_TO_APP".equalsIgnoreCase(fun) && saving) {
            saving = false;
            saveNote(activity, message.getJSONObject("data"));
        } else if ("getFormat".equalsIgnoreCase(fun)) {
            editorView.updateFormatState(message.getJSONObject("data"));
        }
    }

    /** Keeps the note here (a new one under a local "voice_" id) and queues its upload. */
    private void saveNote(Activity activity, JSONObject data) {
        // Both the update time and a new note's creation time use this "yyyy-MM-dd HH:mm:ss" stamp
        // in the device's default time zone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        NoteInfo note = noteInfo != null ? noteInfo : new NoteInfo();
        // An existing note keeps its id and creation time. Only a note without an id gets a local
        // one: "voice_" plus the 32 hex digits of a UUID with its dashes removed.
        if (note.getNoteId() == null) {
            note.setNoteId("voice_" + UUID.randomUUID().toString().replaceAll("-", ""));
            note.setCreateTime(now);
        }
        android.content.SharedPreferences prefs = activity.getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        // The owner comes from the saved sign-in settings; both values fall back to an empty
        // string when nothing is stored.
        note.setUserId(prefs.getString("login_user_id", ""));
        note.setUsername(prefs.getString("login_user_personal_name", ""));
        note.setNoteType(view.getNoteType());
        note.setTitle(data.getString("title"));
        note.setAbstractText(data.getString("abstracttext"));
        // The whole answer is kept, not just its content, which is why init reads the "content"
        // key back out of it.
        note.setContent(data.toJSONString());
        note.setUpdateTime(now);
        // State 1; the note list shows any state other than 2 as not uploaded.
        note.setStatu(1);
        // Stored on the device first; the upload service is then started with only the note's id.
        new NoteDbHelper(activity).saveNoteInfo(note);
        UploadService.startNoteSync(activity, note.getNoteId());
        view.hideLoading();
        // The screen closes with success and the note's id in the "noteId" extra.
        editorView.finishWithResult(true, new Intent().putExtra("noteId", note.getNoteId()));
    }

    @Override
    public void saveObject(JSONObject object) {
        editorView.insertObject(object);
    }

    @Override
    public void handleActivityResult(Activity activity, Intent data, int requestCode) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The camera wrote to photoPath, so the returned intent is not read for a photo.
            editorView.insertImage(photoPath);
        } else if (data != null && data.getData() != null) {
            editorView.insertImage(data.getData().toString());
        }
    }

    /** The resources picked on the net ("1101": a JSON list) go into the note as objects. */
    @Override
    public void handleFileResult(Activity activity, Intent data) {
        // Extra "1101" holds a JSON array of resource objects. Each one is inserted in order, and
        // nothing happens when the extra parses to null.
        JSONArray resources = JSON.parseArray(data.getStringExtra("1101"));
        if (resources == null) {
            return;
        }
        for (int i = 0; i < resources.size(); i++) {
            editorView.insertObject(resources.getJSONObject(i));
        }
    }

    @Override
    public void onSourceClick(View v) {
        editorView.applyDrawType(v, INoteDetailView.DrawType.TOGGLE_SOURCE_PAN);
    }

    @Override
    public void pickImage(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
    }

    @Override
    public void toggleFontPanel(View v) {
        editorView.applyDrawType(v, INoteDetailView.DrawType.TOGGLE_FONT_SETTING);
    }

    @Override
    public void takePhoto(Activity activity) {
        // The file is named by the current time in milliseconds plus ".jpg" under the compress
        // folder. The path is kept so the result handler can insert it.
        photoPath = RecorderPaths.getCompressDir() + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Records a voice note; the listener hears its time each second and, at the end, its file. */
    @Override
    public void startVoice(Activity activity, NoteView listener) {
        voiceListener = listener;
        voicePath = RecorderPaths.getAudioDir() + System.currentTimeMillis() + ".m4a";
        voiceRecorder = new MediaRecorder();
        try {
            voiceRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            voiceRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            voiceRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            voiceRecorder.setOutputFile(voicePath);
            voiceRecorder.prepare();
            voiceRecorder.start();
        } catch (IOException | RuntimeException e) {
            voiceRecorder.release();
            voiceRecorder = null;
            listener.onStateMessage(false, e.getMessage());
            return;
        }
        // The clock starts only once recording has begun; the first tick runs at once and shows
        // about 0 ms.
        voiceStartedAt = SystemClock.elapsedRealtime();
        handler.post(voiceTick);
    }

    @Override
    public void stopVoice(Activity activity) {
        if (voiceRecorder == null) {
            return;
        }
        // Ticks are removed first, so no time is shown after the recorder is gone.
        handler.removeCallbacks(voiceTick);
        try {
            // MediaRecorder.stop throws a RuntimeException when it is stopped before any audio was
            // taken. That exception is swallowed, and the file is reported to the listener either
            // way.
            voiceRecorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        }
        voiceRecorder.release();
        voiceRecorder = null;
        // The listener is handed the full path and the bare file name, e.g. "<millis>.m4a".
        voiceListener.onLocalFile(voicePath, new File(voicePath).getName());
    }

    @Override
    public void sendEvent(String data, String type) {
        // Both values go in as JSON strings, e.g. sendEvent(path, "2") runs
        // javascript:jsBridge.sendEvent("<path>","2").
        JSONArray args = new JSONArray();
        args.add(data);
        args.add(type);
        callEditor("sendEvent", args);
    }

    @Override
    public void release() {
        // Unlike stopVoice, this ends the recorder without calling stop and without telling the
        // listener.
        handler.removeCallbacks(voiceTick);
        if (voiceRecorder != null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
    }
}
