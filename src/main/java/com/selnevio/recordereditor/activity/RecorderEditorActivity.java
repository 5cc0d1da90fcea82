/*
 * Runs the recording-note editor: a RecyclerView of VoiceNoteItem rows, with a TITLE row at index
 * 0 and then DIVIDER time stamps each followed by text, image, video, phrase and marker rows,
 * edited while a bound RecorderService records audio. Taps, gestures, speech results, picker
 * results and local broadcasts all become rows through insertNoteItem, which places them relative
 * to DIVIDER rows and moves currentIndex, the focused row that many other methods read.
 * saveNotesToFile writes the list to a per-note .tmp file on edits and on the sync-mode timer, and
 * loadNoteData reads that file back. onCreate must run initViews, which creates noteItems and the
 * adapter, before initSdk, which either starts a new note or loads an existing one and binds the
 * service through a RecorderServiceConnection. saveNote turns the list into JSON note content,
 * stores the NoteInfo in the local database, sets the result and finishes.
 */
package com.selnevio.recordereditor.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import java.util.Locale;
import android.location.Location;
import android.location.Geocoder;
import android.location.Address;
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
import android.widget.LinearLayout;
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

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import com.alibaba.fastjson.JSON;
import com.selnevio.camerarecorder.PortrateActivity;
import com.selnevio.recordereditor.activity.syncClass.PptListActivity;
import com.selnevio.recordereditor.entity.VoiceNoteItem.Type;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import lib.core.common.CommonCallback;
import lib.core.ui.widget.dialog.MediaPickerDialog;
import app.lib.util.ClickUtils;
import lib.core.util.ScreenHelper;
import lib.core.util.TimeUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import com.iflytek.cloud.SpeechUtility;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import common.core.listener.ActivityListener;
import lib.note.core.ui.dialog.BottomDialog;
import lib.module.core.widget.dialog.LoadingDialog;
import common.core.util.AppInitializer;
import common.core.util.DragHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import common.core.editor.model.event.ImageEvent;
import android.content.ComponentName;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.service.NotificationService;
import lib.core.config.ConfigCallback;

import lib.core.note.api.NoteApi;
import lib.core.note.callback.NoteEditorView;
import lib.core.note.callback.ResultCallback;
import common.json.parser.JsonParser;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import android.content.IntentFilter;
import com.selnevio.recordereditor.service.UploadService;
import lib.core.common.EditorStateProvider;
import lib.core.recorder.callback.RecordStateListener;
import lib.core.recorder.callback.RecorderEditorCallback;
import lib.core.recorder.data.NoteRepository;
import app.common.util.BitmapUtils;
import java.util.Date;
import android.Manifest;
import android.net.Uri;
import com.selnevio.core.xutils.ex.DbException;
import lib.shared.editor.db.NoteDbHelper;
import app.base.common.db.util.log.NoteLog;
import base.common.recorder.RecorderListener;
import base.common.recorder.RecorderPaths;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.DefaultItemAnimator;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter.Status;
import common.core.editor.support.ItemDragCallback;
import common.core.editor.support.NoteItemListener;
import common.app.recorder.callback.ItemActionListener;
import common.core.util.KeyboardUtil;
import java.io.Serializable;
import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;
import android.widget.Button;
import common.core.editor.listener.ActionListener;
import common.core.editor.view.CenterSmoothScroller;
import common.core.record.RecordListener;
import android.view.Menu;
import android.view.MenuInflater;
import lib.log.Logger;
import com.toolkit.editor.listener.OnItemLongClickListener;
import com.toolkit.record.RecordEventListener;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.selnevio.core.xutils.common.Callback;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import com.selnevio.recordereditor.entity.PreviewItem;
import app.base.editor.view.TopSmoothScroller;

import com.elnoren.library.util.TimeFormatter;
/**
 * Registered with the router under this path. The activity passes itself as the listener to the
 * adapter and to the recorder service, which is why it implements so many callback interfaces.
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener, EditorCallback, NoteEventListener, CommonCallback, ActivityListener, NoteEditorView, ConfigCallback, RecorderEditorCallback, EditorStateProvider, RecorderListener, NoteItemListener, ActionListener, RecordListener, OnItemLongClickListener, RecordEventListener, ItemActionListener {


    /** The tag of the progress dialog shown while a note is saved; the upload service closes it. */
    public static final String PROCESS_DIALOG_TAG = "recorder_editor_process";

    public static final int REQUEST_CODE_PERMISSION = 2001;

    public static int REQUEST_CODE_EDIT = 10000;

    public static int REQUEST_CODE_PREVIEW = 30001;

    public static int REQUEST_CODE_SOURCE = 10000011;

    public static int REQUEST_CODE_LOCATION_SETTINGS = 3011;

    public static String[] LOCATION_PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * User-info preferences opened in initViews. The login id and personal name stored here become
     * the owner of each NoteInfo written by createNote and saveNote, and the login id is the
     * userid of the transcription request.
     */
    public SharedPreferences preferences;
    public DisplayOptions imageOptions;
    /**
     * Settings preferences opened in initViews. The video receiver reads album_setting from them,
     * with true as the default when the key is missing.
     */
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
    /**
     * Created lazily by whichever register method runs first, so all three receivers share one
     * LocalBroadcastManager, and onDestroy unregisters them through the same instance.
     */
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
    /**
     * Assigned only when showEditDia builds its dialog. The sync-code callback in setupSaveButton
     * reads the typed text through it, so it is null until that dialog has been shown.
     */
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
    /**
     * Wraps noteAdapter; positionHandler calls refresh after it moves focus and scrolls.
     */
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
    /**
     * Backing list shared with the adapter. Index 0 holds the TITLE row, which is why most loops
     * here start at 1. initViews creates it as an ArrayList, and onSaveInstanceState relies on
     * that when it casts the list.
     */
    public List<VoiceNoteItem> noteItems;
    public NoteInfo noteInfo;
    /**
     * The LinearLayoutManager of the note list; insertNoteItem and onItemKeyEvent start their
     * smooth scrolls through it.
     */
    public LinearLayoutManager layoutManager;
    public View inputPanel;
    public View voicePanel;
    public AlertDialog progressDialog;
    public View bottomPanel;
    public View moreButton;
    public String pptFilePath;
    public View deleteButton;
    public long recordStartTime;
    /**
     * Attached to the list in initViews with an ItemDragCallback over the adapter; onStartDrag
     * hands it the row to move.
     */
    public ItemTouchHelper itemTouchHelper;
    public long pauseTime;
    /**
     * Replaced each time a load path binds the service, and onDestroy unbinds whichever one is
     * held last. Its settings decide what onServiceConnected does with the service.
     */
    public RecorderServiceConnection serviceConnection;
    /**
     * Shared by the permission, quit and delete dialogs, so only the most recently built confirm
     * dialog can be dismissed through it.
     */
    public AlertDialog confirmDialog;
    public String videoPath;
    public View playButton;
    /**
     * Comes from saved state or the intent. When it is still empty, initSdk generates one with a
     * voice_ prefix, and loadNoteData and saveNote treat that prefix as the mark of a new local
     * note.
     */
    public String noteId;
    public View stopButton;
    public String userId;
    public View recordPanel;
    public ImageLoadingEngine imageLoader;
    /**
     * Recording time as last delivered through timeHandler; the speech listener copies it into
     * speechStartTime. Marker and divider times use the separate currentTime field instead.
     */
    public String curTime = "00:00:00";
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; most recorder actions
     * check it before calling the service.
     */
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
     * Any message posted here starts a background write of the list to the .tmp file.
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
            // insertTextNote posts these messages 500 ms after changing currentIndex, so the
            // position carried is the newly focused row.
            int what = message.what;
            RecorderEditorActivity.setCurrentPosition(RecorderEditorActivity.this, what);
            RecorderEditorActivity.getNoteAdapter(RecorderEditorActivity.this)
                    .notifyItemChanged(RecorderEditorActivity.getCurrentPosition(RecorderEditorActivity.this));
            RecorderEditorActivity.getNoteRecyclerView(RecorderEditorActivity.this)
                    .smoothScrollToPosition(RecorderEditorActivity.getCurrentPosition(RecorderEditorActivity.this));
            RecorderEditorActivity.getListRefresher(RecorderEditorActivity.this).refresh();
        }
    };
    /**
     * Each background save thread holds this lock while it writes the .tmp file, so two saves
     * started close together write one after the other instead of into the same file at once.
     */
    public Object lock = new Object();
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
            // This Handler is created on the main thread as a field initializer, so messages from
            // onRecordTimeChanged are handled on the main looper, where the TextView may be
            // touched.
            String time = message.getData().getString("curTime");
            RecorderEditorActivity.setCurTime(RecorderEditorActivity.this, time);
            RecorderEditorActivity.getTimeText(RecorderEditorActivity.this).setText(time);
        }
    };
    public int playingIndex = -1;
    /**
     * Partial results of one utterance. They are cleared at onBeginOfSpeech and in startListening,
     * and joined into one row when the final result arrives.
     */
    public List<String> recognizedTexts = new ArrayList<>();
    public RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            RecorderEditorActivity activity = RecorderEditorActivity.this;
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
            // Shows a toast and resets the idle look. Partial texts already collected stay until
            // the next onBeginOfSpeech clears them.
            Activity activity = RecorderEditorActivity.this;
            Toast.makeText(activity, activity.getString(R.string.recorder_voice_tip2), Toast.LENGTH_LONG).show();
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setText(RecorderEditorActivity.this.getString(R.string.recorder_voice_tip));
            RecorderEditorActivity.getVoiceRecordButton(RecorderEditorActivity.this).setImageResource(R.drawable.ic_audio_record);
            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this)
                    .setTextColor(RecorderEditorActivity.this.getResources().getColor(R.color.color_4f4e4e));
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (result != null) {
                // Each call contributes one parsed fragment; fragments that parse to empty text
                // are dropped.
                String text = RecognizeResultParser.parse(result.getResultString());
                if (!TextUtils.isEmpty(text)) {
                    RecorderEditorActivity.getRecognizedTexts(RecorderEditorActivity.this).add(text);
                }
                // On the final result, join all partial texts into one text note item
                if (isLast) {
                    StringBuffer buffer = new StringBuffer();
                    for (String part : (List<String>) RecorderEditorActivity.getRecognizedTexts(RecorderEditorActivity.this)) {
                        buffer.append(part);
                    }
                    // Example: fragments "Good" and " morning" give a TEXT row whose content is
                    // the recorder_voice_type string followed by "Good morning". It is inserted
                    // after a new DIVIDER at speechStartTime at the end of the list, and saveFile
                    // is false, so the .tmp file is not rewritten here.
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    item.setFileType(VoiceNoteItem.Type.TEXT);
                    item.setFileContent(RecorderEditorActivity.this.getString(R.string.recorder_voice_type)
                            + buffer.toString());
                    RecorderEditorActivity activity = RecorderEditorActivity.this;
                    RecorderEditorActivity.callInsertNoteItem(activity, VoiceNoteItem.Type.DIVIDER, item,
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

    /**
     * The static getters and setters below let anonymous inner classes reach the activity's fields
     * by passing the instance. Getters return the field; setters assign it and return the value
     * assigned.
     */
    public static String getNoteTitle(RecorderEditorActivity activity) {
        return activity.noteTitle;
    }

    public static int getSelectedIndex(RecorderEditorActivity activity) {
        return activity.selectedIndex;
    }

    public static LocationManager getLocationManager(RecorderEditorActivity activity) {
        return activity.locationManager;
    }

    /**
     * Same effect as callStartLocating: both start fetchLocation's background thread.
     */
    public static void callUpdateLocation(RecorderEditorActivity activity) {
        activity.fetchLocation();
    }

    public static void callCheckAndSave(RecorderEditorActivity activity) {
        activity.saveNotesToFile();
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
        activity.noteAdapter.notifyDataSetChanged();
    }

    public static void callShowMoreActions(RecorderEditorActivity activity) {
        activity.actionMenu.show(activity.rootView);
    }

    public static void callFinishEditing(RecorderEditorActivity activity) {
        activity.showExitDialog();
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

    /**
     * Flips the source panel between VISIBLE and GONE; a panel that is INVISIBLE counts as not
     * visible and becomes VISIBLE.
     */
    public static void callToggleInputPanel(RecorderEditorActivity activity) {
        activity.addSourcePanel.setVisibility(activity.addSourcePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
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
        activity.fetchLocation();
    }

    public static SyncState getSyncState(RecorderEditorActivity activity) {
        return activity.syncState;
    }

    public static void callShowQuitDialog(RecorderEditorActivity activity) {
        activity.showExitDialog();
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

    /**
     * Releasing here means only stopping the autosave timer.
     */
    public static void callReleaseResources(RecorderEditorActivity activity) {
        activity.cancelTimers();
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
     * Pre-decrement, so the returned count is the one left after this call.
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
     * Post-increment, so the count before the increment is returned. The gesture handler ignores
     * the result and reads tickCount later.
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


    public static AlertDialog getConfirmDialog(RecorderEditorActivity activity) {
        return activity.confirmDialog;
    }

    public static BottomDialog getActionDialog(RecorderEditorActivity activity) {
        return activity.actionDialog;
    }

    public static DragHelper getDragHelper(RecorderEditorActivity activity) {
        return activity.dragHelper;
    }

    public static Handler getAutoSaveHandler(RecorderEditorActivity activity) {
        return activity.autoSaveHandler;
    }

    public static Handler getUiHandler(RecorderEditorActivity activity) {
        return activity.uiHandler;
    }

    public static LoadingDialog getLoadingDialog(RecorderEditorActivity activity) {
        return activity.loadingDialog;
    }

    public static NoteRepository getNoteRepository(RecorderEditorActivity activity) {
        return activity.noteRepository;
    }

    public static String getCurrentTime(RecorderEditorActivity activity) {
        return activity.currentTime;
    }

    public static String getNoteId(RecorderEditorActivity activity) {
        return activity.noteId;
    }

    public static String getRecordPath(RecorderEditorActivity activity) {
        return activity.recordPath;
    }

    public static String setCurTime(RecorderEditorActivity activity, String value) {
        activity.curTime = value;
        return value;
    }

    public static String setCurrentFilePath(RecorderEditorActivity activity, String value) {
        activity.currentFilePath = value;
        return value;
    }

    public static String setRecordFileUrl(RecorderEditorActivity activity, String value) {
        activity.recordFileUrl = value;
        return value;
    }

    public static String setSpeechStartTime(RecorderEditorActivity activity, String value) {
        activity.speechStartTime = value;
        return value;
    }

    public static View getBottomView(RecorderEditorActivity activity) {
        return activity.bottomView;
    }

    public static View getFooterView(RecorderEditorActivity activity) {
        return activity.footerView;
    }

    public static View getInputView(RecorderEditorActivity activity) {
        return activity.inputView;
    }

    public static View getMoreView(RecorderEditorActivity activity) {
        return activity.moreView;
    }

    public static View getPauseButton(RecorderEditorActivity activity) {
        return activity.pauseButton;
    }

    public static View getResumeButton(RecorderEditorActivity activity) {
        return activity.resumeButton;
    }

    public static View getRootView(RecorderEditorActivity activity) {
        return activity.rootView;
    }

    public static VoiceNoteItemAdapter getAdapter(RecorderEditorActivity activity) {
        return activity.adapter;
    }

    public static boolean isLocal(RecorderEditorActivity activity) {
        return activity.isLocal;
    }

    public static float getDownX(RecorderEditorActivity activity) {
        return activity.downX;
    }

    public static float getDownY(RecorderEditorActivity activity) {
        return activity.downY;
    }

    public static float getLastX(RecorderEditorActivity activity) {
        return activity.lastX;
    }

    public static float getLastY(RecorderEditorActivity activity) {
        return activity.lastY;
    }

    public static int setCurrentPosition(RecorderEditorActivity activity, int value) {
        activity.currentPosition = value;
        return value;
    }

    public static void callCreateNote(RecorderEditorActivity activity) {
        activity.createNote();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped only when the app's package name equals the fixed value
        // tested here; onCreate and onConfigurationChanged test the same value before their extra
        // setup.
        if ("com.elnoren.lubo".equals(base.getPackageName())) {
            super.attachBaseContext(ContextWrapperUtil.wrap(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    /**
     * MSG_CODE_SAVE is the request code for the web viewer and the video player, and their result
     * restarts a recording paused for them. MSG_CODE_TIMER equals syncRequestCode, so the sync
     * activity's result is handled in the MSG_CODE_TIMER branch of onActivityResult. Both fields
     * are non-final, so the two values must stay equal for that match to hold.
     */
    public static int MSG_CODE_SAVE = 30001;
    public static int MSG_CODE_TIMER = 3011;

    public SharedPreferences sharedPreferences;
    public CameraImagePicker cameraPicker;
    public ImagePicker imagePicker;
    /**
     * Path returned by the camera picker. It is kept in instance state so that a recreated
     * activity can rebuild the picker with reinitialize when the camera result arrives.
     */
    public String cameraImagePath;
    public MediaPickerDialog dialog;
    public VoiceNoteItemAdapter adapter;
    public TextView tv_status;
    public String startTime;
    public View bottomView;
    /**
     * Recording time as HH:mm:ss text, used to stamp dividers, markers and images. A restoring
     * connection sets it from the service duration, and loading a note sets it from the saved
     * record time.
     */
    public String currentTime = "00:00:00";

    /**
     * Position of the focused row. insertNoteItem moves it to the row it adds, onItemFocusChanged
     * sets it when a row gains focus, and it survives recreation under currentFoucsPosition.
     */
    public int currentIndex = 0;
    public View bottomLayout;
    public View bottomBar;
    public View bottomBar2;
    public View rl_gesture;
    public View syncClassPanel;
    public int userType = -1;
    /**
     * Request code for the slide list opened by open_ppt_page_btn.
     */
    public int REQUEST_SELECT_PPT = 3009;
    public String syncCode;

    public long elapsedTime;// 记录课堂开始时间毫秒数
    /**
     * Recording offset in milliseconds at the moment the sync note was created. Zero means the
     * operate times from the slide list are not mapped onto the recording.
     */
    public long elapsedMillis = 0L;

    public int curQuestionType;
    public String curAnswer;
    public String curQuestionCode;
    public int flowDataOffset;

    public String boardTime;//画板开始计时时间
    /**
     * When non-zero, onMainEvent treats the next ImageEvent as a replacement image for the row at
     * this position and then resets the value to 0.
     */
    public int pendingPosition = 0;


    /**
     * Set when a running recording is paused to open the video camera, the viewer or the player,
     * so the returning result knows to call startRecord again.
     */
    public boolean isCurrentRecode = false;

    /**
     * Results are routed by request code. The first four checks are separate ifs and the rest form
     * one else-if chain, so a code is handled by every block whose value it equals. Only the 1190
     * branch and the 1101 to 1103 branches check data for null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image editor opened from the row menu's edit entry. The edited file at
        // savePath replaces the image of the row whose id equals itemId: addImageItems with
        // startType 2 updates that row in place and uploads the new file.
        if (requestCode == 1190 && data != null) {
            List<String> pathList = new ArrayList<>();
            String itemId = data.getStringExtra("itemId");
            pathList.add(data.getStringExtra("savePath"));
            //数据处理
            if (!pathList.isEmpty() && !TextUtils.isEmpty(itemId)) {
                for (int i = 0; i < noteItems.size(); i++) {
                    if (itemId.equals(noteItems.get(i).getId())) {
                        addImageItems(pathList, false, noteItems.get(i), 2, -1);
                        break;
                    }
                }
            }
        }

        // Back from the viewer or player: recording restarts only if it was running when they were
        // opened, and the start and pause panels swap back. resultCode is not looked at.
        if (requestCode == MSG_CODE_SAVE) {
            if (isCurrentRecode) {
                if (recorderBinder != null) {
                    recorderBinder.getService().startRecord(noteId);
                    isCurrentRecode = false;
                    rl_empty.setVisibility(View.GONE);
                    rl_empty2.setVisibility(View.VISIBLE);
                }
            }
        }
        //PPT插图页码列表
        if (requestCode == REQUEST_SELECT_PPT) {
            if (resultCode == Activity.RESULT_OK) {
                List<PptItem> selectedItems = data.getParcelableArrayListExtra("selected_ppts");
                if (selectedItems != null) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Keys are list positions of DIVIDER rows, captured again for each slide
                        // so earlier inserts in this loop are taken into account.
                        Map<Integer, VoiceNoteItem> locateMap = new HashMap<>();
                        for (int j = 0; j < noteItems.size(); j++) {
                            if (noteItems.get(j).getFileType() == Type.DIVIDER) {
                                locateMap.put(j, noteItems.get(j));
                            }
                        }

                        // Without an operate time, or without a sync offset, the slide is stamped
                        // with the current recording time.
                        String assignTime = currentTime;
                        //做个时间定位
                        if (selectedItems.get(i).getOperatetime() != null) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // Maps wall-clock time onto recording time. Example: with
                                // elapsedMillis 60000 and a slide operated 30000 ms after
                                // elapsedTime, TimeUtils.format receives 90000. A slide operated
                                // before elapsedTime maps to 00:00:00.
                                long dateValue = sdf.parse(TimeUtils.format(selectedItems.get(i).getOperatetime())).getTime();
                                if (elapsedMillis != 0) {
                                    assignTime = elapsedTime < dateValue ? TimeUtils.format((elapsedMillis + (dateValue - elapsedTime))) : "00:00:00";
                                }
                                // Moves currentIndex so that the rows below are inserted near the
                                // divider matching assignTime.
                                locatePosition(locateMap, assignTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        VoiceNoteItem item = new VoiceNoteItem();
                        item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                        item.setFileType(Type.IMAGE);
                        item.setFileUrl(selectedItems.get(i).getPicurl());

                        VoiceNoteItem captionItem = new VoiceNoteItem();
                        captionItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                        captionItem.setFileType(Type.PHRASE);
                        captionItem.setFileContent(getString(R.string.recorder_picture_num) + selectedItems.get(i).getPageno());
                        // With a sync offset the caption gets its own divider at assignTime;
                        // otherwise it goes in as a PHRASE. In both cases insertNoteItem can still
                        // redirect the position when the recorder is bound and not recording.
                        if (elapsedMillis != 0) {
                            insertNoteItem(Type.DIVIDER, captionItem, assignTime, false, currentIndex);
                        } else {
                            insertNoteItem(Type.PHRASE, captionItem, assignTime, false, currentIndex);
                        }
                        // Only the last slide's image writes the .tmp file, so a batch of slides
                        // is saved once.
                        if (i == selectedItems.size() - 1) {
                            insertNoteItem(Type.IMAGE, item, assignTime, true, currentIndex + 1);
                        } else {
                            insertNoteItem(Type.IMAGE, item, assignTime, false, currentIndex + 1);
                        }
                    }
                }
            }
        }

        //同步上课用到
        if (requestCode == MSG_CODE_TIMER) {
            // Back from the sync activity with RESULT_OK: its state is copied into the sync
            // fields, and then the items it chose are appended.
            if (resultCode == Activity.RESULT_OK) {
                isSyncClass = data.getBooleanExtra("isSyning", false);
                userType = data.getIntExtra("userType", -1);
                syncCode = data.getStringExtra("syncCode");
                spiritCode = data.getStringExtra("helperPass");
                curQuestionType = data.getIntExtra("curQuestionType", 1);
                curAnswer = data.getStringExtra("curAnswer");
                curQuestionCode = data.getStringExtra("curQuestionCode");
                flowDataOffset = data.getIntExtra("flowDataOffset", 0);
                List<VoiceNoteItem> selectedItems = data.getParcelableArrayListExtra("selectedItems");
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        VoiceNoteItem item = selectedItems.get(i);
                        if (i != selectedItems.size() - 1) {
                            // Every item but the last is appended without saving; the last writes
                            // the .tmp file once for the batch.
                            insertNoteItem(item.getFileType(), item, startTime, false, noteItems.size());
                        } else {
                            insertNoteItem(item.getFileType(), item, startTime, true, noteItems.size());
                        }
                    }
                }

                // While syncing, the sync panel slides in after a 500 ms offset and the 30-second
                // autosave timer runs; leaving sync slides the panel out and stops the timer. The
                // visibility checks keep a panel that is already in place from animating again.
                if (isSyncClass) {
                    if (syncClassPanel.getVisibility() != View.VISIBLE) {
                        Animation inAnimation = AnimationUtils.loadAnimation(RecorderEditorActivity.this, R.anim.push_right_in);
                        inAnimation.setStartOffset(500);
                        syncClassPanel.setVisibility(View.VISIBLE);
                        syncClassPanel.startAnimation(inAnimation);
                    }
                    startTimer();
                } else {
                    if (syncClassPanel.getVisibility() != View.GONE) {
                        Animation theAnimation = AnimationUtils.loadAnimation(RecorderEditorActivity.this, R.anim.push_left_out);
                        syncClassPanel.setVisibility(View.GONE);
                        theAnimation.setStartOffset(500);
                        syncClassPanel.startAnimation(theAnimation);
                    }
                    cancelTimers();
                }
            }
        }

        if (requestCode == 3111) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker is created here when this activity no longer holds one. submit then
                // delivers the chosen images to the callback, which adds them as live-record
                // items, each under its own divider.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(RecorderEditorActivity.this);
                    imagePicker.setImagePickerCallback(new ImagePickerCallback() {
                        @Override
                        public void onImagesChosen(List<ChosenImage> images) {
                            RecorderEditorActivity.callAddImages(RecorderEditorActivity.this, images, true);
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
                imagePicker.submit(data);
            }
        } else if (requestCode == 4222) {
            if (resultCode == Activity.RESULT_OK) {
                // A picker lost with the activity is rebuilt from cameraImagePath, which
                // onRestoreInstanceState restores, so submit can find the photo being taken.
                if (cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(RecorderEditorActivity.this);
                    cameraPicker.reinitialize(cameraImagePath);
                    cameraPicker.setImagePickerCallback(new ImagePickerCallback() {
                        @Override
                        public void onImagesChosen(List<ChosenImage> images) {
                            RecorderEditorActivity.callAddImages(RecorderEditorActivity.this, images, true);
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
                cameraPicker.submit(data);
            }

        } else if (requestCode == 1101) {
            // The resource list arrives as a JSON array under the extra named 1101. Each item is
            // appended at the stamped startTime, and only the last one saves the .tmp file.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getExtras().getString("1101");
                    List<VoiceNoteItem> items = JSON.parseArray(result, VoiceNoteItem.class);
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            VoiceNoteItem voiceNoteItem = items.get(i);
                            insertNoteItem(voiceNoteItem.getFileType(), voiceNoteItem, startTime, i == items.size() - 1, noteItems.size());
                        }
                    }
                }
            } else {
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_return_msg_error), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1102) {
            // A single item under the extra named 1102 is appended after a new divider and saved.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getExtras().getString("1102");
                    VoiceNoteItem noteItem = JSON.parseObject(result, VoiceNoteItem.class);
                    if (noteItem != null) {
                        insertNoteItem(Type.DIVIDER, noteItem, startTime, true, noteItems.size());
                    }
                }
            } else {
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_return_msg_error1), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1103) {
            if (resultCode == Activity.RESULT_OK) {
                // 第一条非空短语作为分隔项插入
                boolean isAdd = true;
                if (data != null) {
                    String result = data.getExtras().getString("1103");
                    List<VoiceNoteItem> items = JSON.parseArray(result, VoiceNoteItem.class);
                    if (items != null) {
                        for (VoiceNoteItem item : items) {
                            if (item.getFileType() == Type.PHRASE) {
                                if (!TextUtils.isEmpty(item.getFileContent())) {
                                    if (isAdd) {
                                        insertNoteItem(Type.DIVIDER, item, startTime, false, noteItems.size());
                                        isAdd = false;
                                    } else {
                                        // Later non-empty phrases follow as plain PHRASE rows
                                        // without a divider of their own; empty phrases are
                                        // skipped.
                                        insertNoteItem(Type.PHRASE, item, startTime, false, noteItems.size());
                                    }
                                }
                            } else {
                                // Items that are not phrases each get their own divider and save
                                // the .tmp file.
                                insertNoteItem(Type.DIVIDER, item, startTime, true, noteItems.size());
                            }
                        }
                        // Once at least one phrase was added, insertTextNote puts focus on a TEXT
                        // row at or after currentIndex, creating one if needed.
                        if (!isAdd) {
                            insertTextNote();
                        }
                    }
                }
            } else {
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_return_msg_error1), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 1122) {
            // Back from the video camera: recording restarts only if it was running when the
            // camera was opened and the service is still bound.
            if (isCurrentRecode) {
                if (recorderBinder != null) {
                    recorderBinder.getService().startRecord(noteId);
                }
            }
        }
    }

    public String spiritCode;
    public View rl_empty;
    public View rl_empty2;

    /**
     * Dispatches by view id through a series of separate ifs; the tracing enter and exit calls
     * bracket the whole handler.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.start_recored) {
            if (recorderBinder != null) {
                // The 500 ms fast-click check drops a second tap that comes too soon after the
                // first.
                if (!ClickUtils.isFastClick(500)) {
                    recorderBinder.getService().startRecord(noteId);
                    tv_status.setText(getString(R.string.recorder_is_recording));
                    //开始录制状态
                    rl_empty2.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                }
            }
        }

        // Marker buttons build a row whose start and end are both the current time, typed by the
        // button. The row is appended after a new divider and the .tmp file is written.
        if (id == R.id.favour_marker_btn || id == R.id.key_marker_btn || id == R.id.question_marker_btn) {
            Type type;
            VoiceNoteItem item = new VoiceNoteItem();
            item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            item.setStartTime(currentTime);
            item.setEndTime(currentTime);
            if (id == R.id.favour_marker_btn) {
                type = Type.FAVOUR;
            } else if (id == R.id.key_marker_btn) {
                type = Type.KEYPOINT;
            } else if (id == R.id.question_marker_btn) {
                type = Type.DOUBT;
            } else {
                type = Type.FAVOUR;
            }
            item.setFileType(type);
            insertNoteItem(Type.DIVIDER, item, currentTime, true, noteItems.size());
        }

        // The slide list receives the sync code; its choice comes back under REQUEST_SELECT_PPT.
        if (id == R.id.open_ppt_page_btn) {
            Intent startIntent = new Intent(RecorderEditorActivity.this, PptListActivity.class);
            startIntent.putExtra("syncCode", syncCode);
            startActivityForResult(startIntent, REQUEST_SELECT_PPT);
        }

        if (id == R.id.sync_class_btn || id == R.id.finish_sync_class) {
            openSyncActivity();
        }

        //手势帮助
        if (id == R.id.help_tip) {
            startActivity(new Intent(this, GestureHelpActivity.class));
        }
        //手势栏显示隐藏
        if (id == R.id.gesture_btn) {
            // The shown state lives in rl_gesture's tag and is flipped on each tap. A missing tag
            // counts as hidden, so the first tap shows the gesture buttons.
            boolean isShow = false;
            if (rl_gesture.getTag() != null) {
                isShow = (boolean) rl_gesture.getTag();
            }
            if (isShow) {
                ((ImageView) findViewById(R.id.gesture_btn_img)).setColorFilter(getResources().getColor(R.color.color_666666));
                bottomView.setVisibility(View.GONE);
            } else {
                ((ImageView) findViewById(R.id.gesture_btn_img)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                bottomView.setVisibility(View.VISIBLE);
            }
            rl_gesture.setTag(!isShow);
        }
        //隐藏键盘
        if (id == R.id.hide_keyboard) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (id == R.id.pause_recored) {
            if (recorderBinder != null) {
                recorderBinder.getService().pauseRecord();
                tv_status.setText(getString(R.string.recorder_pause_already));
                //录制中止状态
                rl_empty2.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }
        }

        if (id == R.id.insert_time_tag_btn) {
            // noteItems.get throws if currentIndex is outside the list, so currentIndex must stay
            // within range while rows are removed. On a divider the tap edits that divider's time;
            // otherwise a new time divider is appended.
            VoiceNoteItem item = noteItems.get(currentIndex);
            if (item != null && item.getFileType() == Type.DIVIDER) {
                showTimeDialog(item.getStartTime());
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                // Focus is not on a divider, so a new divider with an empty TEXT row after it is
                // appended at the current time.
                insertNoteItem(Type.DIVIDER, null, currentTime, true, noteItems.size());
            }
        }

        // Same as tapping the time tag away from a divider: a divider plus an empty TEXT row are
        // added at the end and saved at once.
        if (id == R.id.time_marker_btn) {
            insertNoteItem(Type.DIVIDER, null, currentTime, true, noteItems.size());
        }
        // The title row's content becomes the saved title; saveNote builds a dated title when that
        // content is empty.
        if (id == R.id.top_menu_save) {
            saveNote(noteItems.get(0).getFileContent());
        }

        if (id == R.id.top_menu_back) {
            showExitDialog();
        }

        // Hides the keyboard and swaps the tab bar for the source sheet; down_source_btn undoes
        // this and asks for the keyboard again.
        if (id == R.id.add_source_btn) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            findViewById(R.id.ll_add_voice).setVisibility(View.GONE);
            findViewById(R.id.gridLayout_sheet).setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
        if (id == R.id.down_source_btn) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            bottomLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        // Opens the note list in choosing mode, passing the login id and name read from
        // sharedPreferences.
        if (id == R.id.note_source_btn) {
            Intent intent = new Intent(RecorderEditorActivity.this, NoteListActivity.class);
            String uid = sharedPreferences.getString("login_user_id", "");
            String userName = sharedPreferences.getString("login_user_personal_name", "");
            intent.putExtra("userName", userName);
            intent.putExtra("userId", uid);
            intent.putExtra("showCheck", true);
            startActivityForResult(intent, 200);
        }
        if (id == R.id.source_image_btn) {
            startTime = currentTime;
            if (imagePicker == null) {
                imagePicker = new ImagePicker(RecorderEditorActivity.this);
            }
            imagePicker.setImagePickerCallback(new ImagePickerCallback() {
                @Override
                public void onImagesChosen(List<ChosenImage> images) {
                    RecorderEditorActivity.callAddImages(RecorderEditorActivity.this, images, false);
                }

                @Override
                public void onError(String message) {

                }
            });
            // The picker's callback adds the images with isOnlineRecord false, so they go in as
            // IMAGE rows under one shared divider instead of one divider each.
            imagePicker.setQuality(90);
            imagePicker.allowMultiple();
            imagePicker.shouldGenerateMetadata(false);
            imagePicker.shouldGenerateThumbnails(false);
            imagePicker.pickImage();
        }
        if (id == R.id.cloud_pan_btn) {
            // startTime is taken at the tap, so the resources chosen later are stamped with the
            // time the cloud list was opened, not the time they come back.
            startTime = currentTime;
            if (!ClickUtils.isFastClick(500)) {
                startActivityForResult(new Intent(RecorderEditorActivity.this, NetResourceActivity.class), 1101);
            }
        }
        if (id == R.id.source_voice_btn) {
            findViewById(R.id.gridLayout_sheet).setVisibility(View.GONE);
            findViewById(R.id.ll_add_voice).setVisibility(View.VISIBLE);
            // Holding the voice button listens and releasing it stops; the listener returns true
            // to consume the whole touch sequence.
            findViewById(R.id.ib_voice).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            RecorderEditorActivity.this.startListening();
                            break;
                        case MotionEvent.ACTION_UP:
                            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this).setText(RecorderEditorActivity.this.getString(R.string.recorder_voice_tip));
                            RecorderEditorActivity.getVoiceRecordButton(RecorderEditorActivity.this).setImageResource(R.drawable.ic_audio_record);
                            RecorderEditorActivity.getVoiceTipText(RecorderEditorActivity.this).setTextColor(RecorderEditorActivity.this.getResources().getColor(R.color.color_4f4e4e));
                            RecorderEditorActivity.this.stopListening();
                            break;
                    }
                    return true;
                }
            });
        }
        if (id == R.id.phrase_btn) {
            if (!ClickUtils.isFastClick(500)) {
                // Same stamping as the cloud list: the phrase result is placed at the time this
                // screen was opened.
                startTime = currentTime;
                Intent intent = new Intent(RecorderEditorActivity.this, CommentActivityBa.class);
                intent.putExtra("isSyncClass", isSyncClass);
                intent.putExtra("syncCode", syncCode);
                startActivityForResult(intent, 1103);
            }
        }

        if (id == R.id.take_pic) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Photos taken here are added with isOnlineRecord true, so each gets its own divider
            // at boardTime.
            if (cameraPicker == null) {
                cameraPicker = new CameraImagePicker(RecorderEditorActivity.this);
            }
            cameraPicker.setImagePickerCallback(new ImagePickerCallback() {
                @Override
                public void onImagesChosen(List<ChosenImage> images) {
                    RecorderEditorActivity.callAddImages(RecorderEditorActivity.this, images, true);
                }

                @Override
                public void onError(String message) {

                }
            });
            cameraPicker.setQuality(90);
            cameraPicker.shouldGenerateMetadata(false);
            cameraPicker.shouldGenerateThumbnails(false);

            // The photo's path is kept for the camera result branch and for instance state.
            cameraImagePath = cameraPicker.pickImage();
        }

        if (id == R.id.take_video) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The recorder state is kept before pausing so the 1122 result resumes only a
            // recording that was really running, and only while recorderBinder is bound.
            if (recorderBinder != null && recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                isCurrentRecode = true;
            } else {
                isCurrentRecode = false;
            }
            // Recording is paused before the camera opens; the 1122 result starts it again when
            // isCurrentRecode is set.
            if (recorderBinder != null) {
                recorderBinder.getService().pauseRecord();
            }
            startActivityForResult(new Intent(RecorderEditorActivity.this, PortrateActivity.class), 1122);
        }

        if (id == R.id.media_picker_btn) {
            // The bottom sheet's photo and video entries are wired back to this onClick.
            startTime = currentTime;
            showCameraDialog();
        }

        if (id == R.id.adjust_btn) {
            // Drag mode: rows become movable, the keyboard is hidden, and the drag bar replaces
            // the tab bar.
            if (adapter.getStatus() == VoiceNoteItemAdapter.Status.EDITING) {
                adapter.setStatus(VoiceNoteItemAdapter.Status.DRAGING_EDITING);
            }
            adapter.notifyDataSetChanged();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }

        if (id == R.id.exit_darg_mode) {
            if (adapter.getStatus() == VoiceNoteItemAdapter.Status.DRAGING_EDITING) {
                adapter.setStatus(VoiceNoteItemAdapter.Status.EDITING);
            }
            adapter.notifyDataSetChanged();
            bottomBar2.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        if (id == R.id.board_btn) {
            // boardTime is the time that onMainEvent and addImageItems use as the divider time for
            // the next image added.
            boardTime = currentTime;
            Intent intent = new Intent(RecorderEditorActivity.this, DrawNoteActivity.class);
            intent.putExtra("newBoard", true);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * ScreenHelper is refreshed only for the same package that attachBaseContext wraps.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("com.elnoren.lubo".equals(getPackageName())) {
            ScreenHelper.getInstance().refresh();
        }
    }

    public boolean isCurrentRecording = false;
    //记录是否进入编辑页面
    public boolean editMode;
    public String dividerTime;
    public String recordFileUrl;
    public String recordPath;
    public LoadingDialog loadingDialog;
    public BottomDialog actionDialog;
    public DragHelper dragHelper;
    public float lastX;
    public PopupMenuView contextMenu;
    public ImageButton recordButton;
    public View moreView;

    /**
     * Setup order matters. initViews creates noteItems and the adapter, which initSdk fills at
     * once for a new note. initSdk binds the service, and the connection callback that later reads
     * titleText only arrives after this method has assigned it.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RecorderEditorActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_editor);
        if ("com.elnoren.lubo".equals(getPackageName())) {
            AppInitializer.getInstance().init();
        }
        RecorderService.stopRequested = false;
        // Registration lets onMainEvent receive ImageEvent posts on the main thread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initViews(savedInstanceState);
        initSdk(savedInstanceState);
        checkPermissions();
        registerRecordReceiver();
        registerUploadReceiver();
        registerVideoReceiver();
        // The drag helper's trigger resets it and appends a KEYPOINT marker after a new divider at
        // the current time, saving at once.
        dragHelper = new DragHelper(this);
        dragHelper.setListener(new DragHelper.Listener() {
            @Override
            public void onTrigger() {
                RecorderEditorActivity.getDragHelper(RecorderEditorActivity.this).reset();
                VoiceNoteItem item = new VoiceNoteItem();
                item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                item.setFileType(VoiceNoteItem.Type.KEYPOINT);
                RecorderEditorActivity activity = RecorderEditorActivity.this;
                RecorderEditorActivity.callInsertNoteItem(activity, VoiceNoteItem.Type.DIVIDER, item, RecorderEditorActivity.getCurrentTime(activity),
                        true, RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size());
            }
        });
        // The notification-listener service component is cycled. The user is then asked to enable
        // notification access when this app is not among the enabled listeners.
        toggleNotificationService();
        if (!isNotificationListenerEnabled()) {
            showPermissionDialog();
        }
        // An intent asking to open sync mode shows the sync-code dialog straight away.
        if (getIntent().getBooleanExtra("openSyncClass",false)) {
            setupSaveButton();
        }
        // Location is looked up in the background so that saveNote can store gps and geographyId.
        fetchLocation();
        // The speech SDK is set up before any recognizer is created in startListening.
        SpeechUtility.createUtility(RecorderEditorActivity.this, "appid=" + "YOUR_IFLYTEK_APP_ID");
        // These views are looked up again after setup. Code in initViews that runs earlier cannot
        // rely on these fields.
        titleText = voiceTipText = (TextView) findViewById(R.id.tv_voice_tip);
        recordButton = voiceRecordButton = (ImageButton) findViewById(R.id.ib_voice);
        editMode = getIntent().getBooleanExtra("edit", false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ImageEvent event) {
        List<String> imageItems = new ArrayList<>();
        imageItems.add(event.getPath());
        // A pending row position turns this image into a replacement for that row instead of a new
        // row.
        if (pendingPosition!=0) {
            addImageItems(imageItems, false, noteItems.get(pendingPosition), 2, -1);
            pendingPosition=0;
            return;
        }

        // When the recorder is bound but not recording, the image goes before the next divider
        // after the focused row and takes that divider's time. In every other case, including an
        // unbound recorder, it is appended at the current time.
        if (recorderBinder != null && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_START) {
            int index;
            if (currentIndex > 0) {
                // insert before the next divider, or right after the focused item if none follows
                index = currentIndex + 1;
                // Example: rows TITLE, DIV 00:00:10, TEXT, IMAGE, DIV 00:00:40 with focus on 2.
                // The scan finds the divider at 4, so index becomes 4 and boardTime becomes
                // 00:00:40.
                for (int i = currentIndex + 1; i < noteItems.size(); i++) {
                    VoiceNoteItem noteItem = noteItems.get(i);
                    if (noteItem.getFileType() == VoiceNoteItem.Type.DIVIDER) {
                        index = i;
                        boardTime = noteItem.getStartTime();
                        break;
                    }
                }
            } else {
                // With focus on the title, the image is aimed at the start of the list.
                boardTime = currentTime;
                index = 0;
            }
            addImageItems(imageItems, false, null, 1, index);
        } else {
            addImageItems(imageItems, false, null, 1, -1);
            boardTime = currentTime;
        }
    }

    /**
     * Tears down dialogs, the recognizer, the service binding, the three receivers and the timer,
     * and clears the static editorActive flag on RecorderService.
     */
    @Override
    public void onDestroy() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (null != speechRecognizer) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        RecorderService.editorActive=false;
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (recordReceiver != null) {
            broadcastManager.unregisterReceiver(recordReceiver);
        }
        cancelTimers();
        if (uploadReceiver != null) {
            broadcastManager.unregisterReceiver(uploadReceiver);
        }
        if (videoReceiver != null) {
            broadcastManager.unregisterReceiver(videoReceiver);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RecorderEditorActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 表示按返回键时的操作
            showExitDialog(); //退出时的操作
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each request code matches one single-permission request made in checkPermissions, so only
     * the first grant result is looked at. A denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10000:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.fast_note_open_recording_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            case 10001:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.fast_note_open_storage_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            case 10002:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.fast_note_open_camera_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RecorderEditorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so initSdk has already run with this same saved state.
        super.onRestoreInstanceState(savedInstanceState);
        String str = "onRestoreInstanceState:::::" + noteId;
        if (savedInstanceState != null) {
            // Reads back the keys that onSaveInstanceState wrote.
            noteId = savedInstanceState.getString("noteId");
            recordFileUrl = savedInstanceState.getString("mAudioUrl");
            noteTitle = savedInstanceState.getString("noteTitle");
            currentTime = savedInstanceState.getString("curTime");
            if (currentTime != null) {
                timeText.setText(currentTime);
            }
            isCurrentRecording = savedInstanceState.getBoolean("isCurrentRecording");
            currentIndex = savedInstanceState.getInt("currentFoucsPosition");
            dividerTime = savedInstanceState.getString("openCameraOrSourceTime");
            cameraImagePath = savedInstanceState.getString("pickImagePath");
            List<VoiceNoteItem> list = savedInstanceState.getParcelableArrayList("mNoteList");
            if (list != null && list.size() > 0) {
                // Saved rows are appended to whatever the list already holds.
                noteItems.addAll(list);
                noteAdapter.notifyDataSetChanged();
            }
            noteInfo = savedInstanceState.getParcelable("currentNote");
            // Without a bound recorder the note is reloaded online, which shows the loading dialog
            // and binds the service again.
            if (recorderBinder == null) {
                loadNoteData(true);
            }
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RecorderEditorActivity.class.getName());
        super.onResume();

        // The intent's noteId is used only when none was restored.
        if (TextUtils.isEmpty(noteId)) {
            noteId = getIntent().getStringExtra("noteId");
        }
        TextUtils.isEmpty(noteId);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Keys written here are read by onRestoreInstanceState, initViews and initSdk. needRestore is
     * written as true on every save, which makes a recreated activity take the restoring path of
     * initSdk.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("noteId", noteId);
        outState.putBoolean("needRestore", true);
        // The cast holds because initViews creates noteItems as an ArrayList.
        outState.putParcelableArrayList("mNoteList", (ArrayList<? extends Parcelable>) noteItems);
        outState.putString("mAudioUrl", recordFileUrl);
        outState.putString("noteTitle", noteTitle);
        outState.putString("openCameraOrSourceTime", dividerTime);
        outState.putInt("currentFoucsPosition", currentIndex);
        outState.putString("curTime", currentTime);
        outState.putString("pickImagePath", cameraImagePath);
        outState.putParcelable("currentNote", noteInfo);
        outState.putBoolean("isCurrentRecording", isCurrentRecording);
        // Records whether the service was actively recording at the moment of saving.
        if (recorderBinder != null) {
            String str = "onSaveInstanceState statu:::::" + recorderBinder.getService().getStatus();
            if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                outState.putBoolean("isRecording", true);
            } else {
                outState.putBoolean("isRecording", false);
            }
        } else {
            outState.putBoolean("isRecording", false);
        }
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RecorderEditorActivity.class.getName());
        super.onStart();
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_EDITOR_STARTED);
        // Announces the editor's start with a global broadcast, unlike the local broadcasts that
        // the receivers listen for.
        sendBroadcast(intent);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RecorderEditorActivity.class.getName());
        super.onStop();
    }


    /**
     * Explains notification access and offers to open its settings page.
     */
    private void showPermissionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView confirm_title = (TextView) view.findViewById(R.id.confirm_tv);
        confirm_title.setText(getString(R.string.recorder_permissions_tips));
        // The dialog is created with a placeholder view and shown; setContentView after show then
        // swaps in the inflated view whose buttons get the listeners below.
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout, null));
        confirmDialog.show();
        confirmDialog.setContentView(view);

        View cancel = view.findViewById(R.id.dialog_cancel_btn);
        View ok = view.findViewById(R.id.dialog_ok_btn);
        TextView okTv = (TextView) view.findViewById(R.id.dialog_ok_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);

        okTv.setText(getString(R.string.recorder_set_up));
        cancelTv.setText(getString(R.string.recorder_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this)) {
                    RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = null;
                // Both SDK branches build the same settings intent. Starting it is wrapped in a
                // catch, and the dialog closes either way.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    } else {
                        intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this)) {
                    RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }//笔记ID
    public NoteApi noteApi;
    public PopupMenuView actionMenu;
    public View rootView;
    public float downY;
    public float lastY;
    public boolean isSyncing;
    public View emptyView2;
    public View footerView;//录音按钮
    public TextView statusText;//笔记描述基本信息
    public long recordDuration;
    public String bestProvider = null;
    public String personId;
    //同步弹框
    public AlertDialog alertDialog;
    public View contentView2;

    /**
     * Outside sync mode the user enters a sync code and a note is created from it; in sync mode a
     * quit dialog is shown instead.
     */
    private void setupSaveButton() {
        if (!isSyncing) {
            showEditDia(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    loadingDialog = new LoadingDialog(RecorderEditorActivity.this, "加载中...");
                    loadingDialog.show();

                    // The code is read from the dialog's EditText while the dialog is still open,
                    // because showEditDia runs this listener before dismissing.
                    noteApi.createNote(getInputEditText(RecorderEditorActivity.this).getText().toString().trim(),
                            new ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result.getString("createtime") != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    // elapsedTime becomes the server create time in wall-clock
                                    // milliseconds, and elapsedMillis the recording offset at that
                                    // moment, or 0 when not recording. The slide-time mapping in
                                    // onActivityResult needs both.
                                    setElapsedTime(RecorderEditorActivity.this,
                                            sdf.parse(TimeUtils.formatDateTime(result.getString("createtime"))).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                setElapsedMillis(RecorderEditorActivity.this, 0L);

                                if (recorderBinder != null) {
                                    if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                                        setElapsedMillis(RecorderEditorActivity.this,
                                                TimeUtils.parseMillis(getCurrentTime(RecorderEditorActivity.this)));
                                    }
                                }
                            }

                            // Marks the note as local, keeps the entered code, and reveals the
                            // slide button with a slide-up animation.
                            RecorderEditorActivity.this.isLocal = true;
                            setCurrentFilePath(RecorderEditorActivity.this,
                                    getInputEditText(RecorderEditorActivity.this).getText().toString());

                            Animation up = AnimationUtils.loadAnimation(RecorderEditorActivity.this, R.anim.push_bottom_in);

                            getInputView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
                            getInputView(RecorderEditorActivity.this).startAnimation(up);

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(RecorderEditorActivity.this, message, Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            showQuitDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //返回笔记编辑
                    getInputView(RecorderEditorActivity.this).setVisibility(View.GONE);
                    RecorderEditorActivity.this.isLocal = false;
                    setCurrentFilePath(RecorderEditorActivity.this, null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Starts the sync-mode autosave. Cancelling first keeps a single timer; the first tick comes
     * after 1 s and then one every 30 s. The timer thread only posts to autoSaveHandler, which
     * starts the save.
     */
    private void startTimer() {
        cancelTimers();
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getAutoSaveHandler(RecorderEditorActivity.this).sendEmptyMessage(1);
                }
            };
            timer.schedule(timerTask, 1000, 30 * 1000);
        }
    }

    /**
     * Each call starts a new thread; the list is copied inside that thread, so the copy reflects
     * the list as it is when the thread runs.
     */
    private void saveNotesToFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (getLock(RecorderEditorActivity.this)) {
                    // The file name is the note data directory plus noteId plus .tmp, the same
                    // path that loadNoteData reads.
                    String tmpFilename = RecorderPaths.getNoteDataDir() + getNoteId(RecorderEditorActivity.this) + ".tmp";
                    File tmpFile = new File(tmpFilename);
                    // The old file is removed before the new one is written.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    ObjectOutputStream writer;
                    try {
                        writer = new ObjectOutputStream(new FileOutputStream(tmpFile));
                        VoiceNoteItem[] noteList = new VoiceNoteItem[getNoteItems(RecorderEditorActivity.this).size()];
                        getNoteItems(RecorderEditorActivity.this).toArray(noteList);
                        // Written as one VoiceNoteItem[] object, the type that loadNoteData casts
                        // back to; write errors are only logged.
                        writer.writeObject(noteList);
                        writer.flush();
                        writer.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void toggleNotificationService() {
        PackageManager pm = this.getPackageManager();
        // The listener service component is disabled and then re-enabled; DONT_KILL_APP keeps the
        // app process alive through both changes.
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static float setDownY(RecorderEditorActivity activity, float value) {
        activity.downY = value;

        return value;
    }

    public static float setLastY(RecorderEditorActivity activity, float value) {
        activity.lastY = value;

        return value;
    }

    public static float setLastX(RecorderEditorActivity activity, float value) {
        activity.lastX = value;

        return value;
    }

    /**
     * Runs off the main thread. The network provider is preferred and GPS is the fallback; with
     * neither enabled nothing is looked up, so gps and geographyId keep their old values.
     */
    private void fetchLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setLocationManager(RecorderEditorActivity.this,
                        (LocationManager) getSystemService(Context.LOCATION_SERVICE));
                List<String> providers = getLocationManager(RecorderEditorActivity.this).getProviders(true);
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    RecorderEditorActivity.this.bestProvider = LocationManager.NETWORK_PROVIDER;
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    RecorderEditorActivity.this.bestProvider = LocationManager.GPS_PROVIDER;
                } else {
                    return;
                }

                // Only the last known location is read; no updates are requested.
                RecorderEditorActivity.this.requestLastLocation();
            }
        }).start();
    }

    public static int syncRequestCode = 3011;
    public NoteRepository noteRepository;
    public View resumeButton;
    public View pauseButton;
    public String currentFilePath;
    public String helperPass;
    public List<VoiceNoteItem> voiceNoteItems;
    public long startTimeMillis;
    public boolean isLocal = false;

    // Checks whether this app is one of the enabled notification listeners.
    private boolean isNotificationListenerEnabled() {
        String packageName = getPackageName();
        // The setting is a colon-separated list of flattened component names. For example,
        // "pkg.a/.Listener:pkg.b/.Other" splits into two names, and the package of each is
        // compared with this app's.
        String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(listeners)) {
            String[] names = listeners.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that do not parse as a component name are skipped.
                ComponentName name = ComponentName.unflattenFromString(names[i]);
                if (name != null && TextUtils.equals(packageName, name.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openSyncActivity() {
        // Stamps dividerTime and passes the sync state and current-answer fields to the sync
        // screen. Its result returns under syncRequestCode, which equals MSG_CODE_TIMER.
        dividerTime = currentTime;
        Intent syncIntent = new Intent(this, SyncClassActivity.class);
        syncIntent.putExtra("isSyning", isSyncing);
        syncIntent.putExtra("userType", userType);
        syncIntent.putExtra("noteId", noteId);
        syncIntent.putExtra("syncCode", syncCode);
        syncIntent.putExtra("helperPass", helperPass);
        syncIntent.putParcelableArrayListExtra("sourceList", (ArrayList) voiceNoteItems);
        syncIntent.putExtra("curQuestionType", curQuestionType);
        syncIntent.putExtra("curAnswer", curAnswer);
        syncIntent.putExtra("curQuestionCode", curQuestionCode);
        startActivityForResult(syncIntent, syncRequestCode);
    }

    private void registerRecordReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RecordBroadCastReceiver.ACTION_RECORD_STATE);
        intentFilter.addAction(RecordBroadCastReceiver.ACTION_RECORD_INFO);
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

            // Only the pause and resume callbacks change the UI, switching the status text and
            // swapping the pause and resume buttons; the other callbacks do nothing here.
            @Override
            public void onRecordPaused() {
                RecorderEditorActivity.this.statusText.setText(getString(R.string.recorder_pause_already));
                getPauseButton(RecorderEditorActivity.this).setVisibility(View.GONE);
                getResumeButton(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecordResumed() {
                RecorderEditorActivity.this.statusText.setText(getString(R.string.recorder_is_recording));
                getPauseButton(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
                getResumeButton(RecorderEditorActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onRecordProgress(String vectorJson, int timePos) {

            }
        });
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
        uploadReceiver = new UploadBroadCastReceiver(new UploadBroadCastReceiver.UploadListener() {
            @Override
            public void onUploadSuccess(String noteId, String fileUrl) {
                VoiceNoteItem noteItem;
                // Upload broadcasts find their row by comparing the callback's noteId argument
                // with row ids, starting at index 1 so the title is skipped. Success sets status 3
                // and the remote URL.
                for (int i = 1; i < RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size(); i++) {
                    noteItem = (VoiceNoteItem) RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).get(i);
                    if(noteItem.getId().equals(noteId)){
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
                        // Progress sets status 1 and stores the percentage on every call, but the
                        // row is redrawn only at 100.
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
                        // Failure sets status 2, which makes the upload entry appear again in the
                        // row menu of image and video rows.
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
                // A recorded video becomes a VIDEO row appended after a new divider at the current
                // time. It is registered in the repository and starts uploading under the row's
                // id, which is what the upload receiver matches on. album_setting defaults to
                // true, so videos go to the gallery unless that setting is off.
                boolean isOpenAlbum = getRecorderPreferences(RecorderEditorActivity.this).getBoolean("album_setting",true);
                if(isOpenAlbum){
                    BitmapUtils.addToGallery(RecorderEditorActivity.this, savePath);
                }
                // A paused recording is resumed once the video is in.
                if(isPaused(RecorderEditorActivity.this)){
                    if (recorderBinder != null) {
                        recorderBinder.getService().resumeRecord(getNoteId(RecorderEditorActivity.this));
                    }
                }
                String noteItemId = UUID.randomUUID().toString().replaceAll("-", "");
                VoiceNoteItem noteItem = new VoiceNoteItem();
                noteItem.setId(noteItemId);
                noteItem.setStartTime(getCurrentTime(RecorderEditorActivity.this));
                noteItem.setEndTime(getCurrentTime(RecorderEditorActivity.this));
                // Status 1 is the same status the upload progress callback sets. The file name is
                // the wall-clock time as yyyyMMddHHmmss plus .mp4.
                noteItem.setLiveRecord(true);
                noteItem.setStatu(1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                noteItem.setFileName(dateFormat.format(new Date())+".mp4");
                noteItem.setLocalFileUrl(savePath);
                File f = new File(savePath);
                if(f.exists()){
                    noteItem.setFileSize(f.length());
                }
                noteItem.setFileType(VoiceNoteItem.Type.VIDEO);
                callInsertNoteItem(RecorderEditorActivity.this, VoiceNoteItem.Type.DIVIDER, noteItem, getCurrentTime(RecorderEditorActivity.this), true, RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size());
                getNoteRepository(RecorderEditorActivity.this).addNoteFile(RecorderEditorActivity.getNoteId(RecorderEditorActivity.this),noteItem.getId(),noteItem.getLocalFileUrl(), false, false, 0);
                UploadService.startFileUpload(RecorderEditorActivity.this, getNoteId(RecorderEditorActivity.this), noteItemId,savePath);
            }
        });
        if(broadcastManager==null){
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        broadcastManager.registerReceiver(videoReceiver,videoFilter);
    }

    /**
     * Offers exit, minimise and cancel. Minimise moves the task to the back without finishing.
     */
    private void showExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_exit_layout, null);
        actionDialog = new BottomDialog(this, dialogView, true, true);
        actionDialog.show();

        View viewSave = dialogView.findViewById(R.id.ll_exit);
        View smallBall = dialogView.findViewById(R.id.ll_small_ball);
        View itemCancel = dialogView.findViewById(R.id.ll_cancel);
        smallBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTaskToBack(true);
            }
        });
        viewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit stops the recording. When shouldDeleteNote holds, the result carries the
                // noteId with isDelete true; without a bound recorder the activity finishes with
                // no result set.
                if(recorderBinder!=null){
                    recorderBinder.getService().stopRecord();
                    if(shouldDeleteNote(RecorderEditorActivity.this)){
                        setResult(RESULT_OK,getIntent().putExtra("noteId",getNoteId(RecorderEditorActivity.this)).putExtra("isDelete",true));
                    }else{
                        setResult(RESULT_OK);
                    }
                    // The autosave timer is stopped only when isRecording is false.
                    if (!isRecording(RecorderEditorActivity.this)) {
                        callReleaseResources(RecorderEditorActivity.this);
                    }
                }
                if (getActionDialog(RecorderEditorActivity.this) != null) {
                    getActionDialog(RecorderEditorActivity.this).dismiss();
                }
                finish();

            }
        });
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
        actionDialog = new BottomDialog(this, dialogView, true, true);
        actionDialog.show();

        View takePicture = dialogView.findViewById(R.id.take_pic);
        View takeVideo = dialogView.findViewById(R.id.take_video);
        View itemCancel = dialogView.findViewById(R.id.cacnel_open_camera);
        // The photo and video entries go to this activity's onClick as take_pic and take_video.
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

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }
    public String conferenceUserId;

    public boolean isLoadingNote = false;
    public float downX;

    private void cancelTimers() {

        // Both references are cleared, so a later startTimer builds a new timer.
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
     * Recomputes row times from the dividers. Each divider ends one second before the next one
     * starts and the last ends at currentTime; every row between two dividers takes the first
     * one's start and the end just derived.
     */
    private void adjustDividerTimes() {
        //调整分割所有的时间
        //先查找分割线
        List<Map<String, Object>> mappings = new ArrayList<>();
        // First pass: record each divider's index and start, and close the previous divider at
        // this one's start minus 1000.
        for (int i = 1; i < noteItems.size(); i++) {
            VoiceNoteItem vi = noteItems.get(i);
            if (vi.getFileType() == VoiceNoteItem.Type.DIVIDER) {
                Map<String, Object> temp = new HashMap<>();
                String startTime = vi.getStartTime();
                temp.put("index", i);
                temp.put("startTime", startTime);
                temp.put("endTime", currentTime);
                //更新上一个分割的结束时间
                if (mappings.size() > 0) {
                    Map<String, Object> map = mappings.get(mappings.size() - 1);
                    int index = (int) map.get("index");
                    // Example: a divider at 00:01:00 gives the divider before it the end time
                    // formatted from parseTime("00:01:00") - 1000, one second earlier.
                    String endTime = TimeUtils.formatTime(TimeUtils.parseTime(startTime) - 1000L);//在本分割开始时间之前1s
                    map.put("endTime", endTime);
                    mappings.set(mappings.size() - 1, map);//替换
                    VoiceNoteItem vii = noteItems.get(index);
                    vii.setEndTime(endTime);
                    noteItems.set(index, vii);
                }

                mappings.add(temp); //新添加一项
            }
        }
        if (mappings.size() > 0) {
            // With a single divider, every content row gets that divider's start and currentTime
            // as its end.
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
                // Example: rows TITLE, DIV 00:00:00, TEXT, DIV 00:01:00, IMAGE with currentTime
                // 00:02:00. The TEXT row gets 00:00:00 up to one second before 00:01:00, and the
                // IMAGE row gets 00:01:00 to 00:02:00.
                for (int i = 0; i < mappings.size(); i++) {
                    Map<String, Object> map = mappings.get(i);
                    int start = (int) map.get("index");
                    String startTime = (String) map.get("startTime");
                    String endTime = currentTime;
                    int end = noteItems.size();
                    if (i + 1 != mappings.size()) {
                        map = mappings.get(i + 1);
                        end = (int) map.get("index");
                        endTime = TimeUtils.formatTime(TimeUtils.parseTime((String) map.get("startTime")) - 1000L);
                    }

                    //处理相关的文件的时间
                    for (int j = start + 1; j < end; j++) {
                        // Covers rows strictly between this divider and the next one, or the end
                        // of the list for the last divider.
                        VoiceNoteItem vi = noteItems.get(j);
                        vi.setStartTime(startTime);
                        vi.setEndTime(endTime);
                        noteItems.set(j, vi);
                    }

                }
            }
        }

    }

    private void createNote() {
        // Writes a placeholder NoteInfo for a new note with a generated title, status 5 and the
        // note type; database errors are only logged.
        isLoadingNote = true;
        NoteDbHelper db = new NoteDbHelper(RecorderEditorActivity.this);

        try {
            NoteInfo info = new NoteInfo();
            noteTitle = getString(R.string.recorder_conference_notes) + new SimpleDateFormat("MMdd HH:mm").format(new Date());
            info.setTitle(noteTitle);
            info.setNoteId(noteId);//默认给个标识
            info.setStatu(5);
            // Type 6 is written for conference notes and 2 otherwise; conference notes are owned
            // by conferenceUserId instead of the login id.
            info.setNoteType(isConference ? "6" : "2");
            String userId = preferences.getString("login_user_id", "");
            String userName = preferences.getString("login_user_personal_name", "");
            info.setUserId(isConference ? conferenceUserId : userId);
            info.setUsername(userName);
            db.saveNoteInfo(info);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores a note. Rows come from the .tmp file if one exists, otherwise from a fresh title
     * and divider. Online, the note's info decides how the service is prepared; offline, the
     * service is bound in restoring mode and only the record URL and time are refreshed.
     */
    private void loadNoteData(final boolean online) {

        if(online){
            loadingDialog = new LoadingDialog(this, getString(R.string.recorder_data_recovery));
            loadingDialog.show();
            contentView.setVisibility(View.VISIBLE);
            emptyView2.setVisibility(View.GONE);
            statusText.setText(getString(R.string.recorder_start_recording));
        }
        // Posted through runOnUiThread; when called from the main thread, the body runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //先从本地加载笔记数据
                String noteDataName = RecorderPaths.getNoteDataDir() + getNoteId(RecorderEditorActivity.this) + ".tmp";
                File file = new File(noteDataName);
                // A readable .tmp file replaces the list; read errors are only logged and leave
                // the list as it was.
                if (file.exists()) {
                    try {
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
                    // No saved file: the list is rebuilt with a title row and a first divider, and
                    // a placeholder note is written.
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
                                        // No recorded file yet, so the service is prepared with no
                                        // file and a zero offset.
                                        if(TextUtils.isEmpty(recordJson.getString("recordFileUrl"))){
                                            //如果这个没有录音，开启按钮状态录音
                                            serviceConnection = new RecorderServiceConnection(false, 0, null, null, true);
                                            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                                            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);


                                        } else {
                                            // With a recorded file, the local path is built from
                                            // noteId and the update time, or the create time when
                                            // that is missing, as yyyyMMddHHmmss. The saved
                                            // recordTime in seconds becomes the start offset in
                                            // milliseconds; for example, 125 gives 125000.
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
                                            getTimeText(RecorderEditorActivity.this).setText(getCurrentTime(RecorderEditorActivity.this));
                                            String recordFileUrl = recordJson.getString("recordFileUrl");//在线路径
                                            // For status 1 or 0, a record URL that does not start
                                            // with http is a local path and is used directly.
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
                                        // Content is missing: a new local note with the voice_
                                        // prefix still gets a fresh recorder, while any other note
                                        // cannot be loaded and the activity finishes.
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
                                    Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                                    finish();

                                }


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorCode) {
                            // A failed request only closes the loading dialog.
                            if(getLoadingDialog(RecorderEditorActivity.this)!=null){getLoadingDialog(RecorderEditorActivity.this).dismiss();}
                        }
                    });
                }else {
                    // Offline path: existing notes refresh recordFileUrl and the time display from
                    // their info, and then the service is bound in restoring mode for every note.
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
                                                getTimeText(RecorderEditorActivity.this).setText(getCurrentTime(RecorderEditorActivity.this));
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

                    setLoadingNote(RecorderEditorActivity.this, true);


                    //开启按钮状态录音
                    serviceConnection = new RecorderServiceConnection(true);
                    // A restoring connection reads the duration from the service instead of
                    // preparing a file.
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

        // On Android 6 and later, a missing overlay permission sends the user to its settings
        // page. Runtime permissions are requested one at a time in the order audio, storage,
        // camera, and a call asks only for the first one missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {

                Toast.makeText(this, getString(R.string.fast_note_open_window_permission), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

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
            // Below Android 6, permissions are fixed at install time, so missing ones only produce
            // toasts.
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

    public static boolean setLoadingNote(RecorderEditorActivity activity, boolean isLoadingNote) {
        activity.isLoadingNote = isLoadingNote;
        return isLoadingNote;
    }

    public static int setSelectedIndex(RecorderEditorActivity activity, int selectedIndex) {
        activity.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static String setCurrentTime(RecorderEditorActivity activity, String currentTime) {
        activity.currentTime = currentTime;
        return currentTime;
    }

    public static long setElapsedMillis(RecorderEditorActivity activity, long elapsedMillis) {
        activity.elapsedMillis = elapsedMillis;
        return elapsedMillis;
    }

    public static long setRecordDuration(RecorderEditorActivity activity, long recordDuration) {
        activity.recordDuration = recordDuration;
        return recordDuration;
    }

    public static float setDownX(RecorderEditorActivity activity, float downX) {
        activity.downX = downX;
        return downX;
    }

    public static NoteInfo setNoteInfo(RecorderEditorActivity activity, NoteInfo noteInfo) {
        activity.noteInfo = noteInfo;
        return noteInfo;
    }

    /**
     * Lets inner classes call the private insertNoteItem.
     */
    public static void callInsertNoteItem(RecorderEditorActivity activity, VoiceNoteItem.Type type, VoiceNoteItem voiceNoteItem, String time, boolean saveFile, int currentPosition) {
        activity.insertNoteItem(type, voiceNoteItem, time, saveFile, currentPosition);
    }

    public static LocationManager setLocationManager(RecorderEditorActivity activity, LocationManager locationManager) {
        activity.locationManager = locationManager;
        return locationManager;
    }
  public View inputView;
  public View adjustButton;
  public View hideKeyboardButton;
  /**
   * The add-source panel that callToggleInputPanel shows and hides.
   */
  public View addSourcePanel;
  /**
   * Created in initViews on the main thread; the double-tap check posts to it and clears all of
   * its callbacks.
   */
  public Handler uiHandler;
  /**
   * Binds views, click listeners, the gesture area, the list with its adapter and drag support,
   * and the two popup menus. It must run before initSdk, which adds rows to noteItems.
   */
  @SuppressLint("RestrictedApi")
  private void initViews(Bundle savedInstanceState) {
    preferences = this.getSharedPreferences(
        "elnoren_userinfo_share_prefrence", 0);
    recorderPreferences = this.getSharedPreferences(
        "elnoren_setting_prefrence", 0);

    // The more button doubles as rootView: it anchors the note-level menu and supplies the window
    // token for hiding the keyboard.
    this.rootView = this.findViewById(R.id.top_menu_more);
    this.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        RecorderEditorActivity.this.actionMenu.show(getRootView(RecorderEditorActivity.this));
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    // noteId comes from saved state first and falls back to the intent.
    if (savedInstanceState != null) {
      this.noteId = savedInstanceState.getString("noteId");
    }

    if (TextUtils.isEmpty(this.noteId)) {
      noteId = this.getIntent().getStringExtra("noteId");
    }
    TextUtils.isEmpty(noteId);

    this.isLocal = this.getIntent().getBooleanExtra("local", false);

    this.statusText = (TextView) this.findViewById(R.id.state_statu);
    this.tv_status = this.statusText;
    this.timeText = (TextView) this.findViewById(R.id.recorder_time);
    this.hideKeyboardButton = this.findViewById(R.id.hide_keyboard);
    this.hideKeyboardButton.setOnClickListener(this);
    this.findViewById(R.id.top_menu_back).setOnClickListener(this);
    // The gesture button's tag starts as true.
    this.contentView2 = this.findViewById(R.id.gesture_btn);
    this.contentView2.setTag(Boolean.valueOf(true));
    this.contentView2.setOnClickListener(this);
    this.backView = this.findViewById(R.id.gesture_area);
    this.bottomView = this.findViewById(R.id.gestrue_btns);
    this.findViewById(R.id.favour_marker_btn).setOnClickListener(this);
    this.findViewById(R.id.time_marker_btn).setOnClickListener(this);
    this.findViewById(R.id.key_marker_btn).setOnClickListener(this);
    this.findViewById(R.id.question_marker_btn).setOnClickListener(this);
    this.uiHandler = new Handler();
    // Gesture area, where action 0 is down, 1 is up and 2 is move. A double tap adds a KEYPOINT
    // marker and a swipe adds a marker chosen by its direction, each after a new divider at the
    // current time.
    this.backView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
          case 0:
            setDownX(RecorderEditorActivity.this, event.getX());
            setDownY(RecorderEditorActivity.this, event.getY());
            setLastX(RecorderEditorActivity.this, event.getX());
            setLastY(RecorderEditorActivity.this, event.getY());
            // Each down posts a check 400 ms later. A second down inside that window raises
            // tickCount to 2 before the first check runs; that check adds the marker, removes
            // every pending callback including the second check, and resets the count. A lone
            // tap's check finds 1 and only resets.
            incrementTickCount(RecorderEditorActivity.this);
            // a second tap within 400 ms adds a key point marker
            getUiHandler(RecorderEditorActivity.this).postDelayed(new Runnable() {
              @Override
              public void run() {
                if(getTickCount(RecorderEditorActivity.this) == 2) {
                  VoiceNoteItem createDocItem = new VoiceNoteItem();
                  createDocItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                  createDocItem.setFileType(Type.KEYPOINT);
                  callInsertNoteItem(RecorderEditorActivity.this, Type.DIVIDER, createDocItem, getCurrentTime(RecorderEditorActivity.this), true, getNoteItems(RecorderEditorActivity.this).size());
                }

                getUiHandler(RecorderEditorActivity.this).removeCallbacksAndMessages(null);
                RecorderEditorActivity.this.tickCount = 0;
              }
            }, 400L);
            break;
          case 1:
            // the swipe direction decides the marker type
            VoiceNoteItem createDocItem = new VoiceNoteItem();
            createDocItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            // Up uses the last move position, not the up event's. Vertical swipes are tested first
            // and need more than 25 px of travel, more vertical than horizontal. Example: down at
            // (100,100) and last move at (110,160) give dy 60 and dx 10, so UNFAVOUR; dy -60 gives
            // FAVOUR; dx 40 with dy 5 gives TASK, and dx -40 gives DOUBT.
            if(getLastY(RecorderEditorActivity.this) - getDownY(RecorderEditorActivity.this) > 0.0F
                && Math.abs(getLastY(RecorderEditorActivity.this) - getDownY(RecorderEditorActivity.this)) > 25.0F
                && Math.abs(getLastY(RecorderEditorActivity.this) - getDownY(RecorderEditorActivity.this))
                > Math.abs(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this))) {
              createDocItem.setFileType(Type.UNFAVOUR);
            } else if(getLastY(RecorderEditorActivity.this) - getDownY(RecorderEditorActivity.this) < 0.0F
                && Math.abs(getLastY(RecorderEditorActivity.this) - getDownY(RecorderEditorActivity.this)) > 25.0F
                && Math.abs(getLastY(RecorderEditorActivity.this) - getDownY(RecorderEditorActivity.this))
                > Math.abs(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this))) {
              createDocItem.setFileType(Type.FAVOUR);
            } else if(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this) > 0.0F
                && Math.abs(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this)) > 25.0F) {
              createDocItem.setFileType(Type.TASK);
            } else if(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this) < 0.0F
                && Math.abs(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this)) > 25.0F) {
              createDocItem.setFileType(Type.DOUBT);
            }

            // A tap without travel leaves the type null, so nothing is added on up.
            if(createDocItem.getFileType() != null) {
              callInsertNoteItem(RecorderEditorActivity.this, Type.DIVIDER, createDocItem, getCurrentTime(RecorderEditorActivity.this), true, getNoteItems(RecorderEditorActivity.this).size());
            }
            break;
          // Move events only track the last position.
          case 2:
            setLastX(RecorderEditorActivity.this, event.getX());
            setLastY(RecorderEditorActivity.this, event.getY());
        }

        return true;
      }
    });
    this.findViewById(R.id.help_tip).setOnClickListener(this);
    // The start button and the pause button stand for the stopped and recording states. rl_empty
    // and rl_empty2 are aliases for them, and code swaps their visibility when recording starts or
    // pauses.
    this.contentView = this.findViewById(R.id.start_recored);
    this.contentView.setOnClickListener(this);
    this.emptyView2 = this.findViewById(R.id.pause_recored);
    this.rl_empty = this.contentView;
    this.rl_empty2 = this.emptyView2;
    this.emptyView2.setOnClickListener(this);
    this.findViewById(R.id.add_source_btn).setOnClickListener(this);
    this.findViewById(R.id.down_source_btn).setOnClickListener(this);
    this.findViewById(R.id.top_menu_save).setOnClickListener(this);
    this.addSourcePanel = this.findViewById(R.id.source_pan);
    this.bottomBar = this.findViewById(R.id.tab_bar_menu);
    this.adjustButton = this.findViewById(R.id.adjust_btn);
    this.adjustButton.setOnClickListener(this);
    this.bottomBar2 = this.findViewById(R.id.exit_darg_mode);
    this.bottomBar2.setOnClickListener(this);
    this.noteRecyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
    this.layoutManager = new LinearLayoutManager(this);
    this.noteRecyclerView.setLayoutManager(this.layoutManager);
    this.noteItems = new ArrayList();
    // The adapter gets this activity as its listener and starts in editing status.
    this.noteAdapter = new VoiceNoteItemAdapter(this, this.noteItems, Status.EDITING, this);
    // The pieces' code names the same adapter "adapter" (a restored note's rows, drag mode).
    this.adapter = this.noteAdapter;
    this.listRefresher = new ListRefresher(this.noteAdapter);
    this.noteRecyclerView.setItemAnimator(new DefaultItemAnimator());
    this.noteRecyclerView.setAdapter(this.noteAdapter);
    this.itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(this.noteAdapter));
    this.itemTouchHelper.attachToRecyclerView(this.noteRecyclerView);
    this.findViewById(R.id.insert_time_tag_btn).setOnClickListener(this);
    this.findViewById(R.id.sync_class_btn).setOnClickListener(this);
    this.findViewById(R.id.source_image_btn).setOnClickListener(this);
    this.findViewById(R.id.note_source_btn).setOnClickListener(this);
    this.findViewById(R.id.cloud_pan_btn).setOnClickListener(this);
    this.findViewById(R.id.source_voice_btn).setOnClickListener(this);
    this.findViewById(R.id.phrase_btn).setOnClickListener(this);
    this.findViewById(R.id.board_btn).setOnClickListener(this);
    this.findViewById(R.id.test_library_btn).setOnClickListener(this);
    // inputView is the slide-list button, revealed by setupSaveButton after a sync note is created
    // and hidden again when leaving sync.
    this.emptyView = this.findViewById(R.id.syn_class_area);
    this.inputView = this.findViewById(R.id.open_ppt_page_btn);
    this.inputView.setOnClickListener(this);
    this.findViewById(R.id.finish_sync_class).setOnClickListener(this);

    // The hide-keyboard button follows the keyboard. When the keyboard opens, a visible delete
    // button gives way to the more button.
    KeyboardUtil.setListener(this, new KeyboardUtil.KeyboardListener() {
      @Override
      public void onKeyboardHidden(int height) {
        RecorderEditorActivity.this.hideKeyboardButton.setVisibility(View.GONE);
      }

      @Override
      public void onKeyboardShown(int height) {
        if(getDeleteButton(RecorderEditorActivity.this).getVisibility() == View.VISIBLE) {
          getDeleteButton(RecorderEditorActivity.this).setVisibility(View.GONE);
          getMoreView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
        }

        RecorderEditorActivity.this.hideKeyboardButton.setVisibility(View.VISIBLE);

      }
    });
    this.findViewById(R.id.media_picker_btn).setOnClickListener(this);
    this.audioRecorder = new AudioRecorder(this);
    this.noteRepository = new NoteRepository(this);
    this.noteApi = new NoteApi();
    // Note-level menu. Its sort entry switches the adapter to drag editing, hides the keyboard,
    // and shows the footer in place of the more and bottom views.
    actionMenu = new PopupMenuView(this, R.layout.bubble_pop_menu_item);
    actionMenu.inflate(R.menu.menu_note_more, new MenuBuilder(this));

    actionMenu.setOrientation(LinearLayout.VERTICAL);
    actionMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
      @Override
      public boolean onOptionMenuClick(int position, OptionMenu menuItem) {

        if (menuItem.getId() == R.id.menu_sort) {
          if (getAdapter(RecorderEditorActivity.this).getStatus() == Status.EDITING) {
            getAdapter(RecorderEditorActivity.this).setStatus(Status.DRAGING_EDITING);
          }
          getAdapter(RecorderEditorActivity.this).notifyDataSetChanged();
          ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(getRootView(RecorderEditorActivity.this).getWindowToken(), 0); // 隐藏键盘
          getFooterView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
          getMoreView(RecorderEditorActivity.this).setVisibility(View.GONE);
          getBottomView(RecorderEditorActivity.this).setVisibility(View.GONE);
        }
        return true;
      }
    });

    // Row menu: its entries act on the row at playingIndex, which onItemLongClick sets when it
    // shows the menu.
    contextMenu = new PopupMenuView(this, R.layout.pop_menu_item);
    this.contextMenu.inflate(R.menu.menu_voice_note_item, new MenuBuilder(this));
    this.contextMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
      @Override
      public boolean onOptionMenuClick(int position, OptionMenu menuItem) {
        if (menuItem.getId() == R.id.menu_delete) { // 删除笔记项
          callShowDeleteDialog(RecorderEditorActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              NBSActionInstrumentation.onClickEventEnter(view,this);
              // A confirmed deletion removes the row at playingIndex and redraws the list.
              getNoteItems(RecorderEditorActivity.this).remove(getPlayingIndex(RecorderEditorActivity.this));
              getAdapter(RecorderEditorActivity.this).notifyItemRemoved(getPlayingIndex(RecorderEditorActivity.this));
              getAdapter(RecorderEditorActivity.this).notifyDataSetChanged();
              NBSActionInstrumentation.onClickEventExit();
            }
          });
        }
        // Viewing opens a viewer chosen by row type; the 500 ms check drops repeated taps.
        if (menuItem.getId() == R.id.menu_view && !ClickUtils.isFastClick(500)) { // 查看笔记项
          VoiceNoteItem voiceNoteInfo = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          if (voiceNoteInfo.getFileType() == Type.IMAGE) {// 点击是图片
            // All image rows from index 1 form the gallery, each using its local file when that
            // exists and the remote URL otherwise. Example: images at rows 3, 5 and 8 with
            // playingIndex 5 open the gallery at position 1.
            ArrayList<String> imgList = new ArrayList<String>();
            int currentIndex = 0;// 当前选中的图片位置
            for (int index = 1; index < getNoteItems(RecorderEditorActivity.this).size(); index++) {
              VoiceNoteItem list = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(index);
              if (list.getFileType() == Type.IMAGE) {
                if (!TextUtils.isEmpty(list.getLocalFileUrl())) {
                  if(new File(list.getLocalFileUrl()).exists()){
                    imgList.add(list.getLocalFileUrl());
                  }else {
                    imgList.add(list.getFileUrl());
                  }
                } else {
                  imgList.add(list.getFileUrl());
                }
                if (getPlayingIndex(RecorderEditorActivity.this) == index) {
                  currentIndex = imgList.size() - 1;
                }
              }
            }
            Intent iToImgDetail = new Intent(RecorderEditorActivity.this, ViewImageActivity.class);
            iToImgDetail.putStringArrayListExtra("images", imgList);
            iToImgDetail.putExtra("current", currentIndex);
            startActivity(iToImgDetail);
          } else if (voiceNoteInfo.getFileType() == Type.DOCUMENT
              || voiceNoteInfo.getFileType() == Type.OTHER
              || voiceNoteInfo.getFileType()== Type.VOICE) {
            // Voice rows pause a running recording and set isCurrentRecode, so the viewer's result
            // under MSG_CODE_SAVE restarts it.
            if(voiceNoteInfo.getFileType() == Type.VOICE){
              if (recorderBinder != null) {
                if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                  RecorderEditorActivity.this.isCurrentRecode = true;
                  recorderBinder.getService().pauseRecord();
                  RecorderEditorActivity.this.rl_empty2.setVisibility(View.GONE);
                  RecorderEditorActivity.this.rl_empty.setVisibility(View.VISIBLE);
                } else {
                  RecorderEditorActivity.this.isCurrentRecode = false;
                }
              }
            }
            // Documents, other files and voice items all open in the web viewer. The result comes
            // back to onActivityResult under getMsgCodeSave().
            Intent iRenderWeb = new Intent(RecorderEditorActivity.this, ViewSourceWebActivity.class);
            iRenderWeb.putExtra("url", voiceNoteInfo.getFileUrl());
            iRenderWeb.putExtra("title", voiceNoteInfo.getFileName());
            iRenderWeb.putExtra("resId", voiceNoteInfo.getResId());
            startActivityForResult(iRenderWeb, getMsgCodeSave());
          } else if (voiceNoteInfo.getFileType() == Type.FOLDER) {// 是文件夹
            Intent iToSourcePage = new Intent(RecorderEditorActivity.this, FolderDetailActivity.class);
            iToSourcePage.putExtra("item", (Serializable) voiceNoteInfo);
            startActivity(iToSourcePage);
          } else if (voiceNoteInfo.getFileType() == Type.VIDEO) {
            // Videos pause the recording the same way; a row that has no remote URL yet only gets
            // a toast.
            if (recorderBinder != null) {
              if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                RecorderEditorActivity.this.isCurrentRecode = true;
                recorderBinder.getService().pauseRecord();
                RecorderEditorActivity.this.rl_empty2.setVisibility(View.GONE);
                RecorderEditorActivity.this.rl_empty.setVisibility(View.VISIBLE);
              } else {
                RecorderEditorActivity.this.isCurrentRecode = false;
              }
            }
            Intent iPlayVideo = new Intent(RecorderEditorActivity.this, PlayVideoActivity.class);
            if(TextUtils.isEmpty(voiceNoteInfo.getFileUrl())){
              Toast.makeText(RecorderEditorActivity.this,getString(R.string.note_detail_data_loading), Toast.LENGTH_SHORT).show();
            }else {
              iPlayVideo.putExtra("url", voiceNoteInfo.getFileUrl());
              iPlayVideo.putExtra("title", voiceNoteInfo.getFileName());
              iPlayVideo.putExtra("resId", voiceNoteInfo.getResId());
              startActivityForResult(iPlayVideo,getMsgCodeSave());

            }

          }
        }
        if(menuItem.getId() == R.id.menu_upload){
          VoiceNoteItem noteItem = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          // Re-queues the row's local file for upload under the row's id.
          UploadService.startFileUpload(RecorderEditorActivity.this,getNoteId(RecorderEditorActivity.this),noteItem.getId(),noteItem.getLocalFileUrl());
        }
        if (menuItem.getId() == R.id.menu_edit){
          VoiceNoteItem voiceNoteItem=(VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          if (voiceNoteItem.getFileType()==Type.IMAGE){
            // The local file is used first and the remote URL as fallback; with neither, the
            // editor is not opened.
            String path="";
            if (!TextUtils.isEmpty(voiceNoteItem.getLocalFileUrl())){
              if (new File(voiceNoteItem.getLocalFileUrl()).exists()){
                path=voiceNoteItem.getLocalFileUrl();
              }else {
                path=voiceNoteItem.getFileUrl();
              }
            }else {
              path=voiceNoteItem.getFileUrl();
            }
            if (TextUtils.isEmpty(path)){
              Toast.makeText(RecorderEditorActivity.this,getString(R.string.note_edit_error_path),Toast.LENGTH_LONG).show();
            }else {
              Intent intent=new Intent(RecorderEditorActivity.this, ImageEditActivity.class);
              intent.putExtra("path",path);
              intent.putExtra("itemId",voiceNoteItem.getId());
              // The editor returns under 1190 with itemId, which onActivityResult uses to find
              // this row.
              startActivityForResult(intent,1190);
            }
          }
        }
        if (menuItem.getId() == R.id.menu_draw){
          // The current recording offset is stored before drawing, and currentPosition points at
          // the row being drawn on.
          setElapsedMillis(RecorderEditorActivity.this, TimeUtils.parseMillis(getCurrentTime(RecorderEditorActivity.this)));
          VoiceNoteItem voiceNoteItem=(VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          setCurrentPosition(RecorderEditorActivity.this, getPlayingIndex(RecorderEditorActivity.this));
          Intent iToDrawPage = new Intent(RecorderEditorActivity.this, DrawNoteActivity.class);
          String imgUrl="";
          if (!TextUtils.isEmpty(voiceNoteItem.getLocalFileUrl())){
            if (new File(voiceNoteItem.getLocalFileUrl()).exists()){
              imgUrl=voiceNoteItem.getLocalFileUrl();
            }else {
              imgUrl=voiceNoteItem.getFileUrl();
            }
          }else {
            imgUrl=voiceNoteItem.getFileUrl();
          }
          iToDrawPage.putExtra("Image_Bg",imgUrl);
          iToDrawPage.putExtra("itemId",voiceNoteItem.getId());
          iToDrawPage.putExtra("newBoard",true);
          startActivity(iToDrawPage);
        }
        if (menuItem.getId() == R.id.menu_broadcast) {// 广播
          if (getRecordPath(RecorderEditorActivity.this) != null) {
            // Broadcasting needs a record path and is refused for user type 1.
            if (RecorderEditorActivity.this.userType != 1) {
              VoiceNoteItem noteItem = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
              getAudioRecorder(RecorderEditorActivity.this).broadcast(getRecordPath(RecorderEditorActivity.this), JsonParser.toJSONString(noteItem), new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                  Toast.makeText(RecorderEditorActivity.this,
                      getString(R.string.recorder_broadcast_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String reason) {

                }
              });
            }
          }
        }
        return true;
      }
    });
  }

    /**
     * Longitude first, then latitude, as getGps builds it.
     */
    public String gps;//定位GPS地址位置（全）

    /**
     * Address in the form p:<admin area>|c:<locality>|a:<sub-locality>, with blanks for missing
     * parts.
     */
    public String geographyId;

    /**
     * 时间校验的弹框
     *
     * @param currentTime
     */
    private void showTimeDialog(String currentTime) {

        // Edits the start time of the row focused when the dialog opened. recordDuration holds the
        // value being edited. The minus buttons clamp at 0, and confirm accepts only a time
        // between the previous divider and the next divider, or the current recording time when no
        // divider follows.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_time_selete_layout, null);
        actionDialog = new BottomDialog(RecorderEditorActivity.this, view, true, true);

        TextView tv_current = (TextView) view.findViewById(R.id.tv_current_time);
        final TextView tv_modify_time = (TextView) view.findViewById(R.id.tv_modify_time);

        tv_current.setText(currentTime);
        tv_modify_time.setText(currentTime);
        // recordDuration is reused as the working value, so opening this dialog overwrites it.
        recordDuration = TimeUtils.parseMillis(currentTime);
        // Captured so that a focus change while the dialog is open does not change which row is
        // edited.
        final int itemIndex = currentIndex;
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        Button bt_pre_5 = (Button) view.findViewById(R.id.bt_pre_5);
        Button bt_pre_1 = (Button) view.findViewById(R.id.bt_pre_1);
        Button bt_next_1 = (Button) view.findViewById(R.id.bt_next_1);
        Button bt_next_5 = (Button) view.findViewById(R.id.bt_next_5);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getActionDialog(RecorderEditorActivity.this) != null) {
                    getActionDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_pre_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Example: 3000 minus 5 seconds would go below zero, so the value becomes 0; 8000
                // becomes 3000.
                if (RecorderEditorActivity.this.recordDuration > 5000L) {
                    setRecordDuration(RecorderEditorActivity.this, RecorderEditorActivity.this.recordDuration - 5000L);
                    tv_modify_time.setText(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                } else {
                    setRecordDuration(RecorderEditorActivity.this, 0L);
                    tv_modify_time.setText(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_pre_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (RecorderEditorActivity.this.recordDuration > 1000L) {
                    setRecordDuration(RecorderEditorActivity.this, RecorderEditorActivity.this.recordDuration - 1000L);
                    tv_modify_time.setText(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                } else {
                    setRecordDuration(RecorderEditorActivity.this, 0L);
                    tv_modify_time.setText(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_next_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The plus buttons have no upper clamp; confirm checks the upper bound.
                setRecordDuration(RecorderEditorActivity.this, RecorderEditorActivity.this.recordDuration + 1000L);
                tv_modify_time.setText(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_next_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setRecordDuration(RecorderEditorActivity.this, RecorderEditorActivity.this.recordDuration + 5000L);
                tv_modify_time.setText(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The item the dialog was opened for is changed in place. The dialog closes only
                // when the new time passes both bounds.
                VoiceNoteItem voiceNoteItem = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(itemIndex);
                if (voiceNoteItem != null) {

                    String startTime = voiceNoteItem.getStartTime();
                    if (startTime != null) {
                        // Searches backwards and then forwards from the edited row for the nearest
                        // dividers.
                        VoiceNoteItem previousDivider = null;
                        for (int i = itemIndex - 1; i >= 0; i--) {
                            if (((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).getFileType() == VoiceNoteItem.Type.DIVIDER) {
                                previousDivider = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i);
                                break;
                            }
                        }
                        VoiceNoteItem nextDivider = null;
                        for (int i = itemIndex + 1; i < getNoteItems(RecorderEditorActivity.this).size(); i++) {
                            if (((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).getFileType() == VoiceNoteItem.Type.DIVIDER) {
                                nextDivider = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i);
                                break;
                            }
                        }
                        //修改后的时间须在前后分割线的时间之间
                        long before = previousDivider != null ? TimeUtils.parseMillis(previousDivider.getStartTime()) : 0L;
                        // Example: previous divider at 00:01:00 and next at 00:03:00. An edited
                        // time of 00:00:50 fails the first check and 00:03:10 fails the second,
                        // each with a toast and the dialog left open.
                        long next = nextDivider != null ? TimeUtils.parseMillis(nextDivider.getStartTime()) : TimeUtils.parseMillis(getCurrentTime(RecorderEditorActivity.this));

                        if (before > RecorderEditorActivity.this.recordDuration) {
                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_times_tips), Toast.LENGTH_SHORT).show();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (next < RecorderEditorActivity.this.recordDuration) {
                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_times_tips1), Toast.LENGTH_SHORT).show();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // The new time is written back in the format that formatMillis produces.
                        voiceNoteItem.setStartTime(TimeUtils.formatMillis(RecorderEditorActivity.this.recordDuration));
                        getNoteItems(RecorderEditorActivity.this).set(itemIndex, voiceNoteItem);
                        getAdapter(RecorderEditorActivity.this).notifyItemChanged(itemIndex);
                        if (getActionDialog(RecorderEditorActivity.this) != null) {
                            getActionDialog(RecorderEditorActivity.this).dismiss();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        actionDialog.show();
    }


    /**
     * 删除文本item句子
     *
     * @param position
     */
    @Override
    public void onItemRemoved(final int position) {
        // The list is redrawn in full, so the rows after the removed one are rebound at their new
        // positions.
        noteItems.remove(position);
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * 插入条目
     *
     * @param fileType
     */
    private void insertNoteItem(VoiceNoteItem.Type fileType, VoiceNoteItem item, String time, boolean saveFile, int currentPosition) {
        // -1 means append; any other value is the requested insert position.
        int position = currentPosition == -1 ? noteItems.size() : currentPosition;//插入的位置
        String thisTime = time;
        // When the recorder is bound but not recording, the requested position is overridden. With
        // focus past the title, the row goes right after the focused row, or right before the next
        // divider after it, taking that divider's time. With focus on the title, only the time
        // changes, to currentTime. While recording, or with no binder, position and time are used
        // as given.
        if (recorderBinder != null && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_START) {
            if (currentIndex > 0) {
                position = currentIndex + 1;
                for (int i = currentIndex + 1; i < noteItems.size(); i++) {
                    VoiceNoteItem voiceNoteItem = noteItems.get(i);
                    if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.DIVIDER) {
                        // Example: rows TITLE, DIV 00:00:10, TEXT (focused at 2), DIV 00:00:40,
                        // TEXT with the recorder stopped. A DIVIDER insertion lands at 3 with time
                        // 00:00:40 and its item at 4, both before the old divider.
                        thisTime = voiceNoteItem.getStartTime();
                        position = i;
                        break;
                    }
                }
            } else {
                thisTime = currentTime;
            }
        }
        // DIVIDER mode adds a new divider at the position and, right after it, the given item, or
        // an empty TEXT row when item is null.
        if (fileType == VoiceNoteItem.Type.DIVIDER) {
            VoiceNoteItem dividerItem = new VoiceNoteItem();
            dividerItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            dividerItem.setFileType(VoiceNoteItem.Type.DIVIDER);
            dividerItem.setStartTime(thisTime);
            // A position past the last index appends instead of inserting, so the divider
            // always lands inside the list.
            if (position >= noteItems.size()) {
                noteItems.add(dividerItem);
                noteAdapter.notifyItemChanged(noteItems.size() - 1);
            } else {
                noteItems.add(position, dividerItem);
                noteAdapter.notifyItemChanged(position);
            }

            if (item != null) {
                // A missing id is filled with a new random one, so upload broadcasts and row
                // lookups can match the row by id.
                if (item.getId() == null) {
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                }

                // End-of-list rule for the item after the divider. currentIndex ends up on
                // the new item in both branches.
                if (position + 1 >= noteItems.size()) {
                    noteItems.add(item);
                    currentIndex = noteItems.size() - 1;
                    noteAdapter.notifyItemChanged(noteItems.size() - 1);
                } else {
                    noteItems.add(position + 1, item);
                    currentIndex = position + 1;
                    noteAdapter.notifyItemChanged(position + 1);
                }
                noteAdapter.notifyItemChanged(position);
            } else {
                VoiceNoteItem textItem = new VoiceNoteItem();
                textItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                textItem.setFileType(VoiceNoteItem.Type.TEXT);
                if (position + 1 >= noteItems.size()) {
                    noteItems.add(textItem);
                    currentIndex = noteItems.size() - 1;
                    noteAdapter.notifyItemChanged(noteItems.size() - 1);
                } else {
                    noteItems.add(position + 1, textItem);
                    currentIndex = position + 1;
                    noteAdapter.notifyItemChanged(position + 1);
                }
            }
        } else {
            // Other types go in without a divider of their own, except that a list holding only
            // the title gets a first divider and the item shifts down by one. Example: list size 1
            // and position 1 put the divider at 1 and append the item at 2.
            if (noteItems.size() == 1) {//增加最开始的分割线
                VoiceNoteItem dividerItem = new VoiceNoteItem();
                dividerItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                dividerItem.setFileType(VoiceNoteItem.Type.DIVIDER);
                dividerItem.setStartTime(thisTime);
                noteItems.add(dividerItem);
                noteAdapter.notifyItemChanged(noteItems.size() - 1);
                position++;
            }
            // With a null item nothing is inserted in this mode.
            if (item != null) {
                if (item.getId() == null) {
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                }
                if (position >= noteItems.size()) {

                    noteItems.add(item);
                    currentIndex = noteItems.size() - 1;
                    noteAdapter.notifyItemChanged(noteItems.size() - 1);
                } else {

                    noteItems.add(position, item);
                    currentIndex = position;
                    noteAdapter.notifyItemChanged(position);
                }
            }
        }
        // The full redraw follows the per-row notifies, and then the list scrolls to centre the
        // new focus.
        noteAdapter.notifyDataSetChanged();
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(this);
        smoothScroller.setTargetPosition(currentIndex);
        layoutManager.startSmoothScroll(smoothScroller);

        // saveFile lets a batch of inserts write the .tmp file only once.
        if (saveFile) {
            saveNotesToFile();
        }
    }
    /**
     * Images still to finish in the current compression batch; addImageItems counts it down, and
     * the last image saves the list.
     */
    public int countdown = 0;
    /**
     * Set while saveNote runs, so a second call during that time is ignored.
     */
    public boolean isSaving = false;
    public int menuItemIndex = -1;

    @SuppressLint("RestrictedApi")
    @Override
    public void onItemLongClick(View itemView, int position) {
        // The keyboard is closed before the row menu opens.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        VoiceNoteItem item = noteItems.get(position);
        Menu menu = new MenuBuilder(this);
        MenuInflater inflater = new MenuInflater(this);
        // The menu is rebuilt from resources on each press and then filtered for the row.
        inflater.inflate(R.menu.menu_voice_note_item, menu);
        List<OptionMenu> menuItems = new ArrayList<>();
        int itemSize = menu.size();
        for (int i = 0; i < itemSize; i++) {
            OptionMenu menuItem = new OptionMenu(menu.getItem(i));
            // Marker rows hide every entry but the first.
            if (item.getFileType() == VoiceNoteItem.Type.DOUBT
                    || item.getFileType() == VoiceNoteItem.Type.FAVOUR
                    || item.getFileType() == VoiceNoteItem.Type.UNFAVOUR
                    || item.getFileType() == VoiceNoteItem.Type.KEYPOINT) {
                if (i != 0) {
                    menuItem.setVisible(false);
                }
            }
            // Leave out the entries that do not apply to this item
            if (!((item.getFileType() == VoiceNoteItem.Type.IMAGE
                    || item.getFileType() == VoiceNoteItem.Type.VIDEO)
                    && (item.getStatu() == 0 || item.getStatu() == 2))
                    && menuItem.getId() == R.id.menu_upload) {
                continue;
            } else if ((item.getFileType() == VoiceNoteItem.Type.IMAGE || item.getFileType() == VoiceNoteItem.Type.VIDEO) && item.getFileUrl() != null
                    && item.getFileUrl().toLowerCase().startsWith("http") && menuItem.getId() == R.id.menu_upload) {
                // The upload entry is also dropped once the image or video already has an http
                // URL.
                continue;
            } else if (!isSyncing && item.getFileType() == VoiceNoteItem.Type.DIVIDER
                    && menuItem.getId() == R.id.menu_broadcast) {
                continue;
            } else if (userType == 1
                    && menuItem.getId() == R.id.menu_broadcast) {
                continue;
            } else if (!isSyncing
                    && menuItem.getId() == R.id.menu_broadcast) {
                continue;
            } else if (menuItem.getId() == R.id.menu_broadcast) {
                continue;
            } else if (item.getFileType() != VoiceNoteItem.Type.IMAGE
                    && item.getFileType() != VoiceNoteItem.Type.CANVAS
                    && menuItem.getId() == R.id.menu_draw) {
                // The draw entry stays only for image and canvas rows; the edit entry only for
                // image rows.
                continue;
            } else if (item.getFileType() != VoiceNoteItem.Type.IMAGE
                    && menuItem.getId() == R.id.menu_edit) {
                continue;
            }
            menuItems.add(menuItem);
        }
        contextMenu.setMenuItems(menuItems);
        contextMenu.show(itemView);
        // The row position goes into both menuItemIndex and playingIndex; the menu handlers read
        // playingIndex.
        menuItemIndex = position;
        playingIndex = position;
    }

    private void insertTextNote() {
        // Nothing to do when the list holds only the title or focus lies outside the list.
        if (noteItems.size() <= 1 || currentIndex >= noteItems.size()) {
            return;
        }
        // Focus on a non-text row moves to the text row after it, creating one when the next row
        // is not text or the list ends; focus on a text row stays. Each case posts the focus row
        // to positionHandler 500 ms later to scroll to it and redraw it.
        if (noteItems.get(currentIndex).getFileType() != VoiceNoteItem.Type.TEXT) {
            if (currentIndex + 1 < noteItems.size()) {
                // Example: focus 3 on a PHRASE and row 4 an IMAGE: an empty TEXT row is inserted
                // at 4 and focus moves to 4.
                if (noteItems.get(currentIndex + 1).getFileType() != VoiceNoteItem.Type.TEXT) {
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    item.setFileType(VoiceNoteItem.Type.TEXT);
                    noteItems.add(currentIndex + 1, item);
                    currentIndex++;
                    noteAdapter.notifyDataSetChanged();
                    positionHandler.sendEmptyMessageDelayed(currentIndex, 500);
                } else {
                    currentIndex++;
                    noteAdapter.notifyItemChanged(currentIndex);
                    positionHandler.sendEmptyMessageDelayed(currentIndex, 500);
                }
            } else {
                VoiceNoteItem item = new VoiceNoteItem();
                item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                item.setFileType(VoiceNoteItem.Type.TEXT);
                noteItems.add(item);
                currentIndex++;
                noteAdapter.notifyItemInserted(currentIndex);
                positionHandler.sendEmptyMessageDelayed(currentIndex, 500);
            }
        } else {
            noteAdapter.notifyDataSetChanged();
            positionHandler.sendEmptyMessageDelayed(currentIndex, 500);
        }
    }

    /**
     * Asks before leaving sync mode. OK runs the given listener and then closes the loading
     * dialog.
     */
    private void showQuitDialog(View.OnClickListener okListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.confirm_info_layout, null);
        TextView tipTextView = view.findViewById(R.id.confirm_tv);
        tipTextView.setText(getString(R.string.recorder_quit_class));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        View placeholderView = getLayoutInflater().inflate(R.layout.confirm_info_layout, null);
        confirmDialog.setView(placeholderView);
        confirmDialog.show();
        // Same placeholder-then-replace pattern as the permission dialog.
        confirmDialog.setContentView(view);
        View btnCancel = view.findViewById(R.id.dialog_cancel_btn);
        View btnOk = view.findViewById(R.id.dialog_ok_btn);

        TextView textOk = view.findViewById(R.id.dialog_ok_tv);
        textOk.setText(getString(R.string.recorder_quit));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okListener != null) {
                    okListener.onClick(view);
                }
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Asks before deleting. OK runs the listener first and then closes the confirm dialog and any
     * loading dialog.
     */
    private void showDeleteDialog(View.OnClickListener okListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.confirm_info_layout, null);
        TextView tipTextView = view.findViewById(R.id.confirm_tv);
        tipTextView.setText(getString(R.string.recorder_confirm_deletion));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        View placeholderView = getLayoutInflater().inflate(R.layout.confirm_info_layout, null);
        confirmDialog.setView(placeholderView);
        confirmDialog.show();
        confirmDialog.setContentView(view);
        View btnCancel = view.findViewById(R.id.dialog_cancel_btn);
        View btnOk = view.findViewById(R.id.dialog_ok_btn);
        TextView textOk = view.findViewById(R.id.dialog_ok_tv);
        textOk.setText(getString(R.string.recorder_delete));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okListener != null) {
                    okListener.onClick(view);
                }
                getConfirmDialog(RecorderEditorActivity.this).dismiss();
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Writes the note and leaves. Divider times are recomputed, recording stops, the rows become
     * JSON content, the NoteInfo is saved to the local database, and the activity finishes with
     * the note id.
     */
    private void saveNote(String tipId) {
        // Re-entry guard; a second save while one is running is ignored. The flag is cleared again
        // when the recorder is not bound or the database write fails.
        if (isSaving) {
            return;
        }
        boolean isPause = true;
        isSaving = true;
        // Runs before the check on recorderBinder, so row times are updated even when the save
        // then stops there.
        adjustDividerTimes();
        if (recorderBinder == null) {
            isSaving = false;
            return;
        }
        // isPause stays true only in the READY, STOP, NO_READY and PREPARE states; any other
        // status saves the note with status 0.
        if (recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_READY
                && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_STOP
                && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_NO_READY
                && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_PREPARE) {
            isPause = false;
        }
        Date nowDate = new Date();
        // Duration is read before stopRecord and kept in whole seconds; for example, 125400 ms
        // gives 125.
        long recordTime = recorderBinder.getService().getDuration() / 1000;
        recorderBinder.getService().stopRecord();
        // buildNoteContent also registers local files that are not yet uploaded.
        Map<String, Object> map = buildNoteContent(noteId);
        JSONArray noteObjects = (JSONArray) map.get("noteObjects");
        JSONArray objectvalue = (JSONArray) map.get("objectvalue");
        String content = "";
        if (map.containsKey("content")) {
            content = (String) map.get("content");
        }
        // tipId is the title row's text. When it is empty, a title is built from the
        // conference-notes string and the current MM-dd HH:mm.
        if (TextUtils.isEmpty(tipId)) {
            String time = new SimpleDateFormat("MM-dd HH:mm").format(nowDate);
            noteTitle = getString(R.string.recorder_conference_notes) + time;
        } else {
            noteTitle = tipId;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("noteTitle", noteTitle);
        jsonObject.put("noteObjects", noteObjects);
        jsonObject.put("recordTime", recordTime);
        jsonObject.put("recordFileUrl", recordFileUrl);
        // A new random file name is written on each save.
        jsonObject.put("recordFileName", UUID.randomUUID().toString().replaceAll("-", "") + ".m4a");
        NoteDbHelper database = new NoteDbHelper(this);
        try {
            // An existing NoteInfo, from loading or restoring, is updated in place; otherwise a
            // new one is built with the same fields and a create time of now.
            if (noteInfo != null) {
                noteInfo.setNoteId(noteId);
                noteInfo.setAbstractText(content);
                noteInfo.setTitle(noteTitle);
                noteInfo.setNoteType(isConference ? "6" : "2");
                noteInfo.setContent(jsonObject.toJSONString());
                noteInfo.setGps(gps);
                noteInfo.setClassid(classId);
                noteInfo.setGeographyid(geographyId);
                noteInfo.setObjectvalue(objectvalue.toJSONString());
                String userId = preferences.getString("login_user_id", "");
                String userName = preferences.getString("login_user_personal_name", "");
                noteInfo.setUserId(isConference ? conferenceUserId : userId);
                // Notes with the voice_ prefix get now as their create time on each save; other
                // notes keep theirs unless it is null.
                if (noteId.startsWith("voice_")) {
                    noteInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));
                } else if (noteInfo.getCreateTime() == null) {
                    noteInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));
                }
                noteInfo.setUsername(userName);
                if (isPause) {
                    noteInfo.setStatu(1);
                } else {
                    noteInfo.setStatu(0);
                }
                database.saveNoteInfo(noteInfo);
                NoteLog.info("RecorderEditorActivity", JSON.toJSONString(noteInfo), noteId);
            } else {
                NoteInfo info = new NoteInfo();
                info.setNoteId(noteId);
                info.setAbstractText(content);
                info.setTitle(noteTitle);
                info.setNoteType(isConference ? "6" : "2");
                info.setContent(jsonObject.toJSONString());
                info.setGps(gps);
                info.setClassid(classId);
                info.setGeographyid(geographyId);
                info.setObjectvalue(objectvalue.toJSONString());
                String userId = preferences.getString("login_user_id", "");
                String userName = preferences.getString("login_user_personal_name", "");
                info.setUserId(isConference ? conferenceUserId : userId);
                info.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));
                info.setUsername(userName);
                if (isPause) {
                    info.setStatu(1);
                } else {
                    info.setStatu(0);
                }
                database.saveNoteInfo(info);
                NoteLog.info("RecorderEditorActivity", JSON.toJSONString(info), noteId);
            }
        } catch (DbException e) {
            // A failed write clears isSaving and stays on the screen without setting a result.
            e.printStackTrace();
            isSaving = false;
            return;
        }
        // needCombine is true when the recording was still active or the intent reported an
        // earlier error.
        boolean hasError = getIntent().getBooleanExtra("hasError", false);
        // The result is set and the activity finishes once the database write has succeeded.
        setResult(Activity.RESULT_OK, getIntent().putExtra("noteId", noteId).putExtra("needCombine", !isPause || hasError));
        finish();
    }

    private void locatePosition(Map<Integer, VoiceNoteItem> allDividerMaps, String time) {
        // Sets currentIndex to just before the first divider whose time is at or after the given
        // time, reading the keys in the map's iteration order two at a time. With no such divider,
        // currentIndex is the list size. A match on the first key of a pair gives index - 1, but
        // at least 2.
        currentIndex = noteItems.size();
        Iterator<Integer> it = allDividerMaps.keySet().iterator();
        while (it.hasNext()) {
            int index = it.next();
            long dividerSeconds = TimeUtils.toSeconds(allDividerMaps.get(index).getStartTime());
            long playTimeSeconds = TimeUtils.toSeconds(time);
            if (dividerSeconds >= playTimeSeconds) {
                currentIndex = index > 2 ? (index - 1) : 2;
                break;
            }
            if (!it.hasNext()) {
                currentIndex = noteItems.size();
                continue;
            }
            int nextIndex = it.next();
            long nextTime = TimeUtils.toSeconds(allDividerMaps.get(nextIndex).getStartTime());
            // Example: dividers at 1 (00:00:00) and 5 (00:02:00) with time 00:01:00. Key 1 is
            // earlier and key 5 matches, so currentIndex becomes 4.
            if (nextTime >= playTimeSeconds) {
                currentIndex = (nextIndex - 1);
                break;
            }
        }
    }

  /**
   * Created on the main thread; each timer tick posted here starts a background .tmp save.
   */
  public Handler autoSaveHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      saveNotesToFile();
    }
  };

  /**
   * Binds the editor to RecorderService. The one-argument form restores a service that is already
   * running; the five-argument form prepares it with a note file, a start offset and the record
   * URL.
   */
  public class RecorderServiceConnection implements ServiceConnection {

    /**
     * When true, onServiceConnected toggles the recorder once after preparing.
     */
    public boolean stopAfterConnect = false;
    public boolean isRestoring = false;

    /**
     * Offset in milliseconds that the recorder continues from.
     */
    public long startOffset;
    public String filePath;
    /**
     * The callers pass the record URL in this slot.
     */
    public String fileName;
    public boolean hasRecordedAudio = false;

    public RecorderServiceConnection(boolean isRestoring) {
      this.isRestoring = isRestoring;
    }

    public RecorderServiceConnection(boolean stopAfterConnect, long startOffset,
                                     String filePath, String fileName, boolean hasRecordedAudio) {
      this.stopAfterConnect = stopAfterConnect;
      this.startOffset = startOffset;
      this.filePath = filePath;
      this.fileName = fileName;
      this.hasRecordedAudio = hasRecordedAudio;
    }

    @RequiresApi(api = 18)
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // The activity becomes the service's listener first, so time and finish callbacks reach it.
      recorderBinder = (RecorderService.RecorderBinder) binder;
      recorderBinder.getService().setRecordListener(RecorderEditorActivity.this);
      // A non-restoring connection prepares the service for this note and hands it recordFileUrl.
      if (!isRestoring) {
        recorderBinder.getService().prepare(noteId, filePath, fileName, startOffset, hasRecordedAudio);
        recorderBinder.getService().setRecordFileUrl(recordFileUrl);
      } else {
        // A restoring connection takes the elapsed time from the service.
        timeText.setText(TimeFormatter.format(recorderBinder.getService().getDuration()));
        currentTime = TimeFormatter.format(recorderBinder.getService().getDuration());
      }
      // The title and the start and pause panels mirror the service state. A restoring connection
      // that finds the service not ready prepares it and toggles it once.
      if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
        titleText.setText(getString(R.string.recorder_recording_in));
        emptyView2.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
      } else if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_NO_READY) {
        if (isRestoring) {
          recorderBinder.getService().prepare(noteId, filePath, fileName, startOffset, hasRecordedAudio);
          recorderBinder.getService().toggleRecord(noteId);
        }
      } else {
        titleText.setText(getString(R.string.recorder_pause_already));
        emptyView2.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
      }

      // stopAfterConnect and the saved isCurrentRecording flag each toggle the recorder once more;
      // syncState runs last.
      if (stopAfterConnect) {
        recorderBinder.getService().toggleRecord(noteId);
      }

      if (isCurrentRecording) {
        recorderBinder.getService().toggleRecord(noteId);
      }
      recorderBinder.getService().syncState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Code elsewhere checks recorderBinder for null after this.
      recorderBinder = null;
    }

  }

  /**
   * 增加图片条目
   *
   * @param filePaths
   * @param isOnlineRecord
   * @param afterItem
   * @param startType      1:开始增加;2:继续增加
   * @param position
   */
  private void addImageItems(List<String> filePaths,
                             final boolean isOnlineRecord,
                             final VoiceNoteItem afterItem, int startType, final int position) {
    // 依次添加条目
    if (TextUtils.isEmpty(boardTime)) {
      // Without a board time, the images are stamped with the current recording time.
      boardTime = currentTime;
    }
    // All rows from this batch share dividerTime.
    dividerTime = boardTime;

    List<String> filePath = new ArrayList<>();
    // startType 1 adds a divider and every path; startType 2 takes only the last path, as a
    // replacement file for afterItem.
    if (startType == 1) {
      insertNoteItem(VoiceNoteItem.Type.DIVIDER, null, dividerTime, false, noteItems.size());
      filePath.addAll(filePaths);
    } else if (startType == 2) {
      filePath.add(filePaths.get(filePaths.size() - 1));
    }
    // countdown starts at the number of files, so the last successful compression can save the
    // list.
    countdown = filePath.size();
    Luban.with(this)
        .load(filePath)
        .setTargetDir(RecorderPaths.getCompressDir())
        .filter(new CompressionPredicate() {
          @Override
          public boolean apply(String s) {
            // Empty paths and .gif files are excluded by this predicate.
            return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
          }

        })
        .setCompressListener(new OnCompressListener() {

          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(File file) {
            // Example with three pictures: countdown goes 2, 1, 0, the file names end in 2.png,
            // 1.png and 0.png after the timestamp, and only the third writes the .tmp file.
            countdown--;
            VoiceNoteItem item = null;
            // A replacement keeps the row and its id and only swaps in the new local file, the
            // size and status 1.
            if (afterItem != null && position == -1) {
              item = afterItem;
              item.setStatu(1);
              item.setFileName(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                  + countdown + ".png");
              item.setLocalFileUrl(file.getAbsolutePath());
              item.setLocalThumbFileUrl(file.getAbsolutePath());
              item.setFileSize(file.length());
            } else {
              String uuid = UUID.randomUUID().toString().replaceAll("-", "");
              item = new VoiceNoteItem();
              item.setId(uuid);
              item.setStartTime(dividerTime);
              item.setEndTime(dividerTime);
              item.setLiveRecord(isOnlineRecord);
              item.setFileName(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + countdown + ".png");
              item.setLocalFileUrl(file.getAbsolutePath());
              item.setLocalThumbFileUrl(file.getAbsolutePath());
              item.setFileSize(file.length());
              item.setFileType(VoiceNoteItem.Type.IMAGE);
              item.setStatu(1);
              // New images go after the given position, or at the end; online images each get
              // their own divider.
              if (position != -1) {
                insertNoteItem(isOnlineRecord ? VoiceNoteItem.Type.DIVIDER : VoiceNoteItem.Type.IMAGE, item, dividerTime,
                    isOnlineRecord || countdown <= 0, position+1);
              } else {
                insertNoteItem(isOnlineRecord ? VoiceNoteItem.Type.DIVIDER : VoiceNoteItem.Type.IMAGE, item, dividerTime,
                    isOnlineRecord || countdown <= 0, noteItems.size());
              }
            }
            // Each image, new or replaced, is recorded for the note and uploaded under its row id.
            if (item != null) {
              audioRecorder.saveRecord(noteId, item.getId(), item.getLocalFileUrl(), false, false, 0);
              UploadService.startFileUpload(RecorderEditorActivity.this, noteId, item.getId(), file.getAbsolutePath());
            }

          }

          @Override
          public void onError(Throwable e) {
          }
        }).launch();

  }


  /**
   * 组装笔记内容
   */
  private Map<String, Object> buildNoteContent(String recordName) {

    // Serialises the rows from index 1 into the noteObjects array, collects preview items, takes
    // the abstract text, and registers local files that are not yet uploaded.
    Map<String, Object> map = new HashMap<>();
    JSONArray noteObjectArray = new JSONArray();//笔记
    JSONArray previewJsonArray = new JSONArray();//预览用片段item
    // Previews hold at most three images and one media item among the video, voice, note and
    // document types.
    int previewImgCount = 0;
    int previewVocationCount = 0;
    String content = null;
    Set<String> divider = new HashSet<>();
    for (int i = 1; i < noteItems.size(); i++) {
      VoiceNoteItem item = noteItems.get(i);
      if (item.getFileType() == VoiceNoteItem.Type.DIVIDER) {
        // Only the first divider with a given start time is written; later ones are skipped, but
        // the rows under them are still written. Example: two dividers both at 00:00:10 write one
        // divider.
        if (divider.contains(item.getStartTime())) {
          continue;
        }
        divider.add(item.getStartTime());
      }

      noteObjectArray.add((JSONObject) JSON.toJSON(item));

      if (previewImgCount < 3 && item.getFileType() == VoiceNoteItem.Type.IMAGE) {
        previewJsonArray.add(JSON.toJSON(new PreviewItem(item)));
        previewImgCount++;
      }
      if (previewVocationCount < 1 && (item.getFileType() == VoiceNoteItem.Type.VIDEO || item.getFileType() == VoiceNoteItem.Type.VOICE
          || item.getFileType() == VoiceNoteItem.Type.ELNOREN_NOTE || item.getFileType() == VoiceNoteItem.Type.NEW_NOTE
          || item.getFileType() == VoiceNoteItem.Type.DOCUMENT)) {
        previewJsonArray.add(JSON.toJSON(new PreviewItem(item)));
        previewVocationCount++;
      }
      // The first TEXT row supplies the abstract; a content of exactly one space counts as empty.
      if (null == content && item.getFileType() == VoiceNoteItem.Type.TEXT) {
        content = item.getFileContent();
        if (!TextUtils.isEmpty(content) && content.equals(" ")) {
          content = "";
        }
      }

      // Status 3 rows are already uploaded; other rows with a local file are registered with the
      // recorder under recordName.
      if (item.getStatu() != 3 && !TextUtils.isEmpty(item.getLocalFileUrl())) {
        audioRecorder.saveRecord(recordName, item.getId(), item.getLocalFileUrl(), false, false, 0);
      }
    }
    // saveNote reads these three keys.
    map.put("noteObjects", noteObjectArray);
    map.put("objectvalue", previewJsonArray);
    map.put("content", content);
    return map;
  }

  @Override
  public void onItemFocusChanged(int index, boolean hasFocus) {
    View view = findViewById(R.id.insert_time_tag_btn);
    // The time tag button shows only while a divider has focus, and then with the modify-time
    // icon; currentIndex changes only when a row gains focus.
    view.setVisibility(View.GONE);

    if (hasFocus) {
      currentIndex = index;
      if (VoiceNoteItem.Type.DIVIDER == noteItems.get(currentIndex).getFileType()) {
        view.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.insert_time_tag_image)).setImageDrawable(getResources().getDrawable(R.mipmap.modify_time_tag));
      } else {
        ((ImageView) findViewById(R.id.insert_time_tag_image)).setImageDrawable(getResources().getDrawable(R.mipmap.note_time_icon));
      }
    } else {
      ((ImageView) findViewById(R.id.insert_time_tag_image)).setImageDrawable(getResources().getDrawable(R.mipmap.note_time_icon));
    }
  }

  @Override
  public void onRecordTimeChanged(long milliseconds, String timeStr) {
    // The time string is handed to timeHandler, which updates curTime and the time view on the
    // main looper.
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putString("curTime", timeStr);
    msg.setData(data);
    timeHandler.sendMessage(msg);
  }

  @Override
  public void onRecordFinished(boolean success) {
    // Closes the loading dialog when the recorder reports that it has finished.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public void onAudioData(byte[] audioData, int bufferReadResult, int speechStat) {
  }

  @Override
  public void onRecognizeResult(String result, String msg) {

  }

  @Override
  public void onVolumeChanged(int maxVolumn) {

  }

  @Override
  public void onItemKeyEvent(VoiceNoteItem.Type keyType, int action, int index) {
    // Enter on a non-text row adds an empty TEXT row after it, moves focus there and scrolls it to
    // the top.
    if (action == KeyEvent.KEYCODE_ENTER && keyType != VoiceNoteItem.Type.TEXT) {
      VoiceNoteItem item = new VoiceNoteItem();
      item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
      item.setFileType(VoiceNoteItem.Type.TEXT);
      int next = index+1;
      if(next<noteAdapter.getItemCount()){
        noteItems.add(next,item);
      }else{
        noteItems.add(item);
      }
      currentIndex = next;
      // The new row is reported as inserted.
      noteAdapter.notifyItemInserted(next);
      RecyclerView.SmoothScroller scroller = new TopSmoothScroller(this);
      scroller.setTargetPosition(next);
      layoutManager.startSmoothScroll(scroller);
    }

    // Del on a non-text row asks before deleting; on a text row it removes the row at once and
    // moves focus to the row above.
    if (action == KeyEvent.KEYCODE_DEL) {
      if (keyType != VoiceNoteItem.Type.TEXT) {

        if (keyType == VoiceNoteItem.Type.DIVIDER){
          // The first divider cannot be deleted while the row after it is content. Example: with
          // TITLE, DIV, IMAGE, Del on the divider only shows a toast.
          if(noteItems.size()>=3 && index == 1 && noteItems.get(2).getFileType() != VoiceNoteItem.Type.DIVIDER){
            Toast.makeText(this, getString(R.string.recorder_tips1), Toast.LENGTH_SHORT).show();
            return;
          }
        }
        showDeleteDialog(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            VoiceNoteItem item = noteItems.get(index);
            // The row's stored file is removed from the recorder before the row leaves the list.
            audioRecorder.deleteRecord(noteId, item.getId());
            if(index >= 1){
              currentIndex = index-1;
            }
            noteItems.remove(index);
            noteAdapter.notifyDataSetChanged();
          }
        });
      } else {
        noteItems.remove(index);
        if (index >= 1) {
          VoiceNoteItem item = noteItems.get(index - 1);
          currentIndex = index - 1;
          noteItems.set(index - 1, item);
        }
        noteAdapter.notifyDataSetChanged();
      }
    }

    // Page up moves focus to the previous row and redraws that row and the current one.
    if (action == KeyEvent.KEYCODE_PAGE_UP) {
      if (index >= 1) {
        VoiceNoteItem item = noteItems.get(index - 1);
        currentIndex = index - 1;
        noteItems.set(index - 1, item);
      }
      noteAdapter.notifyItemRangeChanged(index-1,2);
    }
  }

  @Override
  public void onItemContentChanged(VoiceNoteItem item, int position) {
    // The row is replaced and saved only when the position is in range and the stored row's id is
    // the same object as the incoming item's, compared by reference.
    if (position < noteAdapter.getItemCount() && noteItems.get(position).getId() == item.getId()) {
      noteItems.set(position, item);
      saveNotesToFile();
    }
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    // Hands the row to the item touch helper, which moves it.
    itemTouchHelper.startDrag(viewHolder);
  }

  @Override
  public void onConvertStateChanged(int count, boolean isConverted) {

  }

  /** The note is dropped on leaving when it holds only its title and time dividers and nothing was recorded. */
  public static boolean shouldDeleteNote(RecorderEditorActivity activity) {
    // Any recorded audio keeps the note.
    if (activity.recorderBinder != null && activity.recorderBinder.getService().getDuration() > 0) {
      return false;
    }
    // Example: TITLE, DIV, DIV gives true; a single TEXT row, even an empty one, gives false.
    for (VoiceNoteItem item : activity.noteItems) {
      if (item.getFileType() != VoiceNoteItem.Type.TITLE && item.getFileType() != VoiceNoteItem.Type.DIVIDER) {
        return false;
      }
    }
    return true;
  }

  public static int getMsgCodeSave() {
    // Used by inner classes as the request code for the viewer and the player.
    return MSG_CODE_SAVE;
  }

  public static void callShowDeleteDialog(RecorderEditorActivity activity, View.OnClickListener onClickListener) {
    activity.showDeleteDialog(onClickListener);
  }

  public static long setElapsedTime(RecorderEditorActivity activity, long elapsedTime) {
    activity.elapsedTime = elapsedTime;
    return elapsedTime;
  }

  /**
   * The raw List holds ChosenImage objects from the pickers.
   */
  public static void callAddImages(RecorderEditorActivity activity, List images, boolean isOnlineRecord) {
    activity.addImages(images, isOnlineRecord);
  }

  /** Picked pictures are compressed and added at the end of the list, as addImageItems does. */
  private void addImages(List<ChosenImage> images, boolean isOnlineRecord) {
    // Each image's original path is compressed; isOnlineRecord decides whether every image gets
    // its own divider.
    List<String> imagePaths = new ArrayList<>();
    for (int i = 0; i < images.size(); i++) {
      imagePaths.add(images.get(i).getOriginalPath());
    }
    addImageItems(imagePaths, isOnlineRecord, null, 1, -1);
  }

    /**
     * 同步的弹框
     */
    private void showEditDia(final View.OnClickListener listen) {
        //布局文件
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_edit_layout, null);
        // The field now points at this dialog's text field, which the OK listener reads.
        inputEditText = (EditText) dialogView.findViewById(R.id.dialog_custome_content_et);
        // A known sync code is filled in.
        if (!TextUtils.isEmpty(syncCode)) {
            inputEditText.setText(syncCode);
        }
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        inputEditText.findFocus();
        inputEditText.setHint(getString(R.string.recorder_synchronization_code));
        // Same placeholder-then-replace pattern as the other dialogs.
        alertDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();
        alertDialog.setView(getLayoutInflater().inflate(R.layout.dialog_confirm_edit_layout, null));
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        View cancelView = dialogView.findViewById(R.id.dialog_cancel_btn);
        View okView = dialogView.findViewById(R.id.dialog_ok_btn);
        TextView dialogOKTV = (TextView) dialogView.findViewById(R.id.dialog_ok_tv);
        dialogOKTV.setText(getString(R.string.recorder_synchronization));
        TextView dialogCancelTV = (TextView) dialogView.findViewById(R.id.dialog_cancel_tv);
        dialogCancelTV.setText(getString(R.string.recorder_cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (RecorderEditorActivity.this.alertDialog != null) {
                    RecorderEditorActivity.this.alertDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The caller's listener runs before dismiss, so it can still read inputEditText.
                if (null != listen) {
                    listen.onClick(v);
                }
                if (RecorderEditorActivity.this.alertDialog != null) {
                    RecorderEditorActivity.this.alertDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 开始听写：创建讯飞语音识别客户端对象，并设置参数
     */
    private void startListening() {
        getRecognizedTexts(this).clear();
        // A new recognizer is created on each press; onDestroy cancels and destroys the last one.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, null);

        //设置听写参数
        speechRecognizer.setParameter("language", "zh_cn"); // 设置中文
        // Dictation in Mandarin on the cloud engine with JSON results, which RecognizeResultParser
        // reads in onResult.
        speechRecognizer.setParameter("cloud_grammar", null);
        speechRecognizer.setParameter("subject", null);
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("accent", "mandarin");
        //设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "10000");// 10s
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        speechRecognizer.setParameter("vad_eos", "10000");
        // Results and state changes arrive in recognizerListener; both silence timeouts are 10000
        // ms.
        speechRecognizer.startListening(recognizerListener);
    }

    private void stopListening() {
        // Ends capture; the final result then comes through onResult with isLast true.
        speechRecognizer.stopListening();
    }

    private void requestLastLocation() {
        // Runs on fetchLocation's thread after it has set locationManager and bestProvider.
        if (locationManager == null) {
            return;
        }
        Location lastLocation = locationManager.getLastKnownLocation(bestProvider);
        if (lastLocation != null) {
            getGps(lastLocation);
        }
    }

    private void getGps(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Example: latitude 30.5 and longitude 114.3 give "114.3,30.5".
            gps = longitude + "," + latitude;
            //获取详细的地址
            Geocoder geocoder = new Geocoder(RecorderEditorActivity.this, Locale.getDefault());
            try {
                // Only the first address is used; lookup errors leave geographyId as it was.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    geographyId = new StringBuffer().append("p:").append(TextUtils.isEmpty(addresses.get(0).getAdminArea()) ? "" : addresses.get(0).getAdminArea()).append("|").append("c:").append(TextUtils.isEmpty(addresses.get(0).getLocality()) ? "" : addresses.get(0).getLocality()).append("|").append("a:").append(TextUtils.isEmpty(addresses.get(0).getSubLocality()) ? "" : addresses.get(0).getSubLocality()).toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

  // The note list's rows report to the editor as an ItemActionListener: a tap opens the row's
  // menu as a long press does, a changed row is saved as onItemContentChanged saves it, and Enter
  // or Del (in an empty field) typed in a row goes to onItemKeyEvent. The list is never in
  // choosing mode here, so selection, checks and expansion don't arise.
  @Override
  public void onItemViewClick(View view, int position) {
    // A tap shows the same row menu as a long press.
    onItemLongClick(view, position);
  }

  @Override
  public void onItemUpdated(VoiceNoteItem item, int adapterPosition) {
    // Updates go through the same in-range and id check.
    onItemContentChanged(item, adapterPosition);
  }

  @Override
  public void toggleSelection(int pos) {
  }

  @Override
  public int getSourceType() {
    return 0;
  }

  @Override
  public void onTypeCountChanged(VoiceNoteItem.Type type, int adapterPosition, int oldType) {
  }

  @Override
  public void onItemExpandChanged(int adapterPosition, boolean expanded) {
  }

  @Override
  public void onViewHolderBound(final RecyclerView.ViewHolder holder) {
    // Each bound row's text field gets a key listener that hands Enter and Del to onItemKeyEvent.
    final EditText edit = holder.itemView.findViewById(R.id.voice_item_edit);
    edit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Del is handed over only in an empty field; elsewhere it deletes a character.
        boolean handed = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DEL && edit.length() == 0;
        if (event.getAction() != KeyEvent.ACTION_DOWN || !handed) {
          return false;
        }
        // The adapter position is read when the key arrives, so a moved row reports its current
        // position.
        VoiceNoteItem.Type type = noteItems.get(holder.getAdapterPosition()).getFileType();
        onItemKeyEvent(type, keyCode, holder.getAdapterPosition());
        // Enter in a text row still breaks its line.
        return keyCode == KeyEvent.KEYCODE_DEL || type != VoiceNoteItem.Type.TEXT;
      }
    });
  }

  @Override
  public void onItemCheckChanged(int adapterPosition, boolean checked) {
  }

    private void initSdk(Bundle savedInstanceState) {
        // Reads the intent, then either starts a new note or loads an existing one.
        audioRecorder = new AudioRecorder(this);
        readIntentExtras();
        if (TextUtils.isEmpty(noteId)) {
            // New note: the service is bound with stopAfterConnect true, so it toggles once after
            // preparing. onServiceConnected reads noteId later, so assigning the voice_ id after
            // building the connection is enough. The list gets a title and a first divider, saved
            // at once, plus a placeholder note.
            serviceConnection = new RecorderServiceConnection(true, 0L, null, null, false);
            noteId = "voice_" + UUID.randomUUID().toString().replaceAll("-", "");//唯一性id标识
            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            VoiceNoteItem titleItem = new VoiceNoteItem();
            titleItem.setFileType(VoiceNoteItem.Type.TITLE);
            titleItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            noteItems.add(titleItem);

            insertNoteItem(VoiceNoteItem.Type.DIVIDER, null, currentTime, true, noteItems.size());

            createNote();
        } else {
            boolean needRestore = getIntent().getBooleanExtra("needRestore", false);
            // needRestore comes from saved state when there is one, otherwise from the intent.
            // Without it, a note flagged hasError is restored online and any other note is loaded
            // from its saved content; with it, the offline restore runs.
            if (savedInstanceState != null ? !savedInstanceState.getBoolean("needRestore") : !needRestore) {
                //如果有错误信息
                boolean hasError = getIntent().getBooleanExtra("hasError", false);
                if (hasError) {
                    loadNoteData(true);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    emptyView2.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.recorder_start_recording));
                    loadNoteDetail();
                }
            } else {
                loadNoteData(false);
            }
        }
    }

    /*
    * 从intent获得相关参数
    * */
    private void readIntentExtras() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        personId = intent.getStringExtra("personId");
        // A class id marks a conference note. It adopts the note the service is already recording,
        // if any, and publishes personId to the service.
        if (!TextUtils.isEmpty(classId)) {
            isConference = true;
            String noteId = RecorderService.recordingNoteId;
            if (noteId != null)
                this.noteId = noteId;
            RecorderService.recordingUserId = personId;
        }
    }

    private void loadNoteDetail() {
        // Loads a saved note, binds the service to its audio file, rebuilds the rows, inserts
        // missing time dividers, and then polls transcription tasks, which ends in saveNote.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("noteId", noteId);
        params.put("local", isLocal);
        audioRecorder.requestNoteInfo(params, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo data) {
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }

                String content;
                try {
                    if (data != null) {
                        RecorderEditorActivity.setNoteInfo(RecorderEditorActivity.this, data);
                        content = data.getContent();

                        if (!TextUtils.isEmpty(content)) {
                            JSONObject jsonObject = JsonParser.parseObject(content);
                            String noteId = data.getNoteId();

                            String createTime;
                            if(!TextUtils.isEmpty(data.getUpdateTime())){
                                createTime = data.getUpdateTime();
                            }else{
                                createTime = data.getCreateTime();
                            }

                            // The update time, or the create time when that is missing, becomes
                            // the yyyyMMddHHmmss stamp of the default audio path.
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);

                            String localPath = RecorderPaths.getAudioDir() + noteId + "_" + time + ".m4a";

                            // Seconds become milliseconds; for example, 125 gives 125000. A
                            // positive mediaTime extra replaces the result as given.
                            long recordTime = jsonObject.containsKey("recordTime") ? jsonObject.getLong("recordTime") : 0;
                            recordTime = recordTime * 1000;
                            if (getIntent().getLongExtra("mediaTime", 0) > 0) {
                                recordTime = getIntent().getLongExtra("mediaTime", 0);
                            }

                            String recordFilePath = jsonObject.getString("recordFileUrl");

                            // For status 1 or 0, a non-http record URL is the local audio path.
                            if(data.getStatu() == 1){
                                if(recordFilePath!=null&&!recordFilePath.toLowerCase().startsWith("http")) {
                                    localPath = recordFilePath;
                                }
                            }else if(data.getStatu() == 0){
                                if(recordFilePath!=null&&!recordFilePath.toLowerCase().startsWith("http")) {
                                    localPath = recordFilePath;
                                }
                            }
                            // A missing audio file or an empty record URL ends the activity with a
                            // toast.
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
                            setRecordFileUrl(RecorderEditorActivity.this, recordFilePath);
                            RecorderEditorActivity.this.noteTitle = data.getTitle();
                            RecorderEditorActivity.this.currentTime = TimeUtils.format(recordTime);
                            RecorderEditorActivity.this.timeText.setText(RecorderEditorActivity.this.currentTime);

                            // The service is prepared at the saved offset with the local path and
                            // the record URL.
                            serviceConnection = new RecorderServiceConnection(false, recordTime, localPath, recordFilePath, false);
                            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
                            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);

                            VoiceNoteItem titleItem = new VoiceNoteItem();
                            titleItem.setFileType(VoiceNoteItem.Type.TITLE);
                            titleItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                            titleItem.setFileContent(getNoteTitle(RecorderEditorActivity.this));
                            titleItem.setNoteInfo(data);
                            RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).add(titleItem);

                            // The saved rows follow the new title row.
                            JSONArray noteObjects = jsonObject.getJSONArray("noteObjects");
                            if (noteObjects != null && noteObjects.size() > 0) {
                                getNoteItems(RecorderEditorActivity.this).addAll(JsonParser.parseArray(noteObjects.toJSONString(), VoiceNoteItem.class));
                            }
                            // Dividers are inserted before the adapter is refreshed, so the first
                            // draw already shows them.
                            insertTimeDividers();
                            getAdapter(RecorderEditorActivity.this).notifyDataSetChanged();
                            pollTaskResults();
                            if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                                getLoadingDialog(RecorderEditorActivity.this).dismiss();
                            }
                        } else {
                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (ParseException e) {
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

    /**
     * 在开始时间不同的笔记要点前插入时间分隔条
     */
    private void insertTimeDividers() {
        // Walks the rows from index 1, tracking sections in list as maps of index, startTime and
        // endTime in milliseconds. Rows without an id get one, a divider with the same start as
        // the current section is removed, and a content row whose start differs from its section
        // gets a new divider before it.
        Map<String, Long> map = new HashMap<>();
        List<Map<String, Long>> list = new ArrayList<>();

        VoiceNoteItem item;
        for (int i = 1; i < noteItems.size(); i++) {
            item = noteItems.get(i);

            if (item.getId() == null) {
                String encode = UUID.randomUUID().toString().replaceAll("-", "");
                item.setId(encode);
                noteItems.set(i, item);
            }

            if (item.getFileType() == VoiceNoteItem.Type.DIVIDER) { //笔记分隔条
                map = new HashMap<String, Long>();
                String startTime = item.getStartTime();
                map.put("index", (long) i);
                long startTimeMillis = TimeUtils.parseMillis(startTime);
                map.put("startTime", startTimeMillis);

                if (list.size() > 0) {
                    Map<String, Long> lastSection = list.get((list.size() - 1));
                    long lastTime = lastSection.get("startTime");

                    if (lastTime == startTimeMillis) {
                        // The next row takes the removed divider's place, so i steps back to look
                        // at it.
                        noteItems.remove(i);
                        //停留在当前位置
                        i--;
                        continue;
                    } else {
                        long endTime = TimeUtils.parseMillis(startTime) - 1000;
                        lastSection.put("endTime", endTime);

                        list.set((list.size() - 1), lastSection);
                    }
                }

                list.add(map);
            } else { // 普通的笔记要点
                if (list.size() > 0) {
                    map = list.get((list.size() - 1));

                    long startTime = (long) map.get("startTime");
                    // Same start as the section, so the row stays under its divider.
                    if (startTime == TimeUtils.parseMillis(item.getStartTime())) //与上一段开始时间相同
                        continue;

                    //用本条的开始时间减一秒作为上一段的结束时间
                    long endTime = TimeUtils.parseMillis(item.getStartTime()) - 1000;
                    map.put("endTime", endTime);

                    list.set((list.size() - 1), map);

                    map = new HashMap<String, Long>();
                    String itemStartTime = item.getStartTime();
                    map.put("index", (long) i);
                    map.put("startTime", TimeUtils.parseMillis(itemStartTime));
                    list.add(map);

                    VoiceNoteItem time = new VoiceNoteItem();
                    String dividerId = UUID.randomUUID().toString().replaceAll("-", "");

                    time.setId(dividerId);
                    time.setFileType(VoiceNoteItem.Type.DIVIDER);
                    time.setStartTime(itemStartTime);

                    // Example: TITLE, TEXT 00:00:10, IMAGE 00:00:10, TEXT 00:00:30 becomes TITLE,
                    // DIV 00:00:10, TEXT, IMAGE, DIV 00:00:30, TEXT.
                    noteItems.add(i, time);

                    //跳过插入的分隔条和当前要点
                    i++;
                } else {
                    // The first content row before any divider gets a divider of its own.
                    map = new HashMap<String, Long>();
                    String itemStartTime = item.getStartTime();
                    map.put("index", (long) i);
                    map.put("startTime", TimeUtils.parseMillis(itemStartTime));
                    list.add(map);

                    VoiceNoteItem time = new VoiceNoteItem();
                    String dividerId = UUID.randomUUID().toString().replaceAll("-", "");

                    time.setId(dividerId);
                    time.setFileType(VoiceNoteItem.Type.DIVIDER);
                    time.setStartTime(itemStartTime);

                    noteItems.add(i, time);

                    i++;
                }
            }
        }
    }

    /**
     * 如果是录音转文字需要轮询获取转移结果
     * */
    private void pollTaskResults() {
        // Collects the rows with a non-zero task index and keeps their ids in the same order, for
        // matching against the reply.
        List<String> taskIdList = new ArrayList<String>();
        List<String> noteIdList = new ArrayList<String>();
        List<VoiceNoteItem> timeMillList = new ArrayList<VoiceNoteItem>();

        List<VoiceNoteItem> betweenTimeList = new ArrayList<VoiceNoteItem>();
        VoiceNoteItem item;
        for (int i = 0; i < noteItems.size(); i++) {
            item = noteItems.get(i);

            int taskIndex = item.getTaskIndex();

            if (taskIndex != 0) {
                taskIdList.add("" + taskIndex);
                noteIdList.add(item.getId());
                timeMillList.add(item);
            }
        }

        String regex = "\\b(\\w+)\\b";
        Pattern pattern = Pattern.compile(regex);
        // Example: task indexes 12 and 15 give "[12, 15]", then "12, 15", then "'12', '15'", and
        // finally "'12','15'" once the spaces are removed.
        Matcher matcher = pattern.matcher(taskIdList.toString().substring(1, taskIdList.
                toString().length() - 1));
        String formatted = matcher.replaceAll("'$1'").
                replaceAll(" ", "");

        HttpRequest getCoverResult = new HttpRequest("http://notes.example/bstmicro/getcoverresult");

        // The request carries the login id and the quoted task list.
        getCoverResult.addParameter("userid", preferences.getString("login_user_id", ""));
        getCoverResult.addParameter("taskid", formatted);

        HttpClient.getInstance().post(getCoverResult, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Reply entries are matched to rows by their position in noteIdList, so the reply
                // must list tasks in the order they were sent.
                JSONObject root = JsonParser.parseObject(result);
                boolean statu = root.getBoolean("statu");

                if (statu) {
                    JSONArray data = root.getJSONArray("data");
                    JSONObject jsonObject;
                    for (int i = 0; i < data.size(); i++) {
                        jsonObject = (JSONObject) data.get(i);
                        String content = jsonObject.getString("content");
                        String status = jsonObject.getString("status");
                        //转写成功
                        if (status.equalsIgnoreCase("3")) {
                            // Status 3 writes the task time and the transcript into the row and
                            // clears its task; status 4 clears the content and the task.
                            String targetId = noteIdList.get(i);

                            VoiceNoteItem item;
                            for (int j = 0; j < getNoteItems(RecorderEditorActivity.this).size(); j++) {
                                item = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(j);
                                //关联上对应的VoiceNoteItem
                                if (targetId.equalsIgnoreCase(item.getId())) {
                                    item.setFileContent(item.getTaskTime() + "\n" + content);
                                    item.setTaskIndex(0);
                                    item.setTasking(false);
                                }
                            }
                        } else if (status.equalsIgnoreCase("4")) {//转写失败
                            String targetId = noteIdList.get(i);

                            VoiceNoteItem item;
                            for (int j = 0; j < getNoteItems(RecorderEditorActivity.this).size(); j++) {
                                item = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(j);
                                //关联上对应的VoiceNoteItem
                                if (targetId.equalsIgnoreCase(item.getId())) {
                                    item.setFileContent("");
                                    item.setTaskIndex(0);
                                    item.setTasking(false);
                                }
                            }
                        }
                    }
                }

                VoiceNoteItem m;

                // Of two task rows whose betweenTime values differ by less than 5000, the one
                // earlier in the list is cleared. Example: betweenTimes 1000, 3000 and 20000 clear
                // only the first row.
                if (timeMillList.size() >= 2) {
                    for (int j = timeMillList.size() - 1; j >= 0; j--) {
                        for (int k = timeMillList.size() - 2; k >= 0; k--) {
                            m = timeMillList.get(j);
                            VoiceNoteItem n = timeMillList.get(k);
                            //如果两段录音之间的时间小于5秒
                            if ((Math.abs(m.getBetweenTime() - n.getBetweenTime()) < 5000) && k < j) {
                                betweenTimeList.add(n);
                            }
                        }
                    }
                }
                if (betweenTimeList.size() != 0) {
                    //处理重复，如果有，则丢弃其中一个
                    for (int j = 0; j < betweenTimeList.size(); j++) {
                        String id = betweenTimeList.get(j).getId();
                        for (int k = 0; k < getNoteItems(RecorderEditorActivity.this).size(); k++) {
                            if (id.equalsIgnoreCase(((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).getId())) {
                                ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).setTaskIndex(0);
                                ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).setTasking(false);
                                ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).setFileContent("");
                            }
                        }
                    }
                }

                // Rows still marked tasking but without a task index are cleared.
                for (int k = 0; k < getNoteItems(RecorderEditorActivity.this).size(); k++) {
                    VoiceNoteItem p = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k);
                    boolean tasking = p.isTasking();
                    int taskIndex = p.getTaskIndex();
                    if (tasking && (taskIndex == 0)) {
                        p.setTasking(false);
                        p.setTaskIndex(0);
                        p.setFileContent("");
                    }
                }
                // The note is then saved under the title row's text, which finishes the activity
                // once the database write succeeds.
                saveNote(((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(0)).getFileContent());
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // On a failed request the same duplicate and leftover cleanup runs without
                // transcripts, and the note is saved the same way.
                VoiceNoteItem m;
                if (timeMillList.size() >= 2) {
                    for (int j = timeMillList.size() - 1; j >= 0; j--) {
                        for (int k = timeMillList.size() - 2; k >= 0; k--) {
                            m = timeMillList.get(j);
                            VoiceNoteItem n = timeMillList.get(k);
                            //如果两段录音之间的时间小于5秒
                            if ((Math.abs(m.getBetweenTime() - n.getBetweenTime()) < 5000) && k < j) {
                                betweenTimeList.add(n);
                            }
                        }
                    }
                }
                if (betweenTimeList.size() != 0) {
                    for (int j = 0; j < betweenTimeList.size(); j++) {
                        String id = betweenTimeList.get(j).getId();
                        for (int k = 0; k < getNoteItems(RecorderEditorActivity.this).size(); k++) {
                            if (id.equalsIgnoreCase(((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).getId())) {
                                ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).setTaskIndex(0);
                                ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).setTasking(false);
                                ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k)).setFileContent("");
                            }
                        }
                    }
                }
                for (int k = 0; k < getNoteItems(RecorderEditorActivity.this).size(); k++) {
                    VoiceNoteItem p = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(k);
                    boolean tasking = p.isTasking();
                    int taskIndex = p.getTaskIndex();
                    if (tasking && (taskIndex == 0)) {
                        p.setTasking(false);
                        p.setTaskIndex(0);
                        p.setFileContent("");
                    }
                }
                saveNote(((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(0)).getFileContent());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });

    }
}
