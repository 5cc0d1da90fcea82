/*
 * Floating, draggable recording ball that pushes an audio-only stream with KSYStreamer and shows
 * the elapsed time. The constructors inflate the layout and build the streamer. startRecording
 * stores the VoiceParams, pushes to their push URL and runs the ball animation. The first streamer
 * info event with code 0 starts a one-second timer. Error events either only toast or stop the
 * stream and retry 3 seconds later. Dragging moves the window within the screen, and a tap opens
 * VoiceActivity. release stops the push and timer and reports the status to the server, with JSON
 * logs cached along the way.
 */
package app.live.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.voicelive.VoiceActivity;
import com.elnoren.mobile.live.voicelive.VoiceParams;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import app.course.api.LiveApi;
import app.iclass.upload.VoiceUploadManager;
import app.live.LiveState;
import app.live.model.VoiceStreamStartEvent;
import lib.network.HttpClient;
import common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoiceRecordView extends LinearLayout implements KSYStreamer.OnInfoListener, KSYStreamer.OnErrorListener, StatsLogReport.OnLogEventListener {
    public static final String VOICE_PARAMS = "voice_params";
    public final String tag = VoiceRecordView.class.getSimpleName();
    public final RetryStartTask retryTask = new RetryStartTask();
    public KSYStreamer streamer;
    /**
     * Latest touch position in screen coordinates, updated on every touch event and read while
     * dragging.
     */
    public float rawX;
    public float rawY;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it keeps the same spot of the ball
     * under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Largest window offsets, recomputed on each move as screen size minus view size.
     */
    public float maxX;
    public float maxY;
    /**
     * Set on the first start event and never cleared, so the clock, timer and recording log start
     * once per instance.
     */
    public boolean started = false;
    public VoiceParams params;
    public long startTime = 0L;
    public final TimerUpdateTask timerTask = new TimerUpdateTask();
    public TextView timeText;
    public float pressRawX;
    public float pressRawY;
    public ImageView ballImage;
    public AnimationDrawable animation;
    public StatusListener listener;

    public VoiceRecordView(Context context) {
        super(context);
        maxX = 0;
        maxY = 0;
        init();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the error log payload: type 2 with a nested data object whose logType is 2, put as a
     * JSON object rather than a string. Any exception, including a null params, is printed, and
     * the JSON built so far is returned.
     */
    private String buildErrorLogJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 2);
            JSONObject data = new JSONObject();
            data.put("liveId", params.getLiveId());
            data.put("streamName", params.getStreamName());
            data.put("vdoid", params.getVdoid());
            data.put("mp4Url", params.getMp4Url());
            data.put("logType", 2);
            jsonObject.put("data", data);

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return jsonObject.toString();
    }

    /**
     * Recording log with logType 1; data goes in through toString(), so the outer JSON holds it as
     * an escaped string value.
     */
    private String buildRecordingLogJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 2);
            JSONObject data = new JSONObject();
            data.put("liveId", params.getLiveId());
            data.put("streamName", params.getStreamName());
            data.put("vdoid", params.getVdoid());
            data.put("logType", 1);
            data.put("mp4Url", params.getMp4Url());

            jsonObject.put("data", data.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Stop log with logType 0, again storing data as a string.
     */
    private String buildStopLogJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 2);
            JSONObject data = new JSONObject();
            data.put("liveId", params.getLiveId());
            data.put("streamName", params.getStreamName());
            data.put("mp4Url", params.getMp4Url());
            data.put("vdoid", params.getVdoid());
            data.put("logType", 0);
            jsonObject.put("data", data.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Runs from every constructor, so each instance has its views and a configured streamer before
     * startRecording.
     */
    private void init() {
        inflateViews();
        createStreamer();
    }

    private void inflateViews() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        inflate(getContext(), R.layout.voice_recording_ball, this);
        ballImage = findViewById(R.id.iv);
        timeText = findViewById(com.gartetor.R.id.tvTime);
        timeText.setText("00:00");
    }

    private void stopStream() {
        if (streamer != null) {
            streamer.stopStream();
        }
    }

    /**
     * The error log is cached only when the fun tag is 1. After the toast, the stream is stopped
     * and a restart is queued for 3 seconds later. Any queued restart is removed first, so
     * repeated errors leave one pending.
     */
    private void handleError() {
        if (params != null && params.getFunConfigs() != null && params.getFunConfigs().getFunTag() == 1) {
            VoiceUploadManager.getInstance().cacheLog(getContext(), buildErrorLogJson());
        }

        ToastUtils.showRes(getContext(), R.string.vl_error);
        stopStream();
        removeCallbacks(retryTask);
        postDelayed(retryTask, 3000L);
    }

    /**
     * Needs params already set, since it reads the push URL. It also marks LiveState as streaming
     * and posts VoiceStreamStartEvent, and RetryStartTask reuses it with the same params.
     */
    private void startStream() {
        if (streamer != null) {
            streamer.setUrl(params.getPushUrl());
            streamer.startStream();
            LiveState.setStreaming(true);
            EventBus.getDefault().post(new VoiceStreamStartEvent());
            ToastUtils.showRes(getContext(), R.string.vl_ready);
        }
    }

    private void updateTimer() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        long diff = now - startTime;
        SimpleDateFormat formatter;
        // From one hour up the hours are shown: 3,723,000 ms gives 1:02:03, while 125,000 ms gives
        // 02:05. Formatting in GMT+0 stops the zone offset from adding hours, and past 24 hours
        // the hour field wraps to 0.
        if (diff >= 60 * 60 * 1000) {
            formatter = new SimpleDateFormat("H:mm:ss");
        } else {
            formatter = new SimpleDateFormat("mm:ss");
        }
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String timeStr = formatter.format(diff);
        timeText.setText(timeStr);
        // Reposts itself every second until cancelTimer removes it.
        postDelayed(timerTask, 1000L);
    }

    /**
     * The push is stopped and the streaming flag cleared only if a streamer exists; the timer is
     * cancelled in every case.
     */
    private void stopRecording() {
        if (streamer != null) {
            streamer.stopStream();
            LiveState.setStreaming(false);
        }
        if (params != null && params.getFunConfigs() != null && params.getFunConfigs().getFunTag() == 1) {
            VoiceUploadManager.getInstance().cacheLog(getContext(), buildStopLogJson());
        }

        cancelTimer();
    }

    private void cancelTimer() {
        removeCallbacks(timerTask);
    }

    /**
     * Reports the stream name and vdoid with the fixed values 4 and 0. Both callbacks are empty,
     * so the outcome is ignored.
     */
    private void reportLiveStatus() {
        if (params == null) {
            return;
        }
        LiveApi service = HttpClient.create("https://media.example/").create(LiveApi.class);
        Call<String> call = service.reportStatus(params.getStreamName(), params.getVdoid(), 4, 0);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Clamps x = rawX - touchOffsetX to the range 0 to maxX, and y the same way. With a 1080
     * screen and a 200 view, maxX is 880, so a raw x of 1000 with offset 50 gives 950, clamped to
     * 880. It does nothing until setWindowParams is called.
     */
    private void updateWindowPosition() {
        if (layoutParams != null) {
            maxX = windowManager.getDefaultDisplay().getWidth() - getWidth();
            maxY = windowManager.getDefaultDisplay().getHeight() - getHeight();

            float x = rawX - touchOffsetX;
            float y = rawY - touchOffsetY;
            // TOP|LEFT makes x and y offsets from the top-left corner, matching the clamp range.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            x = x < 0 ? 0 : x;
            y = y < 0 ? 0 : y;
            x = x > maxX ? maxX : x;
            y = y > maxY ? maxY : y;

            layoutParams.x = (int) x;
            layoutParams.y = (int) y;

            windowManager.updateViewLayout(this, layoutParams);
        }
    }


    @Override
    public void onError(int what, int msg1, int msg2) {
        // The listener hears STATE_ERROR for every error, before any code-specific handling.
        if (listener != null) {
            listener.onStatusChanged(PlayerState.STATE_ERROR);
        }

        // This switch only chooses which toast, if any, to show; -1004 and -1003 bypass it.
        if (what != -1004 && what != -1003) {
            switch (what) {
                case -2006:
                    break;

                case -2005:
                    ToastUtils.showMessage(getContext(), "录音开启未知错误，请检查是否开启麦克风权限");
                    break;

                case -2004:
                    String txt = "音频采集PTS差值超过：" + msg1 + "ms";
                    break;

                case -2003:
                    ToastUtils.showMessage(getContext(), "录音开启失败，请检查是否开启麦克风权限");
                    break;

                case -2002:
                    ToastUtils.showMessage(getContext(), "打开摄像头失败，请检查是否开启摄像头权限");
                    break;

                case -2001:
                    ToastUtils.showMessage(getContext(), "摄像头未知错误，请检查是否开启摄像头权限");
                    break;

                case -1011:
                case -1010:
                case -1009:
                case -1008:
                case -1007:
                case -1006:
                    break;

                default:
                    String txt2 = "onError() what：" + what + " msg1：" + msg1 + " msg2：" + msg2;
                    break;
            }
        }

        // 设备与权限类错误只提示，其余错误停止后重试推流
        switch (what) {
            // These five codes end without a retry. Every other code, -1004, -1003 and -2004
            // included, goes through handleError and is restarted.
            case -2006:
            case -2005:
            case -2003:
            case -2002:
            case -2001:
                break;

            default:
                handleError();
                break;
        }
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        switch (what) {
            // Only the first code 0 event starts the clock, caches the recording log and starts
            // the timer; the listener gets STATE_STARTED on each one.
            case 0: {
                if (!started) {
                    started = true;
                    startTime = SystemClock.elapsedRealtime();
                    VoiceUploadManager.getInstance().cacheLog(getContext(), buildRecordingLogJson());
                    updateTimer();
                }

                if (listener != null) {
                    listener.onStatusChanged(PlayerState.STATE_STARTED);
                }
            }
            break;

            case 1000:
                break;

            case 3001:
                String txt = "网络状态不佳，当前帧发送时长：" + msg1 + "ms";
                break;

            case 3002:
                String raise = "码率上调：" + msg1 / 1000 + "kbps";
                break;

            case 3003:
                String drop = "码率下调：" + msg1 / 1000 + "kpbs";
                break;

            default:
                String info = "OnInfo() what：" + what + " msg1：" + msg1 + " msg2：" + msg2;
                break;
        }
    }

    @Override
    public void onLogEvent(StringBuilder event) {
        String txt = "onLogEvent() ：" + event;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the switch so each move uses the current position.
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRawX = event.getRawX();
                pressRawY = event.getRawY();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;

            case MotionEvent.ACTION_UP:
                touchOffsetX = 0;
                touchOffsetY = 0;
                // Less than 3 pixels of travel on both axes counts as a tap: VoicePlayerManager
                // playback is paused and VoiceActivity opens with the params. NEW_TASK is set
                // because the view's context need not be an Activity.
                if (Math.abs(rawX - pressRawX) < 3 && Math.abs(rawY - pressRawY) < 3) {
                    VoicePlayerManager.getInstance(getContext()).pause();
                    Intent intent = new Intent(getContext(), VoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("voiceParams", params);
                    getContext().startActivity(intent);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * Built once per view; audio is 44100 Hz at 48 kbps, audio-only mode is switched on, the
     * camera preview is stopped, and the view registers for info, error and log callbacks.
     */
    public void createStreamer() {
        if (streamer == null) {
            streamer = new KSYStreamer(getContext());
            streamer.setPreviewResolution(480, 0);
            streamer.setTargetResolution(480, 0);
            //设置预览帧率
            streamer.setPreviewFps(15.0f);
            //设置目标输出帧率
            streamer.setTargetFps(15.0f);
            //设置视频目标码率
            streamer.setVideoKBitrate(400, 600, 200);
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            streamer.setAudioSampleRate(44100);
            streamer.setAudioKBitrate(48);
            streamer.setFrontCameraMirror(false);
            streamer.setEncodeMethod(3);
            streamer.setEnableStreamStatModule(true);
            streamer.setAudioEncodeProfile(1);
            streamer.setAudioOnly(true);
            streamer.stopCameraPreview();
            streamer.setOnInfoListener(this);
            streamer.setOnErrorListener(this);
            streamer.setOnLogEventListener(this);
        }
    }

    /**
     * Stops the stream and timer, reports status, and stops the animation; any pending retry is
     * removed.
     */
    public void release() {
        // The retry goes first so a queued RetryStartTask cannot restart the push after it has
        // been stopped.
        removeCallbacks(retryTask);
        stopRecording();
        reportLiveStatus();
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * startStream reads the push URL, so voiceParams must not be null. The background is set
     * before getBackground so the cast gets the AnimationDrawable, which loops until release stops
     * it.
     */
    public void startRecording(VoiceParams voiceParams) {
        this.params = voiceParams;
        startStream();
        ballImage.setBackgroundResource(R.drawable.voice_record_ball_anim);
        animation = (AnimationDrawable) ballImage.getBackground();
        animation.setOneShot(false);
        animation.start();
    }

    /**
     * Holds the params that drags modify and pass to updateViewLayout; until they are set, drags
     * do nothing.
     */
    public void setWindowParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Queued by handleError 3 seconds after an error to restart the push with the stored params.
     */
    public class RetryStartTask implements Runnable {
        @Override
        public void run() {
            startStream();
        }
    }

    /**
     * Posted by updateTimer, which queues it again each second.
     */
    public class TimerUpdateTask implements Runnable {
        @Override
        public void run() {
            updateTimer();
        }
    }
}
