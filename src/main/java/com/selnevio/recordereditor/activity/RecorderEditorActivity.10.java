/*
 * An editing screen for one recorded note. It keeps an ordered list of note rows in noteItems,
 * which noteAdapter displays, and binds to RecorderService through RecorderServiceConnection. The
 * service reports elapsed time through onRecordTimeChanged, which passes it via timeHandler to
 * timeText and currentTime. addImageItems stamps image rows and divider rows with that time,
 * stores each through audioRecorder and hands it to UploadService. saveNoteToDatabase serializes
 * the rows with buildNoteContent into a NoteInfo, writes it with saveOrUpdate and then calls
 * saveNotesToFile; it does nothing while recorderBinder is null. NoteItemListener callbacks edit
 * noteItems and move currentIndex.
 */
package com.selnevio.recordereditor.activity;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.ex.DbException;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.PreviewItem;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.selnevio.recordereditor.service.UploadService;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.base.common.db.DbManager;
import app.base.common.db.DbProvider;
import app.base.common.db.util.log.NoteLog;
import app.base.common.widget.dialog.LoadingDialog;
import app.base.editor.data.UploadRecordManager;
import app.base.editor.listener.NoteItemListener;
import app.base.editor.view.TopSmoothScroller;
import app.base.record.RecordListener;
import app.base.record.RecordPaths;
import app.base.util.DbConfigFactory;
import app.base.util.DragHelper;
import app.base.util.TimeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 录音编辑
 */
@NBSInstrumented
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
public class RecorderEditorActivity extends Activity implements View.OnClickListener, NoteItemListener, RecordListener {

  public LoadingDialog loadingDialog;

  public View rootView;

  public String recordFileUrl;
  public VoiceNoteItemAdapter noteAdapter;
  public List<VoiceNoteItem> noteItems;
  public String noteId;
  /**
   * Last formatted time received from the service; it starts at "00:00:00". addImageItems uses it
   * as the divider time stamp when boardTime is empty.
   */
  public String currentTime = "00:00:00";
  public ImageButton recordButton;
  /**
   * Set in onServiceConnected and cleared in onServiceDisconnected. While it is null,
   * saveNoteToDatabase returns before saving anything.
   */
  public RecorderService.RecorderBinder recorderBinder = null;
  public NoteInfo noteInfo;
  public UploadRecordManager audioRecorder;
  public Timer timer;
  public TimerTask timerTask;
  public long recordDuration;
  /**
   * When true at connection time, the service's toggleRecord is called once more, after any
   * stopAfterConnect toggle.
   */
  public boolean isCurrentRecording = false;
  /**
   * Row index of the focused or last edited item; the focus callback and the key callbacks keep it
   * up to date.
   */
  public int currentIndex = 0;
  public View contentView;
  public String noteTitle;
  public String gps;
  public String classId;
  public String geographyId;
  public SharedPreferences preferences;
  public boolean isConference = false;
  public String conferenceUserId;
  public l.a.a.c_2 viewHelper;
  public LinearLayoutManager layoutManager;
  public View backView;
  public View actionView;
  public TextView titleText;
  public TextView timeText;
  public View recordingView;
  public View pausedView;

  /**
   * Any message delivered here triggers saveNotesToFile on the thread whose Looper this Handler
   * was created with.
   */
  public Handler autoSaveHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      saveNotesToFile();
    }
  };

  public String boardTime;//上一张板书图片的时间
  public String dividerTime;//添加图片的分隔符时间

  public DragHelper dragHelper;
  /**
   * Number of image paths in the current addImageItems batch whose callback has not yet run. It is
   * decremented in each callback, so it reaches 0 on the last one.
   */
  public int countdown = 0;
  /**
   * Cleared when the database write in saveNoteToDatabase throws DbException.
   */
  public boolean isSaving = false;

  /**
   * Receives the "curTime" string posted by onRecordTimeChanged and applies it to currentTime and
   * timeText on this handler's thread, not on the thread that invoked the listener callback.
   */
  public Handler timeHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      String curTimeStr = msg.getData().getString("curTime");
      currentTime = curTimeStr;
      timeText.setText(curTimeStr);

    }
  };

  public ItemTouchHelper itemTouchHelper;

  /**
   * The one-argument constructor builds a restore connection that only reattaches to the service.
   * The five-argument form carries the offset, file path, file name and recorded flag for prepare.
   */
  public class RecorderServiceConnection implements ServiceConnection {

    public boolean stopAfterConnect = false;
    public boolean isRestoring = false;

    public long startOffset;
    public String filePath;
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
      recorderBinder = (RecorderService.RecorderBinder) binder;
      // The listener is registered before prepare or toggleRecord, so callbacks those calls
      // trigger already reach this activity.
      recorderBinder.getService().setRecordListener(RecorderEditorActivity.this);
      // A fresh connection prepares the service with the constructor values and passes
      // recordFileUrl. A restore connection only shows the service's current duration.
      if (!isRestoring) {
        recorderBinder.getService().prepare(noteId, filePath, fileName, startOffset, hasRecordedAudio);
        recorderBinder.getService().setRecordFileUrl(recordFileUrl);
      } else {
        timeText.setText(TimeFormatter.format(recorderBinder.getService().getDuration()));
        currentTime = TimeFormatter.format(recorderBinder.getService().getDuration());
      }
      // STATUS_START shows the recording UI. STATUS_NO_READY only acts when restoring: it prepares
      // with this connection's fields (null paths, offset 0, false in the restore constructor) and
      // toggles recording. Any other status shows the paused UI.
      if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
        titleText.setText(getString(R.string.recorder_recording_in));
        recordingView.setVisibility(View.VISIBLE);
        pausedView.setVisibility(View.GONE);
      } else if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_NO_READY) {
        if (isRestoring) {
          recorderBinder.getService().prepare(noteId, filePath, fileName, startOffset, hasRecordedAudio);
          recorderBinder.getService().toggleRecord(noteId);
        }
      } else {
        titleText.setText(getString(R.string.recorder_pause_already));
        recordingView.setVisibility(View.GONE);
        pausedView.setVisibility(View.VISIBLE);
      }

      // stopAfterConnect and isCurrentRecording each add one toggleRecord call, so when both are
      // true the service is toggled twice.
      if (stopAfterConnect) {
        recorderBinder.getService().toggleRecord(noteId);
      }

      if (isCurrentRecording) {
        recorderBinder.getService().toggleRecord(noteId);
      }
      // Called last, after every prepare and toggle above has run.
      recorderBinder.getService().syncState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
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
      // boardTime is taken from currentTime only once. dividerTime always copies it, so every
      // divider and image in the batch shares that time stamp.
      boardTime = currentTime;
    }
    dividerTime = boardTime;

    List<String> filePath = new ArrayList<>();
    // Type 1 appends a divider row and queues every path. Type 2 queues only the last path. Any
    // other value queues nothing, so countdown is 0.
    if (startType == 1) {
      addVoiceItem(VoiceNoteItem.Type.DIVIDER, null, dividerTime, false, noteItems.size());
      filePath.addAll(filePaths);
    } else if (startType == 2) {
      filePath.add(filePaths.get(filePaths.size() - 1));
    }
    // For example, with three paths the callbacks decrement countdown to 2, 1 and 0, and those
    // numbers end the generated file names in callback order.
    countdown = filePath.size();
    t.a.a.e_2.d(this)
        .a(filePath)
        .c(RecordPaths.getCompressDir())
        .a(new t.a.a.b_2() {
          @Override
          public boolean a(String s) {
            // Rejects empty paths and any path ending in ".gif", regardless of case.
            return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
          }

        })
        .a(new t.a.a.f_2() {

          @Override
          public void onStart() {
          }

          @Override
          public void a(File file) {
            countdown--;
            VoiceNoteItem item = null;
            // An existing afterItem with position -1 is refilled in place and no row is added.
            // With several files, each callback overwrites that same item.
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
              // A new row goes after position, or at the end when position is -1. Online records
              // use the DIVIDER type. The fourth argument is true for online records or once
              // countdown has reached 0, meaning the last file.
              if (position != -1) {
                addVoiceItem(isOnlineRecord ? VoiceNoteItem.Type.DIVIDER : VoiceNoteItem.Type.IMAGE, item, dividerTime,
                    isOnlineRecord || countdown <= 0, position+1);
              } else {
                addVoiceItem(isOnlineRecord ? VoiceNoteItem.Type.DIVIDER : VoiceNoteItem.Type.IMAGE, item, dividerTime,
                    isOnlineRecord || countdown <= 0, noteItems.size());
              }
            }
            // item is assigned on both branches above. Each result is stored under noteId and its
            // file is passed to UploadService.
            if (item != null) {
              audioRecorder.saveRecord(noteId, item.getId(), item.getLocalFileUrl(), false, false, 0);
              UploadService.startUpload(RecorderEditorActivity.this, noteId, item.getId(), file.getAbsolutePath());
            }

          }

          @Override
          public void onError(Throwable e) {
          }
        }).b();

  }


  /**
   * 组装笔记内容
   */
  private Map<String, Object> buildNoteContent(String recordName) {

    Map<String, Object> map = new HashMap<>();
    JSONArray noteObjectArray = new JSONArray();//笔记
    JSONArray previewJsonArray = new JSONArray();//预览用片段item
    int previewImgCount = 0;
    int previewVocationCount = 0;
    String content = null;
    Set<String> divider = new HashSet<>();
    // The loop starts at 1, so the row at index 0 is never serialized or previewed.
    for (int i = 1; i < noteItems.size(); i++) {
      VoiceNoteItem item = noteItems.get(i);
      // Only the first divider for each start time is kept; later dividers with the same time are
      // skipped entirely.
      if (item.getFileType() == VoiceNoteItem.Type.DIVIDER) {
        if (divider.contains(item.getStartTime())) {
          continue;
        }
        divider.add(item.getStartTime());
      }

      // The value returned by d.b.b.a.toJSON is cast to JSONObject before it is added.
      noteObjectArray.add((JSONObject) d.b.b.a.toJSON(item));

      // The preview holds at most three images and one voice, video, note or document row, in list
      // order. For example, five images followed by two voice rows give four preview entries.
      if (previewImgCount < 3 && item.getFileType() == VoiceNoteItem.Type.IMAGE) {
        previewJsonArray.add(d.b.b.a.toJSON(new PreviewItem(item)));
        previewImgCount++;
      }
      if (previewVocationCount < 1 && (item.getFileType() == VoiceNoteItem.Type.VIDEO || item.getFileType() == VoiceNoteItem.Type.VOICE
          || item.getFileType() == VoiceNoteItem.Type.ELNOREN_NOTE || item.getFileType() == VoiceNoteItem.Type.NEW_NOTE
          || item.getFileType() == VoiceNoteItem.Type.DOCUMENT)) {
        previewJsonArray.add(d.b.b.a.toJSON(new PreviewItem(item)));
        previewVocationCount++;
      }
      // The description comes from the first TEXT row; a content of exactly one space becomes "".
      // With no TEXT row it stays null.
      if (null == content && item.getFileType() == VoiceNoteItem.Type.TEXT) {
        content = item.getFileContent();
        if (!TextUtils.isEmpty(content) && content.equals(" ")) {
          content = "";
        }
      }

      // Rows whose statu is not 3 and that have a local file are stored again under recordName.
      if (item.getStatu() != 3 && !TextUtils.isEmpty(item.getLocalFileUrl())) {
        audioRecorder.saveRecord(recordName, item.getId(), item.getLocalFileUrl(), false, false, 0);
      }
    }
    map.put("noteObjects", noteObjectArray);
    map.put("objectvalue", previewJsonArray);
    map.put("content", content);
    return map;
  }

  /**
   * 保存笔记到数据库
   */
  private void saveNoteToDatabase(String title, boolean statu) {
    // Runs before the binder check, so divider times are adjusted even when the save is skipped.
    adjustDividerTimes();
    Date now = new Date();
    if (recorderBinder == null) {
      return;
    }
    // Integer division drops the remainder; for example, 65500 becomes 65.
    long duration = recorderBinder.getService().getDuration() / 1000;
    Map<String, Object> stringObjectMap = buildNoteContent(noteId);
    JSONArray noteObjectArray = (JSONArray) stringObjectMap.get("noteObjects");
    //预览用
    JSONArray previewJsonArray = (JSONArray) stringObjectMap.get("objectvalue");
    String description = "";
    // buildNoteContent always puts the "content" key, so description takes that value, which may
    // be null.
    if (stringObjectMap.containsKey("content")) {
      description = (String) stringObjectMap.get("content");
    }
    if (TextUtils.isEmpty(title)) {
      // An empty or null title becomes the localized conference-notes prefix followed by the
      // current "MM-dd HH:mm".
      noteTitle = getString(R.string.recorder_conference_notes) + new SimpleDateFormat("MM-dd HH:mm").format(now);
    } else {
      noteTitle = title;
    }
    JSONObject object = new JSONObject();
    object.put("noteTitle", noteTitle);
    object.put("noteObjects", noteObjectArray);
    object.put("recordTime", duration);
    object.put("recordFileUrl", recordFileUrl);
    // A new random file name is generated on every save.
    object.put("recordFileName", UUID.randomUUID().toString().replaceAll("-", "") + ".m4a");
    DbManager dao = DbProvider.getDb(DbConfigFactory.getInstance().getDaoConfig(this));
    try {
      NoteInfo item;
      // Reusing noteInfo when it is present lets saveOrUpdate update that object instead of
      // building a new one.
      if (noteInfo != null) {
        item = noteInfo;
      } else {
        item = new NoteInfo();
      }
      item.setNoteId(noteId);
      item.setAbstractText(description);
      item.setTitle(noteTitle);
      // A conference note gets type "6" and conferenceUserId; any other note gets type "2" and the
      // logged-in user id from preferences.
      item.setNoteType(isConference ? "6" : "2");
      item.setContent(object.toJSONString());
      item.setGps(gps);
      item.setClassid(classId);
      item.setGeographyid(geographyId);
      item.setObjectvalue(previewJsonArray.toJSONString());

      String loginUserId = preferences.getString("login_user_id", "");
      String loginUserPersonalName = preferences.getString("login_user_personal_name", "");
      item.setUserId(isConference ? conferenceUserId : loginUserId);
      // Ids starting with "voice_" get a new create time on every save. Other ids keep any
      // existing create time.
      if (noteId.startsWith("voice_")) {
        //设置创建时间
        item.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(now));
      } else {
        if (item.getCreateTime() == null) {
          item.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                  .format(now));
        }

      }

      item.setUsername(loginUserPersonalName);
      // false leaves the item's previous statu unchanged.
      if (statu) {
        item.setStatu(5);
      }
      dao.saveOrUpdate(item);
      NoteLog.write("RecorderEditorActivity", "离开页面更新本地数据库", noteId);
      NoteLog.write("RecorderEditorActivity", d.b.b.a.toJSONString(item), noteId);
    } catch (DbException e) {
      // After a failed write, saveNotesToFile below still runs.
      e.printStackTrace();
      isSaving = false;
    }
    saveNotesToFile();
  }

  @Override
  public void onItemFocusChanged(int index, boolean hasFocus) {
    // The time-tag button is hidden first and is shown again only when the newly focused row is a
    // DIVIDER.
    View view = findViewById(R.id.insert_time_tag_btn);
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
    // Only the formatted string is forwarded; milliseconds is not used.
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putString("curTime", timeStr);
    msg.setData(data);
    timeHandler.sendMessage(msg);
  }

  @Override
  public void onRecordFinished(boolean success) {
    // The dialog is dismissed whether or not the recording succeeded.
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
    // Enter on a non-text row inserts an empty TEXT row right after it. For example, index 2 in a
    // list of five puts the new row at 3. When index is the last row, the row is appended.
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
      // The new row is announced with notifyItemInserted.
      noteAdapter.notifyItemInserted(next);
      RecyclerView.SmoothScroller scroller = new TopSmoothScroller(this);
      scroller.setTargetPosition(next);
      layoutManager.startSmoothScroll(scroller);
    }

    if (action == KeyEvent.KEYCODE_DEL) {
      if (keyType != VoiceNoteItem.Type.TEXT) {

        // The divider at index 1 cannot be deleted while at least three rows exist and row 2 is
        // not another divider; a toast is shown instead.
        if (keyType == VoiceNoteItem.Type.DIVIDER){
          if(noteItems.size()>=3 && index == 1 && noteItems.get(2).getFileType() != VoiceNoteItem.Type.DIVIDER){
            Toast.makeText(this, getString(R.string.recorder_tips1), Toast.LENGTH_SHORT).show();
            return;
          }
        }
        // A non-text row is removed only after the dialog is confirmed, and its record is deleted
        // from audioRecorder before it leaves the list.
        showDeleteDialog(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            VoiceNoteItem item = noteItems.get(index);
            audioRecorder.deleteRecord(noteId, item.getId());
            if(index >= 1){
              currentIndex = index-1;
            }
            noteItems.remove(index);
            noteAdapter.notifyDataSetChanged();
          }
        });
      } else {
        // A text row is removed at once, without a dialog, and focus moves to the row above when
        // there is one.
        noteItems.remove(index);
        if (index >= 1) {
          VoiceNoteItem item = noteItems.get(index - 1);
          currentIndex = index - 1;
          noteItems.set(index - 1, item);
        }
        noteAdapter.notifyDataSetChanged();
      }
    }

    // Page-up moves currentIndex one row up and refreshes the two rows starting at index-1.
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
    // The id check uses ==, so it passes only when both ids are the same String object. Only then
    // is the row replaced and the file saved.
    if (position < noteAdapter.getItemCount() && noteItems.get(position).getId() == item.getId()) {
      noteItems.set(position, item);
      saveNotesToFile();
    }
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    // itemTouchHelper must already be assigned before a drag starts.
    itemTouchHelper.startDrag(viewHolder);
  }

  @Override
  public void onConvertStateChanged(int count, boolean isConverted) {

  }

}
