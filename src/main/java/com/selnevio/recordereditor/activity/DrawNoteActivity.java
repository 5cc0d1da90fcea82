/*
 * Runs a drawing-board screen whose buttons call into a presenter built in onCreate, while the
 * presenter answers through the DrawNoteView methods, above all updateLayout, which switches
 * panels, icons and the sketch view's edit type for each layout type. Saves start in saveNote or
 * the back button and end in onSaveResult, which, like the local record-status receiver, runs a
 * follow-up picked by a send type: 1 resumes recording, 2 goes to the camera, 3 and 4 clear the
 * board. The handwriting panel is inflated from a stub the first time the character editor fully
 * opens, and penView is set only then, so the handwriting width, color and bitmap callbacks need
 * that step to have run first. Camera, album and scanner are started for results with request
 * codes 1, 2 and 1024, and camera permission replies come back under codes 1 and 3.
 */
package com.selnevio.recordereditor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.scan.ScanOptions;
import com.selnevio.core.views.drawingBoard.DrawBoardTouchListener;
import com.selnevio.core.views.drawingBoard.PointPath;
import com.selnevio.core.views.drawingBoard.ScaleSketchView;
import com.selnevio.core.views.handWriting.DrawPenView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.model.DrawNoteModelImpl;
import com.selnevio.recordereditor.broadcast.RecordBroadCastReceiver;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.core.scan.ImageDecoder;
import lib.module.core.widget.dialog.LoadingDialog;
import app.common.util.BitmapUtils;
import com.elnoren.core.BaseActivity;
import lib.note.editor.mvp.event.UrlEvent;
import lib.note.editor.mvp.presenter.DrawNotePresenter;
import lib.note.editor.mvp.presenter.DrawNotePresenterImpl;
import lib.note.editor.mvp.view.DrawNoteView;
import lib.note.editor.listener.RecordStatusListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under a route path so it can be opened by that path; it serves as the presenter's
 * view, as the click listener for every wired button and as the sketch view's edit-mode listener.
 */
@Route(path = "/recordereditor/activity/DrawNoteActivity")
@NBSInstrumented
public class DrawNoteActivity extends BaseActivity implements DrawNoteView, View.OnClickListener,
        ScaleSketchView.EditModeChangeListener {
    /**
     * Request code for the scanner started in startScan; onActivityResult reads the scan text only
     * when this code arrives with RESULT_OK and non-null data.
     */
    public static final int REQUEST_SCAN_CODE = 1024;

    /**
     * Board found in onCreate; every save takes its bitmap, and its editing calls return character
     * maps that go on to presenter.updateCharacter.
     */
    public ScaleSketchView sketchView;
    /**
     * Created in onCreate before presenter.init and before the record receiver is registered,
     * because the receiver's status callback and every click handler call into it.
     */
    public DrawNotePresenter presenter;

    /**
     * Permission array passed with REQUEST_CODE from requestCameraPermission.
     */
    public static String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Camera permission request code. onRequestPermissionsResult opens the camera only when the
     * result carries this value.
     */
    public static int REQUEST_CODE = 1;

    public IntentFilter filter;
    public LocalBroadcastManager broadcastManager;
    /**
     * Created together with filter and broadcastManager in registerRecordReceiver, so a non-null
     * receiver always comes with a non-null manager, which onDestroy depends on when it
     * unregisters.
     */
    public RecordBroadCastReceiver recordReceiver;
    /**
     * URLs returned by saves that were not exiting; the back button finishes straight away only
     * when this list and the board are both empty, and otherwise saves first.
     */
    public ArrayList<String> history = new ArrayList<>();
    /**
     * Set to 0 when the pen panel opens and to 1 when the eraser panel opens; after clearing, the
     * clear button selects stroke color 1 only when this is 1.
     */
    public int editMode = 0;
    /**
     * Set to true only by a full close of the character editor and back to false by opening the
     * pen, eraser or more panel or fully opening the editor; on a CHANGE_FLAG reopen it decides
     * whether the handwriting panel comes back and whether the board is re-anchored above it.
     */
    public boolean characterEditorClosed = false;
    public ViewDragHelper dragHelper;
    /**
     * Item id from the launch intent; a non-empty id hides the more button, and the id is returned
     * in the result intent after a gallery save.
     */
    public String noteItemId;
    public LinearLayout saveLayout;
    public String scanResult;
    /**
     * The save layout is shown only when both this extra and scanResult are non-empty; scanResult
     * then goes to presenter.saveImage when that layout is tapped.
     */
    public String imageBg;
    /**
     * When true, onSaveResult shows the loading dialog for each non-empty URL and posts a UrlEvent
     * whenever the URL differs, ignoring case, from currentUrl.
     */
    public boolean newBoard;
    public String currentUrl;
    /**
     * The value generalNote makes onSaveResult also write the board to the gallery and finish with
     * result code 2.
     */
    public String fromNote;
    /**
     * Built lazily by showLoading or onSaveResult; each dismiss checks for null because a status
     * broadcast or save result can arrive before any dialog was created.
     */
    public LoadingDialog loadingDialog;
    public NBSTraceUnit _nbs_trace;

    //handWriting变量
    public DrawPenView penView;
    /**
     * Finish button for handwriting: shown when writing starts, hidden again when the written
     * bitmap is delivered.
     */
    public ImageView finishImage;

    /**
     * On API 23 and above, asks for the camera permission when it is missing, leaving the reply to
     * onRequestPermissionsResult under REQUEST_CODE; when it is already granted it opens the
     * camera through the presenter and refreshes at once.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CODE);
                }
            } else {
                presenter.openCamera(this);
                presenter.refresh();
            }
        }

    }

    /**
     * Builds a receiver for the record-status action and registers it on the local broadcast
     * manager; of its callbacks only onStatusChanged does any work.
     */
    private void registerRecordReceiver() {
        filter = new IntentFilter();
        filter.addAction(RecordBroadCastReceiver.ACTION_RECORD_STATUS);
        recordReceiver = new RecordBroadCastReceiver(new RecordStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String recordId, int time) {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(String msg, String recordId) {

            }

            @Override
            public void onFile(String msg) {

            }

            @Override
            public void onStatusChanged(String status, String msg) {
                // A status change first ends any loading wait started by a save, then runs the
                // follow-up.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The follow-up comes from the presenter's stored send type rather than from the
                // broadcast: for example, type 2 leads into requestCameraPermission, which opens
                // the camera right away if the permission is held.
                int type = presenter.getSendType();
                if (type == 1) {
                    presenter.resumeRecording();
                    presenter.refresh();
                } else if (type == 2) {
                    requestCameraPermission();
                } else if (type == 3) {
                    // Type 3 resets the presenter's image path and sketch, empties the board and
                    // its background, and resets the canvas.
                    presenter.setImagePath(null);
                    sketchView.clear();
                    presenter.discardSketch();
                    sketchView.setBackgroundBitmap((Bitmap) null);
                    presenter.resetCanvas();
                } else if (type == 4) {
                    // Type 4 opens a note through the presenter, then drops the background, clears
                    // strokes and resets the canvas.
                    presenter.openNote(DrawNoteActivity.this);
                    sketchView.setBackgroundBitmap((Bitmap) null);
                    sketchView.clear();
                    presenter.resetCanvas();
                }
            }
        });

        // The manager is fetched once and reused for both registration and unregistering.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        broadcastManager.registerReceiver(recordReceiver, filter);
    }

    /**
     * Layout inflated by onCreate through setContentView.
     */
    public int getLayoutId() {
        return R.layout.activity_draw_note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is covered; the matching end
        // call is the last statement of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        noteItemId = getIntent().getStringExtra("itemId");
        // Editing an existing item hides the more button, so the more panel with clear, background
        // and camera cannot be reached.
        if (!TextUtils.isEmpty(noteItemId)) {
            findViewById(R.id.bottom_more_btn).setVisibility(View.GONE);
        }
        newBoard = getIntent().getBooleanExtra("newBoard", false);
        fromNote = getIntent().getStringExtra("fromNote");
        // A debug extra makes the handwriting button visible.
        if (getIntent().getBooleanExtra("IS_DEBUG", false)) {
            findViewById(R.id.hand_writing_btn).setVisibility(View.VISIBLE);
        }
        // Under one particular application package the handwriting button and the scan entry are
        // both shown.
        if ("com.elnoren.lubo".equals(getPackageName())) {
            findViewById(R.id.hand_writing_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_scan).setVisibility(View.VISIBLE);
        }

        noteItemId = getIntent().getStringExtra("itemId");
        sketchView = (ScaleSketchView) findViewById(R.id.draw_board_view);
        presenter = new DrawNotePresenterImpl(this, new DrawNoteModelImpl());

        findViewById(R.id.top_menu_back).setOnClickListener(this);
        findViewById(R.id.stroke_setting_btn).setOnClickListener(this);
        findViewById(R.id.top_un_do).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);

        // The undo icon starts greyed out; onPathsChanged removes the tint once the board holds
        // paths and restores it when they are gone.
        ImageView unDoImg = (ImageView) findViewById(R.id.top_un_do_image);
        unDoImg.setColorFilter(getResources().getColor(R.color.color_e1e1e1));
        findViewById(R.id.stroke_size1).setOnClickListener(this);
        findViewById(R.id.stroke_size2).setOnClickListener(this);
        findViewById(R.id.stroke_size3).setOnClickListener(this);
        findViewById(R.id.stroke_size4).setOnClickListener(this);
        findViewById(R.id.stroke_size5).setOnClickListener(this);

        findViewById(R.id.stroke_color1).setOnClickListener(this);
        findViewById(R.id.stroke_color2).setOnClickListener(this);
        findViewById(R.id.stroke_color3).setOnClickListener(this);
        findViewById(R.id.stroke_color4).setOnClickListener(this);
        findViewById(R.id.stroke_color5).setOnClickListener(this);
        findViewById(R.id.stroke_color6).setOnClickListener(this);

        findViewById(R.id.eraser_setting_btn).setOnClickListener(this);
        findViewById(R.id.eraser_size1).setOnClickListener(this);
        findViewById(R.id.eraser_size2).setOnClickListener(this);
        findViewById(R.id.eraser_size3).setOnClickListener(this);
        findViewById(R.id.eraser_size4).setOnClickListener(this);
        findViewById(R.id.eraser_size5).setOnClickListener(this);

        findViewById(R.id.hand_writing_btn).setOnClickListener(this);
        findViewById(R.id.bottom_more_btn).setOnClickListener(this);

        findViewById(R.id.iv_clear).setOnClickListener(this);
        findViewById(R.id.iv_bg_select).setOnClickListener(this);
        findViewById(R.id.iv_camera).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        // Pen icon starts as the blue curve until a stroke color is chosen.
        ImageView imageView = (ImageView) findViewById(R.id.pen_image);
        imageView.setImageResource(R.drawable.draw_curve_blue);
        // The sketch view's callbacks and all bottom and top buttons are wired before
        // presenter.init runs with the launch intent.
        sketchView.setEditModeChangeListener(this);
        presenter.init(this, getIntent());

        // Registered after the presenter exists, since the receiver's status callback dereferences
        // it immediately.
        registerRecordReceiver();

        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        saveLayout.setOnClickListener(this);
        Intent intent = getIntent();
        imageBg = intent.getStringExtra("Image_Bg");
        scanResult = intent.getStringExtra("scanResult");
        // The save button appears only when both a background image and a scan result were passed
        // in.
        if (!TextUtils.isEmpty(imageBg) && !TextUtils.isEmpty(scanResult)) {
            saveLayout.setVisibility(View.VISIBLE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after super.onDestroy, then the receiver is removed from the
        // same manager it was registered on.
        presenter.release(this);
        if (recordReceiver != null) {
            broadcastManager.unregisterReceiver(recordReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation call only; key handling is left to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Superclass first, then the request code chooses between the camera flow and the scan
        // flow.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code REQUEST_CODE comes from requestCameraPermission: a granted first result opens the
        // camera and refreshes, and an empty or denied result shows the permission toast.
        if (requestCode == REQUEST_CODE && (REQUEST_CODE == 1 || REQUEST_CODE == 2)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.openCamera(this);
                presenter.refresh();
            } else {
                Toast.makeText(this, getString(R.string.fast_note_open_camera_permission), Toast
                        .LENGTH_SHORT).show();
            }
        } else {
            // Code 3 comes from startScan; on grant startScan runs again, now finds the permission
            // and starts the scanner. Any other code, and every denial, shows the same toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && requestCode == 3) {
                startScan();
            } else {
                Toast.makeText(this, getString(R.string.fast_note_open_camera_permission),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showToast(String title) {
        // Short toast used by the presenter to show a message.
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Each resume sends a system-wide broadcast asking for a status refresh; the receiver here
        // listens only on the local manager, so only a local status broadcast reaches
        // onStatusChanged.
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_REFRESH_STATUS);
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void setCurrentScaleFactor(float factor) {
        // Maps a scale factor onto the seek bar at 20 steps per 1.0: factor 1.5 gives progress 30
        // and the label 30%. The bar exists only after the handwriting stub is inflated, hence the
        // null check.
        SeekBar bar = (SeekBar) findViewById(R.id.text_editor_scale_bar);
        if (bar != null) {
            int progress = (int) (factor * 20);
            bar.setProgress(progress);
            TextView percent = (TextView) findViewById(R.id.tv_seek_bar_percent);
            percent.setText(progress + "%");
        }
    }

    @Override
    public void updateLayout(DrawNoteModelImpl.DrawNoteLayoutType type, Intent intent) {
        // Applies a layout change chosen by the presenter; the intent carries prevPosition for the
        // selection cases, CHANGE_FLAG and addNewEditor for the editor cases, and the launch
        // intent for the album and camera cases.
        switch (type) {
            case OPEN_STROKE_SETTING:
                // Opening the pen panel returns the board to drawing, shows the eraser as
                // unselected, sets editMode to 0 and re-applies the presenter's stroke width and
                // color.
                sketchView.setEditType(DrawBoardTouchListener.EditType.DRAWBOARD);
                characterEditorClosed = false;
                ImageView eraserImage = (ImageView) findViewById(R.id.eraser_image);
                eraserImage.setImageResource(R.drawable.draw_eraser_default);

                editMode = 0;
                sketchView.setPaintWidth(presenter.getStrokeWidth());
                sketchView.setPaintColor(presenter.getStrokeColor());
                View panel = findViewById(R.id.stroke_setting_panel);
                panel.setVisibility(View.VISIBLE);
                TextView arrowText = (TextView) findViewById(R.id.pen_size);
                arrowText.setVisibility(View.VISIBLE);
                // Widths are zero-based indexes shown one-based: index 2 displays 3.
                arrowText.setText(String.valueOf(presenter.getStrokeWidth() + 1));

                TextView eraserText = (TextView) findViewById(R.id.eraser_size);
                eraserText.setVisibility(View.GONE);

                // The pen icon follows the color index into PEN_COLOR_IMAGES.
                int currentColorPos = presenter.getStrokeColor();
                ImageView currentPenImage = (ImageView) findViewById(R.id.pen_image);
                currentPenImage.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .PEN_COLOR_IMAGES[currentColorPos]));
                break;
            case SELECTED_STROKE_WIDTH:
                // Marks the button tagged stroke_width_ plus the new index with its selected
                // image, then gives the button at the intent's prevPosition (default 0) its plain
                // image; these tags are the ones onClick parses.
                int currentPosition = presenter.getStrokeWidth();
                LinearLayout strokeWidthPanel = (LinearLayout) findViewById(R.id.stroke_width_panel);
                LinearLayout indicatorPanel = (LinearLayout) strokeWidthPanel.findViewWithTag
                        ("stroke_width_" + currentPosition);
                ImageView image = (ImageView) indicatorPanel.getChildAt(0);
                image.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .SELECTED_WIDTH_IMAGES[currentPosition]));
                sketchView.setPaintWidth(presenter.getStrokeWidth());

                int prevPosition = intent.getIntExtra("prevPosition", 0);
                strokeWidthPanel = (LinearLayout) findViewById(R.id.stroke_width_panel);
                indicatorPanel = (LinearLayout) strokeWidthPanel.findViewWithTag("stroke_width_" + prevPosition);
                image = (ImageView) indicatorPanel.getChildAt(0);
                image.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .WIDTH_IMAGES[prevPosition]));

                arrowText = (TextView) findViewById(R.id.pen_size);
                arrowText.setVisibility(View.VISIBLE);
                arrowText.setText(String.valueOf(presenter.getStrokeWidth() + 1));

                eraserText = (TextView) findViewById(R.id.eraser_size);
                eraserText.setVisibility(View.GONE);
                break;
            case SELECTED_STROKE_COLOR:
                // Gives the new color's button the blue border and removes the border at
                // prevPosition; the eraser is shown unselected and the pen label and icon are
                // refreshed for the new color.
                currentPosition = presenter.getStrokeColor();
                LinearLayout strokeColorPanel =
                        (LinearLayout) findViewById(R.id.stroke_color_panel);
                indicatorPanel = (LinearLayout) strokeColorPanel.findViewWithTag("stroke_color_" + currentPosition);
                indicatorPanel.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.blue_line_corner_bg));
                sketchView.setPaintColor(presenter.getStrokeColor());
                prevPosition = intent.getIntExtra("prevPosition", 0);
                strokeColorPanel = (LinearLayout) findViewById(R.id.stroke_color_panel);
                indicatorPanel = (LinearLayout) strokeColorPanel.findViewWithTag("stroke_color_" + prevPosition);
                indicatorPanel.getChildAt(0).setBackground(null);
                eraserImage = (ImageView) findViewById(R.id.eraser_image);
                eraserImage.setImageResource(R.drawable.draw_eraser_default);
                eraserText = (TextView) findViewById(R.id.eraser_size);
                eraserText.setVisibility(View.GONE);
                arrowText = (TextView) findViewById(R.id.pen_size);
                arrowText.setVisibility(View.VISIBLE);
                arrowText.setText(String.valueOf(presenter.getStrokeWidth() + 1));

                currentPenImage = (ImageView) findViewById(R.id.pen_image);
                currentColorPos = presenter.getStrokeColor();
                currentPenImage.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .PEN_COLOR_IMAGES[currentColorPos]));
                break;
            case OPEN_ERASER_SETTING:
                // The eraser keeps the drawing edit type but switches to eraser mode with the
                // presenter's eraser width; the pen icon turns to its default image and only the
                // eraser size label is shown.
                sketchView.setEditType(DrawBoardTouchListener.EditType.DRAWBOARD);
                characterEditorClosed = false;
                eraserImage = (ImageView) findViewById(R.id.eraser_image);
                eraserImage.setImageResource(R.drawable.draw_eraser_selected);
                editMode = 1;
                sketchView.setEraserMode();
                sketchView.setPaintWidth(presenter.getEraserWidth());
                View eraserPanel = findViewById(R.id.eraser_setting_panel);
                eraserPanel.setVisibility(View.VISIBLE);
                eraserText = (TextView) findViewById(R.id.eraser_size);
                eraserText.setVisibility(View.VISIBLE);
                // Eraser widths are also zero-based indexes shown one-based.
                eraserText.setText(String.valueOf(presenter.getEraserWidth() + 1));
                arrowText = (TextView) findViewById(R.id.pen_size);
                arrowText.setVisibility(View.GONE);
                currentPenImage = (ImageView) findViewById(R.id.pen_image);
                currentPenImage.setImageDrawable(getResources().getDrawable(R.drawable.draw_curve_default));
                break;
            // Hides the pen, eraser and picture panels together.
            case HIDE_ALL_SETTINGS:
                panel = findViewById(R.id.stroke_setting_panel);
                panel.setVisibility(View.GONE);
                View testpanel = findViewById(R.id.eraser_setting_panel);
                testpanel.setVisibility(View.GONE);
                View picturePanel = findViewById(R.id.picture_setting_panel);
                picturePanel.setVisibility(View.GONE);
                break;
            case SELECTED_ERASER_SIZE:
                // Same select-then-reset pattern as stroke width, using eraser_size_ tags inside
                // the eraser panel, with eraser mode reapplied at the new width.
                int eraserPosition = presenter.getEraserWidth();
                LinearLayout eraserWidthPanel = (LinearLayout) findViewById(R.id.eraser_setting_panel);
                LinearLayout eraserIndicatorPanel = (LinearLayout) eraserWidthPanel.findViewWithTag
                        ("eraser_size_" + eraserPosition);
                image = (ImageView) eraserIndicatorPanel.getChildAt(0);
                image.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .SELECTED_WIDTH_IMAGES[eraserPosition]));
                sketchView.setEraserMode();
                sketchView.setPaintWidth(presenter.getEraserWidth());

                prevPosition = intent.getIntExtra("prevPosition", 0);
                eraserWidthPanel = (LinearLayout) findViewById(R.id.eraser_setting_panel);
                eraserIndicatorPanel = (LinearLayout) eraserWidthPanel.findViewWithTag("eraser_size_" + prevPosition);
                image = (ImageView) eraserIndicatorPanel.getChildAt(0);
                image.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .WIDTH_IMAGES[prevPosition]));

                eraserText = (TextView) findViewById(R.id.eraser_size);
                eraserText.setVisibility(View.VISIBLE);
                eraserText.setText(String.valueOf(presenter.getEraserWidth() + 1));
                arrowText = (TextView) findViewById(R.id.pen_size);
                arrowText.setVisibility(View.GONE);
                break;
            case OPEN_MORE_SETTING:
                // The more panel also returns the board to the drawing edit type.
                sketchView.setEditType(DrawBoardTouchListener.EditType.DRAWBOARD);
                characterEditorClosed = false;
                picturePanel = findViewById(R.id.picture_setting_panel);
                picturePanel.setVisibility(View.VISIBLE);
                break;
            case OPEN_PHOTO_ALBUM:
                // Album and camera use request codes 2 and 1, the only codes onActivityResult
                // passes to presenter.handleResult.
                startActivityForResult(intent, 2);
                break;
            case OPEN_CAMERA:
                startActivityForResult(intent, 1);
                break;
            case OPEN_HAND_WRITING_SETTING:
                // Handwriting settings replace the pen view with the settings area and tint the
                // settings icon; closing reverses both and removes the tint.
                findViewById(R.id.draw_pen_view).setVisibility(View.GONE);
                findViewById(R.id.hand_writing_setting_area).setVisibility(View.VISIBLE);
                ImageView handWriteSettingIcon = (ImageView) findViewById(R.id.hand_write_setting_icon);
                handWriteSettingIcon.setColorFilter(getResources().getColor(R.color.color_3399cc));
                break;
            case CLOSE_HAND_WRITING_SETTING:
                findViewById(R.id.draw_pen_view).setVisibility(View.VISIBLE);
                findViewById(R.id.hand_writing_setting_area).setVisibility(View.GONE);
                ImageView handWriteSettingIcons = (ImageView) findViewById(R.id.hand_write_setting_icon);
                handWriteSettingIcons.setColorFilter(null);
                break;
            case OPEN_CHARACTER_EDITOR:
                // With CHANGE_FLAG only visibility changes: the handwriting panel returns unless
                // the editor was fully closed, in which case only the bottom menu is shown.
                if (intent.getBooleanExtra("CHANGE_FLAG", false)) {
                    if (!characterEditorClosed) {
                        findViewById(R.id.hand_writing_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A full open switches the board to the drag edit type, shows the eraser
                    // unselected and hides both size labels.
                    characterEditorClosed = false;
                    sketchView.setEditType(DrawBoardTouchListener.EditType.DRAG);
                    ViewStub stub = (ViewStub) findViewById(R.id.hand_writing_panel_stub);
                    eraserImage = (ImageView) findViewById(R.id.eraser_image);
                    eraserImage.setImageResource(R.drawable.draw_eraser_default);
                    eraserText = (TextView) findViewById(R.id.eraser_size);
                    eraserText.setVisibility(View.GONE);
                    arrowText = (TextView) findViewById(R.id.pen_size);
                    arrowText.setVisibility(View.GONE);
                    // The stub is found only before its first inflate, because inflating replaces
                    // it in the view tree; the panel's listeners are therefore wired once.
                    if (stub != null) {
                        stub.inflate();
                        findViewById(R.id.close_text_editor_btn).setOnClickListener(this);
                        findViewById(R.id.hand_writing_config).setOnClickListener(this);
                        findViewById(R.id.text_rotate_to_left).setOnClickListener(this);
                        findViewById(R.id.text_rotate_to_right).setOnClickListener(this);
                        findViewById(R.id.text_rotate_to_right).setOnClickListener(this);
                        SeekBar sb = (SeekBar) findViewById(R.id.text_editor_scale_bar);
                        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Progress maps to a scale of progress divided by 20: progress 30
                                // gives percent 150 and scaleText(1.5f), while the label shows
                                // 30%. Each change sends the returned map to
                                // presenter.updateCharacter.
                                int percent = progress * 100 / 20;
                                TextView percentView = (TextView) findViewById(R.id.tv_seek_bar_percent);
                                percentView.setText(progress + "%");
                                Map map = sketchView.scaleText(percent / 100.0f);
                                presenter.updateCharacter(DrawNoteActivity.this, map, null);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        findViewById(R.id.character_enter).setOnClickListener(this);
                        findViewById(R.id.character_space).setOnClickListener(this);
                        findViewById(R.id.character_remove_btn).setOnClickListener(this);
                        findViewById(R.id.character_selection_prev).setOnClickListener(this);
                        findViewById(R.id.character_selection_next).setOnClickListener(this);
                        findViewById(R.id.handwriting_object_btn).setOnClickListener(this);
                        findViewById(R.id.handwriting_brush_btn).setOnClickListener(this);

                        findViewById(R.id.hand_writing_stroke_size1).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_size2).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_size3).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_size4).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_size5).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_color1).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_color2).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_color3).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_color4).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_color5).setOnClickListener(this);
                        findViewById(R.id.hand_writing_stroke_color6).setOnClickListener(this);
                    }

                    // penView and the finish button are looked up once, the first time the editor
                    // fully opens; the handwriting width, color and bitmap callbacks below need
                    // this to have happened.
                    if (penView == null) {
                        penView = (DrawPenView) findViewById(R.id.draw_pen_view);
                        if (finishImage == null) {
                            finishImage = (ImageView) findViewById(R.id.iv_draw_finish);
                            finishImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    penView.finishWriting();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }

                        penView.setWritingListener(new DrawPenView.WritingListener() {

                            @Override
                            public void onWritingFinished(Bitmap bitmap) {
                                finishImage.setVisibility(View.GONE);
                                // The written bitmap is added at 74 dp in pixels: at density 2.0
                                // that is 148.
                                int size = (int) (getResources().getDisplayMetrics().density * 74.0);
                                presenter.addHandWriting(DrawNoteActivity.this, bitmap, size);
                            }

                            @Override
                            public void onWritingStarted() {
                                finishImage.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // Refresh runs on every full open, and a new text editor is added only when
                    // the presenter asks for one.
                    presenter.refresh();
                    if (intent.getBooleanExtra("addNewEditor", false)) {
                        sketchView.addTextEditor();
                    }
                    // While the editor is open the bottom menu and undo are hidden; a full close
                    // brings both back.
                    findViewById(R.id.hand_writing_panel).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                    findViewById(R.id.top_un_do).setVisibility(View.GONE);
                }

                // Places the board above the handwriting panel and pins the panel to the bottom,
                // except on a CHANGE_FLAG reopen after a full close.
                if (!characterEditorClosed) {
                    View panelView = findViewById(R.id.hand_writing_panel);
                    View rootView = findViewById(R.id.root_board_view);
                    RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams)
                            rootView.getLayoutParams();
                    rootParams.addRule(RelativeLayout.ABOVE, R.id.hand_writing_panel);
                    rootView.setLayoutParams(rootParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelView
                            .getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    panelView.setLayoutParams(params);
                }
                break;
            case CLOSE_CHARACTER_EDITOR:
                // With CHANGE_FLAG only the panel and menu swap; characterEditorClosed and the
                // edit type stay as they were.
                if (intent.getBooleanExtra("CHANGE_FLAG", false)) {
                    findViewById(R.id.hand_writing_panel).setVisibility(View.GONE);
                    findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
                } else {
                    // A full close marks the editor closed, returns the board to drawing and shows
                    // undo again.
                    characterEditorClosed = true;
                    sketchView.setEditType(DrawBoardTouchListener.EditType.DRAWBOARD);
                    findViewById(R.id.hand_writing_panel).setVisibility(View.GONE);
                    findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
                    findViewById(R.id.top_un_do).setVisibility(View.VISIBLE);
                }

                // Both close paths anchor the board above the bottom menu again.
                View rootView = findViewById(R.id.root_board_view);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams)
                        rootView.getLayoutParams();
                rootParams.addRule(RelativeLayout.ABOVE, R.id.bottom_menu);
                rootView.setLayoutParams(rootParams);
                break;
            // Child 1 of each tab button acts as its marker: the brush tab's is shown, the object
            // tab's hidden, and the two panels swap; the object case does the reverse.
            case OPEN_HAND_WRITING_BRUSH_SETTING:
                ((LinearLayout) findViewById(R.id.handwriting_object_btn)).getChildAt(1).setVisibility(View.INVISIBLE);
                ((LinearLayout) findViewById(R.id.handwriting_brush_btn)).getChildAt(1).setVisibility(View.VISIBLE);
                findViewById(R.id.hand_writing_object_panel).setVisibility(View.GONE);
                findViewById(R.id.hand_writing_brush_panel).setVisibility(View.VISIBLE);
                break;
            case OPEN_HAND_WRITING_OBJECT_SETTING:
                ((LinearLayout) findViewById(R.id.handwriting_object_btn)).getChildAt(1).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.handwriting_brush_btn)).getChildAt(1).setVisibility(View.INVISIBLE);
                findViewById(R.id.hand_writing_object_panel).setVisibility(View.VISIBLE);
                findViewById(R.id.hand_writing_brush_panel).setVisibility(View.GONE);
                break;
            case SELECTED_HAND_WRITING_STROKE_WIDTH:
                // Reuses the stroke width images and stroke_width_ tags inside the handwriting
                // width panel; the pen width is read from HAND_WRITING_WIDTHS at the same index
                // before the previous button is reset and the handwriting refreshed.
                int selectedPosition = presenter.getHandWritingWidth();
                LinearLayout selectPanel = findViewById(R.id.hand_writing_stroke_width_panel);
                indicatorPanel = (LinearLayout) selectPanel.findViewWithTag("stroke_width_" + selectedPosition);
                image = (ImageView) indicatorPanel.getChildAt(0);
                image.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl.SELECTED_WIDTH_IMAGES[
                        selectedPosition]));
                penView.setPenWidth(DrawNoteModelImpl.HAND_WRITING_WIDTHS[presenter.getHandWritingWidth()]);

                prevPosition = intent.getIntExtra("prevPosition", 0);
                selectPanel = findViewById(R.id.hand_writing_stroke_width_panel);
                indicatorPanel = (LinearLayout) selectPanel.findViewWithTag("stroke_width_" + prevPosition);
                image = (ImageView) indicatorPanel.getChildAt(0);
                image.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl.WIDTH_IMAGES[prevPosition]));
                presenter.refreshHandWriting();
                break;
            case SELECTED_HAND_WRITING_STROKE_COLOR:
                // Moves the blue border from prevPosition to the new handwriting color and sets
                // the pen color from HAND_WRITING_COLORS at that index.
                currentPosition = presenter.getHandWritingColor();
                selectPanel =
                        findViewById(R.id.hand_writing_stroke_color_panel);
                indicatorPanel = (LinearLayout) selectPanel.findViewWithTag("stroke_color_" + currentPosition);
                indicatorPanel.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.blue_line_corner_bg));
                penView.setPenColor(DrawNoteModelImpl.HAND_WRITING_COLORS[presenter.getHandWritingColor()]);
                prevPosition = intent.getIntExtra("prevPosition", 0);
                selectPanel =
                        findViewById(R.id.hand_writing_stroke_color_panel);
                indicatorPanel = (LinearLayout) selectPanel.findViewWithTag("stroke_color_" + prevPosition);
                indicatorPanel.getChildAt(0).setBackground(null);
                // The main pen icon follows the handwriting color index too, then the handwriting
                // is refreshed.
                currentPenImage = (ImageView) findViewById(R.id.pen_image);
                currentPenImage.setImageDrawable(getResources().getDrawable(DrawNoteModelImpl
                        .PEN_COLOR_IMAGES[currentPosition]));
                presenter.refreshHandWriting();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBitmapRequested(final Bitmap bitmap) {
        // Posted to the UI thread because it changes views: the bitmap becomes a character on the
        // board, the returned map and bitmap go to the presenter, and the pen canvas is cleared
        // for the next character.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map map = sketchView.addCharacter(bitmap);
                presenter.updateCharacter(DrawNoteActivity.this, map, bitmap);
                penView.clearCanvas();
                penView.setCanvasCode(1);
            }
        });
    }

    @Override
    public void onMapRequested(Map map) {
        // Passes the map on with no bitmap.
        presenter.updateCharacter(this, map, null);
    }

    @Override
    public void onMapUpdated(Map map) {

    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        // A saved bitmap becomes the board background; strokes, image path, sketch and canvas are
        // reset and stroke color 1 is selected.
        sketchView.setBackgroundBitmap(bitmap);
        sketchView.clear();
        presenter.selectStrokeColor(1);
        presenter.setImagePath(null);
        presenter.discardSketch();
        presenter.resetCanvas();
    }

    @Override
    public void showLoading() {
        // Reuses one dialog for the activity's lifetime.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void refreshView() {
        // Refresh is delegated straight back to the presenter.
        presenter.refresh();
    }

    @Override
    public void onSaveResult(String url, boolean isExiting, int sendType) {
        // For a new board each non-empty URL keeps the loading dialog up and is posted at most
        // once: the first URL fills currentUrl and posts, so the following check finds them equal
        // and skips a second post; a later URL differing beyond case posts again.
        if (newBoard && !TextUtils.isEmpty(url)) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = url;
                EventBus.getDefault().post(new UrlEvent(url));
            }
            if (!currentUrl.equalsIgnoreCase(url)) {
                currentUrl = url;
                EventBus.getDefault().post(new UrlEvent(url));
            }
        }

        // For a general note the board is written at quality 100; when a path comes back it is
        // added to the gallery and the activity finishes with result code 2 carrying itemId,
        // savePath and the incoming objectData, skipping everything below. An empty path falls
        // through.
        if (!TextUtils.isEmpty(fromNote) && fromNote.equalsIgnoreCase("generalNote")) {
            Bitmap bitmap = sketchView.getBitmap();
            String result = BitmapUtils.saveBitmap(bitmap, 100);
            if (!TextUtils.isEmpty(result)) {
                BitmapUtils.addToGallery(DrawNoteActivity.this, result);
                Toast.makeText(DrawNoteActivity.this, getString(R.string.note_detail_save_success),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("itemId", noteItemId);
                intent.putExtra("savePath", result);
                intent.putExtra("objectData", getIntent().getStringExtra("objectData"));
                setResult(2, intent);
                finish();
                return;
            }
        }
        // An exiting save, from the back button, closes the dialog and finishes whatever URL came
        // back.
        if (isExiting) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();
        } else {
            // A returned URL is added to history; while the presenter still has a pending save the
            // dialog stays up, otherwise it closes and the sendType follow-up runs, as in the
            // record receiver except that type 3 resets through handleResult(0, 0, null) and type
            // 4 only clears the board.
            if (!TextUtils.isEmpty(url)) {
                history.add(url);
                if (!presenter.hasPendingSave()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (sendType == 1) {
                        presenter.resumeRecording();
                        presenter.refresh();
                    } else if (sendType == 2) {
                        requestCameraPermission();
                    } else if (sendType == 3) {
                        presenter.handleResult(0, 0, null);
                        sketchView.setBackgroundBitmap((Bitmap) null);
                        sketchView.clear();
                    } else if (sendType == 4) {
                        sketchView.setBackgroundBitmap((Bitmap) null);
                        sketchView.clear();
                    }
                } else {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this);
                    }
                    loadingDialog.show();
                }
            } else {
                // No URL: just end the loading wait.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful camera (1) or album (2) results reach the presenter.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            presenter.handleResult(requestCode, resultCode, data);
        }
        // Scanner results need RESULT_OK and data; the scanned text goes to the presenter.
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK && data != null) {
            // 处理扫描结果
            Bundle mBundle = data.getExtras();
            //扫描结果
            String result = mBundle.getString("SCAN_RESULT");
            presenter.handleScanResult(DrawNoteActivity.this, result);
        }
        // The superclass sees every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startScan() {
        // With the camera permission held the scanner starts for REQUEST_SCAN_CODE; otherwise the
        // permission is requested with code 3, and a grant brings control back here from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            ImageDecoder.startScan(this, REQUEST_SCAN_CODE, new ScanOptions.Builder()
                    .setFlag(false).build());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

    @Override
    public void onClick(View v) {
        // Instrumentation enter and exit calls bracket every branch of the dispatch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (R.id.stroke_setting_btn == id) {
            presenter.openStrokeSetting();
        } else if (R.id.stroke_size1 == id
                || R.id.stroke_size2 == id
                || R.id.stroke_size3 == id
                || R.id.stroke_size4 == id
                || R.id.stroke_size5 == id) {
            // The tag must be a String of a 13-character prefix plus an index: stroke_width_3
            // yields 3. A tag of another type or without a numeric tail throws.
            String widthString = (String) v.getTag();
            int width = Integer.parseInt(widthString.substring(13));
            presenter.selectStrokeWidth(width);
        } else if (R.id.hand_writing_stroke_size1 == id
                || R.id.hand_writing_stroke_size2 == id
                || R.id.hand_writing_stroke_size3 == id
                || R.id.hand_writing_stroke_size4 == id
                || R.id.hand_writing_stroke_size5 == id) {
            String widthString = (String) v.getTag();
            // Handwriting size buttons share the 13-character stroke_width_ prefix.
            int width = Integer.parseInt(widthString.substring(13));
            presenter.selectHandWritingWidth(width);
        } else if (R.id.hand_writing_stroke_color1 == id
                || R.id.hand_writing_stroke_color2 == id
                || R.id.hand_writing_stroke_color3 == id
                || R.id.hand_writing_stroke_color4 == id
                || R.id.hand_writing_stroke_color5 == id
                || R.id.hand_writing_stroke_color6 == id) {
            String colorString = (String) v.getTag();
            // Color tags use the 13-character stroke_color_ prefix: stroke_color_4 yields 4.
            int color = Integer.parseInt(colorString.substring(13));
            presenter.selectHandWritingColor(color);
        } else if (R.id.stroke_color1 == id
                || R.id.stroke_color2 == id
                || R.id.stroke_color3 == id
                || R.id.stroke_color4 == id
                || R.id.stroke_color5 == id
                || R.id.stroke_color6 == id) {
            String colorString = (String) v.getTag();
            int color = Integer.parseInt(colorString.substring(13));
            presenter.selectStrokeColor(color);
        } else if (R.id.top_menu_back == id) {
            // Back finishes at once only with an empty board and no earlier save URL; otherwise it
            // saves with the exiting flag and send type 0.
            if (sketchView.isEmpty() && history.isEmpty()) {
                finish();
            } else {
                presenter.saveSketch(sketchView.getBitmap(), true, 0);
            }
        } else if (R.id.eraser_setting_btn == id) {
            presenter.openEraser();
        } else if (R.id.eraser_size1 == id
                || R.id.eraser_size2 == id
                || R.id.eraser_size3 == id
                || R.id.eraser_size4 == id
                || R.id.eraser_size5 == id) {
            String widthString = (String) v.getTag();
            // Eraser tags have a 12-character prefix: eraser_size_2 yields 2.
            int width = Integer.parseInt(widthString.substring(12));
            presenter.selectEraserWidth(width);
        } else if (R.id.top_un_do == id) {
            // Undo acts on the board alone; the icon tint follows through onPathsChanged.
            sketchView.undo();
        } else if (R.id.hand_writing_btn == id) {
            presenter.toggleHandWriting(true, false);
        } else if (R.id.bottom_more_btn == id) {
            presenter.openMoreSettings();
        } else if (R.id.iv_clear == id) {
            // Clear goes through saveNote(3), which selects color 0 and saves a non-empty board,
            // then refreshes; in eraser mode color 1 is selected afterwards.
            saveNote(3);
            presenter.refresh();
            if (editMode == 1) {
                presenter.selectStrokeColor(1);
            }
        } else if (R.id.iv_bg_select == id) {
            // Background select and camera also go through saveNote, with send types 1 and 2.
            saveNote(1);
        } else if (R.id.iv_camera == id) {
            saveNote(2);
        } else if (R.id.iv_scan == id) {
            startScan();
        } else if (R.id.close_text_editor_btn == id) {
            // Closing the text editor is left to the presenter, which answers through
            // updateLayout.
            presenter.setTextEditorActive(false);
        } else if (R.id.iv_question == id) {
            // Opens the help page in the in-app web activity with its title.
            Intent intent = new Intent(this, WebPageActivity.class);
            intent.putExtra("url",
                    "https://help.example" +
                            "/share/note/f2088bab-8fd3-47dc-bd01-a35f5797bc40/note_detail?appId" +
                            "=1000&s_noteId=f2088bab-8fd3-47dc-bd01-a35f5797bc40&sharebacktype=3");
            intent.putExtra("title", getString(R.string.search_help));
            startActivity(intent);
        } else if (R.id.hand_writing_config == id) {
            // Handwriting settings open through the presenter.
            presenter.openHandWritingConfig();
        } else if (R.id.text_rotate_to_left == id) {
            // Each editor action changes the board and returns a character map for the presenter.
            Map map = sketchView.rotateTextLeft();
            presenter.updateCharacter(this, map, null);
        } else if (R.id.text_rotate_to_right == id) {
            Map map = sketchView.rotateTextRight();
            presenter.updateCharacter(this, map, null);
        } else if (R.id.character_enter == id) {
            Map map = sketchView.insertEnter();
            presenter.updateCharacter(this, map, null);
        } else if (R.id.character_space == id) {
            Map map = sketchView.insertSpace();
            // Space adds a blank square bitmap of 37 dp in pixels, 74 at density 2.0, as the
            // character image.
            int size = (int) (getResources().getDisplayMetrics().density * 37.0);
            Bitmap paddingCharBitmap = BitmapUtils.createBlankBitmap(size, size);
            presenter.updateCharacter(this, map, paddingCharBitmap);
        } else if (R.id.character_remove_btn == id) {
            Map map = sketchView.removeCharacter();
            presenter.updateCharacter(this, map, null);
        } else if (R.id.character_selection_prev == id) {
            // Moving the selection changes only the board; the presenter is not told.
            sketchView.selectPrevCharacter();
        } else if (R.id.character_selection_next == id) {
            sketchView.selectNextCharacter();
        } else if (R.id.handwriting_object_btn == id) {
            presenter.openObjectPanel();
        } else if (R.id.handwriting_brush_btn == id) {
            presenter.openBrushPanel();
        } else if (R.id.ll_save == id) {
            // Saves the board image together with the scan result passed in at launch.
            presenter.saveImage(this, sketchView.getBitmap(), scanResult);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void saveNote(int sendType) {
        // On an empty board only type 4 saves: type 1 resumes recording and refreshes, 2 enters
        // the camera permission flow, 3 only selects color 0.
        if (sketchView.isEmpty()) {
            if (sendType == 1) {
                presenter.resumeRecording();
                presenter.refresh();
            } else if (sendType == 2) {
                requestCameraPermission();
            } else if (sendType == 4) {
                Bitmap bitmap = sketchView.getBitmap();
                presenter.saveSketch(bitmap, false, sendType);
            } else if (sendType == 3) {
                presenter.selectStrokeColor(0);
            }
        } else {
            // For a non-empty board, types 1 and 2 first show the save toast and 3 selects color
            // 0; a paused recorder is started again; then the board is saved without exiting, and
            // the follow-up for sendType runs once onSaveResult reports no pending save.
            if (sendType == 1 || sendType == 2) {
                Toast.makeText(this, getString(R.string.note_detail_save), Toast.LENGTH_LONG)
                        .show();
            } else if (sendType == 3) {
                presenter.selectStrokeColor(0);
            }
            if (presenter.getStatus() == RecorderService.Status.STATUS_PAUSE) {
                presenter.startRecorder(this);
            }
            Bitmap bitmap = sketchView.getBitmap();
            presenter.saveSketch(bitmap, false, sendType);
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {

    }

    @Override
    public void onIntentReceivedWithCode(Intent intent, int intExtra) {
    }

    @Override
    public void onTextChanged(String s) {
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's context.
        return this;
    }

    @Override
    public void onEditEnabled(boolean v) {

    }

    @Override
    public void onEditTypeChanged(DrawBoardTouchListener.EditType old, DrawBoardTouchListener.EditType newtype) {
        // Reacts only to a change into the text-editor edit type, not to repeats.
        if (DrawBoardTouchListener.EditType.TEXTEDITOR == newtype && newtype != old) {
            presenter.setTextEditorActive(true);
        }
    }

    @Override
    public void onToggleEditor(boolean canWrite, boolean isTouched) {
        // When the board allows writing the presenter toggles handwriting with the touch flag;
        // otherwise the touch flag sets the text editor's active state.
        if (canWrite) {
            presenter.toggleHandWriting(false, isTouched);
        } else {
            presenter.setTextEditorActive(isTouched);
        }
    }

    @Override
    public void onMapChanged(Map map) {
        // Forwards board map changes to the presenter without a bitmap.
        presenter.updateCharacter(this, map, null);
    }

    @Override
    public void onPathsChanged(ArrayList<PointPath> paths) {
        // The undo icon loses its grey tint while the board holds paths and gets it back when the
        // list is null or empty.
        if (paths != null && paths.size() > 0) {
            ImageView unDoImg = (ImageView) findViewById(R.id.top_un_do_image);
            unDoImg.setColorFilter(null);
        } else {
            ImageView unDoImg = (ImageView) findViewById(R.id.top_un_do_image);
            unDoImg.setColorFilter(getResources().getColor(R.color.color_e1e1e1));
        }
    }
}
