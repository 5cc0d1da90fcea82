/*
 * Drives a voice-note editor screen: it creates or restores a note's item list, keeps the
 * recording clock and divider times in step, and starts and binds the recorder service.
 * loadNoteData reads a serialized item array from the note's .tmp file, or seeds a new list with a
 * title item and a divider and saves a new NoteInfo row. It then asks RecorderDataManager for the
 * note's info and builds a RecorderServiceConnection from the stored recording length and audio
 * path. adjustDividerTimes recomputes item start and end times from the divider rows and
 * currentTime. cleanupNote removes the note's audio files, its .tmp file and, for unrecorded local
 * notes, its database row. Static setters and call* helpers let code outside an instance method
 * write fields and reach instance members.
 */
package com.selnevio.recordereditor.activity;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.ex.DbException;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.broadcast.UploadBroadCastReceiver;
import com.selnevio.recordereditor.entity.AudioTask;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import base.json.parser.JsonParser;
import base.common.core.ui.dialog.LoadingDialog;
import base.common.core.db.Database;
import base.common.core.db.DatabaseProvider;
import base.common.core.db.sql.builder.WhereCondition;
import base.common.editor.callback.EditorCallback;
import base.common.editor.callback.ResultCallback;
import base.common.editor.data.RecorderDataManager;
import base.common.recorder.RecorderListener;
import base.common.recorder.RecorderPaths;
import base.common.util.DbConfigProvider;
import base.common.util.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Registers the activity under this router path, so it can be opened by path string instead of by
 * class.
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener, EditorCallback, RecorderListener {
    /**
     * A mutable public static int, not a constant; getMsgCodeSave returns whatever it currently
     * holds.
     */
    public static int MSG_CODE_SAVE = 30001;
    public String noteId; //笔记标识
    public String noteTitle; //笔记标题
    /**
     * Replaced by the NoteInfo delivered to requestNoteInfo's onSuccess, through setNoteInfo.
     */
    public NoteInfo noteInfo;
    /**
     * In createNote this picks note type "6" over "2" and makes conferenceUserId the owner instead
     * of the logged-in user.
     */
    public boolean isConference = false;
    public String conferenceUserId;
    public int userType = -1; //用户类型
    public String syncCode;
    public LocationManager locationManager;
    public String bestProvider = null;

    /**
     * adjustDividerTimes starts scanning at index 1, so the first entry, the TITLE item in a
     * freshly seeded list, is never taken for a divider.
     */
    public List<VoiceNoteItem> noteItems; //语音文件项列表
    /**
     * Formatted by TimeUtils.formatTime from a millisecond count; it is the end time of the last
     * divider segment in adjustDividerTimes.
     */
    public String currentTime = "00:00:00";//当前录音时间
    public boolean isSyncing;
    public String boardTime;
    public long elapsedMillis = 0L;
    public boolean isCurrentRecording = false;
    public String classId;
    public long elapsedTime;


    /**
     * timer and timerTask are cleared together by cancelTimers.
     */
    public TimerTask timerTask;
    public Timer timer;
    public long recordDuration;

    public SharedPreferences preferences;

    public int currentIndex = 0;
    public int selectedIndex = 0;

    public View contentView;
    public View emptyView2;
    public int pendingPosition = 0;
    /**
     * Source of the note's audio tasks and NoteInfo, and the call that removes a note; cleanupNote
     * only deletes the .tmp file when its removeNote returns true.
     */
    public RecorderDataManager audioRecorder;
    public View contentView2;

    public UploadBroadCastReceiver uploadReceiver;
    public ImageButton recordButton;
    public TextView statusText;
    public String dividerTime;

    /**
     * Set to true by createNote and by the non-online branch of loadNoteData before the service is
     * bound.
     */
    public boolean isLoadingNote = false;
    public View footerView;
    public float downX;
    public TextView titleText;
    /**
     * Created and shown only when loadNoteData runs in online mode; the onError callbacks dismiss
     * it only if it is non-null.
     */
    public LoadingDialog loadingDialog;
    /**
     * Replaced each time loadNoteData binds the service, so only the most recent connection object
     * is held here.
     */
    public RecorderServiceConnection serviceConnection;

    /**
     * Deletes the local and PCM file of every audio task of the note, then, only if removeNote
     * succeeds, deletes the note's .tmp item file and, for a "voice_" note with no recordFileUrl
     * in its content, the database row.
     */
    private void cleanupNote() {

        List<AudioTask> audioTasks = audioRecorder.getAudioTasks(noteId);
        if (audioTasks != null && audioTasks.size() > 0) {
            for (AudioTask task : audioTasks) {
                // Null entries in the task list are skipped; a null or empty list skips file
                // deletion entirely.
                if (task == null) continue;
                File ff = new File(task.getLocalFilePath());
                // The exists checks turn a file that is already gone into a no-op instead of a
                // failed delete.
                if (ff.exists()) {
                    ff.delete();
                }
                ff = new File(task.getLocalPcmFilePath());
                if (ff.exists()) {
                    ff.delete();
                }


            }


        }

        // Everything after this depends on removeNote succeeding; on failure the .tmp file and the
        // row stay.
        if (audioRecorder.removeNote(noteId)) {
            // Same path rule loadNoteData reads from: note data dir + noteId + ".tmp".
            String noteDataName = RecorderPaths.getNoteDataDir() + noteId + ".tmp";
            File file = new File(noteDataName);
            if (file.exists()) {
                file.delete();
            }

            // Only notes whose id has the "voice_" prefix, the prefix loadNoteData treats as new
            // local notes, can lose their database row here.
            if (noteId.startsWith("voice_")) {
                NoteInfo noteInfo = audioRecorder.getNoteInfo(noteId);
                if (noteInfo != null) {
                    // Starts from an empty object so that empty content yields a null
                    // recordFileUrl and counts as "no recording".
                    JSONObject contentJson = new JSONObject();
                    if(!TextUtils.isEmpty(noteInfo.getContent())) {
                        contentJson = JsonParser.parseObject(noteInfo.getContent());
                    }
                    String fileUrl = contentJson.getString("recordFileUrl");
                    // Both null and "" count as no recording.
                    if(null==fileUrl || "".equals(fileUrl)){
                    //没有录音地址，删除这条记录
                    deleteNoteRecord();}
                }


            }
        }

    }

    /**
     * 删除本地数据库中的这条笔记记录
     */
    private void deleteNoteRecord() {
        // Opens the database from the config DbConfigProvider returns for this activity; a
        // DbException is printed and swallowed, so a failed delete leaves the row in place with no
        // signal to the caller.
        Database db = DatabaseProvider.getDatabase(DbConfigProvider.getInstance().getDbConfig(RecorderEditorActivity.this));
        try {
            db.delete(NoteInfo.class, WhereCondition.where("noteId", "=", noteId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called any number of times: the null checks skip fields already cleared, and nulling
     * them makes any later start build a new Timer, as a cancelled java.util.Timer cannot schedule
     * tasks again.
     */
    private void cancelTimers() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Pass one records each divider's index and start and closes the previous divider 1000 ms
     * before the next one opens; pass two stamps the items after each divider with that segment's
     * range. Example: [TITLE, D@00:00:00, A, D@00:05:00, B] with currentTime 00:08:00 gives the
     * first D and A the range 00:00:00–00:04:59 and B 00:05:00–00:08:00.
     */
    private void adjustDividerTimes() {
        //调整分割所有的时间
        //先查找分割线
        List<Map<String, Object>> mappings = new ArrayList<>();
        for (int i = 1; i < noteItems.size(); i++) {
            VoiceNoteItem vi = noteItems.get(i);
            if (vi.getFileType() == VoiceNoteItem.Type.DIVIDER) {
                Map<String, Object> temp = new HashMap<>();
                String startTime = vi.getStartTime();
                temp.put("index", i);
                temp.put("startTime", startTime);
                // A provisional end; it is overwritten when a later divider is found, so only the
                // last divider keeps currentTime.
                temp.put("endTime", currentTime);
                //更新上一个分割的结束时间
                if (mappings.size() > 0) {
                    Map<String, Object> map = mappings.get(mappings.size() - 1);
                    int index = (int) map.get("index");
                    // Subtracting 1000 makes adjacent segments not overlap: a next start of
                    // 00:05:00 gives 00:04:59.
                    String endTime = TimeUtils.formatTime(TimeUtils.parseTime(startTime) - 1000L);//在本分割开始时间之前1s
                    map.put("endTime", endTime);
                    mappings.set(mappings.size() - 1, map);//替换
                    // The previous divider item itself is updated too, not only the map; the last
                    // divider's own endTime is never written by this method.
                    VoiceNoteItem vii = noteItems.get(index);
                    vii.setEndTime(endTime);
                    noteItems.set(index, vii);
                }

                mappings.add(temp); //新添加一项
            }
        }
        if (mappings.size() > 0) {
            // With a single divider, every non-divider item from index 1 gets that divider's start
            // and currentTime, including items placed before the divider.
            if (mappings.size() == 1) {//一个分割，所有都是这个时间
                for (int i = 1; i < noteItems.size(); i++) {
                    VoiceNoteItem vi = noteItems.get(i);
                    if (vi.getFileType() != VoiceNoteItem.Type.DIVIDER) {
                        Map<String, Object> item = mappings.get(0);
                        vi.setStartTime((String) item.get("startTime"));
                        vi.setEndTime(currentTime);
                        noteItems.set(i, vi);
                    }
                }

            } else {  //不止一个，并非所有都是当前时间
                // Segment i covers the items from its divider index + 1 up to the index just
                // before the next divider; the last segment runs to the end of the list and ends
                // at currentTime. Items between index 1 and the first divider are left untouched
                // here.
                for (int i = 0; i < mappings.size(); i++) {
                    Map<String, Object> map = mappings.get(i);
                    int start = (int) map.get("index");
                    String startTime = (String) map.get("startTime");
                    String endTime = currentTime;
                    int end = noteItems.size() - 1;
                    if (i + 1 != mappings.size()) {
                        map = mappings.get(i + 1);
                        end = (int) map.get("index") - 1;
                        endTime = TimeUtils.formatTime(TimeUtils.parseTime((String) map.get("startTime")) - 1000L);
                    }

                    //处理相关的文件的时间
                    for (int j = start + 1; j <= end; j++) {
                        VoiceNoteItem vi = noteItems.get(j);
                        vi.setStartTime(startTime);
                        vi.setEndTime(endTime);
                        noteItems.set(j, vi);
                    }

                }
            }
        }

    }

    /**
     * Saves a new NoteInfo row for noteId with status 5, titled with the conference-notes string
     * followed by the current month, day, hour and minute in "MMdd HH:mm" form. A DbException is
     * printed and swallowed.
     */
    private void createNote() {
        // Set before the save is attempted, so it stays true even if the save fails.
        isLoadingNote = true;
        Database db = DatabaseProvider.getDatabase(DbConfigProvider.getInstance().getDbConfig(RecorderEditorActivity.this));

        try {
            NoteInfo info = new NoteInfo();
            noteTitle = getString(R.string.recorder_conference_notes) + new SimpleDateFormat("MMdd HH:mm").format(new Date());
            info.setTitle(noteTitle);
            info.setNoteId(noteId);//默认给个标识
            info.setStatu(5);
            info.setNoteType(isConference ? "6" : "2");
            // Missing preference keys give empty strings for the user id and name.
            String userId = preferences.getString("login_user_id", "");
            String userName = preferences.getString("login_user_personal_name", "");
            info.setUserId(isConference ? conferenceUserId : userId);
            info.setUsername(userName);
            db.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * online shows the recovery dialog and the recording views before loading; both modes then
     * restore or seed noteItems and query the note info. Only the online path waits for that reply
     * before binding the service; the other path binds right away.
     */
    private void loadNoteData(final boolean online) {

        if(online){
            loadingDialog = new LoadingDialog(this, getString(R.string.recorder_data_recovery));
            loadingDialog.show();
            contentView.setVisibility(View.VISIBLE);
            emptyView2.setVisibility(View.GONE);
            statusText.setText(getString(R.string.recorder_start_recording));
        }
        // runOnUiThread runs the action at once when called on the UI thread and posts it
        // otherwise, so the adapter update inside happens on the UI thread either way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //先从本地加载笔记数据
                String noteDataName = RecorderPaths.getNoteDataDir() + getNoteId(RecorderEditorActivity.this) + ".tmp";
                File file = new File(noteDataName);
                if (file.exists()) {
                    try {
                        // The file holds one serialized VoiceNoteItem[]. The existing list is
                        // cleared and refilled rather than replaced, and then the adapter is
                        // notified.
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
                        VoiceNoteItem[] items = (VoiceNoteItem[]) ois.readObject();
                        if (items != null) {
                            getNoteItems(RecorderEditorActivity.this).clear();
                            List<VoiceNoteItem> itemList = Arrays.asList(items);
                            getNoteItems(RecorderEditorActivity.this).addAll(itemList);
                            getAdapter(RecorderEditorActivity.this).notifyDataSetChanged();
                        }
                        ois.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // New note: a TITLE item with a 32-character hyphen-free UUID, then a DIVIDER
                    // stamped with currentTime at position size() (1, right after the title), then
                    // a saved NoteInfo row.
                    VoiceNoteItem vi = new VoiceNoteItem();
                    vi.setFileType(VoiceNoteItem.Type.TITLE);
                    vi.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    getNoteItems(RecorderEditorActivity.this).add(vi);
                    callInsertNoteItem(RecorderEditorActivity.this, VoiceNoteItem.Type.DIVIDER, null,
                            getCurrentTime(RecorderEditorActivity.this), true,
                            getNoteItems(RecorderEditorActivity.this).size());
                    callCreateNote(RecorderEditorActivity.this);
                }
                if(online) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("noteId", getNoteId(RecorderEditorActivity.this));
                    map.put("local", isLocal(RecorderEditorActivity.this));
                    // The request map carries the note id and the local flag; everything that
                    // binds the service in online mode happens inside onSuccess.
                    getAudioRecorder(RecorderEditorActivity.this).requestNoteInfo(map, new ResultCallback<NoteInfo>() {
                        @Override
                        public void onSuccess(final NoteInfo noteInfo2) {

                            JSONObject recordJson;
                            JsonParser.toJSONString(noteInfo2);
                            try {
                                if (noteInfo2 != null) {
                                    setNoteInfo(RecorderEditorActivity.this, noteInfo2);
                                    String content = noteInfo2.getContent();
                                    if (!TextUtils.isEmpty(content)) {
                                        recordJson = JsonParser.parseObject(content);
                                        // No recording URL in the content: binds with zero time,
                                        // no file path and no URL.
                                        if(TextUtils.isEmpty(recordJson.getString("recordFileUrl"))){
                                            //如果这个没有录音，开启按钮状态录音
                                            serviceConnection = new RecorderServiceConnection(false, 0, null, null, true);
                                            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                                            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);


                                        } else {
                                            String noteId = noteInfo2.getNoteId();
                                            String time;
                                            // updateTime is preferred and createTime is the
                                            // fallback. Either must parse as "yyyy-MM-dd
                                            // HH:mm:ss"; a ParseException is caught below and no
                                            // service is bound.
                                            if (TextUtils.isEmpty(noteInfo2.getUpdateTime())) {
                                                time = noteInfo2.getCreateTime();
                                            } else {
                                                time = noteInfo2.getUpdateTime();
                                            }
                                            long recordTime = 0;
                                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time); //时间
                                            // Reformats the timestamp as yyyyMMddHHmmss so the
                                            // default local path becomes audio dir + noteId + "_"
                                            // + stamp + ".m4a".
                                            time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);

                                            String filePath = RecorderPaths.getAudioDir() + noteId + "_" + time + ".m4a"; //默认的保存本地路径是这个
                                            if (recordJson.containsKey("recordTime")) {
                                                // recordTime in the content is taken as seconds: 90
                                                // becomes 90000 ms before it is formatted into
                                                // currentTime and shown.
                                                recordTime = recordJson.getLong("recordTime") * 1000;//录音时长
                                            }
                                            setCurrentTime(RecorderEditorActivity.this, TimeUtils.formatTime(recordTime));
                                            getRecordTimeView(RecorderEditorActivity.this).setText(getCurrentTime(RecorderEditorActivity.this));
                                            String recordFileUrl = recordJson.getString("recordFileUrl");//在线路径
                                            // For status 1 or 0, a URL that does not start with
                                            // "http" (checked case-insensitively, which also
                                            // covers https) is used as the local file path in
                                            // place of the default one.
                                            if (noteInfo2.getStatu() == 1 && recordFileUrl != null && !recordFileUrl.toLowerCase().startsWith("http")) {
                                                filePath = recordFileUrl;
                                            } else if (noteInfo2.getStatu() == 0 && recordFileUrl != null && !recordFileUrl.toLowerCase().startsWith("http")) {
                                                filePath = recordFileUrl;
                                            }
                                            setRecordFileUrl(RecorderEditorActivity.this, recordFileUrl);
                                            //开启按钮状态录音
                                            serviceConnection = new RecorderServiceConnection(false, recordTime, filePath, recordFileUrl, true);
                                            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                                            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                                        }

                                    } else {
                                        // Empty content is accepted only for "voice_" notes, which
                                        // start recording from zero; any other note shows the
                                        // loading error and closes the screen.
                                        if (noteInfo2.getNoteId().startsWith("voice_")) { //新建的本地笔记
                                            //开启按钮状态录音
                                            serviceConnection = new RecorderServiceConnection(false, 0, null, null, true);
                                            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                                            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                                        } else {
                                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                    }

                                } else {
                                    // A null NoteInfo also shows the loading error and finishes
                                    // the activity.
                                    Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                                    finish();

                                }


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorCode) {
                            // Only dismisses the dialog; in online mode no service gets bound
                            // after an error.
                            if(getLoadingDialog(RecorderEditorActivity.this)!=null){getLoadingDialog(RecorderEditorActivity.this).dismiss();}
                        }
                    });
                }else {
                    // Notes created here locally ("voice_") skip the query. Others query only to
                    // fill noteInfo, currentTime and recordFileUrl; the local filePath worked out
                    // inside is not passed on from this branch.
                    if (!getNoteId(RecorderEditorActivity.this).startsWith("voice_")) {//非新建笔记
                        Map<String, Object> map = new HashMap<>();
                        map.put("noteId", getNoteId(RecorderEditorActivity.this));
                        map.put("local", isLocal(RecorderEditorActivity.this));
                        getAudioRecorder(RecorderEditorActivity.this).requestNoteInfo(map, new ResultCallback<NoteInfo>() {
                            @Override
                            public void onSuccess(final NoteInfo noteInfo2) {

                                JSONObject recordJson;
                                try {
                                    if (noteInfo2 != null) {
                                        setNoteInfo(RecorderEditorActivity.this, noteInfo2);
                                        String content = noteInfo2.getContent();
                                        if (!TextUtils.isEmpty(content)) {
                                            recordJson = JsonParser.parseObject(content);
                                            if(!TextUtils.isEmpty(recordJson.getString("recordFileUrl"))) {
                                                String noteId = noteInfo2.getNoteId();
                                                String time;
                                                if (TextUtils.isEmpty(noteInfo2.getUpdateTime())) {
                                                    time = noteInfo2.getCreateTime();
                                                } else {
                                                    time = noteInfo2.getUpdateTime();
                                                }
                                                long recordTime = 0;
                                                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time); //时间
                                                time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);

                                                String filePath = RecorderPaths.getAudioDir() + noteId + "_" + time + ".m4a"; //默认的保存本地路径是这个
                                                if (recordJson.containsKey("recordTime")) {
                                                    recordTime = recordJson.getLong("recordTime") * 1000;//录音时长
                                                }
                                                setCurrentTime(RecorderEditorActivity.this, TimeUtils.formatTime(recordTime));
                                                getRecordTimeView(RecorderEditorActivity.this).setText(getCurrentTime(RecorderEditorActivity.this));
                                                String recordFileUrl = recordJson.getString("recordFileUrl");//在线路径
                                                if (noteInfo2.getStatu() == 1 && recordFileUrl != null && !recordFileUrl.toLowerCase().startsWith("http")) {
                                                    filePath = recordFileUrl;
                                                } else if (noteInfo2.getStatu() == 0 && recordFileUrl != null && !recordFileUrl.toLowerCase().startsWith("http")) {
                                                    filePath = recordFileUrl;
                                                }
                                                setRecordFileUrl(RecorderEditorActivity.this, recordFileUrl);

                                            }

                                        }

                                    }


                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String errorCode) {
                                if(getLoadingDialog(RecorderEditorActivity.this)!=null){getLoadingDialog(RecorderEditorActivity.this).dismiss();}
                            }
                        });

                    }

                    // Reached without waiting for the query above, so the service may be bound
                    // before noteInfo and currentTime are filled in.
                    setLoadingNote(RecorderEditorActivity.this, true);


                    //开启按钮状态录音
                    serviceConnection = new RecorderServiceConnection(true);
                    startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                    bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        });
    }

    /**
     * Checks the permissions and requests, or asks the user to grant, the missing ones.
     */
    private void checkPermissions() {

        // From Android 6.0 the overlay check opens the system settings page without blocking. The
        // runtime permissions are chained: only the first missing one, audio (10000), then storage
        // (10001), then camera (10002), is requested on a given call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {

                Toast.makeText(this, getString(R.string.fast_note_open_window_permission), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                // When audio is missing, storage and camera are not checked on this call at all.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        10000);
            } else {

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10001);
                } else {

                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                10002);
                    }
                }
            }
        } else { //6.0以下只提示用户开启权限
            // Below 6.0 permissions cannot be requested at runtime, so each missing one only
            // produces a toast, and all three are checked independently.
            if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager
                    .PERMISSION_GRANTED) {
                //没有录音权限时，提示用户开启录音权限
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.fast_note_open_recording_permission), Toast.LENGTH_SHORT).show();
            }
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                //没有读写权限时，提示用户开启读写权限
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.fast_note_open_read_and_write_permission), Toast.LENGTH_SHORT).show();
            }
            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager
                    .PERMISSION_GRANTED) {
                //没有相机权限时，提示用户开启相机权限
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.fast_note_open_camera_permission), Toast.LENGTH_SHORT).show();
            }

        }
    }



    /**
     * Returns the current value of the mutable static field.
     */
    public static int getMsgCodeSave() {
        return MSG_CODE_SAVE;
    }

    /**
     * Each static setter below writes exactly one field of the given activity and returns the
     * value passed in, so the assignment can also be used as an expression.
     */
    public static boolean setLoadingNote(RecorderEditorActivity activity, boolean b) {
        activity.isLoadingNote = b;
        return b;
    }

    public static boolean setCurrentRecording(RecorderEditorActivity activity, boolean b) {
        activity.isCurrentRecording = b;
        return b;
    }

    public static String setSyncCode(RecorderEditorActivity activity, String s) {
        activity.syncCode = s;
        return s;
    }

    public static String setBestProvider(RecorderEditorActivity activity, String s) {
        activity.bestProvider = s;
        return s;
    }

    public static boolean setSyncing(RecorderEditorActivity activity, boolean b) {
        activity.isSyncing = b;
        return b;
    }

    public static int setPendingPosition(RecorderEditorActivity activity, int i) {
        activity.pendingPosition = i;
        return i;
    }

    public static int setSelectedIndex(RecorderEditorActivity activity, int i) {
        activity.selectedIndex = i;
        return i;
    }

    public static int setCurrentIndex(RecorderEditorActivity activity, int i) {
        activity.currentIndex = i;
        return i;
    }

    public static int setUserType(RecorderEditorActivity activity, int i) {
        activity.userType = i;
        return i;
    }

    public static String setBoardTime(RecorderEditorActivity activity, String s) {
        activity.boardTime = s;
        return s;
    }

    /**
     * loadNoteData passes TimeUtils.formatTime of a millisecond count here, keeping currentTime in
     * the same format adjustDividerTimes parses.
     */
    public static String setCurrentTime(RecorderEditorActivity activity, String s) {
        activity.currentTime = s;
        return s;
    }

    /**
     * Forwards the listener unchanged to the instance's showDeleteDialog.
     */
    public static void callShowDeleteDialog(RecorderEditorActivity activity, View.OnClickListener onClickListener) {
        activity.showDeleteDialog(onClickListener);
    }

    public static long setElapsedMillis(RecorderEditorActivity activity, long j) {
        activity.elapsedMillis = j;
        return j;
    }

    public static long setRecordDuration(RecorderEditorActivity activity, long j) {
        activity.recordDuration = j;
        return j;
    }

    public static long setElapsedTime(RecorderEditorActivity activity, long j) {
        activity.elapsedTime = j;
        return j;
    }

    public static float setDownX(RecorderEditorActivity activity, float f) {
        activity.downX = f;
        return f;
    }

    /**
     * Forwards the raw list and flag to addImages on the given activity.
     */
    public static void callAddImages(RecorderEditorActivity activity, List list, boolean z) {
        activity.addImages(list, z);
    }

    /**
     * Used by the requestNoteInfo callbacks to store the delivered NoteInfo on the activity.
     */
    public static NoteInfo setNoteInfo(RecorderEditorActivity activity, NoteInfo noteInfo) {
        activity.noteInfo = noteInfo;
        return noteInfo;
    }

    /**
     * Forwards all five arguments in order to insertNoteItem. loadNoteData uses it with DIVIDER, a
     * null item, currentTime, true and the list size as the insert position.
     */
    public static void callInsertNoteItem(RecorderEditorActivity activity, VoiceNoteItem.Type type, VoiceNoteItem voiceNoteItem, String str, boolean z, int i) {
        activity.insertNoteItem(type, voiceNoteItem, str, z, i);
    }

    public static LocationManager setLocationManager(RecorderEditorActivity activity, LocationManager locationManager) {
        activity.locationManager = locationManager;
        return locationManager;
    }

}
