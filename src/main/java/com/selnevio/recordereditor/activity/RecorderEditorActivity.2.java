/*
 * Runs a note editor built around a background audio recording, keeping the note as a list of
 * VoiceNoteItem rows that an adapter shows. New rows (time dividers, phrases, markers, images) are
 * added through insertNoteItem, stamped with a recording time string. onClick either acts on the
 * recorder held by mBinder or opens a child screen with a request code. onActivityResult matches
 * that code and turns the returned extras into rows. Fields such as startTime, cameraImagePath,
 * isCurrentRecode and the sync-class values carry state from the click that opens a screen to the
 * result that comes back.
 */
package com.selnevio.recordereditor.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.selnevio.camerarecorder.PortrateActivity;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.syncClass.PptListActivity;
import com.selnevio.recordereditor.activity.syncClass.entity.PptItem;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.broadcast.RecordBroadCastReceiver;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.entity.VoiceNoteItem.Type;
import com.selnevio.recordereditor.service.RecorderService;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import lib.core.common.CommonCallback;
import lib.core.editor.listener.EditorListener;
import lib.core.ui.widget.dialog.MediaPickerDialog;
import lib.core.util.ClickUtils;
import lib.core.util.ScreenHelper;
import lib.core.util.TimeUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/**
 * 录音编辑页
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener, EditorListener, CommonCallback {
    /**
     * Request code whose result restarts the recording for noteId when isCurrentRecode was set
     * before leaving.
     */
    public static int MSG_CODE_SAVE = 30001;
    /**
     * Request code whose OK result brings back the sync-class state and any items picked on that
     * screen.
     */
    public static int MSG_CODE_TIMER = 3011;

    public SharedPreferences sharedPreferences;
    /**
     * Backing rows of the note, addressed by position: currentIndex, the DIVIDER map built for PPT
     * results and every append at list.size() are positions in this list.
     */
    public List<VoiceNoteItem> list;
    public d.t.a.b.c_2 cameraPicker;
    public d.t.a.b.g_2 imagePicker;
    /**
     * Filled from cameraPicker.g() when a photo is requested, and handed to a new cameraPicker in
     * the 4222 result if the field is null by then.
     */
    public String cameraImagePath;
    public MediaPickerDialog dialog;
    public VoiceNoteItemAdapter adapter;
    public RecyclerView mList;
    public TextView audio_time;
    public TextView tv_status;
    /**
     * Copy of currentTime taken when a child screen is opened, so rows returned from it are
     * stamped with the time of the tap rather than the time of return.
     */
    public String startTime;
    public View bottomView;
    public ImageButton ibRecord;
    /**
     * Current recording time as an hours:minutes:seconds string; markers and time dividers are
     * stamped with it.
     */
    public String currentTime = "00:00:00";

    /**
     * Stays null until set elsewhere; every recording action in this class checks it and does
     * nothing while it is null.
     */
    public RecorderService.RecorderBinder mBinder = null;

    public RecordBroadCastReceiver receiver;
    public String noteId;
    /**
     * Row position used by the time-tag button and by PPT inserts, where the slide label goes to
     * currentIndex and its image to currentIndex + 1, so the image comes right after its label.
     */
    public int currentIndex = 0;
    public View bottomLayout;
    public View bottomBar;
    public View bottomBar2;
    public View editLayout;
    public View gestureLayout;
    public View rl_gesture;
    public View syncClassPanel;
    /**
     * -1 means no user type is known; the sync result uses the same default when its extra is
     * absent.
     */
    public int userType = -1;
    public int REQUEST_SELECT_PPT = 3009;
    public String syncCode;

    /**
     * Compared with each slide's operate time in the PPT result; only slides operated later than
     * this get a positive offset.
     */
    public long elapsedTime;// 记录课堂开始时间毫秒数
    /**
     * Recording position that matches elapsedTime; zero means no such offset is known, and PPT
     * slides then keep currentTime and get a plain phrase label.
     */
    public long elapsedMillis = 0L;

    public int curQuestionType;
    public String curAnswer;
    public String curQuestionCode;
    public int flowDataOffset;

    /**
     * Set from currentTime when the board button opens the drawing screen.
     */
    public String boardTime;//画板开始计时时间


    /**
     * Set just before the video screen opens and read by the 1122 and MSG_CODE_SAVE results to
     * decide whether to restart recording.
     */
    public boolean isCurrentRecode = false;// 正在录音
    public Timer stopWatch;

    /**
     * Handles every result by request code: the first few cases are separate if blocks, and the
     * last ones form one else-if chain. The 1190, MSG_CODE_SAVE and 1122 cases ignore resultCode,
     * while the others act only on RESULT_OK, and some of those show a toast otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Attaches the returned savePath to the row whose id equals itemId; only the first
        // matching row is used, because of the break.
        if (requestCode == 1190 && data != null) {
            List<String> pathList = new ArrayList<>();
            String itemId = data.getStringExtra("itemId");
            pathList.add(data.getStringExtra("savePath"));
            //数据处理
            if (!pathList.isEmpty() && !TextUtils.isEmpty(itemId)) {
                for (int i = 0; i < list.size(); i++) {
                    if (itemId.equals(list.get(i).getId())) {
                        addImageItems(pathList, false, list.get(i), 2, -1);
                        break;
                    }
                }
            }
        }

        // Restarts recording only when it was running before, then clears the flag so a later
        // result cannot restart it again, and shows the recording-state view, as the start button
        // does.
        if (requestCode == MSG_CODE_SAVE) {
            if (isCurrentRecode) {
                if (mBinder != null) {
                    mBinder.getRecorder().startRecord(noteId);
                    isCurrentRecode = false;
                    rl_empty.setVisibility(View.GONE);
                    rl_empty2.setVisibility(View.VISIBLE);
                }
            }
        }
        //PPT插图页码列表
        if (requestCode == REQUEST_SELECT_PPT) {
            if (resultCode == Activity.RESULT_OK) {
                // Each slide is turned into two rows: a label with its page number, then its
                // picture.
                List<PptItem> selectedItems = data.getParcelableArrayListExtra("selected_ppts");
                if (selectedItems != null) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Keys are list positions of DIVIDER rows, captured again for each slide
                        // so earlier inserts in this loop are taken into account.
                        Map<Integer, VoiceNoteItem> locateMap = new HashMap<>();
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getFileType() == Type.DIVIDER) {
                                locateMap.put(j, list.get(j));
                            }
                        }

                        // Falls back to currentTime when the slide has no operate time or no
                        // offset is known.
                        String assignTime = currentTime;
                        //做个时间定位
                        if (selectedItems.get(i).getOperatetime() != null) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // The operate time is formatted to text and parsed back with the
                                // yyyy-MM-dd HH:mm:ss pattern to get epoch milliseconds.
                                long dateValue = sdf.parse(TimeUtils.format(selectedItems.get(i).getOperatetime())).getTime();
                                if (elapsedMillis != 0) {
                                    // Maps class time onto recording time: with elapsedMillis
                                    // 60000 and a slide operated 90000 ms after elapsedTime,
                                    // TimeUtils.format gets 150000; a slide operated at or before
                                    // elapsedTime gets "00:00:00".
                                    assignTime = elapsedTime < dateValue ? TimeUtils.format((elapsedMillis + (dateValue - elapsedTime))) : "00:00:00";
                                }
                                // Runs only when the parse succeeds; on a ParseException the trace
                                // is printed and the row is still inserted with the time held so
                                // far.
                                locatePosition(locateMap, assignTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        VoiceNoteItem item = new VoiceNoteItem();
                        // Random UUID with its dashes removed, giving a 32-character hex id.
                        item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                        item.setFileType(Type.IMAGE);
                        item.setFileUrl(selectedItems.get(i).getPptpicsrc());

                        VoiceNoteItem item2 = new VoiceNoteItem();
                        item2.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                        item2.setFileType(Type.PHRASE);
                        item2.setFileContent(getString(R.string.recorder_picture_num) + selectedItems.get(i).getIndex());
                        // With a known offset the label becomes a time divider at assignTime;
                        // without one it is a plain phrase.
                        if (elapsedMillis != 0) {
                            insertNoteItem(Type.DIVIDER, item2, assignTime, false, currentIndex);
                        } else {
                            insertNoteItem(Type.PHRASE, item2, assignTime, false, currentIndex);
                        }
                        // Only the image of the last slide is inserted with true as the fourth
                        // argument, so that flag is set once per batch.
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
            if (resultCode == Activity.RESULT_OK) {
                // Each value falls back to a default when its extra is missing: false, -1, 1 or 0.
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
                            // Returned items are appended in order at startTime; only the last one
                            // passes true.
                            insertNoteItem(item.getFileType(), item, startTime, false, list.size());
                        } else {
                            insertNoteItem(item.getFileType(), item, startTime, true, list.size());
                        }
                    }
                }

                // Animates the panel only when its visibility really changes, with a 500 ms delay,
                // and starts or cancels the timers to match the sync state.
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

        // The result is passed to imagePicker; if the field is null, a new picker is built whose
        // listener calls updateItemList with true, while the one set in onClick passes false.
        if (requestCode == 3111) {
            if (resultCode == Activity.RESULT_OK) {
                if (imagePicker == null) {
                    imagePicker = new d.t.a.b.g_2(RecorderEditorActivity.this);
                    imagePicker.a(new d.t.a.b.k.d_2() {
                        @Override
                        public void a(List<ChosenImage> images) {
                            RecorderEditorActivity.updateItemList(RecorderEditorActivity.this, images, true);
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
                imagePicker.a(data);
            }
        } else if (requestCode == 4222) {
            if (resultCode == Activity.RESULT_OK) {
                // A picker made here is first given the path saved when the photo was requested.
                if (cameraPicker == null) {
                    cameraPicker = new d.t.a.b.c_2(RecorderEditorActivity.this);
                    cameraPicker.c(cameraImagePath);
                    cameraPicker.a(new d.t.a.b.k.d_2() {
                        @Override
                        public void a(List<ChosenImage> images) {
                            RecorderEditorActivity.updateItemList(RecorderEditorActivity.this, images, true);
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
                cameraPicker.a(data);
            }

        } else if (requestCode == 1101) {
            // Cloud resources come back as a JSON array under the key "1101"; fastjson parses it
            // into rows, which are appended at startTime with only the last one passing true.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getExtras().getString("1101");
                    List<VoiceNoteItem> items = JSON.parseArray(result, VoiceNoteItem.class);
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            VoiceNoteItem voiceNoteItem = items.get(i);
                            insertNoteItem(voiceNoteItem.getFileType(), voiceNoteItem, startTime, i == items.size() - 1, list.size());
                        }
                    }
                }
            } else {
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_return_msg_error), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1102) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A single JSON object under "1102" is added as one divider row at the end.
                    String result = data.getExtras().getString("1102");
                    VoiceNoteItem noteItem = JSON.parseObject(result, VoiceNoteItem.class);
                    if (noteItem != null) {
                        insertNoteItem(Type.DIVIDER, noteItem, startTime, true, list.size());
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
                                        insertNoteItem(Type.DIVIDER, item, startTime, false, list.size());
                                        isAdd = false;
                                    } else {
                                        insertNoteItem(Type.PHRASE, item, startTime, false, list.size());
                                    }
                                }
                            } else {
                                insertNoteItem(Type.DIVIDER, item, startTime, true, list.size());
                            }
                        }
                        // insertTextNote runs only if at least one non-empty phrase was added as a
                        // divider.
                        if (!isAdd) {
                            insertTextNote();
                        }
                    }
                }
            } else {
                Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_return_msg_error1), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 1122) {
            // Restarts recording after the video screen whatever the result code, but leaves
            // isCurrentRecode and the status views as they are.
            if (isCurrentRecode) {
                if (mBinder != null) {
                    mBinder.getRecorder().startRecord(noteId);
                }
            }
        }
    }

    /**
     * Filled from the helperPass extra of the sync result.
     */
    public String spiritCode;
    public boolean isSyncClass;
    /**
     * Shown while recording is paused or stopped; rl_empty2 is shown while recording runs.
     */
    public View rl_empty;
    public View rl_empty2;

    /**
     * Every view id is tested in its own if block, between the instrumentation enter and exit
     * calls, so a click runs only the branch for its id.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.start_recored) {
            if (mBinder != null) {
                // isFastClick drops rapid repeat taps so startRecord is not called twice in quick
                // succession.
                if (!ClickUtils.isFastClick()) {
                    mBinder.getRecorder().startRecord(noteId);
                    tv_status.setText(getString(R.string.recorder_is_recording));
                    //开始录制状态
                    rl_empty2.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                }
            }
        }

        // The three marker buttons create a zero-length row, with start and end both at
        // currentTime, whose own type records which button was pressed; it is then added as a
        // divider at the end.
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
            insertNoteItem(Type.DIVIDER, item, currentTime, true, list.size());
        }

        if (id == R.id.open_ppt_page_btn) {
            Intent startIntent = new Intent(RecorderEditorActivity.this, PptListActivity.class);
            // Sends whatever syncCode is held, which stays null until a sync result has set it.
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
            // The view tag holds the last shown state as a Boolean; a missing tag counts as
            // hidden, so the first tap shows the bar and colors the icon.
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
        // Pauses through the recorder and switches the status views back to the paused state.
        if (id == R.id.pause_recored) {
            if (mBinder != null) {
                mBinder.getRecorder().pauseRecord();
                tv_status.setText(getString(R.string.recorder_pause_already));
                //录制中止状态
                rl_empty2.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }
        }

        if (id == R.id.insert_time_tag_btn) {
            // If the row at currentIndex is already a divider, its start time is offered in the
            // time dialog; otherwise a new divider with no item is appended at currentTime.
            VoiceNoteItem item = list.get(currentIndex);
            if (item != null && item.getFileType() == Type.DIVIDER) {
                showTimeDialog(item.getStartTime());
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                insertNoteItem(Type.DIVIDER, null, currentTime, true, list.size());
            }
        }

        if (id == R.id.time_marker_btn) {
            insertNoteItem(Type.DIVIDER, null, currentTime, true, list.size());
        }
        if (id == R.id.top_menu_save) {
            // Saves the note, passing the content of the first row.
            saveNote(list.get(0).getFileContent());
        }

        if (id == R.id.top_menu_back) {
            showExitDialog();
        }

        // Hides the keyboard and swaps the normal bottom bar for the resource grid; the down
        // button reverses this and forces the keyboard open.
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
        if (id == R.id.note_source_btn) {
            Intent intent = new Intent(RecorderEditorActivity.this, NoteListActivity.class);
            // Login id and name come from preferences, with empty strings when they are absent.
            String uid = sharedPreferences.getString("login_user_id", "");
            String userName = sharedPreferences.getString("login_user_personal_name", "");
            intent.putExtra("userName", userName);
            intent.putExtra("userId", uid);
            intent.putExtra("showCheck", true);
            startActivityForResult(intent, 200);
        }
        // Photos chosen here reach updateItemList with false, unlike the camera path, which passes
        // true.
        if (id == R.id.source_image_btn) {
            startTime = currentTime;
            if (imagePicker == null) {
                imagePicker = new d.t.a.b.g_2(RecorderEditorActivity.this);
            }
            imagePicker.a(new d.t.a.b.k.d_2() {
                @Override
                public void a(List<ChosenImage> images) {
                    RecorderEditorActivity.updateItemList(RecorderEditorActivity.this, images, false);
                }

                @Override
                public void onError(String message) {

                }
            });
            imagePicker.c(90);
            imagePicker.g();
            imagePicker.b(false);
            imagePicker.c(false);
            imagePicker.h();
        }
        if (id == R.id.cloud_pan_btn) {
            startTime = currentTime;
            if (!ClickUtils.isFastClick()) {
                startActivityForResult(new Intent(RecorderEditorActivity.this, NetResourceActivity.class), 1101);
            }
        }
        if (id == R.id.source_voice_btn) {
            findViewById(R.id.gridLayout_sheet).setVisibility(View.GONE);
            findViewById(R.id.ll_add_voice).setVisibility(View.VISIBLE);
            // Setting the listener again on each tap replaces the previous one; returning true
            // consumes the touch, so the release also reaches this listener and stops the voice
            // recording after the tip text, icon and color are reset.
            findViewById(R.id.ib_voice).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            RecorderEditorActivity.startVoiceRecord(RecorderEditorActivity.this);
                            break;
                        case MotionEvent.ACTION_UP:
                            RecorderEditorActivity.getVoiceTipView(RecorderEditorActivity.this).setText(RecorderEditorActivity.this.getString(R.string.recorder_voice_tip));
                            RecorderEditorActivity.getVoiceButton(RecorderEditorActivity.this).setImageResource(R.drawable.ic_audio_record);
                            RecorderEditorActivity.getVoiceTipView(RecorderEditorActivity.this).setTextColor(RecorderEditorActivity.this.getResources().getColor(R.color.color_4f4e4e));
                            RecorderEditorActivity.stopVoiceRecord(RecorderEditorActivity.this);
                            break;
                    }
                    return true;
                }
            });
        }
        if (id == R.id.phrase_btn) {
            if (!ClickUtils.isFastClick()) {
                startTime = currentTime;
                // The phrase screen is told whether a sync class is running and which code it
                // uses; its result is handled as request 1103.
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
            // The value returned by g() is kept in cameraImagePath for the 4222 result.
            if (cameraPicker == null) {
                cameraPicker = new d.t.a.b.c_2(RecorderEditorActivity.this);
            }
            cameraPicker.a(new d.t.a.b.k.d_2() {
                @Override
                public void a(List<ChosenImage> images) {
                    RecorderEditorActivity.updateItemList(RecorderEditorActivity.this, images, true);
                }

                @Override
                public void onError(String message) {

                }
            });
            cameraPicker.c(90);
            cameraPicker.b(false);
            cameraPicker.c(false);

            cameraImagePath = cameraPicker.g();
        }

        if (id == R.id.take_video) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The recorder state is kept before pausing so the 1122 result resumes only a
            // recording that was really running. The recorder is touched only when mBinder is bound.
            if (mBinder != null && mBinder.getRecorder().getStatus() == RecorderService.Status.STATUS_START) {
                isCurrentRecode = true;
            } else {
                isCurrentRecode = false;
            }
            if (mBinder != null) {
                mBinder.getRecorder().pauseRecord();
            }
            startActivityForResult(new Intent(RecorderEditorActivity.this, PortrateActivity.class), 1122);
        }

        if (id == R.id.media_picker_btn) {
            startTime = currentTime;
            showCameraDialog();
        }

        if (id == R.id.adjust_btn) {
            // Only EDITING switches to drag mode, but the list is refreshed and the second bottom
            // bar shown for any status.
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
            // Leaves drag mode only from DRAGING_EDITING, then restores the normal bottom bars.
            if (adapter.getStatus() == VoiceNoteItemAdapter.Status.DRAGING_EDITING) {
                adapter.setStatus(VoiceNoteItemAdapter.Status.EDITING);
            }
            adapter.notifyDataSetChanged();
            bottomBar2.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        if (id == R.id.board_btn) {
            // Opened without a request code, so no result comes back here; boardTime keeps the
            // time of the tap.
            boardTime = currentTime;
            Intent intent = new Intent(RecorderEditorActivity.this, DrawNoteActivity.class);
            intent.putExtra("newBoard", true);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen helper is refreshed only when the app runs under one specific package name.
        if ("com.elnoren.lubo".equals(getPackageName())) {
            ScreenHelper.getInstance().refresh();
        }
    }

}
