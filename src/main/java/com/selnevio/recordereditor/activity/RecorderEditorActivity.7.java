/*
 * Builds the recorder note editor screen in one setup pass. It reads the stored preferences and
 * the note id, wires the toolbar, marker and source-panel buttons to the activity's own click
 * handler, and fills a RecyclerView with VoiceNoteItem entries that can be dragged to reorder.
 * Touches on the gesture area become marker items appended to that list, and double taps are timed
 * through uiHandler and a shared tap counter. Two popup menus then act on the list: the action
 * menu switches the adapter into drag-sorting mode, and the item menu views, edits, draws on,
 * uploads, deletes or broadcasts the item at getPlayingIndex. The setup relies on findViewById, so
 * it must run after the layout holding these ids is in place.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter.Status;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.entity.VoiceNoteItem.Type;
import com.selnevio.recordereditor.service.RecorderService;
import com.selnevio.recordereditor.service.UploadService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import common.core.base.EditorCallback;
import common.core.editor.api.AudioRecorder;
import common.core.editor.support.ItemDragCallback;
import common.core.editor.support.NoteItemListener;
import common.core.editor.support.ResultCallback;
import common.core.util.ClickUtil;
import common.core.util.KeyboardUtil;
import common.json.parser.JsonParser;
import popup.menu.view.PopupMenuOption;
import popup.menu.view.PopupMenuWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.kareluo.ui.OptionMenuView;

/**
 * The route path lets ARouter open the activity by this string instead of by class reference.
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
@NBSInstrumented
public class RecorderEditorActivity extends Activity implements View.OnClickListener, NoteItemListener, EditorCallback {
  public RecyclerView noteRecyclerView;
  public PopupMenuWindow contextMenu;
  public PopupMenuWindow actionMenu;
  public LinearLayoutManager layoutManager;
  public VoiceNoteItemAdapter noteAdapter;
  public AudioRecorder audioRecorder;
  /**
   * Backing list of the editor. The same list object is handed to the adapter, and markers are
   * appended and deleted items removed directly on it before the adapter is notified.
   */
  public List<VoiceNoteItem> noteItems;
  public ImageButton recordButton;
  public TextView statusText;
  public TextView timeText;
  public View inputView;
  public View bottomBar;
  public View adjustButton;
  public View bottomBar2;
  public View hideKeyboardButton;
  public View footerView;
  public View addSourcePanel;
  public View emptyView;
  public View rootView;
  public View contentView;
  public View contentView2;
  public View emptyView2;
  public View backView;
  public View bottomView;
  public String noteId;
  public TextView titleText;
  public long elapsedTime;
  public SharedPreferences preferences;
  public String currentTime = "00:00:00";
  public SharedPreferences recorderPreferences;
  /**
   * Stays null until a service connection supplies it, so the context menu checks for null before
   * asking the service to pause.
   */
  public RecorderService.RecorderBinder recorderBinder = null;
  public RecorderServiceConnection serviceConnection;
  /**
   * Set from the "local" intent extra, and false when the extra is absent.
   */
  public boolean isLocal = false;
  /**
   * Created in initViews on the thread that runs it and used to time double taps. The tap runnable
   * clears every pending callback and message on this handler, so other work posted here does not
   * outlive a tap window.
   */
  public Handler uiHandler;
  /**
   * Attached to noteRecyclerView with an ItemDragCallback over the adapter, so list items can be
   * moved by dragging.
   */
  public ItemTouchHelper itemTouchHelper;
  /**
   * The RestrictedApi suppression covers creating the support MenuBuilder instances that both
   * popup menus inflate into.
   */
  @SuppressLint("RestrictedApi")
  private void initViews(Bundle savedInstanceState) {
    // Both preference files are opened in mode 0, the private mode, and kept in fields.
    preferences = this.getSharedPreferences(
        "elnoren_userinfo_share_prefrence", 0);
    recorderPreferences = this.getSharedPreferences(
        "elnoren_setting_prefrence", 0);

    this.rootView = this.findViewById(R.id.top_menu_more);
    // The top more button calls show on whatever getRecordEventBus returns, anchored on
    // getRootView. The NBS enter and exit calls bracket the click for instrumentation.
    this.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        getRecordEventBus(RecorderEditorActivity.this).show(getRootView(RecorderEditorActivity.this));
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    // Restored state wins: the intent extra is read only when savedInstanceState gave no non-empty
    // noteId.
    if (savedInstanceState != null) {
      this.noteId = savedInstanceState.getString("noteId");
    }

    if (TextUtils.isEmpty(this.noteId)) {
      noteId = this.getIntent().getStringExtra("noteId");
    }
    TextUtils.isEmpty(noteId);

    this.isLocal = this.getIntent().getBooleanExtra("local", false);

    this.statusText = (TextView) this.findViewById(R.id.state_statu);
    this.timeText = (TextView) this.findViewById(R.id.recorder_time);
    this.hideKeyboardButton = this.findViewById(R.id.hide_keyboard);
    this.hideKeyboardButton.setOnClickListener(this);
    this.findViewById(R.id.top_menu_back).setOnClickListener(this);
    this.contentView2 = this.findViewById(R.id.gesture_btn);
    // Stores Boolean true as the gesture button's initial tag before it is wired to the shared
    // click handler.
    this.contentView2.setTag(Boolean.valueOf(true));
    this.contentView2.setOnClickListener(this);
    this.backView = this.findViewById(R.id.gesture_area);
    this.bottomView = this.findViewById(R.id.gestrue_btns);
    this.findViewById(R.id.favour_marker_btn).setOnClickListener(this);
    this.findViewById(R.id.time_marker_btn).setOnClickListener(this);
    this.findViewById(R.id.key_marker_btn).setOnClickListener(this);
    this.findViewById(R.id.question_marker_btn).setOnClickListener(this);
    this.uiHandler = new Handler();
    // A double tap adds a key point, and a swipe adds a favour, unfavour, task or doubt marker.
    // Returning true for every action keeps this view receiving the MOVE and UP events that follow
    // a DOWN.
    this.backView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Action codes are the MotionEvent constants: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is
        // ACTION_MOVE. Other actions, such as cancel, fall through and change nothing.
        switch(event.getAction()) {
          // Down sets both the start and last positions to the touch point, so an up with no moves
          // in between sees zero displacement and adds no swipe marker.
          case 0:
            setDownX(RecorderEditorActivity.this, event.getX());
            setDownY(RecorderEditorActivity.this, event.getY());
            setLastX(RecorderEditorActivity.this, event.getX());
            setLastY(RecorderEditorActivity.this, event.getY());
            // Every down bumps the shared counter, including the down that starts a swipe, and
            // only the delayed runnable reads the counter.
            nextItemCounter(RecorderEditorActivity.this);
            // a second tap within 400 ms adds a key point marker
            getUiHandler(RecorderEditorActivity.this).postDelayed(new Runnable() {
              @Override
              public void run() {
                // Trace: a tap at 0 ms sets the counter to 1 and posts R1 for 400 ms. A second tap
                // at 200 ms makes it 2 and posts R2 for 600 ms. R1 runs first, sees 2 and adds the
                // key point. A lone tap leaves 1 and a triple tap leaves 3, so neither adds a
                // marker.
                if(getItemCounter(RecorderEditorActivity.this) == 2) {
                  VoiceNoteItem createDocItem = new VoiceNoteItem();
                  // Ids are random UUIDs with the hyphens removed, which gives 32 hex characters.
                  createDocItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                  createDocItem.setFileType(Type.KEYPOINT);
                  // The marker is inserted at position noteItems.size(), the end of the list, and
                  // stamped with getCurrentTime.
                  addVoiceItem(RecorderEditorActivity.this, Type.DIVIDER, createDocItem, getCurrentTime(RecorderEditorActivity.this), true, getNoteItems(RecorderEditorActivity.this).size());
                }

                // Dropping every pending callback cancels the runnables posted by later taps in
                // the same window, so R2 in the example never runs. Resetting the counter to 0
                // then starts the next window fresh.
                getUiHandler(RecorderEditorActivity.this).removeCallbacksAndMessages(null);
                setItemCounter(RecorderEditorActivity.this, 0);
              }
            }, 400L);
            break;
          // The up event's own coordinates are not read. Displacement compares the last MOVE
          // position with the down position, and y grows downward on screen.
          case 1:
            // the swipe direction decides the marker type
            VoiceNoteItem createDocItem = new VoiceNoteItem();
            createDocItem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            // Vertical swipes are tested first and need more than 25 px of vertical travel that
            // also exceeds the horizontal travel; a downward swipe is UNFAVOUR and an upward one
            // FAVOUR. Example: down at (100,100) and last at (110,160) give dy 60 and dx 10, so
            // the marker is UNFAVOUR.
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
              // Horizontal swipes only need more than 25 px of x travel, because cases where
              // vertical travel dominates were handled above. Example: (100,100) to (160,120)
              // gives dx 60 and dy 20, so the marker is TASK; the leftward mirror is DOUBT.
              createDocItem.setFileType(Type.TASK);
            } else if(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this) < 0.0F
                && Math.abs(getLastX(RecorderEditorActivity.this) - getDownX(RecorderEditorActivity.this)) > 25.0F) {
              createDocItem.setFileType(Type.DOUBT);
            }

            // When both travels are 25 px or less, no branch assigns a type and this check skips
            // adding anything. Such a touch was still counted as a tap on DOWN.
            if(createDocItem.getFileType() != null) {
              addVoiceItem(RecorderEditorActivity.this, Type.DIVIDER, createDocItem, getCurrentTime(RecorderEditorActivity.this), true, getNoteItems(RecorderEditorActivity.this).size());
            }
            break;
          // Move events only update the last position, which UP compares against the down point.
          case 2:
            setLastX(RecorderEditorActivity.this, event.getX());
            setLastY(RecorderEditorActivity.this, event.getY());
        }

        return true;
      }
    });
    this.findViewById(R.id.help_tip).setOnClickListener(this);
    this.contentView = this.findViewById(R.id.start_recored);
    this.contentView.setOnClickListener(this);
    this.emptyView2 = this.findViewById(R.id.pause_recored);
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
    // Each setup creates a fresh empty list and passes it to the adapter in EDITING status, with
    // this activity as the adapter's listener.
    this.noteItems = new ArrayList();
    this.noteAdapter = new VoiceNoteItemAdapter(this, this.noteItems, Status.EDITING, this);
    this.noteRecyclerView.setItemAnimator(new DefaultItemAnimator());
    this.noteRecyclerView.setAdapter(this.noteAdapter);
    // Drag support comes from ItemDragCallback wrapping the adapter, attached once the adapter is
    // set.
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
    this.emptyView = this.findViewById(R.id.syn_class_area);
    this.inputView = this.findViewById(R.id.open_ppt_page_btn);
    this.inputView.setOnClickListener(this);
    this.findViewById(R.id.finish_sync_class).setOnClickListener(this);

    // The list header is shown only while the soft keyboard is up. If the keyboard opens while the
    // delete view is visible, the delete view is swapped back for the more view.
    KeyboardUtil.setListener(this, new KeyboardUtil.KeyboardListener() {
      @Override
      public void onKeyboardHidden(int height) {
        getListHeaderView(RecorderEditorActivity.this).setVisibility(View.GONE);
      }

      @Override
      public void onKeyboardShown(int height) {
        if(getDeleteView(RecorderEditorActivity.this).getVisibility() == View.VISIBLE) {
          getDeleteView(RecorderEditorActivity.this).setVisibility(View.GONE);
          getMoreView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
        }

        getListHeaderView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);

      }
    });
    this.findViewById(R.id.media_picker_btn).setOnClickListener(this);
    this.audioRecorder = new AudioRecorder(this);
    // Bubble-style action menu inflated from menu_note_more. Sort is the only option its handler
    // acts on.
    actionMenu = new PopupMenuWindow(this, R.layout.bubble_pop_menu_item);
    actionMenu.inflate(R.menu.menu_note_more, new MenuBuilder(((Activity)this)));

    actionMenu.setOrientation(1);
    actionMenu.setOnMenuClickListener(new OptionMenuView.a() {
      @Override
      public boolean a(int position, PopupMenuOption menuItem) {

        // Sort moves the adapter from EDITING into DRAGING_EDITING and leaves any other status
        // unchanged. It then redraws all rows, hides the soft keyboard and shows the footer in
        // place of the more view and bottom bar.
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
        // True is returned for every option, including options that matched nothing.
        return true;
      }
    });

    // In the per-item menu every branch acts on the item at getPlayingIndex, so that index must
    // point into noteItems when an option is chosen. The branches are separate ifs keyed on
    // distinct menu ids, so one click runs one of them.
    contextMenu = new PopupMenuWindow(this, R.layout.pop_menu_item);
    this.contextMenu.inflate(R.menu.menu_voice_note_item, new MenuBuilder(((Activity)this)));
    this.contextMenu.setOnMenuClickListener(new OptionMenuView.a() {
      @Override
      public boolean a(int position, PopupMenuOption menuItem) {
        if (menuItem.getId() == R.id.menu_delete) { // 删除笔记项
          // Deletion does not happen here. A click listener is handed to bindClickListener, and
          // the item is removed only when that listener fires, using the playing index current at
          // that moment.
          bindClickListener(RecorderEditorActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              NBSActionInstrumentation.onClickEventEnter(view,this);
              getNoteItems(RecorderEditorActivity.this).remove(getPlayingIndex(RecorderEditorActivity.this));
              getAdapter(RecorderEditorActivity.this).notifyItemRemoved(getPlayingIndex(RecorderEditorActivity.this));
              // notifyItemRemoved animates the removal, and the full notifyDataSetChanged that
              // follows rebinds every remaining row.
              getAdapter(RecorderEditorActivity.this).notifyDataSetChanged();
              NBSActionInstrumentation.onClickEventExit();
            }
          });
        }
        // ClickUtil.isFastClick debounces rapid repeats, so one view action does not launch two
        // screens.
        if (menuItem.getId() == R.id.menu_view && !ClickUtil.isFastClick()) { // 查看笔记项
          VoiceNoteItem voiceNoteInfo = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          if (voiceNoteInfo.getFileType() == Type.IMAGE) {// 点击是图片
            ArrayList<String> imgList = new ArrayList<String>();
            int currentIndex = 0;// 当前选中的图片位置
            // The gallery takes every IMAGE item from index 1 onward, so item 0 is never included,
            // and prefers a local file that still exists over the remote URL. currentIndex is the
            // selected item's position in the gallery: with images at indexes 1 and 3 and a
            // playing index of 3, the gallery holds two paths and currentIndex is 1.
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
            // Before a voice item opens, an active recording is paused, the recording flag is set
            // true and the record button replaces the playback view. If the recorder was not
            // started, the flag is set false instead. With no binder connected, nothing changes.
            if(voiceNoteInfo.getFileType() == Type.VOICE){
              if (recorderBinder != null) {
                if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                  setRecording(RecorderEditorActivity.this, true);
                  recorderBinder.getService().pause();
                  getPlaybackView(RecorderEditorActivity.this).setVisibility(View.GONE);
                  getRecordButtonView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
                } else {
                  setRecording(RecorderEditorActivity.this, false);
                }
              }
            }
            Intent iRenderWeb = new Intent(RecorderEditorActivity.this, ViewSourceWebActivity.class);
            iRenderWeb.putExtra("url", voiceNoteInfo.getFileUrl());
            iRenderWeb.putExtra("title", voiceNoteInfo.getFileName());
            iRenderWeb.putExtra("resId", voiceNoteInfo.getResId());
            // The web viewer is started for a result under getRequestCode, so its reply returns
            // through this activity's result handling.
            startActivityForResult(iRenderWeb, getRequestCode());
          } else if (voiceNoteInfo.getFileType() == Type.FOLDER) {// 是文件夹
            Intent iToSourcePage = new Intent(RecorderEditorActivity.this, FolderDetailActivity.class);
            // The whole item is passed to the folder screen as a Serializable extra.
            iToSourcePage.putExtra("item", (Serializable) voiceNoteInfo);
            startActivity(iToSourcePage);
          } else if (voiceNoteInfo.getFileType() == Type.VIDEO) {
            // Video playback first pauses an active recording in the same way as voice items.
            if (recorderBinder != null) {
              if (recorderBinder.getService().getStatus() == RecorderService.Status.STATUS_START) {
                setRecording(RecorderEditorActivity.this, true);
                recorderBinder.getService().pause();
                getPlaybackView(RecorderEditorActivity.this).setVisibility(View.GONE);
                getRecordButtonView(RecorderEditorActivity.this).setVisibility(View.VISIBLE);
              } else {
                setRecording(RecorderEditorActivity.this, false);
              }
            }
            Intent iPlayVideo = new Intent(RecorderEditorActivity.this, PlayVideoActivity.class);
            // With no remote URL the video cannot be opened, so only a loading toast appears and
            // the prepared intent is dropped.
            if(TextUtils.isEmpty(voiceNoteInfo.getFileUrl())){
              Toast.makeText(RecorderEditorActivity.this,getString(R.string.note_detail_data_loading), Toast.LENGTH_SHORT).show();
            }else {
              iPlayVideo.putExtra("url", voiceNoteInfo.getFileUrl());
              iPlayVideo.putExtra("title", voiceNoteInfo.getFileName());
              iPlayVideo.putExtra("resId", voiceNoteInfo.getResId());
              startActivityForResult(iPlayVideo,getRequestCode());

            }

          }
        }
        // Upload hands the current file name, the item id and the local path to UploadService. The
        // local path is passed as is, without the existence check the other branches make.
        if(menuItem.getId() == R.id.menu_upload){
          VoiceNoteItem noteItem = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          UploadService.upload(RecorderEditorActivity.this,getCurrentFileName(RecorderEditorActivity.this),noteItem.getId(),noteItem.getLocalFileUrl());
        }
        if (menuItem.getId() == R.id.menu_edit){
          VoiceNoteItem voiceNoteItem=(VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          // Editing acts on IMAGE items only, and other types ignore the option. The path prefers
          // an existing local file over the remote URL, and an empty result shows an error toast
          // instead of opening the editor.
          if (voiceNoteItem.getFileType()==Type.IMAGE){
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
              // The image editor is started for a result under request code 1190, with itemId
              // naming the edited item.
              startActivityForResult(intent,1190);
            }
          }
        }
        if (menuItem.getId() == R.id.menu_draw){
          // Before the drawing page opens, the current time is stored through setElapsedMillis and
          // the item's list position through setRecordCount. The same local-then-remote rule picks
          // the background image.
          setElapsedMillis(RecorderEditorActivity.this, getCurrentTime(RecorderEditorActivity.this));
          VoiceNoteItem voiceNoteItem=(VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
          setRecordCount(RecorderEditorActivity.this, getPlayingIndex(RecorderEditorActivity.this));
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
          // The drawing page is opened with startActivity, not for a result, and with newBoard set
          // to true.
          startActivity(iToDrawPage);
        }
        // Broadcast needs a non-null record path and an editing index other than 1. The item is
        // serialized to JSON and handed to the AudioRecorder together with that path.
        if (menuItem.getId() == R.id.menu_broadcast) {// 广播
          if (getRecordPath(RecorderEditorActivity.this) != null) {
            if (getEditingIndex(RecorderEditorActivity.this) != 1) {
              VoiceNoteItem noteItem = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(getPlayingIndex(RecorderEditorActivity.this));
              // Only success reaches the user, as a short toast.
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
}
