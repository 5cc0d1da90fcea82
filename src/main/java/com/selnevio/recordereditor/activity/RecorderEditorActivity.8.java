/*
 * Drives a voice-note editor screen: for a new note it starts and binds a recording service, and
 * for an existing note it reloads the saved content. It keeps an ordered list of note items (a
 * title, time-stamped dividers, and text or audio entries) and shows them through a RecyclerView
 * adapter. insertNoteItem is the main write path: it places dividers and entries using the shared
 * currentIndex and the service's recording status, refreshes the list, scrolls to the new entry
 * and can save the notes. Dialogs let the user nudge a start time within its divider bounds and
 * enter a sync code. A network call attaches a returned task index to the matching voice bean and
 * note item.
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.entity.VoiceBean;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import common.core.editor.audio.AudioRecorder;
import common.core.editor.listener.ActionListener;
import common.core.editor.view.CenterSmoothScroller;
import common.core.kit.http.HttpClient;
import common.core.kit.http.request.HttpRequest;
import common.core.kit.ui.dialog.BottomDialog;
import common.core.record.RecordListener;
import common.core.util.TimeUtils;
import common.json.parser.JSONParser;
import widget.action.menu.ActionMenu;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

/**
 * Screen reachable through the router path below; it handles its own clicks, editor actions and
 * recording events.
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener, ActionListener, RecordListener {

    /**
     * Read by requestSuperCut for the login_user_id value.
     */
    public SharedPreferences sharedPreferences;//缓存

    /**
     * Empty when the screen opens for a new note; initSdk then generates a value of the form
     * voice_ followed by a UUID with its dashes removed.
     */
    public String noteId;

    public AudioRecorder audioRecorder;//录音

    public ActionMenu contextMenu;//底部菜单

    public ActionMenu actionMenu;

    /**
     * Holds the open time dialog; the dialog's cancel and confirm handlers dismiss it through this
     * field.
     */
    public BottomDialog actionDialog;

    public Handler handler;

    // 同步单据码输入框
    public EditText editText;

    // 同步单据码
    public String syncCode;

    /**
     * Stored longitude first, then latitude, e.g. longitude 121.5 and latitude 31.2 give
     * 121.5,31.2.
     */
    public String gps;//定位GPS地址位置（全）

    /**
     * Built by getGps as p:admin area|c:locality|a:sub-locality; a missing part leaves its slot
     * empty, giving p:|c:|a: when all three are absent.
     */
    public String geographyId;//地方缩写（省，市）

    public View contentView;

    public View emptyView2;

    public String classId;

    public Timer timer;//录音计时器

    public TextView titleText;

    public ImageButton recordButton;

    public TextView statusText;//录音状态

    public String audioPath;

    public VoiceNoteItemAdapter noteAdapter;//adapter适配器

    public String audioUrl;

    /**
     * Order matters: the title comes first, and each DIVIDER's start time bounds the entries after
     * it until the next DIVIDER.
     */
    public List<VoiceNoteItem> noteItems;//数据列表

    public LinearLayoutManager layoutManager;//列表

    public View recordLayout;

    //同步弹框
    public AlertDialog alertDialog;

    /**
     * Milliseconds being edited in the time dialog; seeded from the shown time and changed in 1000
     * or 5000 ms steps.
     */
    public long recordDuration;

    public RecorderServiceConnection serviceConnection;//服务连接绑定

    public View editLayout;

    /**
     * 全程时间
     */
    public String currentTime = "00:00:00";

    /**
     * Starts as null; insertNoteItem applies its paused-state placement only once this is set.
     */
    public RecorderService.RecorderBinder recorderBinder = null;//服务绑定

    /**
     * Index in noteItems of the entry most recently inserted; insertNoteItem reads it to place new
     * items when not recording and scrolls to it afterwards.
     */
    public int currentIndex = 0;

    /**
     * Does nothing for a null location. The coordinate string is set before geocoding, so gps is
     * filled even when the lookup throws or finds no address; in those cases geographyId keeps its
     * previous value.
     */
    private void getGps(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            gps = longitude + "," + latitude;
            //获取详细的地址
            Geocoder geocoder = new Geocoder(RecorderEditorActivity.this, Locale.getDefault());
            try {
                // The Geocoder lookup runs synchronously on the calling thread and asks for at
                // most one address, of which only the first is read.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    geographyId = new StringBuffer().append("p:").append(TextUtils.isEmpty(addresses.get(0).getAdminArea()) ? "" : addresses.get(0).getAdminArea()).append("|").append("c:").append(TextUtils.isEmpty(addresses.get(0).getLocality()) ? "" : addresses.get(0).getLocality()).append("|").append("a:").append(TextUtils.isEmpty(addresses.get(0).getSubLocality()) ? "" : addresses.get(0).getSubLocality()).toString();
                }
            } catch (IOException e) {
                // A failed lookup is only printed; no default region is written.
                e.printStackTrace();
            }

        }
    }

    /**
     * 同步的弹框
     */
    private void showEditDia(final View.OnClickListener listen) {
        //布局文件
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_edit_layout, null);
        // editText is kept in a field so the OK listener passed in can read the typed sync code;
        // an existing syncCode is put back as the starting text.
        editText = (EditText) dialogView.findViewById(R.id.dialog_custome_content_et);
        if (!TextUtils.isEmpty(syncCode)) {
            editText.setText(syncCode);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        editText.setHint(getString(R.string.recorder_synchronization_code));
        // Cancelable, so back or an outside tap also closes it without running the listener.
        alertDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();
        alertDialog.setView(getLayoutInflater().inflate(R.layout.dialog_confirm_edit_layout, null));
        alertDialog.show();
        // The content is replaced with dialogView after show(), so the buttons and EditText found
        // on dialogView are the ones on screen.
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
                // Every click handler here sits inside an enter/exit instrumentation pair; an
                // early return must call the exit first, as the time-dialog confirm handler does.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (getAlertDialog(RecorderEditorActivity.this) != null) {
                    getAlertDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The caller's listener runs before the dismiss, while the dialog and its EditText are
        // still showing; a null listener just closes the dialog.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != listen) {
                    listen.onClick(v);
                }
                if (getAlertDialog(RecorderEditorActivity.this) != null) {
                    getAlertDialog(RecorderEditorActivity.this).dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Expects noteItems and the status, content and empty views to exist before it runs. With no
     * noteId a new note is built: a title entry, then a first divider with an empty text entry
     * saved to file, and finally createNote. With a noteId the existing note is loaded in one of
     * three ways chosen by the restore and error flags.
     */
    private void initSdk(Bundle savedInstanceState) {
        audioRecorder = new AudioRecorder(this);
        readIntentExtras();
        if (TextUtils.isEmpty(noteId)) {
            serviceConnection = new RecorderServiceConnection(true, 0L, null, null, false);
            noteId = "voice_" + UUID.randomUUID().toString().replaceAll("-", "");//唯一性id标识
            // Starting the service before binding keeps it running after this screen unbinds,
            // until it is stopped.
            startService(new Intent(RecorderEditorActivity.this, RecorderService.class));
            bindService(new Intent(RecorderEditorActivity.this, RecorderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            VoiceNoteItem titleItem = new VoiceNoteItem();
            titleItem.setFileType(VoiceNoteItem.Type.TITLE);
            titleItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            noteItems.add(titleItem);

            // Inserted at position 1, right after the title, with saving on. While recorderBinder
            // is still null the paused-state rules are skipped, giving TITLE, a DIVIDER at
            // currentTime, then an empty TEXT entry at index 2 that becomes currentIndex.
            insertNoteItem(VoiceNoteItem.Type.DIVIDER, null, currentTime, true, noteItems.size());

            createNote();
        } else {
            boolean needRestore = getIntent().getBooleanExtra("needRestore", false);
            // A saved instance state takes precedence: its needRestore decides, and the intent
            // extra is used only on a fresh start. Not restoring with hasError calls
            // loadNoteData(true); not restoring without an error shows the content and loads the
            // detail; restoring calls loadNoteData(false).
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

    /**
     * 时间校验的弹框
     *
     * @param currentTime
     */
    private void showTimeDialog(String currentTime) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_time_selete_layout, null);
        actionDialog = new BottomDialog(RecorderEditorActivity.this, view, true, true);

        TextView tv_current = (TextView) view.findViewById(R.id.tv_current_time);
        final TextView tv_modify_time = (TextView) view.findViewById(R.id.tv_modify_time);

        tv_current.setText(currentTime);
        tv_modify_time.setText(currentTime);
        // The step buttons below adjust from this parsed value, not from the label text.
        recordDuration = TimeUtils.parseMillis(currentTime);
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
                // Backward steps clamp at zero: from 3000 ms a 5-second step gives 0, and from
                // exactly 5000 ms the else branch also gives 0, the same as subtracting.
                if (getStartTime2(RecorderEditorActivity.this) > 5000L) {
                    setRecordDuration(RecorderEditorActivity.this, getStartTime2(RecorderEditorActivity.this) - 5000L);
                    tv_modify_time.setText(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                } else {
                    setRecordDuration(RecorderEditorActivity.this, 0L);
                    tv_modify_time.setText(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_pre_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same clamp with a 1-second step, so 800 ms becomes 0.
                if (getStartTime2(RecorderEditorActivity.this) > 1000L) {
                    setRecordDuration(RecorderEditorActivity.this, getStartTime2(RecorderEditorActivity.this) - 1000L);
                    tv_modify_time.setText(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                } else {
                    setRecordDuration(RecorderEditorActivity.this, 0L);
                    tv_modify_time.setText(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_next_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Forward steps have no upper bound here; the limit is checked only on confirm.
                setRecordDuration(RecorderEditorActivity.this, getStartTime2(RecorderEditorActivity.this) + 1000L);
                tv_modify_time.setText(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bt_next_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setRecordDuration(RecorderEditorActivity.this, getStartTime2(RecorderEditorActivity.this) + 5000L);
                tv_modify_time.setText(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Edits the start time of the item at the current position. The nearest DIVIDER
                // before it gives the lower bound (0 if none). The nearest DIVIDER after it gives
                // the upper bound, or currentTime when the item is in the last section.
                VoiceNoteItem voiceNoteItem = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getCurrentPosition(RecorderEditorActivity.this));
                if (voiceNoteItem != null) {

                    String startTime = voiceNoteItem.getStartTime();
                    // An item with no start time is left unchanged and the dialog stays open.
                    if (startTime != null) {
                        VoiceNoteItem query1 = null;
                        for (int i = getCurrentPosition(RecorderEditorActivity.this) - 1; i >= 0; i--) {
                            if (((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).getFileType() == VoiceNoteItem.Type.DIVIDER) {
                                query1 = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i);
                                break;
                            }
                        }
                        VoiceNoteItem query2 = null;
                        for (int i = getCurrentPosition(RecorderEditorActivity.this) + 1; i < getNoteItems(RecorderEditorActivity.this).size(); i++) {
                            if (((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).getFileType() == VoiceNoteItem.Type.DIVIDER) {
                                query2 = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i);
                                break;
                            }
                        }
                        //修改后的时间须在前后分割线的时间之间
                        long before = query1 != null ? TimeUtils.parseMillis(query1.getStartTime()) : 0L;
                        long next = query2 != null ? TimeUtils.parseMillis(query2.getStartTime()) : TimeUtils.parseMillis(getCurrentTime(RecorderEditorActivity.this));

                        // Both bounds are inclusive: with dividers at 60000 and 120000 ms, both of
                        // those values are accepted, 59000 shows the first tip and 121000 the
                        // second, and either tip leaves the dialog open for another try.
                        if (before > getStartTime2(RecorderEditorActivity.this)) {
                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_times_tips), Toast.LENGTH_SHORT).show();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (next < getStartTime2(RecorderEditorActivity.this)) {
                            Toast.makeText(RecorderEditorActivity.this, getString(R.string.recorder_times_tips1), Toast.LENGTH_SHORT).show();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // The new time is stored formatted, the list slot is reset, and only that
                        // row is redrawn before the dialog closes.
                        voiceNoteItem.setStartTime(TimeUtils.formatMillis(getStartTime2(RecorderEditorActivity.this)));
                        getNoteItems(RecorderEditorActivity.this).set(getCurrentPosition(RecorderEditorActivity.this), voiceNoteItem);
                        getAdapter(RecorderEditorActivity.this).notifyItemChanged(getCurrentPosition(RecorderEditorActivity.this));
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
        // List.remove throws for an out-of-range position; the whole list is redrawn rather than
        // only the removed row.
        noteItems.remove(position);
        noteAdapter.notifyDataSetChanged();
    }


    /**
     * 一段语音超剪
     *
     * @param audioUrls
     * @param maxStartMillis
     * @param dataIndex
     */
    private void requestSuperCut(String audioUrls, long maxStartMillis, final int dataIndex) {
        // Sends the user id from shared preferences (empty if absent), the m4a file type, a time
        // window and the audio URLs.
        HttpRequest httpRequest = new HttpRequest("http://supercut.example/bstmicro/audiosupercut");
        httpRequest.addParam("userid", sharedPreferences.getString("login_user_id", ""));
        httpRequest.addParam("filetype", "m4a");
        // The window covers at most the 15 seconds before maxStartMillis: 12000 ms gives
        // 00:00:00-12, and 40000 ms gives the formatted 25000 ms followed by -15. Below the limit
        // the seconds come from integer division, so 12500 ms also gives 12.
        if (maxStartMillis <= 15000L) {
            httpRequest.addParam("times", "00:00:00-" + maxStartMillis / 1000L);
        } else {
            httpRequest.addParam("times", TimeUtils.formatMillis(maxStartMillis - 15000L) + "-15");
        }
        httpRequest.addParam("audiourls", audioUrls);

        HttpClient.getInstance().send(httpRequest, new Callback.CommonCallback<String>() {
            // The finish, cancel and error callbacks do nothing, so a failed request leaves both
            // taskIndex values unchanged and shows no message.
            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                // On a true statu flag the first element of data is taken as the task index. It is
                // stored on the VoiceBean at dataIndex and on every note item whose id matches
                // that bean's item UUID, ignoring case. dataIndex is captured when the request is
                // sent, so the bean list must still hold that entry when the reply arrives.
                JSONObject json = JSONParser.parseObject(result);
                if (json.getBoolean("statu")) {
                    JSONArray array = json.getJSONArray("data");
                    int taskIndex = (Integer) array.get(0);
                    ((VoiceBean) getVoiceBeans(RecorderEditorActivity.this).get(dataIndex)).setTaskIndex(taskIndex);

                    //获取当前itemUUID，找到item给设置taskIndex
                    String itemUUID = ((VoiceBean) getVoiceBeans(RecorderEditorActivity.this).get(dataIndex)).getItemUuid();
                    for (int i = 0; i < getNoteItems(RecorderEditorActivity.this).size(); i++) {
                        if (((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).getId().equalsIgnoreCase(itemUUID)) {
                            ((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).setTaskIndex(taskIndex);
                        }
                    }
                }
            }
        });
    }

    /**
     * 插入条目
     *
     * @param fileType
     */
    private void insertNoteItem(VoiceNoteItem.Type fileType, VoiceNoteItem item, String time, boolean saveFile, int currentPosition) {
        // Target slot: currentPosition, or the end of the list for -1. When the service is bound
        // and not in STATUS_START, currentIndex decides instead. Above 0, the entry goes before
        // the first DIVIDER after currentIndex and takes that divider's start time, or right after
        // currentIndex with the given time if no divider follows. At 0 the slot is kept and the
        // time becomes currentTime.
        int position = currentPosition == -1 ? noteItems.size() : currentPosition;//插入的位置
        String thisTime = time;
        if (recorderBinder != null && recorderBinder.getService().getStatus() != RecorderService.Status.STATUS_START) {
            // Example: items TITLE, DIVIDER 00:00:00, TEXT, DIVIDER 00:01:10, TEXT with
            // currentIndex 2 give position 3 and time 00:01:10.
            if (currentIndex > 0) {
                position = currentIndex + 1;
                for (int i = currentIndex + 1; i < noteItems.size(); i++) {
                    VoiceNoteItem voiceNoteItem = noteItems.get(i);
                    if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.DIVIDER) {
                        thisTime = voiceNoteItem.getStartTime();
                        position = i;
                        break;
                    }
                }
            } else {
                thisTime = currentTime;
            }
        }
        // A DIVIDER insert adds two rows: the divider at position, then the given item or a new
        // empty TEXT item right after it, which becomes currentIndex. Continuing the example, the
        // new divider sits at 3 and its entry at 4, pushing the old divider to 5.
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
                // Items that arrive without an id get a fresh dashless UUID; ids already set are
                // kept.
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
            // When only the title exists, a first divider with thisTime is appended and position
            // moves past it. For example, currentPosition 1 on a one-item list puts the divider at
            // 1 and the entry at 2.
            if (noteItems.size() == 1) {//增加最开始的分割线
                VoiceNoteItem dividerItem = new VoiceNoteItem();
                dividerItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                dividerItem.setFileType(VoiceNoteItem.Type.DIVIDER);
                dividerItem.setStartTime(thisTime);
                noteItems.add(dividerItem);
                noteAdapter.notifyItemChanged(noteItems.size() - 1);
                position++;
            }
            if (item != null) {
                if (item.getId() == null) {
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                }
                // Outside the DIVIDER case one row is added, at position or appended when position
                // is past the end, and currentIndex follows it. A null item adds nothing here, but
                // the list is still refreshed and scrolled.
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
        // Every branch ends here: the list is refreshed and smooth-scrolled toward currentIndex.
        // Saving to file comes last and happens only when saveFile is true.
        refreshNoteList();
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(this);
        smoothScroller.setTargetPosition(currentIndex);
        layoutManager.startSmoothScroll(smoothScroller);

        if (saveFile) {
            saveNotesToFile();
        }
    }

}
