/*
 * Runs a recording-note screen that builds a list of note items (dividers, keypoints, images)
 * while a bound recorder service records, and the service's status decides where new items go.
 * onCreate registers with EventBus, sets up views, state and receivers, and wires a drag gesture
 * that appends a keypoint item. onMainEvent places each incoming image using the pending position,
 * the focused index or the recording state. Fields round-trip through onSaveInstanceState and
 * onRestoreInstanceState under matching keys, and the back key leads to an exit path that stops or
 * releases the service, saves the note and finishes. Two dialogs share confirmDialog: one picks a
 * user type for the sync screen, the other opens notification-listener settings.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.broadcast.RecorderVideoReceiver;
import com.selnevio.recordereditor.broadcast.UploadBroadCastReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import common.core.editor.callback.EditorCallback;
import common.core.editor.model.event.ImageEvent;
import common.core.listener.ActivityListener;
import common.core.ui.widget.dialog.BottomDialog;
import common.core.ui.widget.dialog.LoadingDialog;
import common.core.util.AppInitializer;
import common.core.util.DragHelper;
import extra.popup.menu.PopupMenuHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener, EditorCallback, ActivityListener {

    public SharedPreferences preferences;
    public SharedPreferences notePreferences;

    /**
     * Stays null until the service connection supplies a binder, so every status check below first
     * tests it for null.
     */
    public RecorderService.RecorderBinder recorderBinder = null;

    public boolean isCurrentRecording = false;

    /**
     * Kept in the same "hh:mm:ss" form as its initial value; it becomes the start time of images
     * inserted at the top or while recording, and it is restored into timeText.
     */
    public String currentTime = "00:00:00";

    /**
     * Position of the focused item in noteItems; onMainEvent treats 0 as "nothing focused" and
     * inserts at the top.
     */
    public int currentIndex = 0;
    //记录是否进入编辑页面
    public boolean editMode;
    public boolean hasStarted = false;
    public String dividerTime;
    public String cameraImagePath;
    /**
     * Start time stamped on inserted images, taken either from the next divider's start time or
     * from currentTime.
     */
    public String boardTime;
    public NoteInfo noteInfo;
    public String noteId;
    public String noteTitle;
    public String recordFileUrl;
    public String recordId;
    public String recordPath;
    public SpeechRecognizer speechRecognizer;
    public LoadingDialog loadingDialog;
    public BottomDialog actionDialog;
    public DragHelper dragHelper;
    public float lastX;
    public AlertDialog confirmDialog;
    public PopupMenuHelper contextMenu;
    public UploadBroadCastReceiver uploadReceiver;
    public RecorderVideoReceiver videoReceiver;
    public LocalBroadcastManager broadcastManager;
    public RecorderConnection serviceConnection;
    public Timer recordTimer;
    public TextView titleText;
    public ImageButton recordButton;
    public TextView timeText;
    public VoiceNoteItemAdapter noteAdapter;
    /**
     * onSaveInstanceState casts this list to ArrayList, so it must be an ArrayList or saving
     * throws ClassCastException; stopAndExit also reads item 0, so it must not be empty on exit.
     */
    public List<VoiceNoteItem> noteItems;
    public LinearLayoutManager layoutManager;
    public View overlayView;
    public View backView;
    public View moreView;
    public View keypointView;
    public View cameraView;
    public View pictureView;
    public View boardView;

    /**
     * A non-zero value means the next image is added into the item at this position; zero doubles
     * as "no pending target".
     */
    public int pendingPosition = 0;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RecorderEditorActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews and the findViewById calls below look up
        // views.
        setContentView(R.layout.activity_recorder_editor);
        if ("com.elnoren.lubo".equals(getPackageName())) {
            AppInitializer.getInstance().init();
        }
        // Clears the static flag that stopAndExit sets, so a new editor session does not start out
        // marked as stop-requested.
        RecorderService.stopRequested = false;
        // Registering here lets onMainEvent receive ImageEvents for the whole life of the
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews(savedInstanceState);
        restoreState(savedInstanceState);
        checkPermissions();
        registerRecordReceiver();
        registerUploadReceiver();
        registerVideoReceiver();
        dragHelper = new DragHelper(this);
        // A drag trigger resets the helper first, then appends a keypoint item at the end of the
        // list.
        dragHelper.setListener(new DragHelper.Listener() {
            @Override
            public void onTrigger() {
                RecorderEditorActivity.getDragHelper(RecorderEditorActivity.this).reset();
                VoiceNoteItem item = new VoiceNoteItem();
                // A random UUID has its four dashes removed, so the id is 32 hex characters, for
                // example 36 characters down to 32.
                item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                item.setFileType(VoiceNoteItem.Type.KEYPOINT);
                RecorderEditorActivity activity = RecorderEditorActivity.this;
                // The insert index is the current list size, so the item always lands at the end,
                // passed with the DIVIDER type and the current recording time.
                RecorderEditorActivity.addVoiceNoteItem(activity, VoiceNoteItem.Type.DIVIDER, item, RecorderEditorActivity.getCurrentTime(activity),
                        true, RecorderEditorActivity.getNoteItems(RecorderEditorActivity.this).size());
            }
        });
        toggleNotificationService();
        // The settings dialog appears only when the notification listener is not enabled.
        if (!isNotificationListenerEnabled()) {
            showPermissionDialog();
        }
        if (getIntent().getBooleanExtra("openSyncClass",false)) {
            setupSaveButton();
        }
        fetchLocation();
        SpeechUtility.createUtility(RecorderEditorActivity.this, "appid=" + "YOUR_IFLYTEK_APP_ID");
        titleText = (TextView) findViewById(R.id.tv_voice_tip);
        recordButton = (ImageButton) findViewById(R.id.ib_voice);
        // editMode is read at the very end of onCreate, so any code earlier in onCreate still sees
        // its default value of false.
        editMode = getIntent().getBooleanExtra("edit", false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ImageEvent event) {
        // The single image path is wrapped in a list because addImageItems takes a list.
        List<String> imageItems = new ArrayList<>();
        imageItems.add(event.getPath());
        // This branch adds the image into the existing item at pendingPosition and then resets it,
        // so only one image goes there and later images use normal placement.
        if (pendingPosition!=0) {
            addImageItems(imageItems, false, noteItems.get(pendingPosition), 2, -1);
            pendingPosition=0;
            return;
        }

        // The service is bound but not recording, so the image is placed relative to the focused
        // item rather than appended.
        if (recorderBinder != null && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_START) {
            int index;
            if (currentIndex > 0) {
                // insert before the next divider, or right after the focused item if none follows
                index = currentIndex + 1;
                // Worked example: with items [text, image, text, DIVIDER(start "00:01:10"), …] and
                // currentIndex 1, the scan starts at 2, finds the divider at 3 and gives index 3
                // with boardTime "00:01:10"; with no divider after the focus, index stays 2.
                for (int i = currentIndex + 1; i < noteItems.size(); i++) {
                    VoiceNoteItem noteItem = noteItems.get(i);
                    if (noteItem.getFileType() == VoiceNoteItem.Type.DIVIDER) {
                        index = i;
                        boardTime = noteItem.getStartTime();
                        break;
                    }
                }
            } else {
                boardTime = currentTime;
                index = 0;
            }
            addImageItems(imageItems, false, null, 1, index);
        } else {
            // This path covers both no bound service and active recording: the index is -1 and
            // boardTime is set only after the call, unlike the branch above.
            addImageItems(imageItems, false, null, 1, -1);
            boardTime = currentTime;
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before the window goes away, because a dialog still
        // showing on a destroyed activity leaks its window.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (null != speechRecognizer) {
            // The recognizer is cancelled before it is destroyed so that any recognition in
            // progress stops first.
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        // Static flag shared with the service that marks the editor as no longer open.
        RecorderService.editorActive=false;
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (uploadReceiver != null) {
            // Each receiver is unregistered only if it was created, because unregistering a null
            // receiver would fail.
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
        // Returning true consumes the back key, so the activity does not finish on its own;
        // leaving goes through showExitDialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 表示按返回键时的操作
            showExitDialog(); //退出时的操作
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopAndExit() {
        // A stopped or not-ready service is only released and the note is saved with false;
        // otherwise a stop broadcast is sent and the note is saved with true.
        if (recorderBinder != null && ((recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_STOP) || recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_NO_READY)) {
            recorderBinder.getService().release();
            // noteItems.get(0) throws on an empty list, so the first item must exist; its file
            // content is what gets saved.
            saveNoteToDatabase(noteItems.get(0).getFileContent(), false);
        } else {
            //结束服务
            Intent intent1 = new Intent();
            intent1.setAction(RecorderService.ACTION_STOP_SERVICE);
            // This is a global sendBroadcast, not the local broadcastManager, so it can reach the
            // service's receiver.
            sendBroadcast(intent1);
            RecorderService.stopRequested=true;
            saveNoteToDatabase(noteItems.get(0).getFileContent(), true);
            // RESULT_OK is set only on the path that stopped an active session, so the caller can
            // tell the two exits apart.
            setResult(Activity.RESULT_OK);
        }
        Dialog dialog = actionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The action dialog is dismissed before finish so it does not outlive the activity.
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 10000, 10001 and 10002 map to the recording, storage and camera
        // permissions; only the first result is checked, and a toast appears only when it was
        // denied.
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
        // Android calls this after onStart and only when a saved Bundle exists, so onCreate has
        // already built the views and the list.
        super.onRestoreInstanceState(savedInstanceState);
        String str = "onRestoreInstanceState:::::" + noteId;
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; "needRestore" and
            // "isRecording" are written there but not read here.
            noteId = savedInstanceState.getString("noteId");
            recordFileUrl = savedInstanceState.getString("mAudioUrl");
            noteTitle = savedInstanceState.getString("noteTitle");
            currentTime = savedInstanceState.getString("curTime");
            if (currentTime != null) {
                // timeText must already be set by the view setup in onCreate, or this setText call
                // fails.
                timeText.setText(currentTime);
            }
            isCurrentRecording = savedInstanceState.getBoolean("isCurrentRecording");
            currentIndex = savedInstanceState.getInt("currentFoucsPosition");
            dividerTime = savedInstanceState.getString("openCameraOrSourceTime");
            cameraImagePath = savedInstanceState.getString("pickImagePath");
            List<VoiceNoteItem> list = savedInstanceState.getParcelableArrayList("mNoteList");
            if (list != null && list.size() > 0) {
                // Restored items are appended to the existing list rather than replacing it, and
                // the adapter is then refreshed.
                noteItems.addAll(list);
                noteAdapter.notifyDataSetChanged();
            }
            noteInfo = savedInstanceState.getParcelable("currentNote");
            // When no service binder exists yet, note data is loaded again with the flag set to
            // true.
            if (recorderBinder == null) {
                loadNoteData(true);
            }
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RecorderEditorActivity.class.getName());
        super.onResume();

        // The intent's noteId is used only when none is set, so a value restored from saved state
        // takes priority.
        if (TextUtils.isEmpty(noteId)) {
            noteId = getIntent().getStringExtra("noteId");
        }
        TextUtils.isEmpty(noteId);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("noteId", noteId);
        outState.putBoolean("needRestore", true);
        outState.putParcelableArrayList("mNoteList", (ArrayList<? extends Parcelable>) noteItems);
        outState.putString("mAudioUrl", recordFileUrl);
        outState.putString("noteTitle", noteTitle);
        outState.putString("openCameraOrSourceTime", dividerTime);
        outState.putInt("currentFoucsPosition", currentIndex);
        outState.putString("curTime", currentTime);
        outState.putString("pickImagePath", cameraImagePath);
        outState.putParcelable("currentNote", noteInfo);
        outState.putBoolean("isCurrentRecording", isCurrentRecording);
        if (recorderBinder != null) {
            String str = "onSaveInstanceState statu:::::" + recorderBinder.getService().getStatus();
            // "isRecording" is true only when a binder exists and the service status is
            // STATUS_START; every other case stores false.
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
        // Each start, including a return from the background, sends a global broadcast telling the
        // service the editor is visible.
        intent.setAction(RecorderService.ACTION_EDITOR_STARTED);
        sendBroadcast(intent);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RecorderEditorActivity.class.getName());
        super.onStop();
    }

    private void showUserTypeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_user_type_layout, null);
        View teacherEntrance = view.findViewById(R.id.teacher_entrance);
        teacherEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // User types are 0 for the teacher entrance, 2 for the helper entrance and 1 for
                // the student entrance; each opens SyncClassActivity with the type, the sync flag
                // and the noteId, then closes the dialog.
                RecorderEditorActivity.setUserType(RecorderEditorActivity.this, 0);
                Intent intent = new Intent(RecorderEditorActivity.this, SyncClassActivity.class);
                intent.putExtra("userType", RecorderEditorActivity.getUserType(RecorderEditorActivity.this));
                intent.putExtra("isSyning", RecorderEditorActivity.isSyncing(RecorderEditorActivity.this));
                intent.putExtra("noteId", RecorderEditorActivity.getNoteId(RecorderEditorActivity.this));
                startActivity(intent);
                if (null != RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this)) {
                    RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View helperEntrance = view.findViewById(R.id.helper_entrance);
        helperEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                RecorderEditorActivity.setUserType(RecorderEditorActivity.this, 2);
                Intent intent = new Intent(RecorderEditorActivity.this, SyncClassActivity.class);
                intent.putExtra("userType", RecorderEditorActivity.getUserType(RecorderEditorActivity.this));
                intent.putExtra("isSyning", RecorderEditorActivity.isSyncing(RecorderEditorActivity.this));
                intent.putExtra("noteId", RecorderEditorActivity.getNoteId(RecorderEditorActivity.this));
                startActivity(intent);
                if (null != RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this)) {
                    RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View studentEntrance = view.findViewById(R.id.student_entrance);
        studentEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                RecorderEditorActivity.setUserType(RecorderEditorActivity.this, 1);
                Intent intent = new Intent(RecorderEditorActivity.this, SyncClassActivity.class);
                intent.putExtra("userType", RecorderEditorActivity.getUserType(RecorderEditorActivity.this));
                intent.putExtra("isSyning", RecorderEditorActivity.isSyncing(RecorderEditorActivity.this));
                intent.putExtra("noteId", RecorderEditorActivity.getNoteId(RecorderEditorActivity.this));
                startActivity(intent);
                if (null != RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this)) {
                    RecorderEditorActivity.getConfirmDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // confirmDialog is shared with showPermissionDialog, so the listeners dismiss whichever
        // dialog was assigned most recently.
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.dialog_select_user_type_layout, null));
        confirmDialog.show();
        // The content view is swapped in after show(), so the inflated view carrying the listeners
        // is what the dialog displays.
        confirmDialog.setContentView(view);
    }


    private void showPermissionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView confirm_title = (TextView) view.findViewById(R.id.confirm_tv);
        confirm_title.setText(getString(R.string.recorder_permissions_tips));
        // This dialog reuses the confirmDialog field, so it replaces any user-type dialog stored
        // there.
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
        // Cancel only closes the dialog and changes no setting.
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
                // startActivity is wrapped in a try block because it throws when no activity
                // handles the settings intent; the error is printed and the dialog still closes.
                try {
                    if (Build.VERSION.SDK_INT >= 22) {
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

    }
}
