/*
 * Runs a note editor screen that pairs a running recording with an ordered list of VoiceNoteItem
 * entries, held in noteItems and shown by noteAdapter. A long press builds a popup menu for one
 * entry, filtered by its type and upload status. Picked videos are copied and picked images
 * compressed into the recorder's storage directory; each becomes a new list entry and an upload
 * job. insertTextNote and locatePosition both move the shared cursor currentIndex. saveNote stops
 * the recorder, stores the list as JSON in a NoteInfo row and finishes with a result; the isSaving
 * flag keeps it from running twice.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.ex.DbException;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.broadcast.RecorderVideoReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.selnevio.recordereditor.service.UploadService;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.toolkit.core.data.HttpClient;
import com.toolkit.core.data.NoteDatabase;
import com.toolkit.core.data.common.log.Logger;
import com.toolkit.editor.listener.OnItemLongClickListener;
import com.toolkit.media.FileCopier;
import com.toolkit.record.RecordEventListener;
import com.toolkit.record.Storage;
import com.toolkit.util.AlbumUtils;
import com.toolkit.util.AppContext;
import com.toolkit.util.TimeUtils;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import widget.popup.menu.QuickMenu;
import widget.popup.menu.QuickMenuItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/**
 * The router path lets other modules open this activity by path through ARouter rather than by
 * class.
 */
@Route(path = "/recordereditor/activity/RecorderEditorActivity")
public class RecorderEditorActivity extends Activity implements View.OnClickListener, OnItemLongClickListener, RecordEventListener {

    public Timer timer;
    public ImageButton recordButton;
    public TextView titleText;
    /**
     * Starts as zero elapsed time in hours:minutes:seconds form.
     */
    public String currentTime = "00:00:00";
    public RecorderService.RecorderBinder recorderBinder = null;
    public RecorderVideoReceiver videoReceiver;
    public List<VoiceNoteItem> noteItems;
    /**
     * Cursor into noteItems that insertTextNote works from and locatePosition sets; it may equal
     * noteItems.size(), which points just past the last entry.
     */
    public int currentIndex = 0;
    public AlertDialog confirmDialog;
    public boolean isConference = false;
    public int userType = -1;
    public NoteInfo noteInfo;
    public SharedPreferences preferences;
    public String conferenceUserId;
    public String gps;
    public String geographyId;
    public String classId;
    /**
     * Set by addImages to the number of picked images before compression starts; each finished
     * image calls decrementCountdown and then reads the value back through getCountdown.
     */
    public int countdown = 0;
    /**
     * Used as both start and end time of every video entry that addVideos creates.
     */
    public String dividerTime;
    public View contentView;
    public boolean isSaving = false;
    public String noteId;
    public QuickMenu contextMenu;
    public QuickMenu actionMenu;
    /**
     * Position of the entry whose popup menu was opened last; stays -1 until the first long press.
     */
    public int menuItemIndex = -1;

    public String noteTitle;

    public VoiceNoteItemAdapter noteAdapter;

    public boolean isSyncing;
    public View rootView;
    public String extraText;
    /**
     * Copied unchanged into the saved note JSON by saveNote.
     */
    public String recordFileUrl;
    public long startMillis;

    @SuppressLint("RestrictedApi")
    @Override
    public void onItemLongClick(View itemView, int position) {
        // Any open soft keyboard is hidden before the popup menu is built.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        VoiceNoteItem item = noteItems.get(position);
        // MenuBuilder is a support-library internal class, hence the RestrictedApi suppression; it
        // lets the XML menu be inflated outside the options-menu callback so each entry can be
        // wrapped as a QuickMenuItem.
        Menu menu = new MenuBuilder(this);
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_voice_note_item, menu);
        List<QuickMenuItem> menuItems = new ArrayList<>();
        int itemSize = menu.size();
        for (int i = 0; i < itemSize; i++) {
            QuickMenuItem menuItem = new QuickMenuItem(menu.getItem(i));
            // For the four mark types every entry after the first is set invisible, but it is
            // still passed through the rules below and may still be added.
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
                    && menuItem.getItemId() == R.id.menu_upload) {
                // The upload entry stays only for an image or video whose status is 0 or 2; a
                // video with status 1, as addVideos sets while copying, loses it.
                continue;
            } else if ((item.getFileType() == VoiceNoteItem.Type.IMAGE || item.getFileType() == VoiceNoteItem.Type.VIDEO) && item.getFileUrl() != null
                    && item.getFileUrl().toLowerCase().startsWith("http") && menuItem.getItemId() == R.id.menu_upload) {
                continue;
            } else if (!isSyncing && item.getFileType() == VoiceNoteItem.Type.DIVIDER
                    && menuItem.getItemId() == R.id.menu_broadcast) {
                continue;
            } else if (userType == 1
                    && menuItem.getItemId() == R.id.menu_broadcast) {
                continue;
            } else if (!isSyncing
                    && menuItem.getItemId() == R.id.menu_broadcast) {
                continue;
            } else if (menuItem.getItemId() == R.id.menu_broadcast) {
                continue;
            } else if (item.getFileType() != VoiceNoteItem.Type.IMAGE
                    && item.getFileType() != VoiceNoteItem.Type.CANVAS
                    && menuItem.getItemId() == R.id.menu_draw) {
                continue;
            } else if (item.getFileType() != VoiceNoteItem.Type.IMAGE
                    && menuItem.getItemId() == R.id.menu_edit) {
                continue;
            }
            menuItems.add(menuItem);
        }
        // The menu is anchored to the pressed row, and the position is kept so the chosen action
        // can find the entry again.
        contextMenu.setMenuItems(menuItems);
        contextMenu.show(itemView);
        menuItemIndex = position;
        playingIndex = position;
    }

    private void insertTextNote() {
        // With one entry or none, or a cursor at or past the end, nothing changes and no message
        // is posted.
        if (noteItems.size() <= 1 || currentIndex >= noteItems.size()) {
            return;
        }
        // If the cursor is on a non-text entry, it moves to the following text entry, or to a new
        // one inserted right after it. Example: [image, text] with cursor 0 moves to 1 without
        // inserting; [image, image] with cursor 0 gets a new text entry at 1 and the cursor moves
        // to 1.
        if (noteItems.get(currentIndex).getFileType() != VoiceNoteItem.Type.TEXT) {
            if (currentIndex + 1 < noteItems.size()) {
                if (noteItems.get(currentIndex + 1).getFileType() != VoiceNoteItem.Type.TEXT) {
                    VoiceNoteItem item = new VoiceNoteItem();
                    // A random UUID with its dashes removed gives a 32-character hex id; the same
                    // pattern is used for every entry this class creates.
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    item.setFileType(VoiceNoteItem.Type.TEXT);
                    noteItems.add(currentIndex + 1, item);
                    currentIndex++;
                    noteAdapter.notifyDataSetChanged();
                    // Every branch ends by posting the final cursor to updateHandler as the
                    // message code after 500 ms.
                    updateHandler.sendEmptyMessageDelayed(currentIndex, 500);
                } else {
                    currentIndex++;
                    noteAdapter.notifyItemChanged(currentIndex);
                    updateHandler.sendEmptyMessageDelayed(currentIndex, 500);
                }
            } else {
                // Cursor on the last entry: the text entry is appended. Example: size 3 and cursor
                // 2 put the new entry at 3 and move the cursor to 3, the index passed to
                // notifyItemInserted.
                VoiceNoteItem item = new VoiceNoteItem();
                item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                item.setFileType(VoiceNoteItem.Type.TEXT);
                noteItems.add(item);
                currentIndex++;
                noteAdapter.notifyItemInserted(currentIndex);
                updateHandler.sendEmptyMessageDelayed(currentIndex, 500);
            }
        } else {
            // Cursor already on a text entry: the list is only refreshed and the cursor stays.
            noteAdapter.notifyDataSetChanged();
            updateHandler.sendEmptyMessageDelayed(currentIndex, 500);
        }
    }

    /**
     * Shows a quit confirmation built from confirm_info_layout; okListener may be null, in which
     * case the ok button only does the dismissal step.
     */
    private void showQuitDialog(View.OnClickListener okListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.confirm_info_layout, null);
        TextView tipTextView = view.findViewById(R.id.confirm_tv);
        tipTextView.setText(getString(R.string.recorder_quit_class));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        View view2 = getLayoutInflater().inflate(R.layout.confirm_info_layout, null);
        confirmDialog.setView(view2);
        confirmDialog.show();
        // setContentView comes after show() because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier; the prepared view, with its texts,
        // is the one the user sees.
        confirmDialog.setContentView(view);
        View btnCancel = view.findViewById(R.id.dialog_cancel_btn);
        View btnOk = view.findViewById(R.id.dialog_ok_btn);

        TextView textOk = view.findViewById(R.id.dialog_ok_tv);
        textOk.setText(getString(R.string.recorder_quit));
        // Both buttons end by dismissing what getLoadingDialog returns when that is not null; the
        // ok button first passes the pressed view to okListener.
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
     * Same layout and flow as showQuitDialog with delete wording, except that the ok button also
     * calls afterDeleteConfirmed after okListener and before the dismissal.
     */
    private void showDeleteDialog(View.OnClickListener okListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.confirm_info_layout, null);
        TextView tipTextView = view.findViewById(R.id.confirm_tv);
        tipTextView.setText(getString(R.string.recorder_confirm_deletion));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        View view2 = getLayoutInflater().inflate(R.layout.confirm_info_layout, null);
        confirmDialog.setView(view2);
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
                afterDeleteConfirmed(RecorderEditorActivity.this);
                if (getLoadingDialog(RecorderEditorActivity.this) != null) {
                    getLoadingDialog(RecorderEditorActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Each picked video is put in the list at once, before its file is copied, with status 1 and
     * size -1 as placeholders; the copy callback fills in the real size later.
     */
    private void addVideos(List<ChosenVideo> videos, boolean isFreshVersion) {
        for (int i = 0; i < videos.size(); i++) {
            final ChosenVideo chosenVideo = videos.get(i);
            // Target name is the current second plus the video's index in the pick, so videos
            // copied in the same second get distinct paths.
            final String newPath = Storage.getRecordDir() + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + i + ".mp4";
            // The random id lets the copy callback find this entry by id even if positions in the
            // list have shifted in the meantime.
            final String newPathId = UUID.randomUUID().toString().replaceAll("-", "");
            VoiceNoteItem item = new VoiceNoteItem();
            item.setId(newPathId);
            item.setStartTime(dividerTime);
            item.setEndTime(dividerTime);
            item.setLiveRecord(isFreshVersion);
            item.setStatu(1);
            item.setFileName(new File(newPath).getName());
            item.setLocalFileUrl(newPath);
            item.setLocalThumbFileUrl(chosenVideo.getPreviewThumbnailSmall());
            item.setFileSize(-1L);
            item.setFileType(VoiceNoteItem.Type.VIDEO);
            // insertNoteItem is given DIVIDER for live recordings and VIDEO otherwise, with the
            // end of the list as position; the entry itself is typed VIDEO either way.
            insertNoteItem(isFreshVersion ? VoiceNoteItem.Type.DIVIDER : VoiceNoteItem.Type.VIDEO, item, dividerTime, true, noteItems.size());
            FileCopier.copy(chosenVideo.getOriginalPath(), newPath, new FileCopier.Callback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    // When the copy exists, the list is searched by id for the entry, and only the
                    // first match gets the file size and a row refresh; if the file is missing,
                    // the size stays -1 but the upload below is still started.
                    File file = new File(newPath);
                    if (file.exists()) {
                        long fileSize = file.length();
                        for (int i = 0; i < getNoteItems(RecorderEditorActivity.this).size(); i++) {
                            VoiceNoteItem item = (VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i);
                            if (((VoiceNoteItem) getNoteItems(RecorderEditorActivity.this).get(i)).getId().equals(newPathId)) {
                                item.setFileSize(fileSize);
                                getAdapter(RecorderEditorActivity.this).notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    // The picked original is deleted only after the copy succeeded and the upload
                    // was queued.
                    UploadService.startUpload(RecorderEditorActivity.this, getCurrentFileName(RecorderEditorActivity.this), newPathId, newPath);
                    File sourceFile = new File(chosenVideo.getOriginalPath());
                    if (sourceFile.exists()) {
                        sourceFile.delete();
                    }
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void addImages(List<ChosenImage> images, boolean isFreshVersion) {
        List<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            imagePaths.add(images.get(i).getOriginalPath());
        }
        // Set before launch so each compression callback sees the batch count.
        countdown = imagePaths.size();
        Luban.with(this)
                .load(imagePaths)
                .setTargetDir(Storage.getRecordDir())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns true only for non-empty paths that don't end in .gif; the path
                        // is lower-cased first, so a name ending in .GIF also gives false.
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {
                        // decrementCountdown runs first, so the file name and the last-image test
                        // below both read the updated value.
                        decrementCountdown(RecorderEditorActivity.this);
                        final String newPathId = UUID.randomUUID().toString().replaceAll("-", "");
                        VoiceNoteItem item = new VoiceNoteItem();
                        item.setId(newPathId);
                        item.setStartTime(getVoiceTitle(RecorderEditorActivity.this));
                        item.setEndTime(getVoiceTitle(RecorderEditorActivity.this));
                        item.setLiveRecord(isFreshVersion);
                        // The name joins the current second and the countdown value, then adds
                        // .png whatever the compressed format is.
                        item.setFileName(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + getCountdown(RecorderEditorActivity.this) + ".png");
                        // Media scanning runs unless the album_setting preference is explicitly
                        // false; the default is true.
                        if (getRecorderPreferences(RecorderEditorActivity.this).getBoolean("album_setting", true)) {
                            AlbumUtils.scanFile(RecorderEditorActivity.this, file.getAbsolutePath());
                        }
                        item.setLocalFileUrl(file.getAbsolutePath());
                        item.setLocalThumbFileUrl(file.getAbsolutePath());
                        item.setFileSize(file.length());
                        item.setFileType(VoiceNoteItem.Type.IMAGE);
                        item.setStatu(1);
                        // The fifth argument is true for live recordings, and otherwise only once
                        // countdown has reached zero or below; the position is the current end of
                        // the list.
                        addVoiceItem(RecorderEditorActivity.this, isFreshVersion ? VoiceNoteItem.Type.DIVIDER : VoiceNoteItem.Type.IMAGE, item, getVoiceTitle(RecorderEditorActivity.this), isFreshVersion || getCountdown(RecorderEditorActivity.this) <= 0, getNoteItems(RecorderEditorActivity.this).size());
                        // The entry is registered with the recorder under the current file name
                        // before its upload starts.
                        getAudioRecorder(RecorderEditorActivity.this).addItem(getCurrentFileName(RecorderEditorActivity.this), item.getId(), item.getLocalFileUrl(), false, false, 0);
                        UploadService.startUpload(RecorderEditorActivity.this, getCurrentFileName(RecorderEditorActivity.this), newPathId, file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    private void saveNote(String tipId) {
        // Re-entry guard; a second save while one is running is ignored. The flag is cleared again
        // when the recorder is not bound or the database write fails.
        if (isSaving) {
            return;
        }
        // isPause stays true unless the recorder status is none of READY, STOP, NO_READY and
        // PREPARE; it later picks status 1 or 0 and the needCombine extra.
        boolean isPause = true;
        isSaving = true;
        // adjustDividerTimes runs before the binder check, so it has already run even when the
        // save stops here for lack of a recorder.
        adjustDividerTimes();
        if (recorderBinder == null) {
            isSaving = false;
            return;
        }
        if (recorderBinder.getRecorder().getStatus() != RecorderService.Status.STATUS_READY
                && recorderBinder.getRecorder().getStatus() != RecorderService.Status.STATUS_STOP
                && recorderBinder.getRecorder().getStatus() != RecorderService.Status.STATUS_NO_READY
                && recorderBinder.getRecorder().getStatus() != RecorderService.Status.STATUS_PREPARE) {
            isPause = false;
        }
        Date nowDate = new Date();
        // Elapsed time is read before stopRecording and cut to whole seconds; 125400 ms gives 125.
        long recordTime = recorderBinder.getRecorder().getElapsedMillis() / 1000;
        recorderBinder.getRecorder().stopRecording();
        // The map from buildNoteContent is read for both JSON arrays; content is optional and
        // falls back to an empty string.
        Map<String, Object> map = buildNoteContent(noteId);
        JSONArray noteObjects = (JSONArray) map.get("noteObjects");
        JSONArray objectvalue = (JSONArray) map.get("objectvalue");
        String content = "";
        if (map.containsKey("content")) {
            content = (String) map.get("content");
        }
        // With no tipId the title is the conference-notes string followed by the current month-day
        // and hour:minute; otherwise tipId itself is the title.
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
        // A new random .m4a name is made on every save.
        jsonObject.put("recordFileName", UUID.randomUUID().toString().replaceAll("-", "") + ".m4a");
        NoteDatabase database = HttpClient.getDatabase(AppContext.getInstance().getDatabase(this));
        try {
            // An already loaded noteInfo is updated and saved again; otherwise a new NoteInfo is
            // built with the same fields.
            if (noteInfo != null) {
                noteInfo.setNoteId(noteId);
                noteInfo.setAbstractText(content);
                noteInfo.setTitle(noteTitle);
                // Note type is "6" for a conference and "2" otherwise; a conference note takes its
                // user id from conferenceUserId instead of the login preference.
                noteInfo.setNoteType(isConference ? "6" : "2");
                noteInfo.setContent(jsonObject.toJSONString());
                noteInfo.setGps(gps);
                noteInfo.setClassid(classId);
                noteInfo.setGeographyid(geographyId);
                noteInfo.setObjectvalue(objectvalue.toJSONString());
                String userId = preferences.getString("login_user_id", "");
                String userName = preferences.getString("login_user_personal_name", "");
                noteInfo.setUserId(isConference ? conferenceUserId : userId);
                // Ids starting with voice_ always get the current time as creation time; other
                // loaded notes keep theirs and get the current time only when none is set.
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
                database.save(noteInfo);
                Logger.log("RecorderEditorActivity", JSON.toJSONString(noteInfo), noteId);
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
                database.save(info);
                Logger.log("RecorderEditorActivity", JSON.toJSONString(info), noteId);
            }
        } catch (DbException e) {
            e.printStackTrace();
            isSaving = false;
            return;
        }
        // needCombine is true when recording was still running or the launching intent carried
        // hasError.
        boolean hasError = getIntent().getBooleanExtra("hasError", false);
        // The result is set and the activity finishes once the database write has succeeded.
        setResult(Activity.RESULT_OK, getIntent().putExtra("noteId", noteId).putExtra("needCombine", !isPause || hasError));
        finish();
    }

    /**
     * Sets currentIndex from a playback time by walking the divider map in its key iteration
     * order, comparing each divider's start time with the time, both in seconds, and taking two
     * keys per loop pass.
     */
    private void locatePosition(Map<Integer, VoiceNoteItem> allDividerMaps, String time) {
        // Default when no divider starts at or after the time: past the last entry.
        currentIndex = noteItems.size();
        Iterator<Integer> it = allDividerMaps.keySet().iterator();
        while (it.hasNext()) {
            int index = it.next();
            long dividerSeconds = TimeUtils.toSeconds(allDividerMaps.get(index).getStartTime());
            long playTimeSeconds = TimeUtils.toSeconds(time);
            if (dividerSeconds >= playTimeSeconds) {
                // A match on the first key of a pass gives the entry before it, but never less
                // than 2. Example: time 00:00:30 against key 3 at 00:00:10 and key 7 at 00:01:00
                // fails on 3 and matches 7, giving 6; time 00:00:05 matches key 3 and gives 2.
                currentIndex = index > 2 ? (index - 1) : 2;
                break;
            }
            // With an odd number of keys the last one is checked alone; if it doesn't match, the
            // cursor stays past the end and the loop ends.
            if (!it.hasNext()) {
                currentIndex = noteItems.size();
                continue;
            }
            int nextIndex = it.next();
            long nextTime = TimeUtils.toSeconds(allDividerMaps.get(nextIndex).getStartTime());
            if (nextTime >= playTimeSeconds) {
                // A match on the second key of a pass gives the entry just before that divider,
                // with no floor.
                currentIndex = (nextIndex - 1);
                break;
            }
        }
    }
}
