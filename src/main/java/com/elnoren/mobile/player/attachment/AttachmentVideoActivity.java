/*
 * Plays one video attachment, which is either a video or a cloud-disk file inside the Attachment
 * passed in the launching intent, in an ExtendVideoPlayer, and adds forwarding, saving to the
 * gallery or cloud disk, screenshots and danmaku. onCreate builds the player, its controller and
 * the loader first, then reads the attachment and calls startPlayback. startPlayback shows the
 * cover, asks AttachmentLoader for playable URLs, and then either hands them to screen casting or
 * builds a VideoItem and starts playing. That VideoItem is shared state: the forward and save
 * actions read its HD and SD clarity URLs, so they can only act after a load has finished. Remote
 * URLs are first downloaded into cacheFile with OkDownload, and an action code chosen by the
 * caller sends the finished local file to either the gallery step or the cloud-disk step.
 */
package com.elnoren.mobile.player.attachment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.forward.ForwardVideoInfo;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.live.voicelive.DanmakuTagModel;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.player.danmu.view.VideoReportView;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.tbruyelle.rxpermissions2.RxPermissions;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.common.net.UserAgentUtils;
import com.gartetor.util.ToastUtil;
import com.elnoren.core.BaseActivity;
import app.core.common.util.DisplayUtils;
import lib.app.common.util.StrUtil;
import lib.app.mobile.clouddisk.CloudDiskForwarder;
import lib.app.mobile.clouddisk.CloudDiskSelector;
import lib.app.mobile.forward.AttachmentFactory;
import lib.app.mobile.player.danmaku.DanmakuManager;
import lib.app.mobile.player.loader.AttachmentLoader;
import lib.common.core.ShareHelper;
import lib.app.video.controller.VideoPlayerController;
import lib.app.video.danmaku.DanmakuFilter;
import lib.app.video.danmaku.DanmakuListener;
import lib.app.video.dialog.WifiDialogClickListener;
import lib.app.video.manager.VideoPlayerUtils;
import media.player.core.event.listener.LockClickListener;
import lib.app.video.player.listener.ShotScreenCallback;
import lib.app.video.player.listener.VideoAllCallBack;
import lib.base.file.FileDirectories;
import lib.base.file.PathUtils;
import lib.common.util.ActivityUtils;
import lib.base.util.HttpConfig;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity state lives in mutable fields. The player, controller and loader are created in
 * onCreate before any attachment is read. videoItem, cacheFile, downloadTask and danmakuManager
 * are filled in later by the playback, download and danmaku steps.
 */
@NBSInstrumented
public class AttachmentVideoActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Assigned in initPlayer, and most methods below dereference it without a null check, so
     * initPlayer must run before any of them.
     */
    public ExtendVideoPlayer player;
    public VideoPlayerController playerController;
    public PopupWindow popupWindow;
    public AttachmentLoader attachmentLoader;
    /**
     * Stays null until setVideoSource runs after a successful load. forwardVideo, saveToGallery,
     * saveVideoToCloud and downloadVideo all read their URLs or file name from it.
     */
    public VideoItem videoItem;
    public Attachment attachment;
    // 视频缓存位置
    public File cacheFile;
    // 视频下载任务类
    public DownloadTask downloadTask;

    /**
     * Counts onPlayError calls and is never reset, so the limit of three SD retries covers the
     * whole life of this activity, not each video.
     */
    public int transcodeAttempts = 0;
    //弹幕管理器
    public DanmakuManager danmakuManager;

    public Handler handler = new Handler();

    /**
     * Accepts only a path to an existing local file and returns silently otherwise. The user first
     * picks a cloud-disk folder, then the file is uploaded there, and the message from the
     * forwarder's callback is toasted whatever the result code is.
     */
    private void saveFileToCloud(String videoUrl) {
        File f = new File(videoUrl);
        if (!f.exists()) {
            return;
        }

        CloudDiskSelector.selectFolder(this, new CloudDiskSelector.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(CloudDiskFile1 parent, CloudDiskFile1 file) {
                // The picker passes two CloudDiskFile1 values, and both are handed to uploadFile
                // in the same order they were received.
                CloudDiskForwarder.getInstance(AttachmentVideoActivity.this).uploadFile(AttachmentVideoActivity.this, f, parent, file, new CloudDiskForwarder.ForwardCallback() {
                    @Override
                    public void onResult(int code, String errorMessage) {
                        ToastUtils2.showToast(AttachmentVideoActivity.this, errorMessage);
                    }
                });
            }
        });
    }

    private void saveVideoToGallery(String videoUrl) {
        if (StrUtil.isEmpty(videoUrl)) return;
        if (videoUrl.startsWith("file://")) {
            videoUrl = videoUrl.replace("file://", "");
        }
        File dir = FileDirectories.getInstance().getDirectory("chaoxingmobile_images");
        // The copy is named with the current time in milliseconds plus ".mp4", so two saves in the
        // same millisecond would target the same file.
        File videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
        // When the source file is missing, nothing is copied or registered and no toast tells the
        // user.
        if (new File(videoUrl).exists()) {
            ActivityUtils.copyFile(new File(videoUrl), videoFile);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
            // DATA holds the path of the copy, not the source, so the gallery entry keeps working
            // even if the cached source is removed later.
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            ToastUtils2.showToast(AttachmentVideoActivity.this, "视频已保存到相册");
        }
    }

    private void shareVideo(String videoUrl) {
        ShareHelper.share(this, null, 11, videoUrl, null, false,
                true, true, true, true, null, false, -1, "", null, null, "");
    }

    /**
     * Shared by the back button and the hardware back key. In landscape the first press only
     * leaves fullscreen, and a press in any other orientation goes through onBackPressed, which
     * also cancels downloads.
     */
    private void handleBack() {
        if (playerController != null && playerController.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.exitFullscreen();
        } else {
            onBackPressed();
        }
    }

    /**
     * Forwards the current video. It needs a loaded videoItem with a clarity list, prefers the HD
     * URL and falls back to SD, and stops quietly when both are empty.
     */
    private void forwardVideo() {
        if (videoItem == null || videoItem.getAddress() == null ||
                videoItem.getAddress().getCarityList() == null) {
            ToastUtils2.showToast(this, "视频不存在!");
            return;
        }
        if (null != videoItem) {
            String videoPath = getHdUrl();
            if (StringUtils2.isEmpty(videoPath)) {
                videoPath = getSdUrl();
            }
            if (StringUtils2.isEmpty(videoPath)) {
                return;
            }
            ArrayList<Attachment> list = new ArrayList<>();
            // A video attachment is forwarded together with a ForwardVideoInfo that carries the
            // chosen path and uses the attachment's cover URL for both image and thumbnail. A
            // cloud-disk attachment is forwarded as the attachment alone. Any other attachment
            // makes this method do nothing.
            if (null != attachment && attachment.getAtt_video() != null) {
                list.add(attachment);
                List<ForwardVideoInfo> forwardVideos = new ArrayList<>();
                ForwardVideoInfo forwardVideoInfo = new ForwardVideoInfo();
                forwardVideoInfo.setLocalPath(videoPath);
                forwardVideoInfo.setImgUrl(attachment.getAtt_video().getCoverUrl());
                forwardVideoInfo.setThumbnailUrl(attachment.getAtt_video().getCoverUrl());
                forwardVideos.add(forwardVideoInfo);
                SourceData sourceData = new SourceData();
                sourceData.setVideoInfoList(forwardVideos);
                AttachmentFactory.forward(this, 3, sourceData, list, 0);
            } else if (null != attachment && attachment.getAtt_clouddisk() != null) {
                SourceData sourceData = new SourceData();
                sourceData.setSourceType(18);
                list.add(attachment);
                AttachmentFactory.forward(this, 1, sourceData, list, 0);
            }
        }
    }

    /**
     * Picks the danmaku key from the attachment: objectId2 and resid for a video, fileId and resid
     * for a cloud-disk file. attachment must be non-null, since it is dereferenced before any
     * check.
     */
    private void loadDanmaku() {
        AttVideo video = attachment.getAtt_video();
        String objId = "";
        String objType = "";
        if (video != null) {
            objId = attachment.getAtt_video().getObjectId2();
            objType = attachment.getAtt_video().getResid();
        } else if (attachment.getAtt_clouddisk() != null) {
            objId = attachment.getAtt_clouddisk().getFileId();
            objType = attachment.getAtt_clouddisk().getResid();
        }
        // With no usable id the danmaku controls are switched off on the player, and no request is
        // sent.
        if (StrUtil.isBlank(objId)) {
            if (player != null) {
                player.setDanmuState(false, false);
            }
            return;
        }
        if (danmakuManager != null) {
            danmakuManager.loadDanmaku(objType, objId, false);
        }
    }

    /**
     * Returns the URL of the first clarity entry typed "HD", or "" when there is no address or no
     * match. videoItem and its clarity list must be non-null, because neither is checked here.
     */
    private String getHdUrl() {
        VideoAddress videoAddress = videoItem.getAddress();
        if (videoAddress == null) return "";
        for (ClarityItem item : videoAddress.getCarityList()) {
            if (StringUtils2.isEqual("HD", item.getType())) {
                return item.getUrl();
            }
        }
        return "";
    }

    /**
     * Same search as getHdUrl but for the "SD" type. Because createVideoItem adds an SD entry only
     * for a non-empty URL, this usually returns "" when no SD stream was supplied.
     */
    private String getSdUrl() {
        VideoAddress videoAddress = videoItem.getAddress();
        if (videoAddress == null) return "";

        for (ClarityItem item : videoAddress.getCarityList()) {
            if (StringUtils2.isEqual("SD", item.getType())) {
                return item.getUrl();
            }
        }
        return "";
    }

    /**
     * Creates the DanmakuManager on the player's danmaku view, mirrors its enabled flag into the
     * player's danmaku button state, and wires the callbacks it uses to drive or query playback.
     * Nothing happens if the player is not set yet.
     */
    private void initDanmaku() {
        if (player == null) {
            return;
        }
        danmakuManager = new DanmakuManager(getApplicationContext(), player.getDanmuManager());
        player.setDanmuState(true, danmakuManager.isEnabled());
        // The filter returns true only for a danmaku whose tag 1 is a DanmakuTagModel sent by the
        // signed-in account's uid. Every other item, including one with no tag, returns false.
        danmakuManager.setFilter(this, new DanmakuFilter.FilterCallback() {
            @Override
            public boolean filter(BaseDanmaku danmakuData) {
                String curuid = AccountManager.getInstance().getAccount().getUid();
                Object obj = danmakuData.getTag(1);
                return obj != null && obj instanceof DanmakuTagModel && StringUtils2.isEqual(curuid, ((DanmakuTagModel) obj).getSendUid());
            }
        });

        // The renderer is prepared only when danmaku is enabled. When it is disabled, onPrepared
        // also skips seekTo and startAt.
        if (danmakuManager.isEnabled()) {
            danmakuManager.prepare(this);
        }

        danmakuManager.setCallback(new DanmakuManager.DanmakuCallback() {
            @Override
            public long getCurrentPosition() {
                // The manager pulls the playback position through this callback to keep danmaku in
                // step with the video.
                return player.getCurrentPositionWhenPlaying();
            }

            @Override
            public void resumeVideo() {
                // Resume and pause act only while the player is in a playing state, so a danmaku
                // action cannot start a video that has not begun.
                if (player != null && player.isInPlayingState()) {
                    player.onVideoResume();
                }
            }

            @Override
            public void pauseVideo() {
                if (player != null && player.isInPlayingState()) {
                    player.onVideoPause();
                }
            }

            @Override
            public boolean isPlaying() {
                return player.isPlaying();
            }

            @Override
            public void onReportEnable(boolean enableReport) {
                // The enableReport flag is ignored, and every call simply forwards to the player's
                // report click handling.
                player.onReportClick();
            }

            @Override
            public void showReportView(VideoReportView view) {
                // The report view replaces whatever the upper overlay held before, and the overlay
                // is made visible. A null view or a missing overlay leaves the screen unchanged.
                if (view != null && player.getUpperView() != null) {
                    player.getUpperView().removeAllViews();
                    player.getUpperView().addView(view);
                    player.getUpperView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Wires the player's buttons and callbacks in order: back, fullscreen, the playback callback,
     * lock, screenshot, share, Wi-Fi dialog and danmaku. It finishes with initDanmaku, so
     * listeners set before that point see a null danmakuManager and null-check it.
     */
    private void initPlayer() {
        player = (ExtendVideoPlayer) findViewById(R.id.videoPlayer);
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                handleBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The controller owns orientation. handleBack reads its orientation, the fullscreen button
        // toggles through it, and the lock listener turns its auto-rotation off and on.
        playerController = new VideoPlayerController(this, player);
        player.setFullscreenButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                playerController.toggleFullscreen();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final VideoAllCallBack callBack = new VideoAllCallBack() {

            @Override
            public void onTouch(MotionEvent event) {
                // Every touch reported by the player inflates and shows a new options popup, which
                // is then stored in popupWindow.
                showOptionsPopup();
            }

            @Override
            public void onPlayComplete(String url, Object... objects) {
                if (danmakuManager != null) {
                    danmakuManager.stop();
                }
            }

            @Override
            public void onPlayStop(String url, Object... objects) {
                if (danmakuManager != null) {
                    danmakuManager.stop();
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                if (danmakuManager != null && danmakuManager.isEnabled()) {
                    // On prepare, the danmaku is first moved to the player's current position and
                    // then started from that same position, so a resumed or retried video does not
                    // replay earlier comments.
                    danmakuManager.seekTo(player.getCurrentPositionWhenPlaying());
                }
                // The screenshot button appears only once the video is prepared, because
                // takeShotScreen needs rendered frames.
                player.getShotScreenButton().setVisibility(View.VISIBLE);
                if (danmakuManager != null && danmakuManager.isEnabled()) {
                    danmakuManager.startAt(player.getCurrentPositionWhenPlaying());
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // 出错时改用标清重试，最多三次
                if (transcodeAttempts < 3) {
                    player.setDefaultClarity("SD");
                    player.setUp(videoItem, false, videoItem.getName());
                    player.startPlayLogic();
                } else {
                    ToastUtils2.showMessage(AttachmentVideoActivity.this, "转码中");
                }
                transcodeAttempts++;
            }

            @Override
            public void onPlayStart(String url, Object... objects) {
                // Removes the cover added by setThumbnail once real frames start.
                player.getThumbImageViewLayout().removeAllViews();
            }
        };
        player.setVideoAllCallBack(callBack);
        player.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the screen turns off auto-rotation, and unlocking turns it back on.
                playerController.setRotateEnabled(!lock);
            }
        });
        // Enables screenshots. The shot is handed straight to saveScreenshot, which asks for
        // storage permission before it writes anything.
        player.setShotscreenEnable(true);
        player.getShotScreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                player.takeShotScreen(new ShotScreenCallback() {
                    @Override
                    public void onShot(Bitmap thumbBitmap) {
                        saveScreenshot(thumbBitmap);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        player.setShowCenterPlayButton(true);
        player.setIsTouchWiget(true);
        // The share button is optional in the player layout. When present it runs the same
        // forwardVideo as the popup's forward entry.
        if (null != player.getShareButton()) {
            player.getShareButton().setVisibility(View.VISIBLE);
            player.getShareButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    forwardVideo();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        player.setWifiDialogClickListener(new WifiDialogClickListener() {
            @Override
            public void onCancelClick() {
                // Declining the mobile-data warning closes the activity, and confirming needs no
                // extra work here.
                finish();
            }

            @Override
            public void onConfirmClick() {
            }
        });

        player.setDanmuListener(new DanmakuListener() {
            @Override
            public void onDanmuSwitch(boolean enable) {
                // Uses the same id selection as loadDanmaku. Note the argument order passed to
                // switchDanmaku: the id comes before the type, unlike the loadDanmaku call.
                AttVideo video = attachment.getAtt_video();
                String objId = "";
                String objType = "";
                if (video != null) {
                    objId = attachment.getAtt_video().getObjectId2();
                    objType = attachment.getAtt_video().getResid();
                } else if (attachment.getAtt_clouddisk() != null) {
                    objId = attachment.getAtt_clouddisk().getFileId();
                    objType = attachment.getAtt_clouddisk().getResid();
                }
                if (danmakuManager != null) {
                    danmakuManager.switchDanmaku(getApplicationContext(), objId, objType, enable);
                }
            }

            @Override
            public void onSendClick() {
                if (danmakuManager != null) {
                    // Opens the danmaku input, and only after initDanmaku has created the manager.
                    danmakuManager.showInput(AttachmentVideoActivity.this);
                }
            }
        });
        initDanmaku();
    }

    /**
     * Starts loading only for an attachment that holds a video or a cloud-disk file. The loading
     * view stays visible until the loader reports success or an error.
     */
    private void startPlayback() {
        loadCover();
        if (attachment.getAtt_video() != null || attachment.getAtt_clouddisk() != null) {
            player.getLoadingView().setVisibility(View.VISIBLE);
            // The callback is registered before load is called, so the loader's result always has
            // a receiver.
            attachmentLoader.setLoadCallback(new AttachmentLoader.LoadCallback() {
                @Override
                public void onLoaded(String muid, String videoUrl, String substitlePath, String subtitleUrl) {
                    player.getLoadingView().setVisibility(View.GONE);
                    // A remote URL is cast when casting is active, and playback here ends.
                    // Otherwise the URLs go to setVideoSource for local playback.
                    if (shouldCast(muid, videoUrl, substitlePath, subtitleUrl)) {
                        castVideo(muid, videoUrl, substitlePath, subtitleUrl);
                    } else {
                        setVideoSource(muid, videoUrl, substitlePath);
                    }
                }

                @Override
                public void onError() {
                    player.getLoadingView().setVisibility(View.GONE);
                }
            });
            // The loader runs only after write-storage permission is granted. A refusal shows a
            // toast and does not load.
            new RxPermissions(this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(granted -> {
                        if (granted) {
                            attachmentLoader.load(this, attachment);
                        } else {
                            ToastUtil.show(this, getResources().getString(R.string.public_permission_external_storage_failed));
                        }
                    });
            // Danmaku loading starts right away and does not wait for the permission result or the
            // video URLs.
            loadDanmaku();
        }
    }

    /**
     * With an attachment present, only a video attachment is uploaded, and the whole attachment
     * goes through uploadAttachment after folder selection. A cloud-disk attachment does nothing
     * here.
     */
    private void saveVideoToCloud() {
        if (null != attachment) {
            if (attachment.getAtt_video() != null) {
                CloudDiskSelector.selectFolder(this, new CloudDiskSelector.Listener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSelected(CloudDiskFile1 parentFile, CloudDiskFile1 targetFolder) {
                        CloudDiskForwarder.getInstance(AttachmentVideoActivity.this).uploadAttachment(AttachmentVideoActivity.this, attachment, parentFile, targetFolder, new CloudDiskForwarder.ForwardCallback() {
                            @Override
                            public void onResult(int code, String errMsg) {
                                ToastUtils2.showToast(AttachmentVideoActivity.this, errMsg);
                            }
                        });
                    }
                });
            }
        } else {
            // Without an attachment, the HD URL of the loaded videoItem is used. A remote URL is
            // downloaded with action 1, the cloud path, before uploading, and a local path is
            // uploaded directly.
            new RxPermissions(AttachmentVideoActivity.this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(granted -> {
                        if (granted) {
                            if (null != videoItem) {
                                String videoPath = getHdUrl();
                                if (StringUtils2.isEmpty(videoPath)) {
                                    ToastUtil.show(AttachmentVideoActivity.this, getResources().getString(R.string.public_permission_external_storage_failed));
                                    return;
                                }
                                if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
                                    // Pauses playback while the same URL is downloaded for saving.
                                    player.onVideoPause();
                                    prepareVideo(videoPath, 1);
                                } else {
                                    saveFileToCloud(videoPath);
                                }
                            }
                        } else {
                            ToastUtil.show(this, getResources().getString(R.string.public_permission_external_storage_failed));
                        }
                    });
        }
    }

    /**
     * Saves the current video to the gallery after permission is granted. It prefers HD and falls
     * back to SD, and toasts a failure when neither exists.
     */
    private void saveToGallery() {
        new RxPermissions(AttachmentVideoActivity.this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        if (null != videoItem) {
                            String videoPath = getHdUrl();
                            if (StringUtils2.isEmpty(videoPath)) {
                                videoPath = getSdUrl();
                            }
                            if (StringUtils2.isEmpty(videoPath)) {
                                ToastUtil.show(AttachmentVideoActivity.this, getResources().getString(R.string.save_gallery_failed));
                                return;
                            }
                            // A remote URL is downloaded first with action 2, the gallery path.
                            // Anything else is treated as a local path and copied directly.
                            if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
                                player.onVideoPause();
                                prepareVideo(videoPath, 2);
                            } else {
                                saveVideoToGallery(videoPath);
                            }
                        }
                    } else {
                        ToastUtil.show(this, getResources().getString(R.string.public_permission_external_storage_failed));
                    }
                });
    }

    /**
     * Shows a cover image while the video loads. It hides the thumbnail layout first, and
     * setThumbnail makes it visible again once a bitmap arrives.
     */
    private void loadCover() {
        if (null == attachment) return;
        AttVideo video = attachment.getAtt_video();
        AttCloudDiskFile cloudDiskFile = attachment.getAtt_clouddisk();
        if (video == null && cloudDiskFile == null) return;
        player.getThumbImageViewLayout().setVisibility(View.GONE);

        // The video cover URL takes priority over the cloud-disk thumbnail. PathUtils maps the
        // chosen URL to the local path where a cached copy would sit.
        String coverPath = "";
        if (null != video && !StringUtils2.isBlank(video.getCoverUrl())) {
            coverPath = PathUtils.getCachePath(video.getCoverUrl());
        } else if (null != cloudDiskFile && !StringUtils2.isBlank(cloudDiskFile.getThumbnail())) {
            coverPath = PathUtils.getCachePath(cloudDiskFile.getThumbnail());
        }
        if (StringUtils2.isEmpty(coverPath)) return;
        File coverFile = new File(coverPath);
        // When no cached file exists at that path, Glide loads the original URL from the network.
        // Otherwise it decodes the cached file.
        if (StringUtils2.isEmpty(coverPath) || !coverFile.isFile()) {
            String url = "";
            if (null != video && !StringUtils2.isBlank(video.getCoverUrl())) {
                url = video.getCoverUrl();
            } else if (null != cloudDiskFile && !StringUtils2.isBlank(cloudDiskFile.getThumbnail())) {
                url = cloudDiskFile.getThumbnail();
            }
            RequestOptions options = RequestOptions
                    .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.dynamic_place_holder)
                    .error(R.drawable.ic_default_chat_image)
                    .dontAnimate();
            Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Glide can deliver after the activity starts finishing, and the view
                            // work in setThumbnail must not run then.
                            if (ActivityUtils.isFinishing(AttachmentVideoActivity.this))
                                return;
                            // A recycled bitmap cannot be scaled by createBitmap, so it is skipped
                            // just like a null one.
                            if (null == resource || resource.isRecycled()) return;
                            setThumbnail(resource);
                        }
                    });
        } else {
            RequestOptions options = RequestOptions
                    .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.dynamic_place_holder)
                    .error(R.drawable.ic_default_chat_image)
                    .dontAnimate();
            Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .asBitmap()
                    .load(coverFile)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (ActivityUtils.isFinishing(AttachmentVideoActivity.this))
                                return;
                            if (null == resource || resource.isRecycled()) return;
                            setThumbnail(resource);
                        }
                    });
        }

    }

    /**
     * Builds a full-screen, focusable popup with four entries over the player. Forward, gallery
     * and cancel dismiss it after acting.
     */
    private void showOptionsPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pw_attachment_video_options, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popup_window);
        popupWindow.showAtLocation(player, Gravity.CENTER, 0, 0);
        TextView tv_forward = (TextView) popupView.findViewById(R.id.tv_forward);
        tv_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                forwardVideo();
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView tv_save_gallery = (TextView) popupView.findViewById(R.id.tv_save_gallery);
        tv_save_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                saveToGallery();
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView tv_save_cloud = (TextView) popupView.findViewById(R.id.tv_save_cloud);
        tv_save_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Unlike the other entries, the cloud entry leaves the popup open after starting
                // the save.
                saveVideoToCloud();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Cancels any running save download and detaches the playback callback before leaving. Without
     * the detach, a late error could still retry playback, or a completion could stop the danmaku,
     * while the activity is closing.
     */
    @Override
    public void onBackPressed() {
        //断开下载任务
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        player.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AttachmentVideoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setNavigationBarColor(this);
        setContentView(R.layout.activity_normal_video);
        Bundle bundle = getIntent().getExtras();
        // The loader and the player are built before the extras are read, because startPlayback
        // and the finish paths below depend on them.
        attachmentLoader = new AttachmentLoader(this);
        initPlayer();
        if (null != bundle) {
            // The attachment arrives as the Parcelable extra "videoAttachment". A missing extra
            // bundle or a missing attachment closes the activity at once.
            attachment = bundle.getParcelable("videoAttachment");
            if (null != attachment) {
                // An attachment holding neither a video nor a cloud-disk file keeps the activity
                // open with no playback.
                if (attachment.getAtt_video() != null || attachment.getAtt_clouddisk() != null) {
                    startPlayback();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player manager through VideoPlayerUtils, then the orientation controller
        // and the danmaku manager. The last two are null-checked because setup may have stopped
        // early.
        VideoPlayerUtils.release();
        if (playerController != null) {
            playerController.release();
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AttachmentVideoActivity.class.getName());
        // The back key is consumed here and routed through handleBack, so in landscape it leaves
        // fullscreen instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the activity always pauses the video, and onResume resumes it.
        player.onVideoPause();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AttachmentVideoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AttachmentVideoActivity.class.getName());
        super.onResume();
        player.onVideoResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AttachmentVideoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AttachmentVideoActivity.class.getName());
        super.onStop();
    }

    /**
     * Writes the player's screenshot as a JPEG into the app's images directory after permission is
     * granted. The directory is created on demand, and the file is registered with MediaStore so
     * galleries list it.
     */
    private void saveScreenshot(Bitmap thumbBitmap) {
        new RxPermissions(AttachmentVideoActivity.this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        try {
                            File dir = FileDirectories.getInstance().getDirectory("images");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            // The file is named with the current time in milliseconds, so each
                            // shot normally gets a new name.
                            File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                            }
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                            // Quality 100 is the top of the JPEG range, so this keeps the most
                            // detail at the cost of file size.
                            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            ToastUtils2.showMessage(this, getString(R.string.preview_image_save));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(this, getResources().getString(R.string.public_permission_external_storage_failed));
                    }
                });
    }

    /**
     * Downloads url into the file named by cacheFile, sending the app's User-Agent and
     * Accept-Language headers. The file name comes from videoItem, so a loaded videoItem is
     * required. The task is stored in downloadTask so that onBackPressed can cancel it.
     */
    private void downloadVideo(String url, final int action) {
        Map<String, List<String>> headers = new HashMap<>();
        List<String> userAgent = new ArrayList<>();
        userAgent.add(HttpConfig.USER_AGENT);
        List<String> acceptLanguage = new ArrayList<>();
        acceptLanguage.add(UserAgentUtils.getLanguage());
        headers.put("User-Agent", userAgent);
        headers.put("Accept-Language", acceptLanguage);
        // Progress callbacks are throttled to every 30 ms. setPassIfAlreadyCompleted(false) makes
        // OkDownload fetch again rather than skip a task it has already completed.
        downloadTask = new DownloadTask.Builder(url, cacheFile)
                .setFilename(videoItem.getFileName())
                .setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false)
                .setHeaderMapFields(headers)
                .build();
        downloadTask.enqueue(new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {
            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaders) {
            }

            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {
            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                // Only a completed download with the file present continues. Action 2 saves to the
                // gallery, and any other value uploads to the cloud disk. Cancelled or failed
                // tasks are dropped silently.
                if (cause == EndCause.COMPLETED && cacheFile != null && cacheFile.exists()) {
                    if (action == 2) {
                        saveVideoToGallery(cacheFile.getAbsolutePath());
                    } else {
                        saveFileToCloud(cacheFile.getAbsolutePath());
                    }
                }
            }
        });
    }

    /**
     * Resolves the local download path for url and stores it in cacheFile, which downloadVideo and
     * its completion callback read later. An existing file skips the download: action 2 goes to
     * the gallery, and anything else goes to the cloud.
     */
    private void prepareVideo(String url, int action) {
        String fileName = PathUtils.getDownloadPath(url);
        cacheFile = new File(fileName);
        if (cacheFile != null && cacheFile.exists()) {
            if (action == 2) {
                saveVideoToGallery(cacheFile.getAbsolutePath());
            } else {
                saveFileToCloud(cacheFile.getAbsolutePath());
            }
        } else {
            downloadVideo(url, action);
        }
    }

    private boolean shouldCast(String muid, String videoUrl, String substitlePath, String subtitleUrl) {
        String url = videoUrl;
        if (StringUtils2.isEmpty(url)) {
            if (!StringUtils2.isEmpty(substitlePath)) {
                url = substitlePath;
            } else if (!StringUtils2.isEmpty(subtitleUrl)) {
                url = subtitleUrl;
            } else {
                url = "";
            }
        }
        // Anything not starting with "http", including the empty fallback, counts as local and is
        // never cast.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            // 本地可播放视频不进行投屏
            return false;
        }
        // Casting happens only when the cast manager reports state 1.
        return ClassCastScreenManager.getInstance().getCastState() == 1;
    }

    /**
     * Passes the URLs and a title to the cast manager, with the video's file title preferred over
     * the cloud-disk name. The activity then finishes, so no local player keeps running.
     */
    private void castVideo(String muid, String videoUrl, String substitlePath, String subtitleUrl) {
        String videoName = "";
        if (attachment.getAtt_video() != null) {
            videoName = attachment.getAtt_video().getFileTitle();
        } else if (attachment.getAtt_clouddisk() != null) {
            videoName = attachment.getAtt_clouddisk().getName();
        }
        ClassCastScreenManager.getInstance().startCast(AttachmentVideoActivity.this, muid, videoUrl, substitlePath, subtitleUrl, videoName);
        finish();
    }

    /**
     * Builds the VideoItem and starts local playback. By position, the first argument becomes the
     * HD clarity URL, the second is passed on but never stored, and the third becomes the SD URL
     * when non-empty.
     */
    private void setVideoSource(String videoUrl, String muid, String videoStreamUrl) {
        String videoTitle = "";
        if (attachment.getAtt_video() != null) {
            videoTitle = attachment.getAtt_video().getFileTitle();
        } else if (attachment.getAtt_clouddisk() != null) {
            videoTitle = attachment.getAtt_clouddisk().getName();
        }
        videoItem = createVideoItem(videoUrl, videoTitle, muid, videoStreamUrl);
        player.setUp(videoItem, false, videoItem.getName());
        // VideoItem never receives a subtitle URL from createVideoItem, so this branch applies
        // only if VideoItem supplies one on its own.
        if (!StringUtils2.isEmpty(videoItem.getSubtitleUrl())) {
            player.setSubtitle(videoItem.getSubtitleUrl());
        }
        // Player controls hide themselves after 4000 ms without interaction.
        player.setDismissControlTime(4000);
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.VISIBLE);
        player.getSpeedButton().setVisibility(View.VISIBLE);
        player.setFullscreenButtonVisibility(View.VISIBLE);
        player.startPlayLogic();
    }

    /**
     * Scales the cover to fill the screen along the bitmap's longer side. For example, a 640×360
     * cover on a 1080-wide screen gives ratio 1080/640 = 1.6875, or about 1080×608. A 360×640
     * cover on a 1920-tall screen gives ratio 3.0, or 1080×1920.
     */
    private void setThumbnail(Bitmap resource) {
        if (resource == null) return;

        int bitmapWidth = resource.getWidth();
        int bitmapHeight = resource.getHeight();
        float ratio;
        if (bitmapWidth > bitmapHeight) {
            ratio = (float) DisplayUtils.getScreenWidth(getApplicationContext()) / (float) bitmapWidth;
        } else {
            ratio = (float) DisplayUtils.getScreenHeight(getApplicationContext()) / (float) bitmapHeight;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);

        // The true flag turns on bilinear filtering, which smooths the enlarged bitmap.
        Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);

        // The ImageView is sized to the scaled bitmap and centred in a RelativeLayout that becomes
        // the player's thumbnail view. Any leftover area around it stays empty.
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams layoutParameter = new RelativeLayout.LayoutParams
                (bitmap.getWidth(), bitmap.getHeight());
        layoutParameter.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(layoutParameter);
        relativeLayout.addView(imageView);
        player.setThumbImageView(relativeLayout);
        player.getThumbImageViewLayout().setVisibility(View.VISIBLE);

    }

    /**
     * Always adds an HD entry, even with an empty URL, which keeps the clarity list non-null for
     * getHdUrl and getSdUrl. An SD entry is added only for a non-empty SD URL. The title becomes
     * the item's name.
     */
    private VideoItem createVideoItem(String videoHd, String title, String videoId, String videoSd) {
        VideoItem videoItem = new VideoItem();
        VideoAddress playVideoAddress = new VideoAddress();

        List<ClarityItem> carityList = new ArrayList<>();
        ClarityItem comm = new ClarityItem();
        comm.setType("HD");
        comm.setUrl(videoHd);
        comm.setClarityString(getString(R.string.clarity_HD));
        carityList.add(comm);

        if (!StringUtils2.isEmpty(videoSd)) {
            ClarityItem sd = new ClarityItem();
            sd.setType("SD");
            sd.setUrl(videoSd);
            sd.setClarityString(getString(R.string.clarity_SD));
            carityList.add(sd);
        }

        playVideoAddress.setCarityList(carityList);
        videoItem.setAddress(playVideoAddress);
        videoItem.setName(title);
        return videoItem;
    }


    /**
     * Below API 23 nothing changes. From API 23 the navigation bar is set to colour 0, which is
     * fully transparent in ARGB.
     */
    public static void setNavigationBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.getWindow().setNavigationBarColor(0);
    }
}
