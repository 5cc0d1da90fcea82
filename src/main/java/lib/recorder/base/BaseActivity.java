/*
 * The preview surface drives the camera's life: its creation opens the camera and starts the
 * preview, and its destruction stops any recording and releases the camera. The record button
 * toggles on the recording flag. Starting unlocks the camera for a new MediaRecorder, and stopping
 * releases the recorder and relocks the camera; each recording's path is broadcast only when stop
 * succeeds.
 */
package lib.recorder.base;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.broadcast.RecorderVideoReceiver;

import java.io.File;
import java.io.IOException;

/**
 * The camera recorder screen: a camera preview, a record button and the time recorded. The
 * subclass sets the layout, calls {@link #initLayout()} and the video and preview sizes. A
 * finished video is saved in the app's movies folder and announced (local broadcast
 * RecorderVideoReceiver.ACTION_VIDEO_RECORDED) to the note being written.
 */
public class BaseActivity extends com.elnoren.core.BaseActivity implements SurfaceHolder.Callback {
    /**
     * Pixel sizes read when the surface is created (preview) and when each recording starts
     * (video), so a subclass sets them before then.
     */
    public int videoWidth = 640;
    public int videoHeight = 360;
    public int previewWidth = 640;
    public int previewHeight = 360;

    public SurfaceView previewView;
    public TextView recordButton;
    public Chronometer timeView;
    public Camera camera;
    public MediaRecorder mediaRecorder;
    public String savePath;
    /**
     * True only between a successful start and the next stop; the button, back action and surface
     * teardown read it.
     */
    public boolean recording;

    public void initLayout() {
        previewView = findViewById(R.id.camera_preview);
        recordButton = findViewById(R.id.record_btn);
        timeView = findViewById(R.id.record_time);
        previewView.getHolder().addCallback(this);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                }
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null without a back-facing camera and throws when the camera
            // is busy; both cases disable recording.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
            recordButton.setEnabled(false);
            return;
        }
        try {
            // setParameters throws on a size the camera lacks; swallowing that lets the preview
            // still start.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // the camera keeps its own preview size
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping first releases the recorder and relocks the camera, so releaseCamera frees a
        // camera no recorder is using.
        if (recording) {
            stopRecording();
        }
        releaseCamera();
    }

    public void startRecording() {
        if (camera == null) {
            return;
        }
        // getExternalFilesDir gives null when shared storage is unavailable; the millisecond
        // timestamp gives each recording its own file.
        File dir = getExternalFilesDir("Movies");
        if (dir == null) {
            dir = getFilesDir();
        }
        savePath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
        // again on failure or stop.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs this order: sources, then output format, then encoders and size,
        // then output file, all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setOutputFile(savePath);
        mediaRecorder.setPreviewDisplay(previewView.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        recording = true;
        recordButton.setText(R.string.camera_stop);
        // Resetting the base to now makes the chronometer count from zero for each recording.
        timeView.setBase(SystemClock.elapsedRealtime());
        timeView.start();
    }

    public void stopRecording() {
        boolean saved = true;
        try {
            // stop throws when no valid data was recorded, such as a stop right after start; that
            // file is then not announced.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        releaseRecorder();
        recording = false;
        timeView.stop();
        recordButton.setText(R.string.camera_record);
        if (saved) {
            Intent intent = new Intent(RecorderVideoReceiver.ACTION_VIDEO_RECORDED);
            intent.putExtra(RecorderVideoReceiver.EXTRA_SAVE_PATH, savePath);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // A null camera makes a later startRecording return at once and releaseRecorder skip
            // the relock.
            camera = null;
        }
    }
}
