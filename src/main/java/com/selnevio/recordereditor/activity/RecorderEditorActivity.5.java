/*
 * Opens an existing recorded note for editing and playback. loadNoteDetail asks the NoteRepository
 * for the note, works out where its audio file lives, then starts and binds RecorderService and
 * fills the note item list with a title item followed by the items parsed from the note's JSON
 * content. Three local broadcast receivers share one LocalBroadcastManager: one mirrors recorder
 * pause and resume into the UI, one updates note items by id as uploads progress, and one turns a
 * recorded video into a new list item and starts its upload. Recorder calls go through
 * recorderBinder and are skipped while it is null. The bottom dialogs stop recording and set the
 * activity result, or offer camera actions that this activity's onClick handles.
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.broadcast.RecordBroadCastReceiver;
import com.selnevio.recordereditor.broadcast.RecorderVideoReceiver;
import com.selnevio.recordereditor.broadcast.UploadBroadCastReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.selnevio.recordereditor.service.UploadService;
import events.bus.core.EventDispatcher;
import lib.core.common.EditorStateProvider;
import lib.core.common.StorageConfig;
import lib.core.recorder.callback.RecordStateListener;
import lib.core.recorder.callback.RecorderEditorCallback;
import lib.core.recorder.callback.ResultCallback;
import lib.core.recorder.data.NoteRepository;
import lib.core.ui.widget.dialog.BottomActionDialog;
import lib.core.ui.widget.dialog.LoadingDialog;
import lib.core.util.AlbumUtils;
import lib.core.util.TimeUtils;
import lib.json.parse.JsonParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/**
 * Registered with ARouter under this path; the class is also the click listener for the camera
 * dialog's picture and video options and supplies editor state through getCurrentIndex.
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
public class RecorderEditorActivity extends Activity implements View.OnClickListener, RecorderEditorCallback, EditorStateProvider {

    /**
     * Request code passed to startActivityForResult when the sync screen is opened, so its result
     * can be told apart from others.
     */
    public static int syncRequestCode = 3011;
    public String noteId;
    public NoteRepository noteRepository;
    public RecordBroadCastReceiver recordReceiver;
    public EventDispatcher eventBus;
    public View rootView;
    public BottomActionDialog actionDialog;
    public LoadingDialog loadingDialog;
    public LocalBroadcastManager broadcastManager;
    public UploadBroadCastReceiver uploadReceiver;
    public RecorderVideoReceiver videoReceiver;
    public int curQuestionType;
    public Handler handler;
    public LocationManager locationManager;
    public boolean isSyncing;
    public int pageIndex;
    public String syncCode;
    public View resumeButton;
    public View pauseButton;
    public String pendingFilePath;
    public Timer timer;
    public View bottomBar;
    public TextView titleText;
    public ImageButton recordButton;
    public TextView statusText;
    public String currentFilePath;
    public String helperPass;
    public String dividerTime;
    public List<VoiceNoteItem> voiceNoteItems;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    public View footerView;
    public View headerView;
    public View toolbarView;
    public View menuView;
    public long startTimeMillis;
    public long elapsedMillis;
    public RecorderServiceConnection serviceConnection;
    public View dividerView;
    public String curAnswer;
    public View maskView;
    public String curQuestionCode;
    public View loadingView;
    /**
     * Shown and copied into dividerTime as an hours:minutes:seconds string; it starts at zero
     * until something updates it.
     */
    public String currentTime = "00:00:00";
    /**
     * Stays null until the service connection supplies a binder, which is why every recorder call
     * below checks it first.
     */
    public RecorderService.RecorderBinder recorderBinder = null;
    /**
     * Sent to the repository as the "local" parameter when the note detail is loaded.
     */
    public boolean isLocal = false;
    public boolean isCurrentRecording = false;
    /**
     * Returned unchanged by getCurrentIndex for the EditorStateProvider interface.
     */
    public int currentIndex = 0;
    public String bestProvider = null;
    /**
     * Passed to the unread-message query and to the sync screen; -1 until assigned.
     */
    public int userType = -1;

    // Checks whether this app is one of the enabled notification listeners.
    private boolean isNotificationListenerEnabled() {
        // The secure setting holds the enabled listeners as flattened component names joined by
        // colons, so each entry is split out and compared by package only.
        String packageName = getPackageName();
        String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(listeners)) {
            String[] names = listeners.split(":");
            for (int i = 0; i < names.length; i++) {
                // unflattenFromString returns null for an entry with no slash, so such entries are
                // skipped rather than compared.
                ComponentName name = ComponentName.unflattenFromString(names[i]);
                if (name != null && TextUtils.equals(packageName, name.getPackageName())) {
                    return true;
                }
            }
        }
        // An empty or missing setting falls through to here as well as a list with no match.
        return false;
    }

    // While syncing, shows the number of returned entries on the red badge.
    private void refreshMessageBadge() {
        if (isSyncing) {
            // Asks for page pageIndex with a page size of 10 using the current syncCode; nothing
            // is requested when isSyncing is false.
            noteRepository.loadUnreadMessages(userType, pageIndex, 10, syncCode, new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        JSONArray messages = result.getJSONArray("data");
                        if (messages != null && messages.size() > 0) {
                            // The badge count is the size of the "data" array in the reply, so a
                            // reply with 3 entries shows "3".
                            findViewById(R.id.red_buble).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.red_buble_tv)).setText("" + messages.size());
                        } else {
                            // An empty array, a missing "data" key or a null result all hide the
                            // badge; onError leaves it as it was.
                            findViewById(R.id.red_buble).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.red_buble).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }

    /**
     * Loads the note, resolves its audio path and builds the item list; on bad or missing data it
     * shows a toast and finishes the activity.
     */
    private void loadNoteDetail() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The repository receives the note id and the local flag in a parameter map.
        Map<String, Object> params = new HashMap<>();
        params.put("noteId", noteId);
        params.put("local", isLocal);
        noteRepository.loadNoteDetail(params, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo data) {
                // The loading dialog is dismissed first in onSuccess, so it is gone even when the
                // date parse below throws.
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }

                String content;
                try {
                    if (data != null) {
                        RecorderEditorActivity.setNoteInfo(RecorderEditorActivity.this, data);
                        content = data.getContent();

                        // Content is the note's JSON body; an empty content string is handled like
                        // a missing note.
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject jsonObject = JsonParser.parseObject(content);
                            String noteId = data.getNoteId();

                            String createTime;
                            // The update time is preferred over the creation time, since it is the
                            // one that names the audio file.
                            if(!TextUtils.isEmpty(data.getUpdateTime())){
                                createTime = data.getUpdateTime();
                            }else{
                                createTime = data.getCreateTime();
                            }

                            // Turns a "yyyy-MM-dd HH:mm:ss" timestamp into 14 plain digits; text
                            // in another format throws ParseException, which is caught at the
                            // bottom without finishing the activity.
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);

                            // Default audio location: the record directory plus noteId, an
                            // underscore, the 14-digit time and ".m4a".
                            String localPath = StorageConfig.getRecordDir() + noteId + "_" + time + ".m4a";

                            // recordTime from the JSON is scaled by 1000, so 95 becomes 95000; a
                            // positive mediaTime extra replaces it exactly as given, with no
                            // scaling.
                            long recordTime = jsonObject.containsKey("recordTime") ? jsonObject.getLong("recordTime") : 0;
                            recordTime = recordTime * 1000;
                            if (getIntent().getLongExtra("mediaTime", 0) > 0) {
                                recordTime = getIntent().getLongExtra("mediaTime", 0);
                            }

                            String recordFilePath = jsonObject.getString("recordFileUrl");

                            // For statu 1 or 0, a recordFileUrl that does not start with "http" in
                            // any letter case is used as the local path; any other statu, or an
                            // http URL, keeps the default path.
                            if(data.getStatu() == 1){
                                if(recordFilePath!=null&&!recordFilePath.toLowerCase().startsWith("http")) {
                                    localPath = recordFilePath;
                                }
                            }else if(data.getStatu() == 0){
                                if(recordFilePath!=null&&!recordFilePath.toLowerCase().startsWith("http")) {
                                    localPath = recordFilePath;
                                }
                            }
                            // The file check comes before the empty-URL check, so a missing file
                            // always finishes the activity, even when recordFileUrl is empty.
                            File file = new File(localPath);
                            if(!file.exists()){
                                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_audio_not_exist), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            if(TextUtils.isEmpty(recordFilePath)){
                                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_audio_not_exist), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            // Only after both checks pass are the URL, title and formatted
                            // duration stored and shown.
                            setRecordFileUrl(RecorderEditorActivity.this, recordFilePath);
                            setNoteTitle(RecorderEditorActivity.this, data.getTitle());
                            setDurationText(RecorderEditorActivity.this, TimeUtils.formatDuration(recordTime));
                            getDurationView(RecorderEditorActivity.this).setText(getDurationText(RecorderEditorActivity.this));

                            // The connection is given the duration, the resolved local path and
                            // the original recordFileUrl for when the binder arrives.
                            serviceConnection = new RecorderServiceConnection(false, recordTime, localPath, recordFilePath, false);
                            // Starting the service before binding keeps it running after this
                            // activity unbinds, until it is stopped explicitly.
                            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);

                            // The title item is added before any parsed note objects, so in a
                            // freshly built list it sits at index 0.
                            VoiceNoteItem titleItem = new VoiceNoteItem();
                            titleItem.setFileType(VoiceNoteItem.Type.TITLE);
                            // Item ids are random UUIDs with the dashes removed, giving 32 hex
                            // characters.
                            titleItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                            titleItem.setFileContent(getNoteTitle(RecorderEditorActivity.this));
                            titleItem.setNoteInfo(data);
                            RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).add(titleItem);

                            // A missing or empty noteObjects array leaves only the title item in
                            // the list.
                            JSONArray noteObjects = jsonObject.getJSONArray("noteObjects");
                            if (noteObjects != null && noteObjects.size() > 0) {
                                getNoteItems(RecorderEditorActivity.this).addAll(JsonParser.parseArray(noteObjects.toJSONString(), VoiceNoteItem.class));
                            }
                            // The list is prepared before the adapter redraws and before
                            // onNoteItemsLoaded runs, so both see the final items.
                            prepareNoteItems(RecorderEditorActivity.this);
                            getAdapter(RecorderEditorActivity.this).notifyDataSetChanged();
                            onNoteItemsLoaded(RecorderEditorActivity.this);
                            if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                                getLoadingDialog(RecorderEditorActivity.this).dismiss();
                            }
                        } else {
                            // Empty content and a null note both end here with the same
                            // loading-error toast.
                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (ParseException e) {
                    // A timestamp that fails to parse is only logged; the dialog is already
                    // dismissed and no service is started.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });
    }

    private void openSyncActivity() {
        // The current time is stored as dividerTime before the sync screen opens.
        dividerTime = currentTime;
        Intent syncIntent = new Intent(this, SyncClassActivity.class);
        syncIntent.putExtra("isSyning", isSyncing);
        syncIntent.putExtra("userType", userType);
        syncIntent.putExtra("noteId", noteId);
        syncIntent.putExtra("syncCode", syncCode);
        syncIntent.putExtra("helperPass", helperPass);
        // The cast needs voiceNoteItems to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        syncIntent.putParcelableArrayListExtra("sourceList", (ArrayList) voiceNoteItems);
        syncIntent.putExtra("curQuestionType", curQuestionType);
        syncIntent.putExtra("curAnswer", curAnswer);
        syncIntent.putExtra("curQuestionCode", curQuestionCode);
        // The result comes back tagged with syncRequestCode.
        startActivityForResult(syncIntent, syncRequestCode);
    }

    private void registerRecordReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RecordBroadCastReceiver.ACTION_RECORD_STATE);
        intentFilter.addAction(RecordBroadCastReceiver.ACTION_RECORD_INFO);
        // Only pause and resume change the UI; saved, renamed, message and progress events are
        // received and ignored.
        recordReceiver = new RecordBroadCastReceiver(new RecordStateListener() {
            @Override
            public void onRecordFileSaved(String noteItem, String newFileName) {

            }

            @Override
            public void onRecordFileRenamed(String noteItem, String newFileName) {
            }

            @Override
            public void onRecordMessage(String newFileName) {

            }

            // Same UI change as pauseRecording, so the state is right whether the pause came from
            // this screen or from the service.
            @Override
            public void onRecordPaused() {
                getHintText(RecorderEditorActivity.this).setText(getString(R.string.recorder_pause_already));
                getPauseButton(RecorderEditorActivity.this).setVisibility(View.GONE);
                getResumeButton(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
            }

            // Mirrors resumeRecording: hint says recording, pause button shown, resume button
            // hidden.
            @Override
            public void onRecordResumed() {
                getHintText(RecorderEditorActivity.this).setText(getString(R.string.recorder_is_recording));
                getPauseButton(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
                getResumeButton(RecorderEditorActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onRecordProgress(String vectorJson, int timePos) {

            }
        });
        // The manager is created lazily by whichever receiver is registered first, then shared by
        // all three.
        if(broadcastManager==null){
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        broadcastManager.registerReceiver(recordReceiver,intentFilter);
    }

    private void registerUploadReceiver(){
        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction(UploadBroadCastReceiver.ACTION_UPLOAD_COMPLETE);
        uploadFilter.addAction(UploadBroadCastReceiver.ACTION_UPLOAD_PROGRESS);
        uploadFilter.addAction(UploadBroadCastReceiver.ACTION_UPLOAD_ERROR);
        // Each callback finds the item whose id equals the given id and updates it in place,
        // stopping at the first match.
        uploadReceiver = new UploadBroadCastReceiver(new UploadBroadCastReceiver.UploadListener() {
            @Override
            public void onUploadSuccess(String noteId, String fileUrl) {
                VoiceNoteItem noteItem;
                // Index 0 is skipped; loadNoteDetail adds the title item before any note objects.
                for (int i = 1; i < RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size(); i++) {
                    noteItem = (VoiceNoteItem) RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).get(i);
                    if(noteItem.getId().equals(noteId)){
                        // Success sets statu 3 and the uploaded file URL, then redraws that single
                        // row.
                        noteItem.setStatu(3);
                        noteItem.setFileUrl(fileUrl);
                        RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).set(i,noteItem);
                        RecorderEditorActivity.getAdapter(RecorderEditorActivity.this).notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onUploadProgress(String noteId, int uploadProgress) {
                VoiceNoteItem noteItem;
                for (int i = 1; i < RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size(); i++) {
                    noteItem = (VoiceNoteItem) RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).get(i);
                    if(noteItem.getId().equals(noteId)){
                        // Progress sets statu 1 and the percent on every update, but the row is
                        // only redrawn when the percent reaches 100, so values in between stay
                        // stored without being shown.
                        noteItem.setStatu(1);
                        noteItem.setUploadPercent(uploadProgress);
                        RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).set(i,noteItem);
                        if(uploadProgress==100){
                            RecorderEditorActivity.getAdapter(RecorderEditorActivity.this).notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onUploadFailed(String noteId) {
                VoiceNoteItem noteItem;
                for (int i = 1; i < RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size(); i++) {
                    noteItem = (VoiceNoteItem) RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).get(i);
                    if(noteItem.getId().equals(noteId)){
                        // Failure sets statu 2 and redraws the row; no URL is changed.
                        noteItem.setStatu(2);
                        RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).set(i,noteItem);
                        RecorderEditorActivity.getAdapter(RecorderEditorActivity.this).notifyItemChanged(i);
                        break;
                    }
                }
            }

        });
        if(broadcastManager==null){
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        broadcastManager.registerReceiver(uploadReceiver,uploadFilter);
    }

    private void registerVideoReceiver(){
        IntentFilter videoFilter = new IntentFilter();
        videoFilter.addAction(RecorderVideoReceiver.ACTION_VIDEO_RECORDED);
        videoReceiver = new RecorderVideoReceiver(new RecorderVideoReceiver.VideoListener() {
            @Override
            public void onVideoRecorded(String savePath) {
                // The "album_setting" preference decides whether the clip is copied into the
                // album; when it was never set, it is copied.
                boolean isOpenAlbum = getRecorderPreferences(RecorderEditorActivity.this).getBoolean("album_setting",true);
                if(isOpenAlbum){
                    AlbumUtils.insertToAlbum(RecorderEditorActivity.this, savePath);
                }
                // A paused recording is resumed once the video is saved, but only if the binder is
                // present.
                if(isPaused(RecorderEditorActivity.this)){
                    if (recorderBinder != null) {
                        recorderBinder.getService().resumeRecord(getNoteId(RecorderEditorActivity.this));
                    }
                }
                // This one generated id is used for the list item, the repository entry and the
                // upload, so later upload broadcasts can find the item by id.
                String noteItemId = UUID.randomUUID().toString().replaceAll("-", "");
                VoiceNoteItem noteItem = new VoiceNoteItem();
                noteItem.setId(noteItemId);
                // Start and end are both the current record time, marking the video as a single
                // point in the recording.
                noteItem.setStartTime(getCurrentRecordTime(RecorderEditorActivity.this));
                noteItem.setEndTime(getCurrentRecordTime(RecorderEditorActivity.this));
                noteItem.setLiveRecord(true);
                noteItem.setStatu(1);
                // The display name is the current local time as 14 digits plus ".mp4"; the file
                // itself stays at savePath.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                noteItem.setFileName(dateFormat.format(new Date())+".mp4");
                noteItem.setLocalFileUrl(savePath);
                File f = new File(savePath);
                // Size is filled in only when the saved file exists; otherwise it is left unset.
                if(f.exists()){
                    noteItem.setFileSize(f.length());
                }
                noteItem.setFileType(VoiceNoteItem.Type.VIDEO);
                // The item is added as a divider at the current end of the list, taken from its
                // size at call time.
                addVoiceItem(RecorderEditorActivity.this, VoiceNoteItem.Type.DIVIDER, noteItem, getCurrentRecordTime(RecorderEditorActivity.this), true, RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size());
                // The repository records the file under the current note with the same item id and
                // local path.
                getNoteRepository(RecorderEditorActivity.this).addNoteFile(RecorderEditorActivity.getNoteId(RecorderEditorActivity.this),noteItem.getId(),noteItem.getLocalFileUrl(), false, false, 0);
                // Upload starts right away, and the receiver above tracks its progress by
                // noteItemId.
                UploadService.startUpload(RecorderEditorActivity.this,getNoteId(RecorderEditorActivity.this),noteItemId,savePath);
            }
        });
        if(broadcastManager==null){
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        broadcastManager.registerReceiver(videoReceiver,videoFilter);
    }

    private void requestLastLocation() {
        // Without a LocationManager there is nothing to ask, so the method returns quietly.
        if (locationManager == null) {
            return;
        }
        // Only the cached fix from bestProvider is read; no new location request is made here.
        Location lastLocation = locationManager.getLastKnownLocation(bestProvider);
        // A null fix, when the provider has none cached, leaves the location unresolved.
        if (lastLocation != null) {
            resolveLocation(lastLocation);
        }
    }

    private void pauseRecording() {
        // Pause and resume both do nothing at all, UI included, while no binder is bound.
        if (recorderBinder != null) {
            recorderBinder.getService().pauseRecord();
            // The UI is set directly here and again by the record receiver's onRecordPaused, which
            // sets the same state.
            statusText.setText(getString(R.string.recorder_pause_already));
            pauseButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.VISIBLE);
        }
    }

    private void resumeRecording() {
        // Resume passes the current noteId so the service continues recording for this note.
        if (recorderBinder != null) {
            recorderBinder.getService().resumeRecord(noteId);
            statusText.setText(getString(R.string.recorder_is_recording));
            pauseButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);
        }
    }

    private void showExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_exit_layout, null);
        // actionDialog holds whichever bottom dialog was opened last; showCameraDialog writes to
        // the same field.
        actionDialog = new BottomActionDialog(this, dialogView, true, true);
        actionDialog.show();

        View viewSave = dialogView.findViewById(R.id.ll_exit);
        View smallBall = dialogView.findViewById(R.id.ll_small_ball);
        View itemCancel = dialogView.findViewById(R.id.ll_cancel);
        // The floating-ball option leaves the dialog open and the activity running.
        smallBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatingBall(RecorderEditorActivity.this);
            }
        });
        viewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping and setting the result only happen with a bound service; finish runs in
                // either case.
                if(recorderBinder!=null){
                    recorderBinder.getService().stopRecord();
                    // When the note should be deleted, the result carries the launching intent
                    // with the note id and isDelete set to true; otherwise it is a plain
                    // RESULT_OK.
                    if(shouldDeleteNote(RecorderEditorActivity.this)){
                        setResult(RESULT_OK,getIntent().putExtra("noteId",getNoteId(RecorderEditorActivity.this)).putExtra("isDelete",true));
                    }else{
                        setResult(RESULT_OK);
                    }
                    // handleExit runs only when isRecording reports no active recording after the
                    // stop call.
                    if (!isRecording(RecorderEditorActivity.this)) {
                        handleExit(RecorderEditorActivity.this);
                    }
                }
                if (getActionDialog(RecorderEditorActivity.this) != null) {
                    getActionDialog(RecorderEditorActivity.this).dismiss();
                }
                // The dialog is dismissed before finish so it does not outlive the activity.
                finish();

            }
        });
        // Cancel only closes the dialog; the recording state is left as it is.
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActionDialog(RecorderEditorActivity.this) != null) {
                    getActionDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });
    }

    private void showCameraDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_sheet_layout, null);
        // Inflates the camera sheet into a new dialog that replaces any earlier one in
        // actionDialog.
        actionDialog = new BottomActionDialog(this, dialogView, true, true);
        actionDialog.show();

        View takePicture = dialogView.findViewById(R.id.take_pic);
        View takeVideo = dialogView.findViewById(R.id.take_video);
        View itemCancel = dialogView.findViewById(R.id.cacnel_open_camera);
        // Picture and video taps go to this activity's own onClick, not to a listener local to the
        // dialog.
        takeVideo.setOnClickListener(this);
        takePicture.setOnClickListener(this);
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActionDialog(RecorderEditorActivity.this) != null) {
                    getActionDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Reports the currentIndex field to callers of EditorStateProvider; this method never changes
     * it.
     */
    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }
}
