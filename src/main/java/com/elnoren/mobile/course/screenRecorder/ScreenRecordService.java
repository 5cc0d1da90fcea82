/*
 * A bound service that records the screen and microphone into an MP4 file. A client binds through
 * LocalBinder, passes the screen-capture permission result to setProjectionData, calls
 * showNotification to run in the foreground, and then calls startRecording and stopRecording.
 * Starting prepares a MediaRecorder, mirrors the display into its input surface through a
 * VirtualDisplay and starts a RecordTimer; its ticks, and the start, error and finish events, go
 * to ScreenRecordNotifier. Stopping or destroying the service releases the recorder, the virtual
 * display and the projection.
 */
package com.elnoren.mobile.course.screenRecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.elnoren.mobile.R;

import app.common.storage.StoragePaths;
import app.common.mobile.course.record.RecordTimer;
import app.common.mobile.course.record.ScreenRecordManager;
import app.common.mobile.course.record.ScreenRecordNotifier;

import java.io.File;
import java.io.IOException;

/**
 * 屏幕录制服务
 */
public class ScreenRecordService extends Service {

    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;

    /**
     * Kept so that startRecording can ask for a new MediaProjection after stopRecording has
     * released the previous one.
     */
    public int resultCode;
    public Intent resultData;

    /**
     * Set only after every start step has succeeded, and cleared at the start of stopRecording. It
     * guards both methods against repeated calls.
     */
    public boolean isRecording;

    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;


    /**
     * Read once when the service object is built. The recorder's video size and the virtual
     * display both use these values, so the two sizes agree.
     */
    public int screenWidth = ScreenRecordManager.getScreenWidth();
    public int screenHeight = ScreenRecordManager.getScreenHeight();
    public int screenDpi = ScreenRecordManager.getScreenDpi();
    public String outputPath;//保存目标文件


    public RecordTimer recordHelper;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay() {
        // The recorder's surface exists only after prepare, so prepareRecorder must run first.
        // AUTO_MIRROR shows the default display on this virtual display.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", screenWidth, screenHeight,
                screenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    /**
     * Creates screen_record under the storage root on first use and returns its absolute path.
     */
    private String getSaveDir() {
        File dir = new File(StoragePaths.rootDir, "screen_record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset followed by release frees the native recorder. Nulling the field makes later
            // calls do nothing and lets prepareRecorder build a new recorder.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void prepareRecorder() {
        String path = getSaveDir();
        outputPath = path + File.separator + System.currentTimeMillis() + ".mp4";//mp4文件名重命名
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        // MediaRecorder needs this order: sources first, then the output format, then the encoders
        // and their settings, and prepare last.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);//视频源
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//视频编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频编码
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);//音频采样率
        // The value is in bits per second, so 64000 means 64 kbps.
        mediaRecorder.setAudioEncodingBitRate(64000);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        // 1024 * 1024 * 4 = 4,194,304 bits per second, about 4 Mbps.
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024 * 4);
        mediaRecorder.setVideoFrameRate(30);
        // A failed prepare is only logged; createVirtualDisplay or start then throws and
        // startRecording takes its failure path.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(21)
    public void setProjectionData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
        // getMediaProjection expects the result of the screen-capture permission request.
        // resultCode and data are also kept for later starts.
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager != null) {
            mediaProjection = projectionManager.getMediaProjection(this.resultCode, this.resultData);
        }
    }


    public boolean isProjectionReady() {
        return mediaProjection != null && (resultData != null);
    }

    public boolean isRecording() {
        return isRecording;
    }


    @RequiresApi(21)
    public void releaseProjection() {
        // The virtual display is released before the projection that created it is stopped. Both
        // are nulled, so repeated calls, such as stopRecording followed by onDestroy, do nothing
        // more.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //安卓8.0调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must be the same string given to the builder below, or on Android 8.0 and
            // later the notification has no channel.
            String CHANNEL_ID = "elnoren_screen_record_id";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "示例应用", importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setName("示例应用");
            notificationChannel.setDescription("");
            notificationChannel.setSound(null,null);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "elnoren_screen_record_id");
        builder.setContentTitle("录屏服务");
        builder.setContentText("录屏服务正在后台运行");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        builder.setSmallIcon(R.drawable.study_screencast_ic_launcher);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        Notification notification = builder.build();
        // One id serves both notify and startForeground, so a single notification both shows and
        // keeps the service in the foreground.
        managerCompat.notify(0x1001, notification);
        startForeground(0x1001,notification);
    }


    @RequiresApi(21)
    public boolean startRecording() {
        if (isRecording) {
            return false;
        }
        // Needs setProjectionData to have run first, because projectionManager and the saved
        // result are set only there.
        if (mediaProjection == null) {
            mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
        }
        prepareRecorder();
        try {
            createVirtualDisplay();
            mediaRecorder.start();
            recordHelper.start();
            ScreenRecordNotifier.getInstance().onRecordStart();//开始录制
            isRecording = true;
            return true;
        }catch (Exception e){
            e.printStackTrace();
            this.releaseRecorder();
            ScreenRecordNotifier.getInstance().onRecordError("ScreenRecorder start fail");
            return false;
        }
    }


    @RequiresApi(21)
    public boolean stopRecording() {
        if (!isRecording) {
            return false;
        }
        // Cleared first, so a stop that throws below still ends in the stopped state.
        isRecording = false;
        try{
            recordHelper.stop();
            // MediaRecorder.stop throws if no valid data was recorded. The error is logged, and
            // cleanup and the finish notice with outputPath still run.
            mediaRecorder.stop();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            releaseRecorder();
            releaseProjection();
        }
        ScreenRecordNotifier.getInstance().onRecordFinish(outputPath);//录制结束
        return true;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRecording = false;
        recordHelper = new RecordTimer();
        recordHelper.setOnTimeListener(new RecordTimer.OnTimeListener() {
            @Override
            public void onTime(long time, String formatTime) {
                ScreenRecordNotifier.getInstance().onRecordTime(formatTime);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed. The restarted
        // instance has no projection until setProjectionData is called again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases in the same order as stopRecording, then removes the foreground notification.
        releaseRecorder();
        releaseProjection();
        stopForeground(true);
        super.onDestroy();
    }
}
