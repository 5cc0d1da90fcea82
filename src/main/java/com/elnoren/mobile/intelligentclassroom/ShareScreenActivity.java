/*
 * Plays a screen-share stream from an RTSP URL passed in the Intent, drawing it on a TextureView
 * through EasyPlayerClient. Playback starts when the view's surface becomes available. It stops
 * when that surface is destroyed, when the close button or a dialog button ends the screen, on
 * onDestroy, or when the player reports error code -115. On every resume the camera permission is
 * requested; if it is granted, an HTTP status endpoint on port 8123 of the passed host is queried,
 * and an empty reply, a status other than 1 or an error opens a dialog that ends the screen.
 * Losing the network opens a dialog that offers to quit or to open Wi-Fi settings.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StudyBuildConfig;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import app.core.common.base.immersive.ImmersiveHelper;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import app.core.feature.live.StreamStatusService;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.common.util.ToastUtils2;

import io.reactivex.functions.Consumer;

import org.easydarwin.video.EasyPlayerClient;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ShareScreenActivity extends BaseIcActivity {
    public static final String TYPE_EXTRA = "type";
    /**
     * Key for the stream URL, which initPlayer reads and startPlayer passes to
     * EasyPlayerClient.start.
     */
    public static final String RTSP_URL_EXTRA = "share_screen_rtsp_url";
    /**
     * Key for the host address; checkStreamStatus builds its base URL from this value and port
     * 8123.
     */
    public static final String RTSP_IP_EXTRA = "share_screen_rtsp_ip";

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance of this
     * activity is alive.
     */
    public static ShareScreenActivity instance;

    public String rtspUrl;
    public String rtspIp;
    /**
     * Always 1 here, set in initPlayer and passed as the second argument to player.start.
     */
    public int streamType;

    public EasyPlayerClient player;
    public TextureView playerView;
    /**
     * Created in initPlayer during onCreate, before the TextureView can report an available
     * surface, so startPlayer always has a receiver to hand to the player.
     */
    public ResultReceiver playerCallback;
    /**
     * Width and height stay 0 until the player reports result code 2; captureFrame does nothing
     * while either one is 0.
     */
    public int videoWidth;
    public int videoHeight;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShareScreenActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_screen);
        ImmersiveHelper.with(this).setImmersive(false);
        instance = this;
        initPlayer();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the player may already be null if the surface was destroyed
        // first, which stopPlayer tolerates.
        stopPlayer();
        instance = null;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareScreenActivity.class.getName());
        super.onResume();
        // Runs on every resume, so the stream status is checked again each time the screen returns
        // to the foreground, including after the Wi-Fi settings screen.
        requestCameraPermission();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void requestCameraPermission() {
        new RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission result) throws Exception {
                        if (result.granted) {
                            // rtspIp was read from the Intent in onCreate, which always runs
                            // before onResume.
                            checkStreamStatus(rtspIp);
                        } else {
                            ToastUtils2.show(ShareScreenActivity.this, R.string.public_permission_camera);
                        }
                    }
                });
    }

    private void checkStreamStatus(String ip) {
        ApiClient.getInstance()
                .timeout(2000L)
                .setBaseUrl("http://" + ip + ":8123/")
                .create(StreamStatusService.class)
                .getStatus()
                .observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> stringApiResult) {
                        // A successful reply with an empty body ends the screen, and a body that
                        // is not valid JSON is only logged, so playback continues. Results that
                        // are neither success nor error are ignored.
                        if (stringApiResult.isSuccess()) {
                            String str = stringApiResult.data;
                            if (TextUtils.isEmpty(str)) {
                                showFinishDialog();
                                return;
                            }
                            try {
                                JSONObject json = NBSJSONObjectInstrumentation.init(str);
                                // optInt returns 0 when "status" is absent, so a reply without
                                // that field is treated the same as any status other than 1.
                                if (json.optInt("status") != 1) {
                                    showFinishDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (stringApiResult.isError()) {
                            showFinishDialog();
                        }
                    }
                });
    }

    private void stopAndFinish() {
        // Stops the player before finishing, so the stream is released even if onDestroy comes
        // later.
        stopPlayer();
        finish();
    }

    private void showNetworkErrorDialog() {
        // Network and status callbacks can arrive while the activity is already finishing, and no
        // dialog is shown then.
        if (!isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.common_dialog_title);
            builder.setMessage(R.string.ic_network_interrupt);
            // Not cancelable, so the user must pick a button: quit, or go to Wi-Fi settings.
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.pcenter_contents_button_hint3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    stopAndFinish();
                }
            });
            builder.setPositiveButton(R.string.course_teacher_student_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only opens settings and leaves this activity in place; when the user
                    // returns, onResume repeats the permission and status check.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            builder.show();
        }
    }

    public void showFinishDialog() {
        if (!isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.common_dialog_title);
            builder.setMessage(R.string.ic_finish);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    stopAndFinish();
                }
            });
            builder.show();
        }
    }

    private void initPlayer() {
        rtspUrl = getIntent().getStringExtra(RTSP_URL_EXTRA);
        rtspIp = getIntent().getStringExtra(RTSP_IP_EXTRA);
        streamType = 1;

        playerView = (TextureView) findViewById(R.id.player);
        playerView.setKeepScreenOn(true);
        playerView.setOpaque(false);
        // An identity matrix, so the video is drawn without scaling, rotation or offset.
        playerView.setTransform(new Matrix());
        playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each time a surface becomes available a new player is created;
                // onSurfaceTextureDestroyed clears the previous one first.
                startPlayer(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopPlayer();
                // Returning true tells the TextureView to release the SurfaceTexture itself after
                // the player has been stopped.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        ((ImageButton) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                stopAndFinish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The Handler is created on the main thread in onCreate, so every result is delivered on
        // the main thread and can touch views directly.
        playerCallback = new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // Code 1 triggers a frame capture, code 2 carries the video size, and codes 3 to 6
                // carry an "errorcode" extra; of those errors only -115 closes the screen.
                if (resultCode == 1) {
                    captureFrame();
                } else if (resultCode == 2) {
                    // getInt returns 0 for a missing key, which keeps captureFrame disabled.
                    int w = resultData.getInt("extra-video-width");
                    videoWidth = w;
                    int h = resultData.getInt("extra-video-height");
                    videoHeight = h;
                } else if (resultCode == 3 || resultCode == 6 || resultCode == 5 || resultCode == 4) {
                    int errorCode = resultData.getInt("errorcode");
                    if (errorCode == -115) {
                        stopAndFinish();
                    }
                }
            }
        };
    }

    private void captureFrame() {
        // Posted to the view's queue so the copy happens on the UI thread after the current
        // message.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped until code 2 has supplied a size; for example, 1280 x 720 allocates an
                // ARGB_8888 bitmap of 1280 × 720 × 4 = 3,686,400 bytes.
                if (videoWidth != 0 && videoHeight != 0) {
                    Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    playerView.getBitmap(bitmap);
                    bitmap.recycle();
                }
            }
        });
    }

    @Override
    public void onNetworkChanged(boolean avaliable, boolean avaliableChanged) {
        super.onNetworkChanged(avaliable, avaliableChanged);
        // Only a loss of connectivity reacts here; regaining it does not dismiss a dialog that is
        // already showing.
        if (!avaliable) {
            showNetworkErrorDialog();
        }
    }

    private void startPlayer(SurfaceTexture surface) {
        player = new EasyPlayerClient(this, StudyBuildConfig.EASY_PLAYER_KEY, new Surface(surface), playerCallback);
        try {
            // A failure to start is only logged; the activity stays open with an empty view.
            player.start(rtspUrl, streamType, 3, 1, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlayer() {
        // The null check and reset let stopPlayer be called from several paths in any order
        // without stopping the same player twice.
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShareScreenActivity.class.getName());
        // Consumes the back key by returning true, so back never closes this screen; other keys
        // return false without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShareScreenActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareScreenActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareScreenActivity.class.getName());
        super.onStop();
    }
}
