/*
 * Runs one video meeting screen. onCreate reads the room, account and link values from the
 * launching Intent, builds the controls, hands the video container and values to the shared
 * MeetingManager, and requests camera, microphone and storage permissions. Only when all three are
 * granted does initSdk sign in to RKCloud, and its success callback initializes RKCloudMeeting and
 * joins the room. Button taps go through onClick to the toggle methods, which ask the SDK to mute
 * or switch devices. The meetingCallback listener then writes the reported mute states back into
 * audioMuted and videoMuted and redraws the matching icons and labels.
 */
package com.elnoren.mobile.meeting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rongkecloud.multiVoice.RKCloudMeeting;
import com.rongkecloud.multiVoice.RKCloudMeetingMuteType;
import com.rongkecloud.multiVoice.RKMeetingCameraDevice;
import com.rongkecloud.sdkbase.RKCloud;
import com.rongkecloud.sdkbase.interfaces.InitCallBack;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import lib.app.module.meeting.FloatWindowUtils;
import lib.app.module.meeting.MeetingStateListener;
import lib.app.module.meeting.ResourceIntentFactory;
import lib.app.module.meeting.MeetingManager;
import app.study.learn.config.AppConfig;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import app.core.common.base.immersive.ImmersiveHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for every control wired in initViews, and the NBS
 * instrumentation calls in the lifecycle and input methods wrap the normal superclass behavior.
 */
@NBSInstrumented
public class MeetingActivity extends BaseActivity implements View.OnClickListener {
    //界面视图元素
    public ImageView audioStateIcon;//麦克风状态图标
    public ImageView handsFreeIcon;//免提图标
    public ImageView cameraStateIcon;//摄像头状态图标
    public ImageView cameraChangeIcon;//切换摄像头图标
    public ImageView minSizeIcon;//悬浮窗最小化图标
    public ImageView shareIcon;//分享图标
    public TextView voiceMuteText;//静音描述
    public TextView handsFreeText;//免提
    public TextView videoMuteText;//摄像头
    public View audioSwitch;//麦克风开关
    public View handsFreeSwitch;
    public View cameraSwitch;
    public View cameraChangeSwitch;
    public View dropSwitch;
    public View writeNoteView;
    public View shareView;
    public View userManageView;
    /**
     * This container is handed to the controller in onCreate to hold the video views, and tapping
     * it toggles the overlay controls.
     */
    public RelativeLayout remoteVideoLayout;
    /**
     * Mirrors the SDK's video mute state. toggleVideoMute only requests the opposite value; this
     * flag changes through setVideoMuted from the listener callbacks and through the reset in
     * quitMeeting.
     */
    public boolean videoMuted = false;
    /**
     * Mirrors the microphone mute state in the same way as videoMuted, updated by listener member
     * events 3 to 5 and meeting states 3 and 4.
     */
    public boolean audioMuted = false;
    /**
     * False means the front camera. switchCamera flips the flag before choosing the device, so the
     * first tap selects the rear camera.
     */
    public boolean cameraRear = false;
    /**
     * Starts true so initViews draws the hands-free icon in its on state; toggleHandsFree flips it
     * before calling the controller.
     */
    public boolean handsFreeOn = true;
    /**
     * The empty defaults are replaced in onCreate by Intent extras, which are null when an extra
     * is absent. The checks below use TextUtils.isEmpty, which treats null and empty alike.
     */
    public String roomId = "";
    public String uid = "";
    public String inviteCode = "";
    public String pwd = "";
    /**
     * Link used for sharing and for the note screen. When it is empty or null, those buttons show
     * an invalid-link toast instead.
     */
    public String transmitUrl = "";
    public TextView inviteCodeText;
    /**
     * Created in onCreate with this activity and used once there to request the three permissions.
     */
    public RxPermissions permissionRequester;
    /**
     * The shared controller from MeetingManager.getInstance. It is assigned in onCreate, and the
     * hands-free, minimize and quit actions call through it.
     */
    public MeetingManager meetingController;
    /**
     * Read from the Intent. initViews uses it to choose between the share icon with member
     * management, or the plain share button.
     */
    public boolean isManagerUser;
    /**
     * Starts true to match the controls being visible when the layout is inflated.
     */
    public boolean panelVisible = true;
    public static final String LOG_TAG = "SampleMeeting";
    public NBSTraceUnit _nbs_trace;


    /**
     * Reached only through joinMeeting from the RKCloud init success callback. An empty or null
     * roomId shows a toast and closes the screen instead of joining.
     */
    private void joinRoom() {
        if (TextUtils.isEmpty(roomId)) {
            Toast.makeText(this, "RoomID不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        MeetingManager.getInstance(this).joinMeeting(roomId, isManagerUser);
    }

    /**
     * The flag is flipped first, then the camera device and the icon are both picked from the new
     * value, so they agree with cameraRear.
     */
    private void switchCamera() {//切换摄像头逻辑
        cameraRear = !cameraRear;
        RKCloudMeeting.rkCloudMeetingManager.setCamera(cameraRear ? RKMeetingCameraDevice.CAMERA_REAR : RKMeetingCameraDevice.CAMERA_FRONT);
        cameraChangeIcon.setImageResource(cameraRear ? R.drawable.meeting_change_camera_down : R.drawable.meeting_change_camera_up);
    }

    /**
     * Turning hands-free on shows the cancel label and calls openHandsFree; turning it off shows
     * the plain label and calls closeHandsFree.
     */
    private void toggleHandsFree() {//解决免提和外放逻辑
        handsFreeOn = !handsFreeOn;
        handsFreeIcon.setImageResource(handsFreeOn ? R.drawable.meeting_hands_free_down : R.drawable.meeting_hands_free_up);
        handsFreeText.setText(handsFreeOn ? "取消免提" : "免提");

        if (handsFreeOn) {
            meetingController.openHandsFree();
        } else {
            meetingController.closeHandsFree();
        }
    }

    /**
     * 退出会议
     */
    private void quitMeeting() {
        // Three paths reach this method: the drop button directly with no confirmation, the
        // back-button dialog through exitMeeting, and the call-failed callback. The mute flags are
        // cleared before the controller leaves and the screen finishes.
        audioMuted = false;
        videoMuted = false;
        meetingController.leaveMeeting();
        finish();
    }

    /**
     * Asks for the opposite of videoMuted for the current user name, falling back to uid when
     * RKCloud has no user name. videoMuted is not changed here, so the icon and label are drawn
     * from its current value; listener events 6 and 7 later set the flag and redraw them. For
     * example, with videoMuted false the call requests mute true, while the camera-up icon stays
     * until the callback arrives.
     */
    private void toggleVideoMute() {//开关摄像头逻辑
        RKCloudMeeting.rkCloudMeetingManager.mute(roomId, !videoMuted, RKCloudMeetingMuteType.MEETING_MUTE_TYPE_VIDEO, TextUtils.isEmpty(RKCloud.getUserName()) ? uid : RKCloud.getUserName());
        cameraStateIcon.setImageResource(videoMuted ? R.drawable.meeting_camera_down : R.drawable.meeting_camera_up);
        videoMuteText.setText(videoMuted ? "开启摄像头" : "关闭摄像头");
    }

    /**
     * Same flow as toggleVideoMute, but for audio: it calls mute with !audioMuted for the user
     * name or uid. audioMuted, the icon and the label are then set by the listener callbacks.
     */
    private void toggleAudioMute() {
        RKCloudMeeting.rkCloudMeetingManager.mute(roomId, !audioMuted, RKCloudMeetingMuteType.MEETING_MUTE_TYPE_AUDIO, TextUtils.isEmpty(RKCloud.getUserName()) ? uid : RKCloud.getUserName());
        audioStateIcon.setImageResource(audioMuted ? R.drawable.meeting_audio_down : R.drawable.meeting_audio_up);
        voiceMuteText.setText(audioMuted ? "取消静音" : "静音");
    }

    /**
     * Opens MeetingManageActivity without extras. An empty roomId only shows a toast and keeps
     * this screen open.
     */
    private void openUserManage() {
        if (TextUtils.isEmpty(roomId)) {
            Toast.makeText(this, "RoomID不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MeetingActivity.this, MeetingManageActivity.class);
        startActivity(intent);
    }

    /**
     * Tapping the video area hides or shows the minimize icon and the invite code together; the
     * other controls keep their visibility.
     */
    public void toggleVideoPanel() {
        panelVisible = !panelVisible;
        minSizeIcon.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
        inviteCodeText.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化ui控件
     */
    public void initViews() {
        // These lookups need the layout set by setContentView. The visibility choices below read
        // inviteCode and isManagerUser, so onCreate must read the Intent extras before calling
        // this.
        remoteVideoLayout = (RelativeLayout) findViewById(R.id.remote_video_layout);
        audioStateIcon = (ImageView) findViewById(R.id.iv_meeting_audio_state);
        handsFreeIcon = (ImageView) findViewById(R.id.iv_meeting_hands_fraa_state);
        cameraStateIcon = (ImageView) findViewById(R.id.iv_meeting_camera_state);
        cameraChangeIcon = (ImageView) findViewById(R.id.iv_meeting_camera_change);
        minSizeIcon = (ImageView) findViewById(R.id.iv_meeeting_min_size);
        audioSwitch = findViewById(R.id.switch_audio_state);
        handsFreeSwitch = findViewById(R.id.switch_hands_free_state);
        cameraSwitch = findViewById(R.id.switch_camera_state);
        cameraChangeSwitch = findViewById(R.id.switch_camera_change);
        dropSwitch = findViewById(R.id.switch_meeting_drop);
        writeNoteView = findViewById(R.id.meeting_write_note);
        shareView = findViewById(R.id.meeting_share);
        inviteCodeText = (TextView) findViewById(R.id.tv_meeting_invite_code);
        userManageView = findViewById(R.id.meeting_user_manage);
        shareIcon = (ImageView) findViewById(R.id.iv_meeeting_share_icon1);
        voiceMuteText = (TextView) findViewById(R.id.meeting_voice_mute);
        handsFreeText = (TextView) findViewById(R.id.meeting_hands_free_mute);
        videoMuteText = (TextView) findViewById(R.id.meeting_video_mute);

        //设置监听器
        audioSwitch.setOnClickListener(this);
        handsFreeSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        cameraChangeSwitch.setOnClickListener(this);
        dropSwitch.setOnClickListener(this);
        shareView.setOnClickListener(this);
        writeNoteView.setOnClickListener(this);
        minSizeIcon.setOnClickListener(this);
        remoteVideoLayout.setOnClickListener(this);
        userManageView.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        //初始化相关图标及状态
        handsFreeIcon.setImageResource(handsFreeOn ? R.drawable.meeting_hands_free_down : R.drawable.meeting_hands_free_up);
        // A null or blank invite code becomes an empty label.
        inviteCodeText.setText(StringUtils2.isBlank(inviteCode) ? "" : inviteCode);
        // Managers get the share icon and the member management entry; other users get only the
        // share button.
        if (isManagerUser) {
            shareView.setVisibility(View.GONE);
            shareIcon.setVisibility(View.VISIBLE);
            userManageView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.GONE);
            userManageView.setVisibility(View.GONE);
        }
        // AppConfig.noteEnabled shows or hides the note entry for every role alike.
        if (AppConfig.noteEnabled) {
            writeNoteView.setVisibility(View.VISIBLE);
        } else {
            writeNoteView.setVisibility(View.GONE);
        }
    }

    /**
     * With overlay permission, the controller shows the floating window and this activity finishes
     * without calling leaveMeeting. Without the permission, a non-cancelable dialog offers the
     * permission request. Nothing here retries minimizing afterwards, so the user taps minimize
     * again.
     */
    public void minimizeWindow() {
        if (FloatWindowUtils.hasPermission(this)) {
            meetingController.showFloatWindow(this);
            finish();
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle("开启悬浮窗播放");
            alertDialogBuilder.setMessage("体验悬浮窗播放功能，请在系统设置中打开此权限");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The permission request receives this activity, and the dialog closes right
                    // after the request is made.
                    FloatWindowUtils.requestPermission(MeetingActivity.this);
                    dialog.dismiss();
                }
            }).show();
        }
    }


    @Override
    public void onBackPressed() {//处理返回键确认退出会议提示
        // The back key never closes the screen directly; only the confirm button leaves, through
        // exitMeeting and quitMeeting. setCancelable(false) keeps the dialog from closing by back
        // or outside touch.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setMessage("真的要退出会议吗（>_<）");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitMeeting(MeetingActivity.this);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {//点击监听
        // The enter and exit instrumentation calls wrap the dispatch. Every case ends with break,
        // so the exit call runs after each handled view, and unmatched ids reach it too.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.switch_audio_state: {
                toggleAudioMute();
                break;
            }
            case R.id.switch_hands_free_state: {
                toggleHandsFree();
                break;
            }
            case R.id.switch_camera_state: {
                toggleVideoMute();
                break;
            }
            case R.id.switch_camera_change: {
                switchCamera();
                break;
            }
            // The drop button quits at once, without the confirmation used for the back key.
            case R.id.switch_meeting_drop: {
                quitMeeting();
                break;
            }
            case R.id.iv_meeeting_min_size: {
                minimizeWindow();
                break;
            }
            // The note screen receives both the room id and the link; with no link, only a toast
            // is shown.
            case R.id.meeting_write_note: {
                if (!TextUtils.isEmpty(transmitUrl)) {
                    ResourceIntentFactory.openWriteNote(MeetingActivity.this, roomId, transmitUrl);
                } else {
                    Toast.makeText(MeetingActivity.this, "链接不合法", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.meeting_share: {
                if (!TextUtils.isEmpty(transmitUrl)) {
                    ResourceIntentFactory.shareUrl(MeetingActivity.this, transmitUrl);
                } else {
                    Toast.makeText(MeetingActivity.this, "链接不合法", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.remote_video_layout: {
                toggleVideoPanel();
                break;
            }
            case R.id.meeting_user_manage: {
                openUserManage();
                break;
            }
            // Managers share through this icon and other users through the share button; both
            // paths use the same link check and share call.
            case R.id.iv_meeeting_share_icon1: {
                if (!TextUtils.isEmpty(transmitUrl)) {
                    ResourceIntentFactory.shareUrl(MeetingActivity.this, transmitUrl);
                } else {
                    Toast.makeText(MeetingActivity.this, "链接不合法", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {//activity启动之后初始化数据并开启会议
        // Tracing begins before super.onCreate, and activityCreateEndIns at the end closes the
        // whole setup.
        NBSTraceEngine.startTracing(MeetingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        ImmersiveHelper.with(this).setImmersive(false);
        permissionRequester = new RxPermissions(this);
        //从跳转界面获取相关参数
        roomId = getIntent().getStringExtra("meetingRoomId");
        uid = getIntent().getStringExtra("meetingUid");
        pwd = getIntent().getStringExtra("meetingPwd");
        inviteCode = getIntent().getStringExtra("mInviteCode");
        transmitUrl = getIntent().getStringExtra("transmitUrl");
        isManagerUser = getIntent().getBooleanExtra("isManagerUser", false);
        // initViews runs after the extras are read, because it uses inviteCode and isManagerUser.
        initViews();
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        meetingController = MeetingManager.getInstance(getApplicationContext());
        // The controller receives the video container and room id before the SDK sign-in, so both
        // are set when joinMeeting later runs.
        meetingController.setVideoLayout(remoteVideoLayout);
        //添加房间号
        meetingController.setRoomId(roomId);

        // These are static calls on MeetingManager, not calls through meetingController.
        MeetingManager.setTransmitUrl(transmitUrl);
        MeetingManager.setInviteCode(inviteCode);
        MeetingManager.setManagerUser(isManagerUser);

        // meetingCallback already holds a listener here, because field initializers run before
        // onCreate even though the field is declared further down.
        meetingController.setMeetingStateListener(meetingCallback);
        // requestEach emits one Permission per requested name. Results collect in this list, and
        // the decision waits until the third one arrives.
        final List<Permission> permissionResultList = new ArrayList<>(3);
        permissionRequester.requestEach(
                Manifest.permission.CAMERA,//相机权限
                Manifest.permission.RECORD_AUDIO,//录音权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE//读写文件权限
        ).subscribe(result -> {
            permissionResultList.add(result);
            if (permissionResultList.size() != 3) {
                return;
            }

            // Indexes 0, 1 and 2 are read as camera, microphone and storage, the order they were
            // requested. The SDK sign-in starts only when all three are granted.
            if (permissionResultList.get(0).granted &&//相机权限
                    permissionResultList.get(1).granted &&//麦克风权限
                    permissionResultList.get(2).granted) {//读写权限
                initSdk(uid, pwd);
            } else {
                // Each denied permission gets its own toast, and the name check confirms that the
                // slot holds the expected permission. For example, camera granted and microphone
                // denied shows only the microphone toast, and then the screen finishes.
                boolean camerapermission = !permissionResultList.get(0).granted;
                boolean isCamera = camerapermission & (Manifest.permission.CAMERA.equals(permissionResultList.get(0).name));
                if (isCamera) {
                    ToastUtils2.showToastRes(MeetingActivity.this, R.string.public_permission_camera);
                }
                boolean recordaudiopermission = !permissionResultList.get(1).granted;
                boolean isRecordAudio = recordaudiopermission & (Manifest.permission.RECORD_AUDIO.equals(permissionResultList.get(1).name));
                if (isRecordAudio) {
                    ToastUtils2.showToastRes(MeetingActivity.this, R.string.public_permission_record_audio);
                }
                boolean writexternalstoragepermission = !permissionResultList.get(2).granted;
                boolean isWriteExternalStorage = writexternalstoragepermission & (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionResultList.get(2).name));
                if (isWriteExternalStorage) {
                    ToastUtils2.showToastRes(MeetingActivity.this, R.string.public_permission_external_storage_failed);
                }
                finish();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only uid and pwd are replaced, from the "mUid" extra, and pwd copies uid when it is
        // non-empty. Nothing here re-runs initSdk or rejoins, though the new uid becomes the
        // fallback name in the mute requests.
        uid = intent.getStringExtra("mUid");
        if (!TextUtils.isEmpty(uid)) {
            pwd = uid;
        }
    }

    /**
     * 退出会议
     */
    public static void exitMeeting(MeetingActivity _this) {
        // These static entry points let the anonymous listener and dialog callbacks call private
        // methods through an explicit activity reference.
        _this.quitMeeting();
    }

    /**
     * 加入会议
     */
    public static void joinMeeting(MeetingActivity _this) {
        // Called from the RKCloud init success callback once sign-in has finished.
        _this.joinRoom();
    }

    /**
     * 获取麦克风状态图标
     */
    public static ImageView getAudioIcon(MeetingActivity _this) {
        return _this.audioStateIcon;
    }

    /**
     * 获取静音描述文本
     */
    public static TextView getAudioText(MeetingActivity _this) {
        return _this.voiceMuteText;
    }

    /**
     * 获取摄像头状态图标
     */
    public static ImageView getVideoIcon(MeetingActivity _this) {
        return _this.cameraStateIcon;
    }

    /**
     * 获取摄像头描述文本
     */
    public static TextView getVideoText(MeetingActivity _this) {
        return _this.videoMuteText;
    }

    /**
     * 设置audioMuted
     */
    public static boolean setAudioMuted(MeetingActivity _this, boolean flag) {
        // Returns the flag it was given. The listener callbacks call this before redrawing the
        // icon and label.
        _this.audioMuted = flag;
        return flag;
    }

    /**
     * 设置videoMuted
     */
    public static boolean setVideoMuted(MeetingActivity _this, boolean flag) {
        _this.videoMuted = flag;
        return flag;
    }

    /**
     * Signs in to RKCloud with the given account and password. A failure finishes the screen; a
     * success initializes RKCloudMeeting and then joins the room through joinMeeting.
     */
    private void initSdk(String account, String password) {
        // 进行SDK鉴权
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
            finish();
        }
        RKCloud.init(this, account, password, new InitCallBack() {

            @Override
            public void onFail(int reason) {
                finish();
            }

            @Override
            public void onSuccess() {
                // 登录成功后
                RKCloudMeeting.init();
                joinMeeting(MeetingActivity.this);
            }
        });
    }

    /**
     * This listener is passed to the controller in onCreate. It keeps audioMuted, videoMuted and
     * their icons and labels in step with what the meeting reports, and it ends the session when
     * the call fails.
     */
    public MeetingStateListener meetingCallback = new MeetingStateListener() {

        @Override
        public void onCallStateChanged(int eventType, int result) {
            String dataStr = "会议呼叫状态： " + " " + eventType + "   状态码码：   " + result;
            // eventType 4 always ends in exitMeeting. Results 4001, 4003 and 4006 show a toast
            // first; any other result exits with no message.
            if (eventType == 4) {//会议失败
                if (result == 4001) {
                    ToastUtils2.showToast(MeetingActivity.this, "会议不存在");
                } else if (result == 4003) {
                    ToastUtils2.showToast(MeetingActivity.this, "进入会议失败，请重新再试");
                } else if (result == 4006) {
                    ToastUtils2.showToast(MeetingActivity.this, "已被管理员踢出会议，暂时无法进入会议，请稍后再试。");
                }
                exitMeeting(MeetingActivity.this);
            }
        }

        @Override
        public void onManageResult(int eventType, int result) {
            // Only event 5002 produces visible output: its toasts for results 4005 and 4007 are
            // posted through runOnUiThread, so they reach the main thread whichever thread
            // delivers the callback.
            if (eventType == 5000) {
                String dataStr = "管控接口结束会议" + eventType + "回调，调用结果 " + result;

            } else if (eventType == 5001) {
                String dataStr = "管控接口会场静音或取消静音接口" + eventType + "回调，调用结果 " + result;
            } else if (eventType == 5002) {
                String dataStr = "管控接口单人音视频 mute 接口" + eventType + "回调，调用结果 " + result;
                if (result == 4005) {
                    runOnUiThread(() -> ToastUtils2.showToast(MeetingActivity.this, "取消静音失败"));
                } else if (result == 4007) {
                    runOnUiThread(() -> ToastUtils2.showToast(MeetingActivity.this, "开启视频失败失败"));
                }
            } else if (eventType == 5003) {
                String dataStr = "管控接口指定查看单人视频接口" + eventType + "回调，调用结果 " + result;
            } else if (eventType == 5004) {
                String dataStr = "管控接口踢出或被踢出接口" + eventType + "回调，调用结果 " + result;
            }
        }

        @Override
        public void onMemberStateChanged(String userName, int eventType) {
            String dataStr = "会议成员状态变更： " + userName + " : " + eventType;

            // Only events naming the signed-in user are applied; events about other members change
            // nothing here.
            boolean isMe = StringUtils2.isEqual(RKCloud.getUserName(), userName);
            if (isMe) {
                // Events 3 to 5 drive the microphone state and 6 to 8 the camera state, with 5 and
                // 8 also toasting that an administrator acted. For example, event 4 sets
                // audioMuted true, so the next tap on the audio switch asks the SDK to unmute.
                if (eventType == 3) {//开启麦克风
                    setAudioMuted(MeetingActivity.this, false);
                    getAudioIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_audio_up);
                    getAudioText(MeetingActivity.this).setText("静音");
                } else if (eventType == 4) {//关闭麦克风
                    setAudioMuted(MeetingActivity.this, true);
                    getAudioIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_audio_down);
                    getAudioText(MeetingActivity.this).setText("取消静音");
                } else if (eventType == 5) {//管理员关闭麦克风
                    setAudioMuted(MeetingActivity.this, true);
                    getAudioIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_audio_down);
                    getAudioText(MeetingActivity.this).setText("取消静音");
                    ToastUtils2.showToast(MeetingActivity.this, "管理员已关闭您的麦克风");
                } else if (eventType == 6) {//开启摄像头
                    setVideoMuted(MeetingActivity.this, false);
                    getVideoIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_camera_up);
                    getVideoText(MeetingActivity.this).setText("关闭摄像头");
                } else if (eventType == 7) {//关闭摄像头
                    setVideoMuted(MeetingActivity.this, true);
                    getVideoIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_camera_down);
                    getVideoText(MeetingActivity.this).setText("开启摄像头");
                } else if (eventType == 8) {//管理员关闭摄像头
                    setVideoMuted(MeetingActivity.this, true);
                    ToastUtils2.showToast(MeetingActivity.this, "管理员已关闭您的摄像头");
                    getVideoIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_camera_down);
                    getVideoText(MeetingActivity.this).setText("开启摄像头");
                } else if (eventType == 9) {//已被管理员移出会议
                    // Event 9 shows its toast, sets the video flag and switches to the camera-down
                    // icon; the video label is left as it is.
                    ToastUtils2.showToast(MeetingActivity.this, "您已被管理员移出会议");
                    setVideoMuted(MeetingActivity.this, true);
                    getVideoIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_camera_down);
                }
            }
        }

        @Override
        public void onMeetingStateChanged(int state) {//会议会场状态变更
            // States 3 to 6 apply to the whole meeting: 3 and 4 mute and unmute every microphone,
            // and 5 and 6 every camera. Each one updates this user's flag, icon and label exactly
            // as a personal event would, and adds a toast.
            if (state == 3) {//会议静音
                String dataStr = "当前会议状态有变更：" + state + "会场静音";
                setAudioMuted(MeetingActivity.this, true);
                getAudioIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_audio_down);
                getAudioText(MeetingActivity.this).setText("取消静音");
                ToastUtils2.showToast(MeetingActivity.this, "管理员已关闭所有人的麦克风");
            } else if (state == 4) {//会议取消静音
                String dataStr = "当前会议状态有变更：" + state + "会场静音取消";
                setAudioMuted(MeetingActivity.this, false);
                getAudioIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_audio_up);
                getAudioText(MeetingActivity.this).setText("静音");
                ToastUtils2.showToast(MeetingActivity.this, "管理员已开启所有人的麦克风");
            } else if (state == 5) {//会议关闭视频
                String dataStr = "当前会议状态有变更：" + state + "会场关闭视频";
                setVideoMuted(MeetingActivity.this, true);
                getVideoIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_camera_down);
                getVideoText(MeetingActivity.this).setText("开启摄像头");
                ToastUtils2.showToast(MeetingActivity.this, "管理员已关闭所有人的摄像头");
            } else if (state == 6) {//会议取消关闭视频
                String dataStr = "当前会议状态有变更：" + state + "会场取消关闭视频";
                setVideoMuted(MeetingActivity.this, false);
                getVideoIcon(MeetingActivity.this).setImageResource(R.drawable.meeting_camera_up);
                getVideoText(MeetingActivity.this).setText("关闭摄像头");
                ToastUtils2.showToast(MeetingActivity.this, "管理员已开启所有人的摄像头");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported to the instrumentation and then passed to the superclass, so the
        // back key still reaches onBackPressed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MeetingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart, resume and start overrides wrap the superclass call in instrumentation
        // calls and add no meeting behavior.
        NBSAppInstrumentation.activityRestartBeginIns(MeetingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MeetingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MeetingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // onStop only notifies the state monitor; the meeting is not left when the screen stops.
        NBSApplicationStateMonitor.getInstance().activityStopped(MeetingActivity.class.getName());
        super.onStop();
    }
}
