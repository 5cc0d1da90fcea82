/*
 * Displays one image file full screen in a zoomable view. The path comes from the EXTRA_FILE_PATH
 * intent extra. An empty path closes the screen at once; otherwise the file is decoded into a
 * bitmap and shown. A tap on the image or the back key closes it with a fade.
 */
package com.elnoren.reader.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.reader.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.reader.core.util.StatusBarHelper;

import java.io.File;

@NBSInstrumented
public class ShowImageActivity extends AppCompatActivity {

    /**
     * Key under which callers pass the path of the image file to show.
     */
    public static final String EXTRA_FILE_PATH = "filePath";

    private SubsamplingScaleImageView imageView;
    private String filePath;
    public NBSTraceUnit _nbs_trace;

    /**
     * The superclass call already finishes the activity; the fade transition is set after
     * finishing so it applies to this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.lib_reader_popup_alpha_in, R.anim.lib_reader_popup_alpha_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShowImageActivity.class.getName());
        // The status bar is configured before super.onCreate and before the layout is set.
        StatusBarHelper.setStatusBar(this, false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_show_image);
        imageView = findViewById(R.id.iv_reader);
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // Closing here still lets onCreate run to its end, so the creation end marker is recorded.
        if (TextUtils.isEmpty(filePath)) {
            onBackPressed();
        } else {
            showImage(new File(filePath));
            // The close-on-tap listener is attached only when a path was given.
            imageView.setOnClickListener((view) -> onBackPressed());
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Does nothing if the activity is closing or the file is missing, and a file that fails to
     * decode leaves the view empty; in both cases the screen stays open.
     */
    private void showImage(File file) {
        if (!isFinishing() && file != null && file.exists()) {
            // Keeps the absolute form of the path the view was built from.
            filePath = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 2;
            // The whole file is decoded into a single in-memory bitmap, so a large image is held
            // in full.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), options);
            if (bitmap != null) {
                imageView.setImage(ImageSource.bitmap(bitmap));
            }
        }
    }

    /**
     * These lifecycle overrides only wrap the superclass call with instrumentation markers.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShowImageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShowImageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShowImageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShowImageActivity.class.getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Reports the key press to the instrumentation before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShowImageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
