package com.elnoren.mobile.clouddisk.ui;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.util.TimeFormatter;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudObject;
import com.elnoren.mobile.clouddisk.CloudVideoObject;
import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCopyRightResponse;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudFolderShareResponse;
import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;
import com.elnoren.mobile.clouddisk.bean.CloudThirdDataResponse;
import com.elnoren.mobile.clouddisk.bean.CloudZipResponse;
import com.elnoren.mobile.clouddisk.bean.FolderShare;
import com.elnoren.mobile.clouddisk.bean.PPTClassResponseResult;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.player.attachment.AttachmentVideoActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.elnoren.study.screencast.controllerpanel.MediaData;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;
import com.makeramen.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.json.GsonProvider;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;
import shared.app.mobile.cloud.CloudFileChangedEvent;
import shared.app.mobile.cloud.CloudUtils;
import shared.app.mobile.cloud.FilePickerLauncher;
import shared.app.mobile.cloud.FileSizeFormatter;
import shared.app.mobile.cloud.SaveDialogHelper;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import shared.app.mobile.cloud.api.CloudUrlBuilder;
import shared.app.mobile.cloud.repository.FolderRepository;
import lib.app.mobile.forward.AttachmentFactory;
import shared.mobile.app.permission.manager.PermissionManager;
import shared.mobile.app.resource.ResourceLauncher;
import lib.mobile.course.web.WebLauncher;
import com.gartetor.common.JsonUtil;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import com.elnoren.core.BaseActivity;
import shared.mobile.base.util.WindowPermissionUtils;
import shared.mobile.download.DownloadCallback;
import shared.mobile.download.DownloadHelper;
import shared.mobile.media.cast.player.MediaPlayerLauncher;
import shared.app.storage.StoragePaths;
import app.core.widget.dialog.AlertDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are mutable activity state shared by the network observers, so every observer
 * callback reads whatever cloudFile currently holds rather than a snapshot from when its request
 * started.
 */
@NBSInstrumented
public class CloudDetailsActivity extends BaseActivity {
    /**
     * Compared against forbidDownload, which is read from the "forbidDownload" extra.
     * MODE_FORBID_DOWNLOAD hides the save button, keeps the share action hidden, and sends
     * download taps to handleLimitedOpen instead of downloading.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FORBID_DOWNLOAD = 1;

    /**
     * Compared against fromType from the "from" extra. FROM_THIRD_PARTY makes onCreate load
     * through loadThirdPartyData, FROM_RECEIVED changes which of save and report are shown, and
     * FROM_PERSONAL_FOLDER feeds isPersonalCloud and the unzip label.
     */
    public static final int FROM_THIRD_PARTY = 13107;
    public static final int FROM_RECEIVED = 13108;
    public static final int FROM_PERSONAL_FOLDER = 13109;

    /**
     * Request codes matched in onActivityResult; REQ_FOLDER_LIST is the one passed to
     * startActivityForResult when a packed zip folder is opened.
     */
    public static final int REQ_FILE_PICKER = 34561;
    public static final int REQ_COPY_RIGHT = 34562;
    public static final int REQ_FOLDER_LIST = 34563;
    public CToolbar toolbar;
    public RoundedImageView logoImage;
    public TextView nameText;

    public TextView sizeText;
    public TextView onClassText;
    public TextView reportText;
    public TextView durationText;
    public RoundedImageView userAvatar;
    public TextView authorText;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView downText;
    public TextView saveText;
    public View loadingView;
    public View copyRightLayout;
    public View durationLayout;
    public View progressView;
    public View bottomOption;

    /**
     * The file being shown. It arrives as a parcel and is replaced whole by loadThirdPartyData.
     * Its fields are overwritten by the response parsers (download URL, duration, objectId,
     * thumbnail, preview) and by forwardToSource and openLocalFile.
     */
    public CloudDiskFile1 cloudFile;
    /**
     * Cache target for downloads, resolved by isLocalFileCached and reassigned by openLocalFile;
     * it stays null when the file name is blank or the name resolves outside the cache folder, and
     * downloadFile then refuses to start.
     */
    public File localFile;

    public DownloadHelper downloadHelper;
    public DownloadListener2 downloadListener = new DownloadListener2();
    public CloudCopyRightResponse.CopyRight copyRight;
    /**
     * Raw extras copied in onCreate; canStartClass equal to 0 is what enables the start-class
     * button for PPT files in bindFileInfo.
     */
    public int forbidDownload = 0;
    public int canStartClass = 0;
    public int fromType = 0;
    public int yunPanType = 0;

    public NBSTraceUnit _nbs_trace;

    /**
     * The left toolbar action behaves like Back, so it also goes through the download pause in
     * onBackPressed; the right action (share icon) forwards the file.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            if (action == CloudDetailsActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            } else if (action == CloudDetailsActivity.this.toolbar.getRightAction()) {
                forwardToSource();
            }
        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is bracketed by the instrumentation enter/exit calls, so any new branch
            // must stay between them and must not return early.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.tv_report) {
                openGroupReport();
            } else if (id == R.id.tv_down) {
                onDownloadClick();
            } else if (id == R.id.tv_save) {
                showSaveDialog();
            } else if (id == R.id.tv_on_class) {
                requestPptClass();
            } else if (id == R.id.ll_copy_right) {
                openCopyRight();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void openCopyRight() {
        CloudCopyRightResponse.CopyRight cp = this.copyRight;
        if (cp != null) {
            String url = ApiUrlProvider.getCopyRightUrl(cp.getObjectid());
            WebLauncher.open(this, "", url);
        }
    }

    /**
     * Created in a field initializer, so it posts to the looper of the thread that builds the
     * activity; pollRunnable and zipFile use it to schedule the zip status polls.
     */
    public Handler handler = new Handler();
    /**
     * zipReady becomes true once the server hands back the packed folder; zipLoading is true while
     * a zip request reports loading. Either one stops the poll loop.
     */
    public boolean zipReady = false;
    public boolean zipLoading = false;
    /**
     * Each run asks for the zip status again without a toast and schedules itself 1000 ms later.
     * Once zipReady or zipLoading is set, it clears every pending message and callback on the
     * handler instead.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!zipReady && !zipLoading) {
                zipFile(false);
                handler.postDelayed(pollRunnable, 1000);
            } else {
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * The folder produced by packing a zip, stored when zipFile gets code 2. While it is non-null,
     * onDownloadClick opens it directly instead of packing again; a zip error resets it to null.
     */
    public CloudDiskFile1 folderFile = null;

    /**
     * Download callbacks act only when the tag equals cloudFile's objectId. That is the tag
     * downloadFile uses whenever the objectId is non-empty; otherwise downloadFile falls back to
     * the resid.
     */
    public class DownloadListener2 implements DownloadCallback {

        @Override
        public void onDownloadReset(String tag) {
            // A reset makes sure the per-objectId cache folder exists and deletes any partial
            // file, so the next transfer writes from scratch.
            if (tag.equals(cloudFile.getObjectId())) {
                File file = new File(StoragePaths.rootPath + "/cloud/" + cloudFile.getObjectId() + "/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (localFile.exists()) {
                    localFile.delete();
                }
            }
        }

        @Override
        public void onDownloadReady() {

        }

        @Override
        public void onDownloadFinish(String tag) {
            // On completion the progress views give way to the "open now" button, and the finished
            // file is opened at once through openLocalFile.
            if (tag.equals(cloudFile.getObjectId())) {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                downText.setVisibility(View.VISIBLE);
                downText.setText(getString(R.string.open_right_now));
                openLocalFile(localFile.getAbsolutePath());
            }
        }

        @Override
        public void onNetworkChanged(String tag) {
            if (tag.equals(cloudFile.getObjectId())) {
                // This branch runs only when neither mobile data nor WiFi is up. Checked case by
                // case, the inner conditions then always reach the first message, the WiFi failure
                // toast, after clearing the progress text.
                if (!StringUtils2.isMobileNetwork(CloudDetailsActivity.this) && !StringUtils2.isWifiConnected(CloudDetailsActivity.this)) {
                    if (!StringUtils2.isWifiConnected(CloudDetailsActivity.this) || !StringUtils2.isMobileNetwork(CloudDetailsActivity.this)) {
                        if (!StringUtils2.isWifiConnected(CloudDetailsActivity.this)) {
                            progressText.setText("");
                            ToastUtils2.showError(CloudDetailsActivity.this, "WiFi连接失败");
                        } else if (!StringUtils2.isMobileNetwork(CloudDetailsActivity.this)) {
                            progressText.setText("");
                            ToastUtils2.showError(CloudDetailsActivity.this, "移动数据无法连接");
                        } else {
                            progressText.setText("");
                            ToastUtils2.showError(CloudDetailsActivity.this, "网络连接异常");
                        }
                    }
                } else {
                    // With any network available, the progress views are shown again and the
                    // download button hidden while the transfer goes on.
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    downText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean canResumeDownload(String tag, Context context, long written, long totalSize) {
            // Answers false for every tag and size.
            return false;
        }

        @Override
        public void onDownloadProgress(String tag, long total, long written, long speed) {
            if (total <= written) {
                long progress = total * 100 / written;
                progressText.setText(progress + "%");
                progressBar.setProgress((int) progress);
            }
        }


        @Override
        public void onDownloadError(String tag, Throwable ex) {
            // On failure the percentage text is hidden and the download button brought back, so
            // the user can tap to try again.
            if (tag.equals(cloudFile.getObjectId())) {
                progressText.setVisibility(View.GONE);
                downText.setVisibility(View.VISIBLE);
                ToastUtils2.show(CloudDetailsActivity.this, "下载失败");
            }
        }

        @Override
        public void onDownloadCancel(String tag) {

        }

    }

    /**
     * Routes an open or download request by file type. Videos and generic files check the network
     * first: on WiFi they proceed, on mobile data files over 5 MiB (5,242,880 bytes) ask first,
     * and with no network a toast is shown. PDFs need the overlay permission before the picker
     * opens. Images use the thumbnail viewer, and previewable files use the web preview, falling
     * back to the thumbnail when there is none.
     */
    private void downloadWithNetworkCheck() {
        if (CloudUtils.isVideo(cloudFile)) {
            if (StringUtils2.isWifiConnected(CloudDetailsActivity.this)) {
                openVideoAttachment();
            } else if (StringUtils2.isMobileNetwork(CloudDetailsActivity.this)) {
                final AlertDialogBuilder dialog = new AlertDialogBuilder(CloudDetailsActivity.this);
                dialog.setTitle(getString(R.string.hint));
                // The size is stored as a string; an unparsable value leaves 0, which is below the
                // threshold, so such files play without a prompt.
                double size = 0;
                try {
                    size = Double.parseDouble(cloudFile.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: size "8388608" parses to 8 MiB, which is above 5 MiB, so the dialog
                // shows the formatted size and plays only on "continue"; "1048576" plays straight
                // away.
                if (size > (1024 * 1024 * 5)) {
                    dialog.setMessage(String.format(getString(R.string.net_work_no_wifi_cloud_play), FileSizeFormatter.format(size)));
                    dialog.setPositiveButton(getString(R.string.comment_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openVideoAttachment();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.downloadres_notAllow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    openVideoAttachment();
                }
            } else {
                ToastUtils2.showError(CloudDetailsActivity.this, getString(R.string.downloadres_Network_connection_exception));
            }
        } else if (CloudUtils.isPdf(cloudFile)) {
            // Without the overlay permission the user gets a toast and both the permission manager
            // request and the system overlay request; the picker is not opened on this tap.
            if (WindowPermissionUtils.hasOverlayPermission(CloudDetailsActivity.this)) {
                openFilePicker();
            } else {
                ToastUtils2.showToast(CloudDetailsActivity.this, R.string.public_permission_tip_allow_system_alert_window);
                PermissionManager.getInstance().requestPermission(CloudDetailsActivity.this, PermissionManager.OVERLAY);
                WindowPermissionUtils.requestOverlayPermission(CloudDetailsActivity.this);
            }
        } else if (CloudUtils.isImage(cloudFile)) {
            openThumbnail();
        } else if (CloudUtils.isPreviewable(cloudFile)) {
            if (StringUtils2.isBlank(cloudFile.getPreview())) {
                openThumbnail();
            } else {
                openPreview();
            }
        } else {
            // downloadListener is assigned in its field initializer, so this check passes unless
            // something clears the field.
            if (downloadListener != null) {
                if (StringUtils2.isWifiConnected(CloudDetailsActivity.this)) {
                    downloadFile();
                } else if (StringUtils2.isMobileNetwork(CloudDetailsActivity.this)) {
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(CloudDetailsActivity.this);
                    dialog.setTitle(getString(R.string.hint));
                    double size = 0;
                    try {
                        size = Double.parseDouble(cloudFile.getSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same 5 MiB rule as the video branch, but the confirmed action is a real
                    // download into the local cache.
                    if (size > (1024 * 1024 * 5)) {
                        dialog.setMessage(String.format(getString(R.string.net_work_no_wifi_cloud_play), FileSizeFormatter.format(size)));
                        dialog.setPositiveButton(getString(R.string.comment_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadFile();
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.downloadres_notAllow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        downloadFile();
                    }
                } else {
                    ToastUtils2.showError(CloudDetailsActivity.this, getString(R.string.downloadres_Network_connection_exception));
                }
            }
        }
    }

    /**
     * The picker receives a one-element list holding the shared cloudFile, starting at index 0, so
     * it sees any local_path set just before by openLocalFile.
     */
    private void openFilePicker() {
        FilePickerLauncher launcher = FilePickerLauncher.getInstance();
        List<CloudDiskFile1> files = new ArrayList<>();
        files.add(cloudFile);
        launcher.open(this, files, 0);
    }

    /**
     * Derives the extension from the suffix or, if that is empty, from the text after the last
     * dot. For example, "notes.docx" gives "docx"; a name with no dot gives lastIndexOf −1, plus 1
     * is 0, so the whole name is used. The path is saved on cloudFile before the type branch.
     */
    private void openLocalFile(String localPath) {
        localFile = new File(localPath);
        String exd = cloudFile.getSuffix();
        if (StringUtils2.isEmpty(exd)) {
            String fileName = localFile.getName();
            exd = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        cloudFile.setLocal_path(localPath);
        if (CloudUtils.isPdf(cloudFile)) {
            if (WindowPermissionUtils.hasOverlayPermission(CloudDetailsActivity.this)) {
                openFilePicker();
            } else {
                ToastUtils2.showToast(CloudDetailsActivity.this, R.string.public_permission_tip_allow_system_alert_window);
                PermissionManager.getInstance().requestPermission(CloudDetailsActivity.this, PermissionManager.OVERLAY);
                WindowPermissionUtils.requestOverlayPermission(CloudDetailsActivity.this);
            }
        } else {
            CloudUtils.openWithApp(CloudDetailsActivity.this, localFile.getAbsolutePath(), exd);
        }
    }

    /**
     * The preview address comes from the file record or from parseThumbnailInfo; a blank value
     * shows an error toast instead of opening an empty page.
     */
    private void openPreview() {
        if (StringUtils2.isBlank(cloudFile.getPreview())) {
            ToastUtils2.show(CloudDetailsActivity.this, "获取文件地址出错！");
        } else {
            String url = cloudFile.getPreview();
            String title = "";
            WebLauncher.open(this, title, url);
        }
    }

    /**
     * Opens the given URL in the in-app web viewer with client-tool mode 2; requestPptClass uses
     * it to open the class page it gets back.
     */
    private void openWebViewer(String url) {
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(2);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * Parser used by the resid, objectId and shared-file lookups. It writes into the shared
     * cloudFile and returns that same object. An empty body or a JSON error leaves cloudFile as it
     * was. When "result" is true, downUrl is set from "url" (optString gives "" when missing). The
     * duration is copied only when the embedded "data" record has a positive value.
     */
    private CloudDiskFile1 parseDownloadResult(String json) {
        if (StringUtils2.isEmpty(json)) {
            return cloudFile;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.optBoolean("result")) {
                String url = object.optString("url");
                String data = object.optString("data");
                if (!StringUtils2.isBlank(data)) {
                    CloudDiskFile1 file = JsonUtil.fromJson(data, CloudDiskFile1.class);
                    if (file.getDuration() > 0L) {
                        cloudFile.setDuration(file.getDuration());
                    }
                }
                cloudFile.setDownUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cloudFile;
    }

    /**
     * Parser for the parent-path lookup: a non-empty body is read with Gson, and a non-null object
     * supplies both the download URL and the objectId on cloudFile.
     */
    private CloudDiskFile1 parseCloudObject(String json) {
        if (!StringUtils2.isEmpty(json)) {
            CloudObject object = GsonProvider.getGson().fromJson(json, CloudObject.class);
            if (object != null) {
                cloudFile.setDownUrl(object.getDownload());
                cloudFile.setObjectId(object.getObjectid());
            }
        }
        return cloudFile;
    }

    /**
     * Takes only the first element of the "data" array and copies its http thumbnail and preview
     * address onto cloudFile. Any error, a missing array or a malformed item is swallowed, and
     * cloudFile is returned unchanged.
     */
    private CloudDiskFile1 parseThumbnailInfo(String json) {
        if (!StringUtils2.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object != null) {
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        String item = array.get(0).toString();
                        CloudObject cloudObject = GsonProvider.getGson().fromJson(item, CloudObject.class);
                        cloudFile.setThumbnail(cloudObject.getHttp());
                        cloudFile.setPreview(cloudObject.getPreview());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cloudFile;
    }

    /**
     * Wraps the file as a resource of catalog "100000019": the content is the YunPan JSON, id and
     * key are both the YunPan id, and owner and unit come from the current account.
     */
    private void saveAsResource() {
        Resource resource = new Resource();
        resource.setCataid("100000019");
        resource.setCataName("云盘");
        YunPan yunPan = CloudUtils.toYunPan(cloudFile);
        resource.setContent(GsonProvider.getGson().toJson(yunPan));
        resource.setId(yunPan.getId());
        resource.setKey(yunPan.getId());
        resource.setOwner(AccountManager.getInstance().getAccount().getUid());
        resource.setUnitId(AccountManager.getInstance().getAccount().getFid());
        ResourceLauncher.getInstance().launch(this, resource);
    }

    /**
     * True only when both the personal cloud type and the personal-folder origin apply; a
     * personal-cloud file opened from elsewhere counts as not personal.
     */
    private boolean isPersonalCloud() {
        return yunPanType == CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal() && fromType == FROM_PERSONAL_FOLDER;
    }

    /**
     * Returns before launching when no folder is packed yet. The list is opened as a personal
     * cloud with folder selection and title clicks turned off, and its result ends this screen in
     * onActivityResult.
     */
    private void openPersonalFolder() {
        Intent intent = new Intent(CloudDetailsActivity.this, CloudFileListActivity.class);
        Bundle bundle = new Bundle();
        if (folderFile == null) {
            return;
        }
        bundle.putParcelable("folder", folderFile);
        bundle.putInt("folderEnable", 0);
        bundle.putInt("titleClickAble", 0);
        bundle.putInt("yunPanType", CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_FOLDER_LIST);
    }

    /**
     * Requires the packed folder to carry share info, which loadFolderShare supplies; without it
     * the method returns quietly. The yunPanType goes on the intent directly while the other flags
     * travel in the bundle.
     */
    private void openFolderList() {
        if (folderFile == null || folderFile.getShareInfo() == null) {
            return;
        }
        if (folderFile.getShareInfo() != null) {
            Intent intent = new Intent(CloudDetailsActivity.this, CloudFileListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("editMode", 0);
            bundle.putParcelable("folder", folderFile);
            bundle.putInt("folderEnable", 0);
            bundle.putInt("titleClickAble", 0);
            bundle.putInt("comeFrom", 20498);
            intent.putExtra("yunPanType", yunPanType);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQ_FOLDER_LIST);
        }
    }

    /**
     * Fetches the share info for the packed folder and, on a successful result, stores it on
     * folderFile before calling openFolderList, whose share-info check then passes. A false result
     * shows the server message; errors are ignored.
     */
    private void loadFolderShare() {
        if (folderFile == null) {
            return;
        }
        FolderRepository.getInstance().getFolderShare(folderFile)
                .observe(this, new Observer<ApiResult<CloudFolderShareResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CloudFolderShareResponse> result) {
                if (result.isLoading()) {

                } else if (result.isSuccess()) {
                    if (result.data != null) {
                        CloudFolderShareResponse response = result.data;
                        if (response.getResult()) {
                            FolderShare fs = response.getData();
                            folderFile.setShareInfo(fs);
                            openFolderList();
                        } else {
                            ToastUtils2.showToast(CloudDetailsActivity.this, response.getMsg());
                        }
                    }
                } else if (result.isError()) {
                }
            }
        });
    }

    private void loadDetails() {
        // A missing file parcel or a third-party response without data ends the screen here.
        if (cloudFile == null) {
            finish();
            return;
        }
        // The local name, size and icon are drawn first so the screen is filled while the network
        // lookups in loadFileInfo run.
        bindFileInfo();
        loadFileInfo();
    }

    /**
     * Picks the lookup. For a file owned by the current account, the order is: resid leads to
     * loadSharedFileInfo, else objectId to loadFileByObjectId, else parentPath to
     * loadFileByParentPath, else an error toast. For another owner's file, having neither a resid
     * nor an objectId falls back to the parent path or the toast; otherwise loadFileByResid runs.
     * Example: another user's file with objectId "abc" and no resid calls loadFileByResid("").
     */
    private void loadFileInfo() {
        loadCopyRight();
        loadingView.setVisibility(View.VISIBLE);
        try {
            if (!StringUtils2.isEmpty(AccountManager.getInstance().getAccount().getPuid()) && StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), cloudFile.getPuid())) {
                if (cloudFile != null && !StringUtils2.isEmpty(cloudFile.getResid())) {
                    loadSharedFileInfo();
                } else {
                    if (cloudFile != null && !StringUtils2.isEmpty(cloudFile.getObjectId())) {
                        loadFileByObjectId();
                    } else if (!StringUtils2.isEmpty(cloudFile.getParentPath())) {
                        loadFileByParentPath();
                    } else {
                        ToastUtils2.show(this, getString(R.string.cloud_error));
                    }
                }
            } else {
                String resid = "";
                if (!StringUtils2.isEmpty(cloudFile.getResid())) {
                    resid = cloudFile.getResid();
                }
                if (StringUtils2.isEmpty(resid) && StringUtils2.isEmpty(cloudFile.getObjectId())) {
                    if (!StringUtils2.isEmpty(cloudFile.getParentPath())) {
                        loadFileByParentPath();
                    } else {
                        ToastUtils2.show(this, getString(R.string.cloud_error));
                    }
                } else {
                    loadFileByResid(resid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载三方数据
     */
    private void loadThirdPartyData() {
        // The whole cloudFile is replaced by the response's data, so every extra-derived field
        // tweak in onCreate (such as the name suffix) is lost; loadDetails then redraws and
        // finishes the screen when that data is null.
        String resid = cloudFile.getResid();
        String url = CloudUrlBuilder.buildThirdPartyUrl(resid);
        // Each request here follows one pattern: the cloud header interceptor is added, a custom
        // parser turns the raw body into the typed response, and the LiveData result is observed
        // with this activity as owner, so callbacks stop once the activity is destroyed.
        ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                    @Override
                    public CloudThirdDataResponse parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return GsonProvider.getGson().fromJson(json, CloudThirdDataResponse.class);
                    }
                }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getThirdPartyData(url, cloudFile.getName())
                .observe(this, new Observer<ApiResult<CloudThirdDataResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudThirdDataResponse> result) {
                        if (result.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (result.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            if (result.data != null) {
                                cloudFile = result.data.getData();
                                loadDetails();
                            }
                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void loadCopyRight() {
        try {
            ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                    .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                        @Override
                        public CloudCopyRightResponse parse(ResponseBody responseBody) throws IOException {
                            String json = responseBody.string();
                            return GsonProvider.getGson().fromJson(json, CloudCopyRightResponse.class);
                        }
                    }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getCopyRight(cloudFile.getObjectId())
                    .observe(this, new Observer<ApiResult<CloudCopyRightResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudCopyRightResponse> result) {
                            if (result.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (result.isSuccess()) {
                                loadingView.setVisibility(View.GONE);
                                bindCopyRight(result.data);
                            } else if (result.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup for the owner's own shared file by owner puid and resid. The parser fills cloudFile,
     * and success reveals the action buttons through updateDownloadUrl; errors only hide the
     * loading view.
     */
    private void loadSharedFileInfo() {
        ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudDiskFile1>() {
                    @Override
                    public CloudDiskFile1 parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parseDownloadResult(json);
                    }
                }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getFileInfo(cloudFile.getPuid(), cloudFile.getResid())
                .observe(this, new Observer<ApiResult<CloudDiskFile1>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudDiskFile1> result) {
                        if (result.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (result.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            updateDownloadUrl(result);
                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Asks for playable media URLs using the account puid, the resid and the objectId.
     * handleFileOpen uses it for the PDF branch while casting; a missing body or an error shows
     * the "try again later" toast.
     */
    private void loadMediaUrl() {
        ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudMediaResponse>() {
                    @Override
                    public CloudMediaResponse parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return JsonUtil.fromJson(json, CloudMediaResponse.class);
                    }
                }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getMediaUrl(AccountManager.getInstance().getAccount()
                .getPuid(), cloudFile.getResid(), cloudFile.getObjectId())
                .observe(this, new Observer<ApiResult<CloudMediaResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudMediaResponse> result) {
                        if (result.isLoading()) {
                            //正在获取数据

                        } else {
                            if (result.isSuccess()) {
                                if (result.data != null) {
                                    CloudMediaResponse response = result.data;
                                    handleMediaResult(response);
                                } else {
                                    ToastUtils2.show(CloudDetailsActivity.this, "暂时无法播放，请稍后再试!");
                                }
                            } else {
                                if (result.isError()) {
                                    ToastUtils2.show(CloudDetailsActivity.this, "暂时无法播放，请稍后再试!");
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Prefers the hd address and falls back to sd. Example: hd "" with sd set plays the sd stream;
     * both empty, no data, or a false result each show the address error toast.
     */
    private void handleMediaResult(CloudMediaResponse response) {
        if (response.getResult()) {
            if (response.getData() != null) {
                CloudVideoObject video = response.getData();
                String url = video.getHd();
                if (StringUtils2.isEmpty(url)) {
                    url = video.getSd();
                }
                if (StringUtils2.isEmpty(url)) {
                    ToastUtils2.show(this, "获取音频地址出错！");
                } else {
                    playLocalMedia(url);
                }
            } else {
                ToastUtils2.show(this, "获取音频地址出错！");
            }
        } else {
            ToastUtils2.show(this, "获取音频地址出错！");
        }
    }

    /**
     * Plays a one-item list starting at index 0, titled with the file name.
     */
    private void playLocalMedia(String path) {
        List<MediaData> data = new ArrayList<>();
        MediaData mediaData = new MediaData();
        mediaData.setMediaPath(path);
        mediaData.setTitle(cloudFile.getName());
        data.add(mediaData);
        MediaPlayerLauncher.getInstance().play(this, data, 0);
    }

    /**
     * The parent path is URL-encoded as UTF-8 before it goes into the folder URL, so separators
     * and non-ASCII names survive. The parser fills objectId and downUrl, and handleDetailResult
     * requires both.
     */
    private void loadFileByParentPath() {
        try {
            String parentPath = cloudFile.getParentPath();
            String url = CloudUrlBuilder.buildFolderUrl(URLEncoder.encode(parentPath, "utf-8"));
            ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                    .setParser(new ResponseBodyParser<CloudDiskFile1>() {
                        @Override
                        public CloudDiskFile1 parse(ResponseBody responseBody) throws IOException {
                            String json = responseBody.string();
                            return parseCloudObject(json);
                        }
                    }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getFileByParentPath(url)
                    .observe(this, new Observer<ApiResult<CloudDiskFile1>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudDiskFile1> result) {
                            if (result.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (result.isSuccess()) {
                                loadingView.setVisibility(View.GONE);
                                handleDetailResult(result);
                            } else if (result.isError()) {
                                loadingView.setVisibility(View.GONE);
                                ToastUtils2.show(CloudDetailsActivity.this, result.error.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据资源id查询文件详情，同时获取下载地址
     *
     * @param resid 资源id
     */
    private void loadFileByResid(String resid) {
        // Looks up another owner's file with the viewer's puid, the owner's puid, the objectId and
        // the resid (which may be ""). Success reveals the buttons, and errors show the request
        // error message.
        ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudDiskFile1>() {
                    @Override
                    public CloudDiskFile1 parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parseDownloadResult(json);
                    }
                }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getFileByResid(AccountManager.getInstance().getAccount()
                .getPuid(), cloudFile.getPuid(), cloudFile.getObjectId(), resid)
                .observe(this, new Observer<ApiResult<CloudDiskFile1>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudDiskFile1> result) {
                        if (result.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (result.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            updateDownloadUrl(result);
                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                            ToastUtils2.show(CloudDetailsActivity.this, result.error.getMessage());
                        }
                    }
                });
    }

    /* 根据objectId查询文件详情 */
    private void loadFileByObjectId() {
        // Lookup used for the owner's own file when no resid is known; it keys on the owner puid
        // and the objectId and ends like the resid lookup.
        ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudDiskFile1>() {
                    @Override
                    public CloudDiskFile1 parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parseDownloadResult(json);
                    }
                }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getFileByObjectId(cloudFile.getPuid(),
                cloudFile.getObjectId()).observe(this, new Observer<ApiResult<CloudDiskFile1>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CloudDiskFile1> result) {
                if (result.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (result.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    updateDownloadUrl(result);
                } else if (result.isError()) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtils2.show(CloudDetailsActivity.this, result.error.getMessage());
                }
            }
        });
    }

    /**
     * The buttons appear only when the parsed file has both an objectId and a download URL;
     * otherwise the file is reported as still syncing. Example: an objectId with an empty downUrl
     * gives the syncing toast.
     */
    private void handleDetailResult(ApiResult<CloudDiskFile1> result) {
        if (result != null && result.data != null) {
            CloudDiskFile1 df = result.data;
            if (!StringUtils2.isEmpty(df.getObjectId()) && !StringUtils2.isEmpty(df.getDownUrl())) {
                bindActionButtons();
            } else {
                ToastUtils2.show(this, "文件同步中...");
            }
        } else {
            ToastUtils2.show(this, "获取文件详情失败");
        }
    }

    /**
     * Path used while screen casting is active. The checks run in order, so a file matching
     * several types takes the first: video, object file, PDF (media URL), image, previewable, then
     * cached open or network-checked download.
     */
    private void handleFileOpen() {
        if (CloudUtils.isVideo(cloudFile)) {
            openVideoAttachment();
        } else if (CloudUtils.isObjectFile(cloudFile)) {
            openObjectPage(cloudFile);
        } else if (CloudUtils.isPdf(cloudFile)) {
            loadMediaUrl();
        } else if (CloudUtils.isImage(cloudFile)) {
            openThumbnail();
        } else if (CloudUtils.isPreviewable(cloudFile)) {
            if (StringUtils2.isBlank(cloudFile.getPreview())) {
                openThumbnail();
            } else {
                openPreview();
            }
        } else {
            if (!isLocalFileCached()) {
                downloadWithNetworkCheck();
            } else {
                openLocalFile(localFile.getAbsolutePath());
            }
        }
    }

    /**
     * Path used in forbid-download mode. It matches handleFileOpen except that PDFs open the file
     * picker behind the overlay-permission check instead of requesting a media URL.
     */
    private void handleLimitedOpen() {
        if (CloudUtils.isVideo(cloudFile)) {
            openVideoAttachment();
        } else if (CloudUtils.isObjectFile(cloudFile)) {
            openObjectPage(cloudFile);
        } else if (CloudUtils.isPdf(cloudFile)) {
            if (WindowPermissionUtils.hasOverlayPermission(CloudDetailsActivity.this)) {
                openFilePicker();
            } else {
                ToastUtils2.showToast(CloudDetailsActivity.this, R.string.public_permission_tip_allow_system_alert_window);
                PermissionManager.getInstance().requestPermission(CloudDetailsActivity.this, PermissionManager.OVERLAY);
                WindowPermissionUtils.requestOverlayPermission(CloudDetailsActivity.this);
            }
        } else if (CloudUtils.isImage(cloudFile)) {
            openThumbnail();
        } else if (CloudUtils.isPreviewable(cloudFile)) {
            if (StringUtils2.isBlank(cloudFile.getPreview())) {
                openThumbnail();
            } else {
                openPreview();
            }
        } else {
            if (!isLocalFileCached()) {
                downloadWithNetworkCheck();
            } else {
                openLocalFile(localFile.getAbsolutePath());
            }
        }
    }

    /**
     * The shadowing parameter is what gets opened; callers pass the field itself.
     */
    private void openObjectPage(CloudDiskFile1 cloudFile) {
        String url = ApiUrlProvider.getObjectUrl(cloudFile.getObjectId());
        String title = "";
        WebLauncher.open(this, title, url);
    }

    /**
     * With a cached thumbnail, the viewer opens at once. Otherwise the thumbnail is fetched, and
     * parseThumbnailInfo also stores the preview address. Images then go to showThumbnail, and
     * previewable files call openPreview, which now sees the freshly stored preview. The list is
     * built before the check but used only in the cached case.
     */
    private void openThumbnail() {
        ArrayList<String> thumList = new ArrayList<>();
        thumList.add(cloudFile.getThumbnail());
        if (!StringUtils2.isEmpty(cloudFile.getThumbnail())) {
            TopicImageViewerActivity.start(CloudDetailsActivity.this, thumList, 0);
        } else {//获取图片缩略图
            ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                    .setParser(new ResponseBodyParser<CloudDiskFile1>() {
                        @Override
                        public CloudDiskFile1 parse(ResponseBody responseBody) throws IOException {
                            String json = responseBody.string();
                            return parseThumbnailInfo(json);
                        }
                    }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getThumbnail(cloudFile.getResid(),
                    AccountManager.getInstance().getAccount().getPuid(), cloudFile.getObjectId())
                    .observe(this, new Observer<ApiResult<CloudDiskFile1>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudDiskFile1> result) {
                            if (result.isLoading()) {

                            } else if (result.isSuccess()) {
                                if (CloudUtils.isImage(cloudFile)) {
                                    CloudDiskFile1 cDiskFile = result.data;
                                    showThumbnail(cDiskFile);
                                } else if (CloudUtils.isPreviewable(cloudFile)) {
                                    openPreview();
                                }
                            } else if (result.isError()) {
                                ToastUtils2.show(CloudDetailsActivity.this, result.error.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Saves the fetched thumbnail on cloudFile, so the next openThumbnail opens the viewer without
     * another request.
     */
    private void showThumbnail(CloudDiskFile1 cDiskFile) {
        if (cDiskFile != null && !StringUtils2.isEmpty(cDiskFile.getThumbnail())) {
            ArrayList<String> thumList = new ArrayList<>();
            cloudFile.setThumbnail(cDiskFile.getThumbnail());
            thumList.add(cDiskFile.getThumbnail());
            TopicImageViewerActivity.start(CloudDetailsActivity.this, thumList, 0);
        } else {
            ToastUtils2.show(CloudDetailsActivity.this, "获取图片地址出错！");
        }
    }

    /**
     * The record is stored whenever data is present and result is true, but the author block
     * becomes visible only when user info exists too, so the clickable layout stays hidden
     * otherwise.
     */
    private void bindCopyRight(CloudCopyRightResponse response) {
        if (response.getData() != null && response.getResult()) {
            copyRight = response.getData();
            if (copyRight != null) {
                CloudCopyRightResponse.CopyRight.UserInfo userInfo = copyRight.getUserInfo();
                if (userInfo != null) {
                    copyRightLayout.setVisibility(View.VISIBLE);
                    authorText.setText(userInfo.getRealname());
                    ActivityUtils.loadImage(this, userInfo.getPhoto(), userAvatar, R.drawable.icon_user_head_portrait, R.drawable.icon_user_head_portrait);
                }
            }
        }
    }

    /**
     * Marks the record as a file and draws the icon, name, size and PPT class button. Images and
     * videos load a thumbnail resized to 150 by 150 with the file-type icon as placeholder and
     * fallback; an empty thumbnail sets the icon first. A size that fails to parse leaves the text
     * as laid out.
     */
    private void bindFileInfo() {
        cloudFile.setIsfile(true);
        int fileRes = CloudUtils.getFileIcon(this, cloudFile);
        if (CloudUtils.isImage(cloudFile) || CloudUtils.isVideo(cloudFile)) {
            String thumbnail = cloudFile.getThumbnail();
            if (StringUtils2.isEmpty(thumbnail)) {
                logoImage.setImageResource(fileRes);
            } else {
                thumbnail = CloudUtils.getThumbnailUrl(thumbnail, 150, 150, 50);
            }
            ActivityUtils.loadImage(this, thumbnail, logoImage, fileRes, fileRes);
        } else {
            logoImage.setImageResource(fileRes);
        }

        nameText.setText(cloudFile.getName());
        if (StringUtils2.isEmpty(cloudFile.getSize())) {
            sizeText.setText("");
        } else {
            try {
                double size = Double.parseDouble(cloudFile.getSize());
                String subTitle = getString(R.string.comment_size) + "：" + FileSizeFormatter.format(size);
                sizeText.setText(subTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //是否有上课按钮
        if (CloudUtils.isPpt(cloudFile) && canStartClass == 0) {
            onClassText.setVisibility(View.VISIBLE);
            downText.setBackgroundResource(R.drawable.blue_border_corner_0099ff);
            downText.setTextColor(getResources().getColor(R.color.blue_0099ff));
        } else {
            downText.setBackgroundResource(R.drawable.cloud_file_btn_down);
            downText.setTextColor(getResources().getColor(R.color.white));
            onClassText.setVisibility(View.GONE);
        }
        bindDuration();
        bindUnzipLabel();
    }

    /**
     * Relabels the download button as "unzip" only for a zip file opened from the personal folder,
     * outside the unit cloud, and owned by the current account; it never restores the label.
     */
    private void bindUnzipLabel() {
        if (CloudUtils.isZip(cloudFile)
                && fromType == FROM_PERSONAL_FOLDER
                && yunPanType != CloudFragment.CLOUD_TYPE.TYPE_UNIT_CLOUD.ordinal()
                && StringUtils2.isEqual(cloudFile.getPuid(), AccountManager.getInstance().getAccount().getPuid())) {
            downText.setText(getResources().getString(R.string.unzip));
        }
    }

    /**
     * Runs after a lookup succeeds. In forbid mode, save is hidden and report and share stay as
     * initViews left them. For received files, save shows and report shows unless the viewer owns
     * the file. For others, the owner sees neither, and anyone else sees both. Duration and unzip
     * label are drawn again because the lookup may have changed them.
     */
    private void bindActionButtons() {
        bottomOption.setVisibility(View.VISIBLE);
        if (forbidDownload == MODE_FORBID_DOWNLOAD) {
            saveText.setVisibility(View.GONE);
        } else {
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            if (fromType == FROM_RECEIVED) {
                saveText.setVisibility(View.VISIBLE);
                if (StringUtils2.isEqual(cloudFile.getPuid(), AccountManager.getInstance().getAccount().getPuid())) {
                    reportText.setVisibility(View.GONE);
                } else {
                    reportText.setVisibility(View.VISIBLE);
                }
            } else {
                if (StringUtils2.isEqual(cloudFile.getPuid(), AccountManager.getInstance().getAccount().getPuid())) {
                    saveText.setVisibility(View.GONE);
                    reportText.setVisibility(View.GONE);
                } else {
                    saveText.setVisibility(View.VISIBLE);
                    reportText.setVisibility(View.VISIBLE);
                }
            }
        }

        bindDuration();
        //文件是否解压包
        bindUnzipLabel();
    }

    /**
     * The duration is in seconds and is converted to milliseconds for the formatter. Example: 125
     * becomes 125000 ms. Non-media files and a zero or negative duration hide the row.
     */
    private void bindDuration() {
        if (!CloudUtils.isVideo(cloudFile) && !CloudUtils.isMediaFile(cloudFile)) {
            durationLayout.setVisibility(View.GONE);
        } else {
            if (cloudFile.getDuration() > 0) {
                String duration = TimeFormatter.format(cloudFile.getDuration() * 1000, TimeFormatter.Format.TT, 2);
                durationText.setText("时长: " + duration);
                durationLayout.setVisibility(View.VISIBLE);
            } else {
                durationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The report screen gets one nested "args" bundle holding the viewer ids, the "clouddisk"
     * type, the objectId and the JSON from toJsonString.
     */
    private void openGroupReport() {
        Intent intent = new Intent(CloudDetailsActivity.this, GroupReportActivity.class);
        Bundle args = new Bundle();
        args.putString("uid", AccountManager.getInstance().getAccount().getUid());
        args.putString("puid", AccountManager.getInstance().getAccount().getPuid());
        args.putString("type", "clouddisk");
        args.putString("sourceIdstr", cloudFile.getObjectId());
        args.putString("sourceContent", toJsonString());
        intent.putExtra("args", args);
        startActivity(intent);
    }

    private void showSaveDialog() {
        SaveDialogHelper.show(CloudDetailsActivity.this, new SaveDialogHelper.Callback() {
            @Override
            public void onSave(CloudDiskFile1 folderInfo, CloudDiskFile1 saveFile) {
                // The dialog returns the chosen target folder and, possibly, a file; saveOrShare
                // decides which request to send.
                saveOrShare(folderInfo, saveFile);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The choice depends only on folderInfo: a folder not owned by the viewer gets saveSharedFile,
     * and an owned one gets recordVisit. A null saveFile leads to the same two calls.
     */
    private void saveOrShare(CloudDiskFile1 folderInfo, CloudDiskFile1 saveFile) {
        if (saveFile == null) {
            if (!CloudUtils.isOwnFile(folderInfo)) {
                saveSharedFile(folderInfo);
            } else {
                recordVisit(folderInfo);
            }
        } else {
            if (!CloudUtils.isOwnFile(folderInfo)) {
                saveSharedFile(folderInfo);
            } else {
                recordVisit(folderInfo);
            }
        }

    }

    /**
     * Every optional id is replaced by "" so no null value enters the request map; extinfo and its
     * type are added only when the file has extinfo. The server message is shown on success.
     */
    private void recordVisit(CloudDiskFile1 folderInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("puid", AccountManager.getInstance().getAccount().getPuid());
        params.put("fldid", folderInfo.getResid() == null ? "" : folderInfo.getResid());
        params.put("sarepuid", cloudFile.getPuid() == null ? "" : cloudFile.getPuid());
        params.put("objectid", cloudFile.getObjectId() == null ? "" : cloudFile.getObjectId());
        params.put("fleid", cloudFile.getResid() == null ? "" : cloudFile.getResid());
        params.put("fn", cloudFile.getName() != null ? cloudFile.getName() : "");
        if (cloudFile.getExtinfo() != null) {
            params.put("extinfo", CloudUtils.getExtinfoValue(cloudFile.getExtinfo()));
            params.put("type", CloudUtils.getExtinfoType(cloudFile.getExtinfo()));
        }

        ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                    @Override
                    public CloudBaseResponse parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return GsonProvider.getGson().fromJson(json, CloudBaseResponse.class);
                    }
                }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class)
                .recordVisit(params)
                .observe(this, new Observer<ApiResult<CloudBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudBaseResponse> result) {
                        if (result.isLoading()) {
                        } else if (result.isSuccess()) {
                            showResponseMsg(result);
                        } else if (result.isError()) {//展示获取数据失败
                            ToastUtils2.show(CloudDetailsActivity.this, result.error.getMessage());
                        }
                    }
                });
    }

    /**
     * Reading the share id calls getShareInfo() on the target folder, so a folder without share
     * info throws inside the try block and no request is sent. Success shows the server message.
     */
    private void saveSharedFile(CloudDiskFile1 folderInfo) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("puid", AccountManager.getInstance().getAccount().getPuid());
            params.put("fldid", folderInfo.getResid() == null ? "" : folderInfo.getResid());
            params.put("shareid", folderInfo.getShareInfo().getShareid() == null ? "" :
                    folderInfo.getShareInfo().getShareid());
            params.put("fleid", cloudFile.getResid() == null ? "" : cloudFile.getResid());
            params.put("frompuid", cloudFile.getPuid() == null ? "" : cloudFile.getPuid());
            params.put("objectid", cloudFile.getObjectId() == null ? "" : cloudFile.getObjectId());
            if (cloudFile.getExtinfo() != null) {
                params.put("extinfo", CloudUtils.getExtinfoValue(cloudFile.getExtinfo()));
                params.put("type", CloudUtils.getExtinfoType(cloudFile.getExtinfo()));
            }
            ApiClient.getInstance().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                    .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                        @Override
                        public CloudBaseResponse parse(ResponseBody responseBody) throws IOException {
                            String json = responseBody.string();
                            return GsonProvider.getGson().fromJson(json, CloudBaseResponse.class);
                        }
                    }).baseUrl("https://cloud-disk.example/").create(CloudDiskApi.class)
                    .saveShare(params)
                    .observe(this, new Observer<ApiResult<CloudBaseResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudBaseResponse> result) {
                            if (result.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (result.isSuccess()) {
                                loadingView.setVisibility(View.GONE);
                                ToastUtils2.show(CloudDetailsActivity.this, result.data.getMsg());
                            } else if (result.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server message is shown whether result is true or false.
     */
    private void showResponseMsg(ApiResult<CloudBaseResponse> result) {
        if (result.data.getResult()) {
            ToastUtils2.show(this, result.data.getMsg());
        } else {
            ToastUtils2.show(this, result.data.getMsg());
        }
    }

    /**
     * A grant continues with downloadAfterPermission; a denial, with or without the rationale
     * flag, shows the storage toast and closes the screen.
     */
    private void checkStoragePermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        downloadAfterPermission();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtils2.showToast(this, R.string.public_permission_external_storage_failed);
                        this.finish();
                    } else {
                        ToastUtils2.showToast(this, R.string.public_permission_external_storage_failed);
                        this.finish();
                    }
                });
    }

    /**
     * The cache check also resolves localFile, which both branches after it rely on.
     */
    private void downloadAfterPermission() {
        if (!isLocalFileCached()) {
            downloadWithNetworkCheck();
        } else {
            openLocalFile(localFile.getAbsolutePath());
        }
    }

    /**
     * Tags the transfer with the objectId, or with the resid when the objectId is empty, and needs
     * localFile from a prior isLocalFileCached call. The download is registered first and then
     * started.
     */
    private void downloadFile() {
        String objectId = cloudFile.getObjectId();
        if (StringUtils2.isEmpty(objectId)) {
            objectId = cloudFile.getResid();
        }
        if (localFile == null) {
            ToastUtils2.show(this, "下载文件出错了!!!");
            return;
        }
        downloadHelper.download(objectId, cloudFile.getDownUrl(), localFile.getPath(), downloadListener);
        downloadHelper.start();
    }

    /**
     * Resolves localFile to rootPath/cloud/<objectId>/<name>; for example objectId "abc" and name
     * "a.pdf" give .../cloud/abc/a.pdf. A missing folder is created and reported as not cached,
     * since a new folder cannot hold the file. A blank name returns false and leaves localFile
     * unchanged.
     */
    private boolean isLocalFileCached() {
        File dir = new File(StoragePaths.rootPath + "/cloud/" + cloudFile.getObjectId() + "/");
        if (!dir.exists()) {
            dir.mkdirs();
            if (StringUtils2.isBlank(cloudFile.getName())) {
                return false;
            }
            localFile = resolveCacheFile(dir, cloudFile.getName());
        } else {
            if (StringUtils2.isBlank(cloudFile.getName())) {
                return false;
            }
            localFile = resolveCacheFile(dir, cloudFile.getName());
            if (localFile != null && localFile.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the child file only when its canonical path still lies under the folder's canonical
     * path plus a separator. Example: the name "../x" resolves beside the folder and gives null,
     * as does an IOException.
     */
    private File resolveCacheFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For the three lookups that parse with parseDownloadResult, df is cloudFile itself, already
     * filled by the parser. A null data value skips the buttons without a toast, and only a null
     * result shows one.
     */
    private void updateDownloadUrl(ApiResult<CloudDiskFile1> result) {
        if (result != null) {
            CloudDiskFile1 df = result.data;
            if (df != null) {
                cloudFile.setDownUrl(df.getDownUrl());
                bindActionButtons();
            }
        } else {
            ToastUtils2.show(CloudDetailsActivity.this, "获取文件下载地址出错");
        }
    }

    /**
     * Before forwarding, the parentPath is overwritten with {"objectId": ...} when it is empty or
     * lacks "objectId". Example: "/docs" becomes {"objectId":"abc"}, while a path already holding
     * that key is kept. The whole file and the account go to the forwarding factory as source type
     * 18.
     */
    private void forwardToSource() {
        if (cloudFile == null) return;
        try {
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(18);
            if (!StringUtils2.isEmpty(cloudFile.getObjectId())) {
                //获取cloudFile的objectId并添加到ParentPath中
                String parentPath = cloudFile.getParentPath();
                JSONObject objectIds = new JSONObject();
                objectIds.put("objectId", cloudFile.getObjectId());
                if (StringUtils2.isEmpty(parentPath)) {
                    cloudFile.setParentPath(objectIds.toString());
                } else if (!parentPath.contains("objectId")) {
                    cloudFile.setParentPath(objectIds.toString());
                }
            }
            sourceData.setCloudDiskFile(cloudFile);
            sourceData.setUser(AccountManager.getInstance().getAccount());
            AttachmentFactory.forward(CloudDetailsActivity.this, sourceData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the report payload; with org.json a null value removes the key instead of writing
     * null, so absent fields are simply left out.
     */
    private String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resid", cloudFile.getResid());
            object.put("objectId", cloudFile.getObjectId());
            object.put("downUrl", cloudFile.getDownUrl());
            object.put("puid", cloudFile.getPuid());
            object.put("name", cloudFile.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The file becomes a video attachment and plays in the attachment player; no network check is
     * done on this path.
     */
    private void openVideoAttachment() {
        Intent intent = new Intent(CloudDetailsActivity.this, AttachmentVideoActivity.class);
        intent.putExtra("videoAttachment", CloudUtils.toVideoAttachment(cloudFile));
        startActivity(intent);
    }

    /**
     * Taps within 300 ms are dropped, and pptRequesting blocks a second request until a success or
     * error result clears it. This request uses a different base address and no cloud header
     * interceptor. A success with any code other than 200 shows the unsupported-character toast,
     * and a result other than 1 shows the server's error message.
     */
    private void requestPptClass() {
        if (CommonUtils.isFastClick(300)) return;
        if (pptRequesting) return;
        pptRequesting = true;
        ApiClient.getInstance().setParser(new ResponseBodyParser<PPTClassResponseResult>() {

            @Override
            public PPTClassResponseResult parse(ResponseBody responseBody) throws IOException {
                String json = responseBody.string();
                return GsonProvider.getGson().fromJson(json, PPTClassResponseResult.class);
            }
        }).baseUrl("https://classroom.example/").create(CloudDiskApi.class).getPptClass(buildFileJson(cloudFile))
                .observe(this, new Observer<ApiResult<PPTClassResponseResult>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<PPTClassResponseResult> result) {
                        if (result.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (result.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            if (result.code == 200) {
                                if (result.data != null) {
                                    PPTClassResponseResult response = result.data;
                                    if (response.getResult() == 1) {
                                        if (response.getData() != null) {
                                            openWebViewer(response.getData().getUrl());
                                        }
                                    } else {
                                        ToastUtils2.show(CloudDetailsActivity.this, response.getErrorMsg());
                                    }
                                }
                            } else {
                                ToastUtils2.show(CloudDetailsActivity.this, "含有不支持的表情或字符");
                            }
                            pptRequesting = false;
                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                            pptRequesting = false;
                        }
                    }
                });
    }

    /**
     * When the suffix is blank, it is taken from the text after the last dot in the name; for
     * example, "lesson.pptx" gives "pptx". resid and extinfo are added only when not blank. A null
     * name throws inside the try block, and the JSON built up to that point is returned.
     */
    private String buildFileJson(CloudDiskFile1 cloudFile) {
        JSONObject object = new JSONObject();

        try {
            object.put("objectId", cloudFile.getObjectId());
            object.put("size", cloudFile.getSize());
            String name = cloudFile.getName();
            object.put("name", name);
            String suffix = cloudFile.getSuffix();
            if (StringUtils2.isBlank(suffix)) {
                suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
            }
            object.put("suffix", suffix);
            if (!StringUtils2.isBlank(cloudFile.getResid())) {
                object.put("resid", cloudFile.getResid());
            }
            if (!StringUtils2.isBlank(cloudFile.getExtinfo())) {
                object.put("extinfo", cloudFile.getExtinfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Clarity entries are added in HD, SD, MD order, each only when its URL is non-empty, so an
     * object with only an sd address yields a one-entry list.
     */
    private VideoItem buildVideoItem(CloudVideoObject videoObject) {
        VideoItem videoItem = new VideoItem();
        VideoAddress address = new VideoAddress();
        List<ClarityItem> clarityList = new ArrayList<>();
        if (!StringUtils2.isEmpty(videoObject.getHd())) {
            ClarityItem clarityItem = new ClarityItem();
            clarityItem.setType("HD");
            clarityItem.setUrl(videoObject.getHd());
            clarityItem.setClarityString(getString(R.string.clarity_HD));
            clarityList.add(clarityItem);
        }
        if (!StringUtils2.isEmpty(videoObject.getSd())) {
            ClarityItem clarityItem = new ClarityItem();
            clarityItem.setType("SD");
            clarityItem.setUrl(videoObject.getSd());
            clarityItem.setClarityString(getString(R.string.clarity_SD));
            clarityList.add(clarityItem);
        }
        if (!StringUtils2.isEmpty(videoObject.getMd())) {
            ClarityItem clarityItem = new ClarityItem();
            clarityItem.setType("MD");
            clarityItem.setUrl(videoObject.getMd());
            clarityItem.setClarityString(getString(R.string.clarity_MD));
            clarityList.add(clarityItem);
        }
        address.setCarityList(clarityList);
        videoItem.setAddress(address);
        videoItem.setName(cloudFile.getName());
        return videoItem;
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        bottomOption = findViewById(R.id.bottom_option);
        toolbar = (CToolbar) findViewById(R.id.title_bar);
        toolbar.setOnActionClickListener(toolbarListener);
        reportText = findViewById(R.id.tv_report);
        reportText.setVisibility(View.GONE);
        reportText.setOnClickListener(clickListener);
        onClassText = findViewById(R.id.tv_on_class);
        onClassText.setVisibility(View.GONE);
        onClassText.setOnClickListener(clickListener);
        toolbar.getRightAction().setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.public_ic_share_blue_24dp, 0, 0, 0);
        toolbar.getRightAction().setVisibility(View.GONE);
        copyRightLayout = findViewById(R.id.ll_copy_right);
        copyRightLayout.setVisibility(View.GONE);
        copyRightLayout.setOnClickListener(clickListener);
        authorText = (TextView) findViewById(R.id.tv_author);
        userAvatar = (RoundedImageView) findViewById(R.id.iv_user);
        progressView = findViewById(R.id.progress_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        downText = findViewById(R.id.tv_down);
        downText.setOnClickListener(clickListener);
        saveText = findViewById(R.id.tv_save);
        saveText.setOnClickListener(clickListener);
        nameText = (TextView) findViewById(R.id.tv_name);
        sizeText = findViewById(R.id.tv_size);
        bottomOption.setVisibility(View.GONE);
        logoImage = findViewById(R.id.iv_logo);
        durationLayout = findViewById(R.id.rl_duration);
        durationLayout.setVisibility(View.GONE);
        durationText = findViewById(R.id.tv_duration);
    }

    /**
     * A name with no dot and a non-blank suffix gets the suffix appended, for example "report"
     * plus "pdf" becomes "report.pdf", which the cache path and extension lookup then use. With no
     * extras, cloudFile stays null and loadDetails finishes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CloudDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_details);
        // Created before the extras are read so that every later download path finds a helper.
        downloadHelper = new DownloadHelper(this);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            cloudFile = args.getParcelable("cloudFile");
            if (StringUtils2.isBlank(cloudFile.getName())) {
            } else if (cloudFile.getName().lastIndexOf(".") == -1 && !StringUtils2.isBlank(cloudFile.getSuffix())) {
                cloudFile.setName(cloudFile.getName() + "." + cloudFile.getSuffix());
            }
            forbidDownload = args.getInt("forbidDownload", 0);
            canStartClass = args.getInt("canStartClass", 0);
            fromType = args.getInt("from", 0);
            yunPanType = args.getInt("yunPanType", CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());
        }

        initViews();
        //加载数据
        if (fromType == FROM_THIRD_PARTY) {
            loadThirdPartyData();
        } else {
            loadDetails();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the file picker request reopens the picker with the same single file.
        if (requestCode == REQ_FILE_PICKER) {
            openFilePicker();
        } else if (requestCode == REQ_COPY_RIGHT) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    copyRight = data.getParcelableExtra("copyRight");
                }
            }
        } else if (requestCode == REQ_FOLDER_LIST) {
            // Returning from the packed folder list always announces a cloud-file change and
            // closes this screen, whatever the result code.
            EventBus.getDefault().post(new CloudFileChangedEvent());
            CloudDetailsActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving pauses the transfer tagged with the objectId and registers this listener with
        // the static helper under that tag before the activity goes away.
        if (downloadHelper != null) {
            DownloadHelper.pause(cloudFile.getObjectId());
            DownloadHelper.addListener(cloudFile.getObjectId(), downloadListener);
        }
        super.onBackPressed();
    }

    /**
     * true restores an enabled "open now" button in the filled style; false disables it and shows
     * the packing label and style while a zip is being prepared.
     */
    private void setDownloadButtonState(boolean isOpen) {
        if (isOpen) {
            downText.setEnabled(true);
            downText.setClickable(true);
            downText.setBackgroundResource(R.drawable.cloud_file_btn_down);
            downText.setTextColor(ContextCompat.getColor(this, R.color.white));
            downText.setText(getResources().getString(R.string.open_right_now));
        } else {
            downText.setEnabled(false);
            downText.setClickable(false);
            downText.setTextColor(ContextCompat.getColor(this, R.color.color_ebf7ff));
            downText.setText(getResources().getString(R.string.ziping));
            downText.setBackgroundResource(R.drawable.cloud_file_ziping);
        }
    }

    //投屏时直接打开；禁止下载时只打开；压缩包先打包再打开目录；其余先申请存储权限再下载
    private void onDownloadClick() {
        // The zip branch needs a non-blank resid. A folder already packed opens directly, through
        // the share lookup, the shared list or the personal folder as isPersonalCloud decides.
        // Otherwise the button is disabled and packing starts with a toast.
        if (ClassCastScreenManager.getInstance().getCastState() == 1) {
            handleFileOpen();
        } else if (forbidDownload == MODE_FORBID_DOWNLOAD) {
            handleLimitedOpen();
        } else if (CloudUtils.isZip(cloudFile) && !StringUtils2.isBlank(cloudFile.getResid())) {
            if (folderFile != null) {
                if (!isPersonalCloud()) {
                    if (folderFile != null && folderFile.getShareInfo() == null) {
                        loadFolderShare();
                    } else {
                        openFolderList();
                    }
                } else {
                    openPersonalFolder();
                }
            } else {
                setDownloadButtonState(false);
                zipFile(true);
            }
        } else {
            checkStoragePermission();
        }
    }


    /**
     * Starts or checks zip packing. zipLoading is cleared first and set again by a loading result,
     * which stops the poll loop. Code 1 with the toast flag shows the packing message and starts
     * polling. Code 2 stores the folder, sets zipReady, stops polling and opens it. A false result
     * falls back to a normal download through the storage check. An error clears folderFile and
     * re-enables the button.
     */
    private void zipFile(boolean showToast) {
        zipLoading = false;
        String puid = StringUtils2.isBlank(cloudFile.getPuid()) ? "" : cloudFile.getPuid();
        // A blank owner puid is sent as "" and a blank cfid as "0", so the request never carries a
        // null.
        String cfid = StringUtils2.isBlank(cloudFile.getCfid()) ? "0" : cloudFile.getCfid();
        boolean isPersonal = isPersonalCloud();

        FolderRepository.getInstance().zipFolder(
                cloudFile.getResid(), AccountManager.getInstance().getAccount().getPuid(), puid, cfid, isPersonal)
                .observe(this, new Observer<ApiResult<CloudZipResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CloudZipResponse> result) {
                if (result.isLoading()) {
                    zipLoading = true;
                } else if (result.isSuccess()) {
                    zipLoading = false;
                    if (result.data != null) {
                        CloudZipResponse response = result.data;
                        if (response.getResult()) {
                            if (response.getCode() == 1) {
                                if (showToast) {
                                    app.common.util.ToastUtils.show(CloudDetailsActivity.this, getResources().getString(R.string.ziping)
                                            , Toast.LENGTH_LONG);
                                }
                                handler.post(pollRunnable);
                            } else if (response.getCode() == 2) {
                                folderFile = response.getData();
                                zipReady = true;
                                handler.removeCallbacks(pollRunnable);
                                setDownloadButtonState(true);
                                if (!isPersonalCloud()) {
                                    if (folderFile != null && folderFile.getShareInfo() == null) {
                                        loadFolderShare();
                                    } else {
                                        openFolderList();
                                    }
                                } else {
                                    openPersonalFolder();
                                }
                            }
                        } else {
                            handler.removeCallbacks(pollRunnable);
                            setDownloadButtonState(true);
                            checkStoragePermission();
                        }
                    }
                } else if (result.isError()) {
                    folderFile = null;
                    zipLoading = false;
                    handler.removeCallbacks(pollRunnable);
                    setDownloadButtonState(true);
                }
            }
        });
    }

    /**
     * Set when requestPptClass sends a request and cleared on its success or error result.
     */
    public boolean pptRequesting = false;

    @Override
    public void onStop() {
        // The lifecycle overrides from here on only bracket the super calls with instrumentation
        // hooks, except onDestroy.
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudDetailsActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removing the poll runnable ensures no zip status request is scheduled after the activity
        // is gone.
        handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudDetailsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudDetailsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudDetailsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to instrumentation and then handled normally by the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudDetailsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

}
