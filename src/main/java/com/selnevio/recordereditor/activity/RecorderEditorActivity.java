package com.selnevio.recordereditor.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.syncClass.entity.PptItem;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.broadcast.RecordBroadCastReceiver;
import com.selnevio.recordereditor.broadcast.RecorderVideoReceiver;
import com.selnevio.recordereditor.broadcast.UploadBroadCastReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceBean;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.image.loader.display.DisplayOptions;
import core.image.loader.display.ImageLoadingEngine;
import core.recorder.cloud.sync.model.SyncManager;
import core.recorder.cloud.sync.model.SyncState;
import core.recorder.editor.audio.AudioRecorder;
import core.recorder.editor.callback.EditorCallback;
import core.recorder.editor.ppt.page.SlideManager;
import core.recorder.event.NoteEventListener;
import core.recorder.util.ContextWrapperUtil;
import core.recorder.util.ListRefresher;
import core.recorder.util.RecognizeResultParser;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import lib.event.bus.EventDispatcher;

@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener,
        EditorCallback, NoteEventListener {


    public static final int REQUEST_CODE_PERMISSION = 2001;

    public static int REQUEST_CODE_EDIT = 10000;

    public static int REQUEST_CODE_PREVIEW = 30001;

    public static int REQUEST_CODE_SOURCE = 10000011;

    public static int REQUEST_CODE_LOCATION_SETTINGS = 3011;

    /**
     * The fine and coarse location permissions are requested together as one set.
     */
    public static String[] LOCATION_PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public SharedPreferences preferences;
    public DisplayOptions imageOptions;
    public SharedPreferences recorderPreferences;
    public String audioPath;
    public AudioRecorder audioRecorder;
    public RecordBroadCastReceiver recordReceiver;
    public EventDispatcher eventBus;
    public SpeechRecognizer speechRecognizer;
    public EventDispatcher pageEventBus;
    public View maskView;
    public NBSTraceUnit traceUnit;
    public SyncManager syncManager;
    public SyncState syncState;
    public LocalBroadcastManager broadcastManager;
    public UploadBroadCastReceiver uploadReceiver;
    public RecorderVideoReceiver videoReceiver;
    public float touchDownX;
    public View toolbarView;
    public float touchDownY;
    public View locationHintView;
    public float touchMoveX;
    public float touchMoveY;
    public int listOffset;
    public Handler workHandler;
    public LocationManager locationManager;
    public boolean isEditMode;
    public SlideManager slideManager;
    public EditText inputEditText;
    public int inputMode;
    public String courseId;
    public String noteTitle;
    public String classId;
    public String lessonId;
    public boolean isSyncClass;
    public View contentView;
    public View emptyView;
    public String syncKey;
    public Timer timer;
    public View backView;
    public TimerTask timerTask;
    public TextView voiceTipText;
    public ImageButton voiceRecordButton;
    public ListRefresher listRefresher;
    public TextView titleText;
    public String uploadUrl;
    public TextView timeText;
    public String coverPath;
    public RecyclerView noteRecyclerView;
    public String audioUrl;
    public String recordFileName;
    public VoiceNoteItemAdapter noteAdapter;
    public String speechStartTime;
    public List<VoiceNoteItem> noteItems;
    public NoteInfo noteInfo;
    public LinearLayoutManager layoutManager;
    public View inputPanel;
    public View voicePanel;
    public AlertDialog progressDialog;
    public View bottomPanel;
    public View moreButton;
    public String pptFilePath;
    public View deleteButton;
    public long recordStartTime;
    public ItemTouchHelper itemTouchHelper;
    public long pauseTime;
    public RecorderServiceConnection serviceConnection;
    public AlertDialog confirmDialog;
    public String videoPath;
    public View playButton;
    public String noteId;
    public View stopButton;
    public String userId;
    public View recordPanel;
    public ImageLoadingEngine imageLoader;
    /**
     * Starts at zero time so speech that begins before the first tick still gets a valid
     * timestamp.
     */
    public String curTime = "00:00:00";
    public RecorderService.RecorderBinder recorderBinder = null;
    public boolean isRecording = false;
    public boolean isPaused = false;
    public int currentPosition = 0;
    public int tickCount = 0;
    public int pageIndex = 0;
    public String pendingAudioPath = null;
    public List<VoiceBean> voiceBeans = new ArrayList<>();
    public boolean isSaved = false;
    /**
     * The message content is ignored; any message sent here runs checkAndSave. Handlers built with
     * the no-argument constructor bind to the Looper of the constructing thread, here the main
     * thread, so these callbacks touch views on the UI thread.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            RecorderEditorActivity.callCheckAndSave(RecorderEditorActivity.this);
        }
    };
    // Scrolls the list to the item position carried in message.what and refreshes it
    public Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // currentPosition is set first, because the following calls read it back through the
            // getter.
            RecorderEditorActivity.setCurrentPosition(RecorderEditorActivity.this, what);
            RecorderEditorActivity.getNoteAdapter(RecorderEditorActivity.this)
                    .notifyItemChanged(RecorderEditorActivity.getCurrentPosition(RecorderEditorActivity.this));
            RecorderEditorActivity.getNoteRecyclerView(RecorderEditorActivity.this)
                    .smoothScrollToPosition(RecorderEditorActivity.getCurrentPosition(RecorderEditorActivity.this));
            RecorderEditorActivity.getListRefresher(RecorderEditorActivity.this).refresh();
        }
    };
    public Object lock = new Object();
    /**
     * Starts at -1, which is outside any list position.
     */
    public int selectedIndex = -1;
    public int recordState = 3009;
    public long lastTickTime = 0L;
    public int uploadedCount = 0;
    public int pendingUploadCount = 0;
    public Set<PptItem> selectedPpts = new HashSet<>();
    public boolean isConference = false;
    public boolean isUploading = false;
    // Shows the elapsed recording time passed in the "curTime" extra
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Bundle.getString returns null when the extra is absent, and that null would then be
            // stored in curTime as well.
            String string1 = message.getData().getString("curTime");
            // The value is stored as well as shown, because the recognizer listener reads curTime
            // to stamp new voice notes.
            RecorderEditorActivity.setCurTime(RecorderEditorActivity.this, string1);
            RecorderEditorActivity.getTimeText(RecorderEditorActivity.this).setText(string1);
        }
    };
    /**
     * Starts at -1, which is outside any list position.
     */
    public int playingIndex = -1;
    public List<String> recognizedTexts = new ArrayList<>();
    public RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            RecorderEditorActivity activity = RecorderEditorActivity.this;
            // Captures the elapsed recording time at the start of speech, so the resulting note is
            // stamped with when the user began speaking.
            RecorderEditorActivity.setSpeechStartTime(activity, RecorderEditorActivity.getCurTime(activity));
            RecorderEditorActivity.getRecognizedTexts(RecorderEditorActivity.this).clear();
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setText(RecorderEditorActivity.this.getString(R.string.recorder_voice_tip1));
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setTextColor(RecorderEditorActivity.this.getResources().getColor(R.color.color_dd4141));
            RecorderEditorActivity.getVoiceRecordButton(RecorderEditorActivity.this).setImageResource(R.drawable.ic_audio_record_press);
        }

        @Override
        public void onEndOfSpeech() {
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setText(RecorderEditorActivity.this.getString(R.string.recorder_voice_tip));
            RecorderEditorActivity.getVoiceRecordButton(RecorderEditorActivity.this).setImageResource(R.drawable.ic_audio_record);
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setTextColor(RecorderEditorActivity.this.getResources().getColor(R.color.color_4f4e4e));
        }

        @Override
        public void onError(SpeechError error) {
            Activity activity = RecorderEditorActivity.this;
            // A duration of 1 equals Toast.LENGTH_LONG.
            Toast.makeText(activity, activity.getString(R.string.recorder_voice_tip2), 1).show();
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setText(RecorderEditorActivity.this.getString(R.string.recorder_voice_tip));
            RecorderEditorActivity.getVoiceRecordButton(RecorderEditorActivity.this).setImageResource(R.drawable.ic_audio_record);
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setTextColor(RecorderEditorActivity.this.getResources().getColor(R.color.color_4f4e4e));
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // A null result is ignored entirely, even when it is flagged as the last one, so no
            // note item is created for it.
            if (result != null) {
                String text = RecognizeResultParser.parse(result.getResultString());
                // Empty parse results are dropped so they add nothing to the joined text.
                if (!TextUtils.isEmpty(text)) {
                    RecorderEditorActivity.getRecognizedTexts(RecorderEditorActivity.this).add(text);
                }
                // On the final result, join all partial texts into one text note item
                if (isLast) {
                    StringBuffer buffer = new StringBuffer();
                    // The getter returns a raw List, so the cast is needed to iterate it as
                    // strings. The list was cleared in onBeginOfSpeech, so only this utterance's
                    // parts are joined.
                    for (String part : (List<String>) RecorderEditorActivity.getRecognizedTexts(RecorderEditorActivity.this)) {
                        buffer.append(part);
                    }
                    VoiceNoteItem item = new VoiceNoteItem();
                    // The random UUID with hyphens removed gives a 32-character hex id.
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    item.setFileType(VoiceNoteItem.Type.TEXT);
                    item.setFileContent(RecorderEditorActivity.this.getString(R.string.recorder_voice_type)
                            + buffer.toString());
                    RecorderEditorActivity activity = RecorderEditorActivity.this;
                    // Passing the current list size as the position appends the item after all
                    // existing notes. The timestamp is the curTime captured when speech began, not
                    // the time the result arrived.
                    RecorderEditorActivity.addVoiceItem(activity, VoiceNoteItem.Type.DIVIDER, item,
                            RecorderEditorActivity.getSpeechStartTime(activity), false,
                            RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size());
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {}

        @Override
        public void onVolumeChanged(int volume, byte[] data) {}
    };

    public static String getNoteTitle(RecorderEditorActivity activity) {
        return activity.noteTitle;
    }

    public static int getSelectedIndex(RecorderEditorActivity activity) {
        return activity.selectedIndex;
    }

    public static LocationManager getLocationManager(RecorderEditorActivity activity) {
        return activity.locationManager;
    }

    public static void callUpdateLocation(RecorderEditorActivity activity) {
        activity.updateLocation();
    }

    public static void callCheckAndSave(RecorderEditorActivity activity) {
        activity.checkAndSave();
    }

    public static Handler getRefreshHandler(RecorderEditorActivity activity) {
        return activity.refreshHandler;
    }

    public static AlertDialog getProgressDialog(RecorderEditorActivity activity) {
        return activity.progressDialog;
    }

    public static SharedPreferences getRecorderPreferences(RecorderEditorActivity activity) {
        return activity.recorderPreferences;
    }

    public static String getSpeechStartTime(RecorderEditorActivity activity) {
        return activity.speechStartTime;
    }

    public static TextView getTitleText(RecorderEditorActivity activity) {
        return activity.titleText;
    }

    public static List getVoiceBeans(RecorderEditorActivity activity) {
        return activity.voiceBeans;
    }

    public static String getRecordFileName(RecorderEditorActivity activity) {
        return activity.recordFileName;
    }

    public static void callRefreshNotes(RecorderEditorActivity activity) {
        activity.refreshNotes();
    }

    public static void callShowMoreActions(RecorderEditorActivity activity) {
        activity.showMoreActions();
    }

    public static void callFinishEditing(RecorderEditorActivity activity) {
        activity.finishEditing();
    }

    public static int getCurrentPosition(RecorderEditorActivity activity) {
        return activity.currentPosition;
    }

    public static RecyclerView getNoteRecyclerView(RecorderEditorActivity activity) {
        return activity.noteRecyclerView;
    }

    public static Object getLock(RecorderEditorActivity activity) {
        return activity.lock;
    }

    public static boolean isEditMode(RecorderEditorActivity activity) {
        return activity.isEditMode;
    }

    public static EditText getInputEditText(RecorderEditorActivity activity) {
        return activity.inputEditText;
    }

    public static View getLocationHintView(RecorderEditorActivity activity) {
        return activity.locationHintView;
    }

    public static SyncManager getSyncManager(RecorderEditorActivity activity) {
        return activity.syncManager;
    }

    public static boolean isRecording(RecorderEditorActivity activity) {
        return activity.isRecording;
    }

    public static long getRecordStartTime(RecorderEditorActivity activity) {
        return activity.recordStartTime;
    }

    public static void callToggleInputPanel(RecorderEditorActivity activity) {
        activity.toggleInputPanel();
    }

    public static TextView getVoiceTipText(RecorderEditorActivity activity) {
        return activity.voiceTipText;
    }

    public static String getAudioPath(RecorderEditorActivity activity) {
        return activity.audioPath;
    }

    public static ImageButton getVoiceRecordButton(RecorderEditorActivity activity) {
        return activity.voiceRecordButton;
    }

    public static List getNoteItems(RecorderEditorActivity activity) {
        return activity.noteItems;
    }

    public static void callStartLocating(RecorderEditorActivity activity) {
        activity.startLocating();
    }

    public static SyncState getSyncState(RecorderEditorActivity activity) {
        return activity.syncState;
    }

    public static void callShowQuitDialog(RecorderEditorActivity activity) {
        activity.showQuitDialog();
    }

    public static AudioRecorder getAudioRecorder(RecorderEditorActivity activity) {
        return activity.audioRecorder;
    }

    public static boolean isSyncClass(RecorderEditorActivity activity) {
        return activity.isSyncClass;
    }

    public static boolean isConference(RecorderEditorActivity activity) {
        return activity.isConference;
    }

    public static void callReleaseResources(RecorderEditorActivity activity) {
        activity.releaseResources();
    }

    public static ListRefresher getListRefresher(RecorderEditorActivity activity) {
        return activity.listRefresher;
    }

    public static int getPendingUploadCount(RecorderEditorActivity activity) {
        return activity.pendingUploadCount;
    }

    public static View getMaskView(RecorderEditorActivity activity) {
        return activity.maskView;
    }

    /**
     * Pre-decrement, so the caller gets the count after the step: with pendingUploadCount at 3
     * this returns 2. Nothing here stops it from going below zero.
     */
    public static int decrementPendingUploadCount(RecorderEditorActivity activity) {
        return --activity.pendingUploadCount;
    }

    public static EventDispatcher getPageEventBus(RecorderEditorActivity activity) {
        return activity.pageEventBus;
    }

    public static String getSyncKey(RecorderEditorActivity activity) {
        return activity.syncKey;
    }

    public static float getTouchDownX(RecorderEditorActivity activity) {
        return activity.touchDownX;
    }

    public static List getRecognizedTexts(RecorderEditorActivity activity) {
        return activity.recognizedTexts;
    }

    public static float getTouchDownY(RecorderEditorActivity activity) {
        return activity.touchDownY;
    }

    public static TextView getTimeText(RecorderEditorActivity activity) {
        return activity.timeText;
    }

    public static float getTouchMoveX(RecorderEditorActivity activity) {
        return activity.touchMoveX;
    }

    public static float getTouchMoveY(RecorderEditorActivity activity) {
        return activity.touchMoveY;
    }

    public static VoiceNoteItemAdapter getNoteAdapter(RecorderEditorActivity activity) {
        return activity.noteAdapter;
    }

    public static int getTickCount(RecorderEditorActivity activity) {
        return activity.tickCount;
    }

    /**
     * Post-increment, so the caller gets the count before the step: with tickCount at 4 this
     * returns 4 and leaves the field at 5.
     */
    public static int incrementTickCount(RecorderEditorActivity activity) {
        return activity.tickCount++;
    }

    public static Handler getWorkHandler(RecorderEditorActivity activity) {
        return activity.workHandler;
    }

    public static View getVoicePanel(RecorderEditorActivity activity) {
        return activity.voicePanel;
    }

    public static View getBottomPanel(RecorderEditorActivity activity) {
        return activity.bottomPanel;
    }

    public static View getInputPanel(RecorderEditorActivity activity) {
        return activity.inputPanel;
    }

    public static View getDeleteButton(RecorderEditorActivity activity) {
        return activity.deleteButton;
    }

    public static View getRecordPanel(RecorderEditorActivity activity) {
        return activity.recordPanel;
    }

    public static int getPlayingIndex(RecorderEditorActivity activity) {
        return activity.playingIndex;
    }

    public static boolean isPaused(RecorderEditorActivity activity) {
        return activity.isPaused;
    }

    public static String getCurTime(RecorderEditorActivity activity) {
        return activity.curTime;
    }

    public static View getEmptyView(RecorderEditorActivity activity) {
        return activity.emptyView;
    }

    public static View getContentView(RecorderEditorActivity activity) {
        return activity.contentView;
    }


    @Override
    public void attachBaseContext(Context base) {
        // Only the host whose package name equals this literal gets its base context wrapped by
        // ContextWrapperUtil; every other host keeps the context it was given unchanged.
        if ("com.elnoren.lubo".equals(base.getPackageName())) {
            super.attachBaseContext(ContextWrapperUtil.wrap(base));
        } else {
            super.attachBaseContext(base);
        }
    }
}
