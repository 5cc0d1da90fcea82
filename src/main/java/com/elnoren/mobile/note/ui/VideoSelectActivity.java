/*
 * Lets the user pick one video and returns its file path to the caller as the "video_uri" extra.
 * After storage permission is granted, the list is filled from the device's MediaStore video
 * table, newest first, with a footer row that opens VideoFolderFragment for browsing folders
 * instead. Tapping a video first checks the optional 200 MB cap, then either returns the path at
 * once or sends it to CompressActivity. The result of either started screen comes back through
 * onActivityResult, which returns its "videoPath" extra the same way. The intent extras "compress"
 * and "limitVideoSize", both defaulting to true, switch compression and the cap.
 */
package com.elnoren.mobile.note.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.AudioItem;
import com.elnoren.mobile.R;
import com.elnoren.upload.entity.UploadFileInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import shared.core.feature.note.media.MediaScanner;
import shared.core.feature.note.ui.VideoFileAdapter;
import shared.core.feature.note.ui.VideoFolderFragment;
import shared.core.files.picker.FilePickerHelper;
import shared.core.storage.file.util.FileSizeUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;

@NBSInstrumented
public class VideoSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public FilePickerHelper loader;

    public ArrayList<File> pendingFiles;
    /**
     * Snapshot of the loaded list that isAlreadyAdded scans by path; it is rebuilt in loadVideos.
     */
    public ArrayList<File> existingFiles;
    public int fileType;

    /**
     * Request codes for the folder picker and the compressor; onActivityResult handles both the
     * same way and does not compare them.
     */
    public static final int REQUEST_PICK_FILE = 1;
    public static final int REQUEST_COMPRESS = 100;

    public View titleBar;
    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public ListView listView;
    public View progressBar;

    public TextView loadingView;

    public Context context;
    public ArrayList<File> files;

    public VideoFileAdapter adapter;

    public View emptyTip;
    public View footerView;
    public NBSTraceUnit traceUnit;
    public boolean selectionDone = false;

    public boolean compressEnabled = true;//是否输出即时压缩后的文件结果
    public boolean limitSize = true; //是否限制上传的视频大小

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(VideoSelectActivity.class.getName());

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_video_file_select);
        compressEnabled = getIntent().getBooleanExtra("compress", true);
        limitSize = getIntent().getBooleanExtra("limitVideoSize", true);
        bindViews();
        // The lists and the adapter are created only in initList, so they stay null until the
        // permission result arrives as granted; a denial shows a toast and closes the screen
        // without setting a result.
        new RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe((Consumer<Boolean>) granted -> {
            if (granted) {
                initList();
            } else {
                ToastUtils2.show(VideoSelectActivity.this, R.string.fz_permission_write_external_storage);
                finish();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initList() {
        fileType = UploadFileInfo.audioType;
        files = new ArrayList<File>();
        existingFiles = new ArrayList<File>();
        pendingFiles = new ArrayList<File>();
        adapter = new VideoFileAdapter(files, this);
        listView.setAdapter(adapter);
        // The spinner is hidden before loading because loadVideos queries MediaStore synchronously
        // on this thread and fills the list before returning.
        progressBar.setVisibility(View.GONE);
        loadVideos();
        MediaScanner.getInstance(this).scan(null);
    }

    private void bindViews() {
        // Inflated without a parent and attached to the list only in loadVideos, after the rows
        // are loaded.
        footerView = getLayoutInflater().inflate(R.layout.video_list_footer, null);
        titleBar = findViewById(R.id.viewTitleBar);
        listView = (ListView) findViewById(R.id.lv);
        progressBar = findViewById(R.id.pbWait);
        loadingView = (TextView) findViewById(R.id.tvLoading);
        emptyTip = findViewById(R.id.vg_no_list_tip);
        titleView = (TextView) findViewById(R.id.tvTitle);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        titleView.setText("相册视频");
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setText(getString(R.string.comment_done));
        rightButton.setClickable(false);
        rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
        listView.setOnItemClickListener(this);
        footerView.setOnClickListener(this);
    }

    private void loadVideos() {
        ContentResolver contentResolver = context.getContentResolver();
        // All three lists are emptied first so a reload starts from scratch rather than appending
        // to earlier rows.
        files.clear();
        existingFiles.clear();
        pendingFiles.clear();
        if (context != null) {
            // A null projection fetches every column; sorting by DATE_MODIFIED descending puts the
            // most recently changed videos first.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only the DATA column, the file path, is kept; getColumnIndexOrThrow throws
                    // if the provider lacks it, and a path may point to a file no longer on disk.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    files.add(file);
                }
                cursor.close();
            }
        }
        // existingFiles mirrors files once the query finishes, so isAlreadyAdded sees every listed
        // video.
        existingFiles.addAll(files);
        listView.addFooterView(footerView);
        adapter.notifyDataSetChanged();
    }

    public void openFilePicker() {
        ActivityLauncher.startForResult(this, VideoFolderFragment.class, null, REQUEST_PICK_FILE);
    }

    /**
     * Linear scan over existingFiles comparing getPath strings through StringUtils2.isEqual;
     * returns false when the list is empty.
     */
    public boolean isAlreadyAdded(File file) {
        for (File f : existingFiles) {
            if (StringUtils2.isEqual(file.getPath(), f.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; the non-short-circuit & behaves like && here because
        // neither side has side effects. If the returning screen omits "videoPath", a null path is
        // passed back.
        if ((resultCode == RESULT_OK) & (data != null)) {
            finishWithVideoPath(data.getStringExtra("videoPath"));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Back cancels explicitly; the footer opens the folder picker, whose pick also ends up in
        // finishWithVideoPath via onActivityResult.
        if (v == leftButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == footerView) {
            openFilePicker();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        File file = (File) listView.getItemAtPosition(position);
        // Taps on a null item, or on a path that is no longer a regular file on disk, are ignored.
        if (file != null && file.isFile()) {
            long size = FileSizeUtil.getFileSize(file);
            // 1024 * 1024 * 200 is 209,715,200 bytes and fits in an int before widening; a 250 MB
            // file (262,144,000 bytes) is rejected when limitSize is true. The early return calls
            // onItemClickExit itself to keep the monitoring enter and exit calls paired.
            if (limitSize && size > 1024 * 1024 * 200) {//限制200M
                ToastUtils2.show(VideoSelectActivity.this, "文件大小超过上限！");
                NBSActionInstrumentation.onItemClickExit();
                return;
            }
            // With compression on, the path goes to CompressActivity and the final answer arrives
            // later through onActivityResult; otherwise the original file is returned immediately.
            if (compressEnabled) {
                Intent intent = new Intent(this, CompressActivity.class);
                intent.putExtra("video_path", file.getPath());
                startActivityForResult(intent, REQUEST_COMPRESS);
            } else {
                finishWithVideoPath(file.getPath());
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * The extra named video_uri carries a plain file path string, and finishing right after
     * setResult delivers it to the caller.
     */
    private void finishWithVideoPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("video_uri", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Looks up the MediaStore audio table for a row whose DATA column equals the given path,
     * reading only the first match. Returns null when the query yields no cursor or no row; the
     * cursor is closed on every path after the null check.
     */
    public AudioItem queryAudioItem(Context context, String file) {
        AudioItem audioItem = null;
        ContentResolver contentResolver = context.getContentResolver();
        String where = MediaStore.Audio.Media.DATA + "=?";
        String[] selection_args = new String[]{file};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, selection_args, null);
        if (cursor == null)
            return null;
        if (cursor != null && cursor.moveToFirst()) {
            audioItem = new AudioItem();
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            // MediaStore.UNKNOWN_STRING marks a missing artist and is swapped for a display label.
            if (MediaStore.UNKNOWN_STRING.equals(artist))
                artist = "未知艺术家";
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

            audioItem.setTitle(title);
            audioItem.setArrtist(artist);
            audioItem.setAlbum(album);
            audioItem.setSize(size);
            audioItem.setUrl(url);
            audioItem.setDuration(duration);
            audioItem.setName(name);
            audioItem.setId(id);
        }
        cursor.close();
        return audioItem;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, VideoSelectActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoSelectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoSelectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoSelectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoSelectActivity.class.getName());
        super.onStop();
    }

}
