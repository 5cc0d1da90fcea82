/*
 * Drives the voice-note editor screen: it creates a note on the server, starts cloud dictation,
 * autosaves on a timer and serialises the note items to a cache file. It also inserts time
 * dividers into the item list and polls for recording-to-text results. The shared noteItems list
 * is the centre of the work: insertTimeDividers reshapes it in place, pollTaskResults writes
 * transcripts into it and saves item 0's content, and saveNotesToFile snapshots it under the
 * shared sync lock. setupSaveButton branches on isSyncing between a create-note dialog and a quit
 * dialog, and the two undo each other's local-mode and file-path state. The static setters let
 * other classes and the anonymous callbacks assign fields while returning the value, so each
 * assignment can also be used as an expression.
 */
package com.selnevio.recordereditor.activity;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.broadcast.RecordBroadCastReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.NotificationService;
import com.selnevio.recordereditor.service.RecorderService;
import com.iflytek.cloud.SpeechRecognizer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import lib.core.common.http.HttpManager;
import lib.core.common.http.request.RequestParams;
import lib.core.common.widget.dialog.LoadingDialog;
import lib.core.config.ConfigCallback;
import lib.core.config.PathConfig;
import lib.core.note.api.NoteApi;
import lib.core.note.callback.NoteEditorView;
import lib.core.note.callback.ResultCallback;
import lib.core.util.TimeUtils;
import lib.json.parser.JsonParser;
import ui.popup.menu.MenuPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Members of RecorderEditorActivity that are used but not declared in this file are declared in its other sections.
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity
        extends Activity
        implements View.OnClickListener, NoteEditorView, ConfigCallback {

    /**
     * Read by pollTaskResults for the "login_user_id" key; a missing key sends an empty user id.
     */
    public SharedPreferences preferences;
    public String noteId;//笔记ID
    public NoteApi noteApi;
    public RecordBroadCastReceiver recordReceiver;
    public MenuPopup actionMenu;
    public SpeechRecognizer speechRecognizer;
    public MenuPopup contextMenu;
    public View rootView;
    public LoadingDialog loadingDialog;
    public float downY;
    public float lastY;
    public float lastX;
    /**
     * Chooses the branch in setupSaveButton: false shows the sync (create note) dialog, true shows
     * the quit dialog.
     */
    public boolean isSyncing;//是否正在同步
    public String personId;
    public View contentView;
    public View emptyView2;
    public String classId;
    /**
     * startTimer builds a new Timer only when this is null after stopTimer has run, so its value
     * decides whether the autosave schedule is recreated.
     */
    public Timer timer;
    public View footerView;
    public TimerTask timerTask;
    public TextView titleText;
    public ImageButton recordButton;//录音按钮
    public TextView statusText;//录音状态文字描述
    public String audioPath;
    public TextView timeText;
    public String creatorName;
    public RecyclerView noteRecyclerView;//笔记要点列表
    public String noteTitle;//笔记标题
    public VoiceNoteItemAdapter noteAdapter;//笔记要点适配器
    public String locationInfo;
    /**
     * Mutated in place by insertTimeDividers and pollTaskResults; index 0 is skipped by the
     * divider pass, and its file content is what pollTaskResults passes to saveNote.
     */
    public List<VoiceNoteItem> noteItems;//笔记要点
    public NoteInfo noteInfo;//笔记描述基本信息
    public long recordDuration;
    public long lastSaveTime;
    public View contentView2;
    /**
     * Shown recording time in hh:mm:ss form; setupSaveButton parses it to millis when a recording
     * is already running.
     */
    public String currentTime = "00:00:00";
    /**
     * Null until the recorder service is bound, which is why setupSaveButton checks it before
     * asking the service for its status.
     */
    public RecorderService.RecorderBinder recorderBinder = null;
    public boolean isBound = false;
    public int selectedIndex = 0;
    /**
     * Set to true only by readIntentExtras, when the launching intent carries a non-empty classId.
     */
    public boolean isConference = false;

    /**
     * Both dialogs act only on their confirm click, so nothing changes until the user confirms.
     */
    private void setupSaveButton() {
        if (!isSyncing) {
            showSyncDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Shown before the asynchronous createNote call; both onSuccess and onError
                    // dismiss it, so the dialog never outlives the request.
                    loadingDialog = new LoadingDialog(RecorderEditorActivity.this, "加载中...");
                    loadingDialog.show();

                    // The title sent to the server is the trimmed input text, while the file path
                    // stored on success is the untrimmed text.
                    noteApi.createNote(getInputEditText(RecorderEditorActivity.this).getText().toString().trim(),
                            new ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // Start and elapsed times are reset only when the response carries a
                            // createtime; otherwise the success path just switches to local mode.
                            if (result.getString("createtime") != null) {
                                // The pattern has to match what TimeUtils.formatDateTime produces.
                                // A ParseException is only logged, which leaves the old start time
                                // in place while elapsed is still reset to 0 below.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    setStartTimeMillis(RecorderEditorActivity.this,
                                            sdf.parse(TimeUtils.formatDateTime(result.getString("createtime"))).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Elapsed restarts at 0, but if the bound recorder is in
                                // STATUS_START it is replaced with the on-screen time converted to
                                // millis, so a running recording keeps its displayed position.
                                setElapsedMillis(RecorderEditorActivity.this, 0L);

                                if (recorderBinder != null) {
                                    if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                                        setElapsedMillis(RecorderEditorActivity.this,
                                                TimeUtils.parseMillis(getCurrentTime(RecorderEditorActivity.this)));
                                    }
                                }
                            }

                            // These two calls set local mode and the file path; the quit dialog's
                            // handler clears exactly the same pair.
                            setLocal(RecorderEditorActivity.this, true);
                            setCurrentFilePath(RecorderEditorActivity.this,
                                    getInputEditText(RecorderEditorActivity.this).getText().toString());

                            Animation up = AnimationUtils.loadAnimation(RecorderEditorActivity.this, R.anim.push_bottom_in);

                            // The view is made visible before the slide-in animation starts, so
                            // the animation plays on a shown view.
                            getInputView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
                            getInputView(RecorderEditorActivity.this).startAnimation(up);

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // On failure only the server message is shown; times, local flag and
                            // file path stay as they were.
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
            // Returns to note editing by hiding the input view and reverting the local flag and
            // file path set by a successful create.
            showQuitDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //返回笔记编辑
                    getInputView(RecorderEditorActivity.this).setVisibility(View.GONE);
                    setLocal(RecorderEditorActivity.this, false);
                    setCurrentFilePath(RecorderEditorActivity.this, null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * 开始听写：创建讯飞语音识别客户端对象，并设置参数
     */
    private void startListening() {
        // Earlier dictation text is cleared first. Each call then creates a new recognizer and
        // overwrites the field, so stopListening always acts on the most recent one.
        resetSpeechResult();
        speechRecognizer = SpeechRecognizer.createRecognizer(this, null);

        //设置听写参数
        speechRecognizer.setParameter("language", "zh_cn"); // 设置中文
        // Null values clear any grammar or subject setting, so plain cloud dictation is used.
        speechRecognizer.setParameter("cloud_grammar", null);
        speechRecognizer.setParameter("subject", null);
        // JSON results are what the listener receives for each recognition result.
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("accent", "mandarin");
        //设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "10000");// 10s
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        speechRecognizer.setParameter("vad_eos", "10000");
        // Recognition callbacks arrive on recognizerListener.
        speechRecognizer.startListening(recognizerListener);
    }

    private void startTimer() {
        // Cancelling first means repeated calls never leave two autosave timers running side by
        // side.
        stopTimer();
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts message 1 and
                    // leaves the save work to the handler.
                    getAutoSaveHandler(RecorderEditorActivity.this).sendEmptyMessage(1);
                }
            };
            // First autosave tick after 1000 ms, then one every 30 * 1000 = 30000 ms.
            timer.schedule(timerTask, 1000, 30 * 1000);
        }
    }

    private void stopListening() {
        // Requires startListening to have created the recognizer; onSpeechStopped runs after the
        // recognizer is told to stop.
        speechRecognizer.stopListening();
        onSpeechStopped();
    }

    private void saveNotesToFile() {
        // Serialisation runs off the UI thread, and the shared sync lock keeps it from overlapping
        // other holders of that lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (getSyncLock(RecorderEditorActivity.this)) {
                    // The temp file path is the note cache dir, then the current file name, then
                    // ".tmp".
                    String tmpFilename = PathConfig.getNoteCacheDir() + getCurrentFileName(RecorderEditorActivity.this) + ".tmp";
                    File tmpFile = new File(tmpFilename);
                    // Any previous temp file is deleted, so the stream always starts a fresh file
                    // rather than appending.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    ObjectOutputStream writer;
                    try {
                        writer = new ObjectOutputStream(new FileOutputStream(tmpFile));
                        // The list is copied into a sized array and that array is written as a
                        // single object, so VoiceNoteItem must be Serializable or writeObject
                        // throws NotSerializableException.
                        VoiceNoteItem[] noteList = new VoiceNoteItem[getNoteItems(RecorderEditorActivity.this).size()];
                        getNoteItems(RecorderEditorActivity.this).toArray(noteList);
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
        // Disabling and then re-enabling the component leaves NotificationService enabled.
        // DONT_KILL_APP keeps the app process alive through both state changes.
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Each of these static setters assigns one field on the given activity and returns the same
     * value, so a caller can assign and use it in one expression.
     */
    public static LoadingDialog setLoadingDialog(RecorderEditorActivity activity, LoadingDialog dialog) {
        activity.loadingDialog = dialog;

        return dialog;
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

    public static String setLocationInfo(RecorderEditorActivity activity, String value) {
        activity.locationInfo = value;

        return value;
    }

    /**
     * Passes the content straight to the instance saveNote.
     */
    public static void applyFileContent(RecorderEditorActivity activity, String content) {
        activity.saveNote(content);
    }

    public static String setNoteTitle(RecorderEditorActivity activity, String value) {
        activity.noteTitle = value;

        return value;
    }

    public static String setCreatorName(RecorderEditorActivity activity, String value) {
        activity.creatorName = value;

        return value;
    }

    /**
     * 在开始时间不同的笔记要点前插入时间分隔条
     */
    private void insertTimeDividers() {
        // Each map in list is one time segment holding its divider's "index", its "startTime" in
        // millis, and an "endTime" set to one second before the next segment's start.
        Map<String, Long> map = new HashMap<>();
        List<Map<String, Long>> list = new ArrayList<>();

        VoiceNoteItem item;
        // Starts at 1, so item 0 is never given an id or a divider here. The size is re-read on
        // every pass because items are removed and inserted during the loop.
        for (int i = 1; i < noteItems.size(); i++) {
            item = noteItems.get(i);

            // Any item without an id, divider or not, gets a random UUID with its hyphens removed
            // (32 hex characters).
            if (item.getId() == null) {
                String encode = UUID.randomUUID().toString().replaceAll("-", "");
                item.setId(encode);
                noteItems.set(i, item);
            }

            // An existing divider either opens a new segment or, if its start equals the previous
            // segment's start, is removed as a duplicate.
            if (item.getFileType() == VoiceNoteItem.Type.DIVIDER) { //笔记分隔条
                map = new HashMap<String, Long>();
                String startTime = item.getStartTime();
                map.put("index", (long) i);
                long startTimeMillis = TimeUtils.parseMillis(startTime);
                map.put("startTime", startTimeMillis);

                if (list.size() > 0) {
                    Map<String, Long> map1 = list.get((list.size() - 1));
                    long lastTime = map1.get("startTime");

                    // After the removal, i-- cancels the loop's i++, so the item that shifted into
                    // slot i is checked next.
                    if (lastTime == startTimeMillis) {
                        noteItems.remove(i);
                        //停留在当前位置
                        i--;
                        continue;
                    } else {
                        // The previous segment ends one second before this divider's start, for
                        // example a 10:05:00 start closes the prior segment at 10:04:59.
                        long endTime = TimeUtils.parseMillis(startTime) - 1000;
                        map1.put("endTime", endTime);

                        list.set((list.size() - 1), map1);
                    }
                }

                list.add(map);
            } else { // 普通的笔记要点
                // A normal item that starts at its segment's start time belongs to that segment
                // and needs no new divider.
                if (list.size() > 0) {
                    map = list.get((list.size() - 1));

                    // Example with [x, A 10:00, B 10:00, C 10:05]: i=1 inserts a divider before A,
                    // and B then matches it. At i=4, C gets its own divider, giving [x, D10:00, A,
                    // B, D10:05, C].
                    long startTime = (long) map.get("startTime");
                    if (startTime == TimeUtils.parseMillis(item.getStartTime())) //与上一段开始时间相同
                        continue;

                    //用本条的开始时间减一秒作为上一段的结束时间
                    long endTime = TimeUtils.parseMillis(item.getStartTime()) - 1000;
                    map.put("endTime", endTime);

                    list.set((list.size() - 1), map);

                    map = new HashMap<String, Long>();
                    String startTime2 = item.getStartTime();
                    // Recorded index is the current i, which becomes the inserted divider's
                    // position once it is added below.
                    map.put("index", (long) i);
                    map.put("startTime", TimeUtils.parseMillis(startTime2));
                    list.add(map);

                    VoiceNoteItem time = new VoiceNoteItem();
                    String encode2 = UUID.randomUUID().toString().replaceAll("-", "");

                    time.setId(encode2);
                    time.setFileType(VoiceNoteItem.Type.DIVIDER);
                    time.setStartTime(startTime2);

                    // The divider goes in at i and pushes the current item to i+1. The i++ below
                    // plus the loop's own increment move past both.
                    noteItems.add(i, time);

                    //跳过插入的分隔条和当前要点
                    i++;
                } else {
                    // The first normal item seen with no segment open always opens the first
                    // segment and gets a divider before it.
                    map = new HashMap<String, Long>();
                    String startTime2 = item.getStartTime();
                    map.put("index", (long) i);
                    map.put("startTime", TimeUtils.parseMillis(startTime2));
                    list.add(map);

                    VoiceNoteItem time = new VoiceNoteItem();
                    String encode2 = UUID.randomUUID().toString().replaceAll("-", "");

                    time.setId(encode2);
                    time.setFileType(VoiceNoteItem.Type.DIVIDER);
                    time.setStartTime(startTime2);

                    noteItems.add(i, time);

                    i++;
                }
            }
        }
    }

    private void fetchLocation() {
        // Provider lookup and the update request run on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setLocationManager(RecorderEditorActivity.this,
                        (LocationManager) getSystemService(Context.LOCATION_SERVICE));
                // getProviders(true) returns only enabled providers. Network is preferred over
                // GPS, and with neither enabled no updates are requested.
                List<String> providers = getLocationManager(RecorderEditorActivity.this).getProviders(true);
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    setLocationProvider(RecorderEditorActivity.this, LocationManager.NETWORK_PROVIDER);
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    setLocationProvider(RecorderEditorActivity.this, LocationManager.GPS_PROVIDER);
                } else {
                    return;
                }

                requestLocationUpdates(RecorderEditorActivity.this);
            }
        }).start();
    }

    /**
     * 如果是录音转文字需要轮询获取转移结果
     * */
    private void pollTaskResults() {
        // taskIdList and noteIdList are parallel, and the response's data array is matched to
        // noteIdList by position.
        List<String> taskIdList = new ArrayList<String>();
        List<String> noteIdList = new ArrayList<String>();
        List<VoiceNoteItem> timeMillList = new ArrayList<VoiceNoteItem>();

        List<VoiceNoteItem> betweenTimeList = new ArrayList<VoiceNoteItem>();
        VoiceNoteItem item;
        for (int i = 0; i < noteItems.size(); i++) {
            item = noteItems.get(i);

            int taskIndex = item.getTaskIndex();

            // Only items with a non-zero task index are pending transcriptions; zero means nothing
            // to poll.
            if (taskIndex != 0) {
                taskIdList.add("" + taskIndex);
                noteIdList.add(item.getId());
                timeMillList.add(item);
            }
        }

        String regex = "\\b(\\w+)\\b";
        Pattern pattern = Pattern.compile(regex);
        // The brackets are stripped from the list's toString, each id is quoted and the spaces are
        // removed. For example [12, 34] becomes "12, 34", then "'12','34'". An empty list yields
        // an empty string.
        Matcher matcher = pattern.matcher(taskIdList.toString().substring(1, taskIdList.
                toString().length() - 1));
        String formatted = matcher.replaceAll("'$1'").
                replaceAll(" ", "");

        RequestParams getCoverResult = new RequestParams("http://notes.example/bstmicro/getcoverresult");

        getCoverResult.addParameter("userid", preferences.getString("login_user_id", ""));
        getCoverResult.addParameter("taskid", formatted);

        HttpManager.getInstance().request(getCoverResult, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject root = JsonParser.parseObject(result);
                boolean statu = root.getBoolean("statu");

                // Results are applied only when "statu" is true. Otherwise the code goes straight
                // to the duplicate and cleanup passes below.
                if (statu) {
                    JSONArray data = root.getJSONArray("data");
                    JSONObject jsonObject;
                    for (int i = 0; i < data.size(); i++) {
                        jsonObject = (JSONObject) data.get(i);
                        String content = jsonObject.getString("content");
                        String status = jsonObject.getString("status");
                        //转写成功
                        if (status.equalsIgnoreCase("3")) {
                            String targetId = noteIdList.get(i);

                            VoiceNoteItem item;
                            for (int j = 0; j < getNoteItems(RecorderEditorActivity.this).size(); j++) {
                                item = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(j);
                                //关联上对应的VoiceNoteItem
                                if (targetId.equalsIgnoreCase(item.getId())) {
                                    // The transcript is stored after the item's task time and a
                                    // newline, and the item is marked as no longer pending.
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

                // Compares every pair with k < j by betweenTime. Each earlier item within 5000 ms
                // of a later one is collected, for example 12000 and 15500 differ by 3500 so the
                // earlier one is collected. An item can be added more than once.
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
                // Runs after results are applied, so a collected item is blanked even if its
                // transcript just arrived.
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

                // Any item still flagged as tasking but with task index 0 is reset and its content
                // emptied.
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
                // Assumes noteItems has at least one element; item 0's content is saved as the
                // note content.
                saveNote(((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(0)).getFileContent());
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // On a request error no transcripts are applied, but the same duplicate and
                // cleanup passes still run and the note is still saved.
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

            // After completion or cancellation nothing more is done; on cancellation items stay
            // pending and no save happens.
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });

    }


    /*
    * 从intent获得相关参数
    * */
    private void readIntentExtras() {
        // TextUtils.isEmpty treats both a missing and an empty classId as "not a conference".
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        personId = intent.getStringExtra("personId");
        if (!TextUtils.isEmpty(classId)) {
            isConference = true;
            // In conference mode the note id held by RecorderService replaces this one only when
            // it is non-null, and this screen's personId is pushed back into the service.
            String noteId = RecorderService.noteId;
            if (noteId != null)
                this.noteId = noteId;
            RecorderService.personId = personId;
        }
    }

    private void showRecordingStatus() {
        // Shows the recording status text, shows emptyView2 and hides the main content view.
        statusText.setText(getString(R.string.recorder_is_recording));
        emptyView2.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
