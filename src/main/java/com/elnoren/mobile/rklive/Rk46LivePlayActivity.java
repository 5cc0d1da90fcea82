/*
 * Plays a live stream into a TextureView while two WebViews show a viewer and chat page and a
 * shared page; the video and the shared page can swap between the main area and a small draggable
 * window. onCreate reads the intent parameters, builds the views, registers a listener with the
 * LivePlayerManager singleton and requests camera permission before starting playback. While the
 * activity is resumed, the server's live state is polled every 10 seconds, and that state starts
 * or stops the player. Orientation callbacks switch between a NORMAL portrait layout and a LARGE
 * landscape layout. Connectivity changes show a toast and pause playback. The manager's started
 * and paused flags, together with shouldPlay, are the state that the player callbacks, the status
 * poll and the toast actions all read and write.
 */
package com.elnoren.mobile.rklive;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.json.GsonProvider;
import lib.common.util.ActivityUtils;
import com.gartetor.util.DensityUtil;
import lib.common.util.SignUtils;
import lib.kit.util.StatusBarUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.app.main.live.api.WatchCountApi;
import common.study.mobile.live.RkJsBridge;
import common.study.mobile.live.RkLiveControlListener;
import app.mobile.study.rk.ShareHelper;
import common.study.mobile.player.LivePlayerManager;
import app.mobile.study.player.MediaPlayerListener;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements the control-bar, toast and live-control listener interfaces, so most public callbacks
 * below are driven by those views and listeners rather than by the activity lifecycle.
 */
@NBSInstrumented
public class Rk46LivePlayActivity extends RkBaseLiveActivity implements RkLiveControlListener,
        RkPlayOperationLayout.OperationListener, RkToastLayout.ActionListener {

    public RxPermissions permissionHelper;
    public Rk46LiveParams liveParams; // 直播参数
    public RkParams rkParams;
    public String viewerUrl; // 观看地址

    public ProgressBar loadingBar;
    public TextureView videoTexture;
    public WebView shareWebView;
    public WebView viewerWebView;
    public RkDragContainer dragContainer;
    public RkToastLayout toastLayout;
    public RelativeLayout docRoot; // 容器
    public RelativeLayout docContainer; // 文档容器
    public RelativeLayout chatContainer; // 聊天容器
    public RkPlayOperationLayout operationLayout;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    /**
     * This default is replaced in readScreenMetrics by the 16:9 height of the screen width. It
     * sets the height of docRoot and the drag bounds in normal mode.
     */
    public int videoHeight = 600;
    public int statusBarHeight;
    public int screenHeight;
    public int screenWidth;

    /**
     * Registered with the shared manager in registerPlayerListeners and removed in onDestroy. Its
     * callbacks drive the loading bar and the start-or-pause decision after preparation.
     */
    public final MediaPlayerListener playerListener = new PlayerListener();
    public final RkJsBridge jsBridge = new RkJsBridge();
    /**
     * handler carries the deferred drag-bounds setup, while statusHandler carries only the status
     * poll. This lets stopStatusPolling clear statusHandler with removeCallbacksAndMessages(null)
     * without dropping layout work.
     */
    public final Handler handler = new Handler();
    public final Handler statusHandler = new Handler();

    public NBSTraceUnit nbsTraceUnit;

    /**
     * NORMAL is portrait with chat visible and a 16:9 main area; LARGE is landscape with docRoot
     * filling the screen and chat hidden. The orientation callbacks compare against this value to
     * skip a repeated switch.
     */
    public RkWindowStyle windowStyle = RkWindowStyle.NORMAL;

    public class PlayerListener implements MediaPlayerListener {

        @Override
        public void onError(int what, int extra) {
            // Codes -10004 and -10002 show the connect-error message with the code appended and
            // offer a reload. Code -1004 rebuilds the player from its current source. Every other
            // code is ignored.
            if (what == -10004 || what == -10002) {
                toastLayout.setMessage(getResources().getString(R.string.cc_connect_error) + what)
                        .setActionText(R.string.cc_reload);
                toastLayout.setVisibility(View.VISIBLE);
            } else if (what == -1004) {
                resetPlayer();
            }
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onRenderingStart() {
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onBufferingStart() {
            // Buffering events only toggle the spinner once playback has been started, so
            // buffering reported while stopped leaves the spinner alone.
            if (LivePlayerManager.getInstance().isStarted()) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBufferingEnd() {
            if (LivePlayerManager.getInstance().isStarted()) {
                loadingBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingStart() {
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepared() {
            loadingBar.setVisibility(View.GONE);
            // Stores the stream size in the manager so onVideoSizeChanged can tell a real change
            // from a repeat. Preparation does not start playback on its own: shouldPlay decides.
            // shouldPlay is false while a network prompt is showing, so a stream that finishes
            // preparing then is paused instead.
            if (LivePlayerManager.getInstance().hasPlayer()) {
                // 获取视频宽高
                LivePlayerManager.getInstance().setVideoWidth(LivePlayerManager.getInstance().getPlayer().getVideoWidth());
                LivePlayerManager.getInstance().setVideoHeight(LivePlayerManager.getInstance().getPlayer().getVideoHeight());
                String info = "Video Width : " + LivePlayerManager.getInstance().getVideoWidth() + " Height : "
                        + LivePlayerManager.getInstance().getVideoHeight();
                // 设置拉伸
                LivePlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                if (shouldPlay) {
                    LivePlayerManager.getInstance().getPlayer().start();
                } else {
                    if (LivePlayerManager.getInstance().isStarted()) {
                        LivePlayerManager.getInstance().getPlayer().pause();
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sample_aspect_ratio_num, int sample_aspect_ratio_den) {
            // Zero or negative sizes are ignored, and a size equal to the stored one does nothing.
            // Otherwise the stored size is updated from the player and the cropping scale mode is
            // applied again.
            if (width > 0 && height > 0) {
                if ((width == LivePlayerManager.getInstance().getVideoWidth()
                        && height == LivePlayerManager.getInstance().getVideoHeight())) {
                } else {
                    LivePlayerManager.getInstance().setVideoWidth(mp.getVideoWidth());
                    LivePlayerManager.getInstance().setVideoHeight(mp.getVideoHeight());
                    if (LivePlayerManager.getInstance().hasPlayer()) {
                        LivePlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                }
            }
        }
    }

    /**
     * Read in onPrepared. onConnectivityChanged clears it when it shows a network prompt; the
     * toast actions and a plain Wi-Fi connection set it again.
     */
    public boolean shouldPlay = true;

    /**
     * Each run sends one status request. handleStatus reposts this runnable 10 seconds later
     * unless the live has finished, so polling continues by chaining rather than by a repeating
     * timer.
     */
    public final Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            requestLiveInfo();
        }
    };

    /**
     * Must run before any view setup, because initLayout reads liveParams for the title and both
     * WebViews load URLs built from viewerUrl.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        rkParams = intent.getParcelableExtra("rk_params");
        liveParams = intent.getParcelableExtra("live_params");
        viewerUrl = buildViewerUrl();
        permissionHelper = new RxPermissions(this);
        readScreenMetrics();
    }

    private void readScreenMetrics() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        screenWidth = DensityUtil.getScreenWidth(this);
        screenHeight = DensityUtil.getScreenHeight(this);
        // The multiplication is done in int before the float division. A 1080-pixel width gives
        // 9720 / 16 = 607.5, which the cast truncates to 607.
        videoHeight = (int) (screenWidth * 9 / 16f);
    }

    /**
     * Rewrites the viewer URL so it carries exactly one info parameter holding encodeUserInfo's
     * output, ENC. For a query a=1&info=x&b=2, the part before '?' is kept and the query becomes
     * a=1&info=ENC&b=2. With no query, ?info=ENC is appended; with a query that has no info
     * parameter, &info=ENC is appended. An empty or malformed input gives "".
     */
    private String buildViewerUrl() {
        String viewerUrl = liveParams.getViewer_url();
        if (StringUtils2.isEmpty(viewerUrl)) {
            return "";
        }
        try {
            URL urlObj = new URL(viewerUrl);
            String queryStr = urlObj.getQuery();
            if (StringUtils2.isEmpty(queryStr)) {
                return viewerUrl + "?info=" + encodeUserInfo();
            } else {
                StringBuilder builder = new StringBuilder();
                boolean hasInfo = false;
                String[] queryArr = queryStr.split("&");
                for (String query : queryArr) {
                    // Only a parameter that begins with "info=" matches, so xinfo=1 is copied
                    // unchanged. Each kept part is followed by '&', and the substring below drops
                    // the last one.
                    if (query.indexOf("info=") == 0) {
                        builder.append("info=");
                        builder.append(encodeUserInfo());
                        builder.append("&");
                        hasInfo = true;
                        continue;
                    }
                    builder.append(query);
                    builder.append("&");
                }
                if (hasInfo) {
                    // Splitting the raw string on '?' keeps scheme, host and path; the rebuilt
                    // query replaces everything after the first '?'.
                    String domain = viewerUrl.split("\\?")[0];
                    String query = builder.substring(0, builder.length() - 1);
                    return domain + "?" + query;
                } else {
                    return viewerUrl + "&info=" + encodeUserInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the response's "data" field as a JSON string, parses it with Gson into Rk46LiveStatus
     * and returns its state. Any failure returns "-1", including a missing data field (fromJson of
     * "" yields null and getState then throws). "-1" matches no branch in handleStatus, so polling
     * simply continues.
     */
    private String parseLiveState(String data) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(data);
            String dataStr = object.optString("data");
            Gson gson = GsonProvider.getGson();
            // The Gson call goes through the instrumentation wrapper whenever the provider returns
            // a Gson instance.
            Rk46LiveStatus status = !(gson instanceof Gson)
                    ? gson.fromJson(dataStr, Rk46LiveStatus.class)
                    : NBSGsonInstrumentation.fromJson(gson, dataStr, Rk46LiveStatus.class);
            return status.getState();
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }

    /**
     * State "0" hides the spinner, sets the not-started toast text and stops playback. State "1"
     * starts playback only if it is not already started. State "3" shows the finished toast, marks
     * the drag container finished and stops playback.
     */
    private void handleStatus(String data) {
        // A response arriving after destruction is dropped: no view or player is touched and no
        // new poll is scheduled.
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        String status = parseLiveState(data);
        if ("0".equals(status)) {
            loadingBar.setVisibility(View.GONE);
            toastLayout.setMessageRes(R.string.ys_live_not_start)
                    .setActionText(R.string.comment_closed);
            stopPlayback();
        } else if ("1".equals(status)) {
            if (!LivePlayerManager.getInstance().isStarted()) {
                loadingBar.setVisibility(View.VISIBLE);
                startPlayback();
                loadingBar.setVisibility(View.GONE);
            }
        } else if ("3".equals(status)) {
            loadingBar.setVisibility(View.GONE);
            toastLayout.setMessageRes(R.string.ys_live_finish)
                    .setActionText(R.string.comment_closed);
            toastLayout.setVisibility(View.VISIBLE);
            dragContainer.setFinished(true);
            stopPlayback();
        }
        // Every state except "3", including the "-1" from a parse failure, schedules the next poll
        // in 10 seconds. After "3" the chain ends, because nothing reposts statusPoller.
        if (!"3".equals(status)) {
            statusHandler.removeCallbacksAndMessages(null);
            statusHandler.postDelayed(statusPoller, 10_000);
        }
    }


    /**
     * Clears any pending poll first, so at most one poll is queued whether this is called from
     * resumePlayback or from statusPoller. The signature covers the request fields in alphabetical
     * key order, with the time at hour precision (yyyyMMddHH, ten digits). The same values are
     * sent as call arguments. The observer is tied to this activity's lifecycle, and only
     * successful results reach handleStatus.
     */
    private void requestLiveInfo() {
        if (liveParams == null) {
            return;
        }
        statusHandler.removeCallbacksAndMessages(null);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String fid = AccountManager.getInstance().getAccount().getFid();
        String now = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        String params = "&courseId=" + liveParams.getCourseId() + "&fid=" + fid +
                "&liveId=" + liveParams.getSub_roomid() + "&puid=" + puid +
                "&roomId=" + liveParams.getRoomid() + "&time=" + now +
                "&version=v2[YOUR_SIGN_KEY]";
        String sign = SignUtils.sign(params);
        WatchCountApi watchApi = ApiClient.create().withBaseUrl("https://live.example/")
                .create(WatchCountApi.class);
        watchApi.getLiveStatus(liveParams.getCourseId(), liveParams.getRoomid(), liveParams.getSub_roomid(),
                puid, fid, now, "v2", sign).observe(this, new Observer<ApiResult<String>>() {
            @Override
            public void onChanged(@Nullable ApiResult<String> apiResult) {
                if (apiResult.isSuccess()) {
                    handleStatus(apiResult.data);
                }
            }
        });
    }


    /**
     * Playback starts only after a granted result. A denial shows a toast and leaves the player
     * idle until a later poll reports state "1", which calls startPlayback.
     */
    private void requestCameraAndPlay() {
        permissionHelper.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    startPlayback();
                } else {
                    ToastUtils2.show(Rk46LivePlayActivity.this, R.string.public_permission_camera);
                }
            }
        });
    }


    /**
     * The order matters: intent data before layout, views before listeners, and the player
     * listener before playback is requested, so that preparation callbacks reach playerListener.
     */
    private void initComponents() {
        readIntentParams();
        initLayout();
        bindListeners();
        registerPlayerListeners();
        requestCameraAndPlay();
    }


    /**
     * Attaches this activity to the singleton manager; the listener added here is removed in
     * onDestroy.
     */
    private void registerPlayerListeners() {
        LivePlayerManager.getInstance().attach(this);
        LivePlayerManager.getInstance().addPlayerListener(playerListener);
    }

    /**
     * The texture fills docContainer, and docRoot is sized to full width by videoHeight, giving a
     * 16:9 main area in portrait.
     */
    private void initVideoTexture() {
        videoTexture = new TextureView(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        docContainer.addView(videoTexture, params);
        RelativeLayout.LayoutParams docRootParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        videoHeight);
        docRoot.setLayoutParams(docRootParams);
    }

    /**
     * docRoot and docContainer must be found before initVideoTexture adds the texture into them.
     * The toast starts hidden and the control bar visible.
     */
    private void initLayout() {
        docRoot = (RelativeLayout) findViewById(R.id.rlo_doc);
        docContainer = (RelativeLayout) findViewById(R.id.doc_container);
        initVideoTexture();
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadingBar.setVisibility(View.GONE);

        operationLayout = (RkPlayOperationLayout) findViewById(R.id.operation_layout);
        operationLayout.setVisibility(View.VISIBLE);
        operationLayout.setTitle(liveParams.getTopic())
                .showShareButton(true)
                .showSmallWindowButton(true);
        toastLayout = (RkToastLayout) findViewById(R.id.toast_layout);
        toastLayout.setVisibility(View.GONE);
        initViewerWebView();
        initDragContainer();
    }

    /**
     * The share page starts inside the small draggable window. That window stays invisible until
     * onViewShowStatusChange or onSmallWindowToggle shows it.
     */
    private void initDragContainer() {
        dragContainer = (RkDragContainer) findViewById(R.id.video_container);
        initShareWebView();
        dragContainer.getContentView().addView(shareWebView);
        dragContainer.setVisibility(View.INVISIBLE);
        // Deferred 300 ms so the container has been laid out and getWidth and getHeight report its
        // size instead of 0. Example: a 1080x1920 screen, a 60-pixel status bar, videoHeight 607
        // and a 360x200 container give left 720, top 607, right 0 and bottom 1920-60-607-200 =
        // 1053.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int left = screenWidth - dragContainer.getWidth();
                int top = videoHeight;
                int right = 0;
                int bottom = screenHeight - statusBarHeight - videoHeight - dragContainer.getHeight();
                dragContainer.setDragBounds(left, top, right, bottom);
                dragContainer.setVisibility(View.INVISIBLE);
            }
        }, 300);
    }

    /**
     * Builds JSON from uid, name and avatar, encodes its UTF-8 bytes as single-line Base64
     * (NO_WRAP), then URL-encodes the result, because Base64 output can contain '+', '/' and '=',
     * which would otherwise alter the query. Any exception yields "", so the URL then carries an
     * empty info value.
     */
    private String encodeUserInfo() {
        String result;
        try {
            JSONObject object = new JSONObject();
            object.put("uid", AccountManager.getInstance().getAccount().getUid());
            object.put("name", AccountManager.getInstance().getAccount().getName());
            object.put("avatar", AccountManager.getInstance().getAccount().getPic());
            byte[] userInfo = NBSJSONObjectInstrumentation.toString(object).getBytes("utf-8");
            result = URLEncoder.encode(Base64.encodeToString(userInfo, Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Hosts the viewer page in the chat container, filling it. The shared jsBridge is exposed
     * under the name "bridge" before loadUrl, so it is present for the first page load.
     */
    private void initViewerWebView() {
        chatContainer = (RelativeLayout) findViewById(R.id.chat_container);
        viewerWebView = new WebView(getApplicationContext());
        viewerWebView.getSettings().setJavaScriptEnabled(true);
        viewerWebView.getSettings().setSavePassword(false);
        viewerWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        String ua = viewerWebView.getSettings().getUserAgentString();
        viewerWebView.getSettings().setUserAgentString(ua + "DemoLearnApp");
        viewerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        viewerWebView.getSettings().setDomStorageEnabled(true);
        viewerWebView.getSettings().setUseWideViewPort(true);
        viewerWebView.getSettings().setSavePassword(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewClient webViewClient = new NBSWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors are passed only in debug or beta builds; otherwise the load
                // is cancelled.
                if (StudyBuildConfig.DEBUG || StudyBuildConfig.IS_BETA) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Once the viewer page finishes loading, its shareWhiteboard function is called. The
            // null check covers a page that finishes after destroyViewerWebView has cleared the
            // field.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (viewerWebView != null) {
                    viewerWebView.loadUrl(("javascript:shareWhiteboard()"));
                }
            }
        };
        WebView webView = viewerWebView;
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        viewerWebView.addJavascriptInterface(jsBridge, "bridge");
        viewerWebView.loadUrl(viewerUrl);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        viewerWebView.setLayoutParams(params);
        chatContainer.addView(viewerWebView);
    }

    /**
     * Loads the share page from the viewer URL's host. It receives the same jsBridge object as the
     * viewer page, so both pages reach one bridge under the name "bridge".
     */
    private void initShareWebView() {
        shareWebView = new WebView(getApplicationContext());
        shareWebView.getSettings().setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shareWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        shareWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        shareWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        shareWebView.getSettings().setUseWideViewPort(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shareWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewClient webViewClient = new NBSWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 仅调试和测试版本忽略证书错误
                if (StudyBuildConfig.DEBUG || StudyBuildConfig.IS_BETA) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        };
        WebView webView = shareWebView;
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        shareWebView.addJavascriptInterface(jsBridge, "bridge");
        shareWebView.loadUrl(buildShareUrl(viewerUrl));
    }

    /**
     * Keeps only the host and always uses the https scheme, then appends /js/share.html. An empty
     * or malformed viewer URL throws inside new URL, and the method returns "".
     */
    private String buildShareUrl(String viewerUrl) {
        try {
            URL urlObj = new URL(viewerUrl);
            return "https://" + urlObj.getHost() + "/js/share.html";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void bindListeners() {
        jsBridge.attach(this, getWeakHandler());
        operationLayout.setOperationListener(this);
        toastLayout.setActionListener(this);
        // A Surface is created only when none exists, and it is handed to the player if one
        // exists. resetPlayer also reattaches this Surface after a soft reset.
        videoTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Rk46LivePlayActivity.this.surfaceTexture = surfaceTexture;
                if (surface == null) {
                    surface = new Surface(Rk46LivePlayActivity.this.surfaceTexture);
                    if (LivePlayerManager.getInstance().hasPlayer()) {
                        LivePlayerManager.getInstance().getPlayer().setSurface(surface);
                    }
                }
            }

            // The player is detached before the Surface is released, so it no longer holds a
            // released surface. Returning true lets the TextureView release the SurfaceTexture
            // itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (LivePlayerManager.getInstance().hasPlayer()) {
                    LivePlayerManager.getInstance().getPlayer().setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                Rk46LivePlayActivity.this.surfaceTexture = null;
                return true;
            }

            // Applies the cropping scale mode again on resize, but only while the player is
            // playing.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (LivePlayerManager.getInstance().hasPlayer()) {
                    if (LivePlayerManager.getInstance().getPlayer().isPlaying()) {
                        LivePlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        // Tapping the small window swaps its content with the main area.
        dragContainer.setOnContainerClickListener(new RkDragContainer.OnContainerClickListener() {
            @Override
            public void onContainerClick() {
                swapVideoAndSharePage();
            }
        });
    }

    /**
     * Both landscape callbacks enter LARGE mode unless it is already active; onPortraitApplied
     * returns to NORMAL in the same way.
     */
    @Override
    public void onReverseLandscapeApplied() {
        super.onReverseLandscapeApplied();
        if (windowStyle == RkWindowStyle.LARGE) {
            return;
        }
        switchToLargeWindow();
    }

    @Override
    public void onLandscapeApplied() {
        super.onLandscapeApplied();
        if (windowStyle == RkWindowStyle.LARGE) {
            return;
        }
        switchToLargeWindow();
    }

    @Override
    public void onPortraitApplied() {
        super.onPortraitApplied();
        if (windowStyle == RkWindowStyle.NORMAL) {
            return;
        }
        switchToNormalWindow();
    }

    private void stopStatusPolling() {
        statusHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Exchanges the first child of docContainer with the first child of the drag container's
     * content view. Each holds one child, so the video and share page always sit in opposite
     * containers. Both branches report "1" to the viewer page and show the small window.
     */
    private void swapVideoAndSharePage() {
        if (docContainer.getChildAt(0) instanceof WebView) {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(videoTexture);
            dragContainer.getContentView().addView(shareWebView);
            onViewShowStatusChange(true);
            operationLayout.setSmallWindowShown(true);
        } else {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(shareWebView);
            dragContainer.getContentView().addView(videoTexture);
            onViewShowStatusChange(true);
            operationLayout.setSmallWindowShown(true);
        }
    }

    private void stopAndFinish() {
        stopPlayback();
        finish();
    }

    /**
     * The same exchange as swapVideoAndSharePage, except that moving the video back into the main
     * area reports "0", which hides the small window.
     */
    @Override
    public void onSwapViews() {
        if (docContainer.getChildAt(0) instanceof WebView) {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(videoTexture);
            dragContainer.getContentView().addView(shareWebView);
            onViewShowStatusChange(false);
            operationLayout.setSmallWindowShown(true);
        } else {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(shareWebView);
            dragContainer.getContentView().addView(videoTexture);
            onViewShowStatusChange(true);
            operationLayout.setSmallWindowShown(true);
        }
    }

    @Override
    public int getBaseStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    /**
     * setContentView must come before initComponents, because every findViewById there depends on
     * it. The keep-screen-on flag added here is cleared in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(Rk46LivePlayActivity.class.getName());
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_rk_play);
        initComponents();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Clearing both handlers stops the deferred drag-bounds runnable and the status poll from
     * touching destroyed views. The manager is marked destroyed and released only when canRelease
     * allows it.
     */
    @Override
    public void onDestroy() {
        // The WebViews are torn down before the player is released.
        super.onDestroy();
        destroyViewerWebView();
        destroyShareWebView();
        handler.removeCallbacksAndMessages(null);
        stopStatusPolling();
        LivePlayerManager.getInstance().removePlayerListener(playerListener);
        LivePlayerManager.getInstance().setDestroyed(true);
        if (LivePlayerManager.getInstance().canRelease()) {
            LivePlayerManager.getInstance().release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Loads an empty page and clears history, then detaches the view from its parent before
     * destroy. Nulling the field makes a second call do nothing and makes the null checks in the
     * JavaScript callbacks skip the view.
     */
    private void destroyViewerWebView() {
        if (viewerWebView != null) {
            viewerWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            viewerWebView.clearHistory();
            ViewParent parent = viewerWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(viewerWebView);
            }
            viewerWebView.destroy();
            viewerWebView = null;
        }
    }

    /**
     * The same teardown as destroyViewerWebView, applied to the share page.
     */
    private void destroyShareWebView() {
        if (shareWebView != null) {
            shareWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            shareWebView.clearHistory();
            ViewParent parent = shareWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(shareWebView);
            }
            shareWebView.destroy();
            shareWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also stops status polling; onResume restarts both.
        pausePlayback();
    }

    /**
     * Reloads the player's current data source in accurate mode on the existing player. Nothing
     * happens when no player exists.
     */
    private void reloadStream() {
        if (LivePlayerManager.getInstance().hasPlayer()) {
            LivePlayerManager.getInstance().getPlayer().reload(LivePlayerManager.getInstance().getPlayer().getDataSource(),
                    false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
        }
    }
    /**
     * Only a started player is paused and flagged as paused, so a stopped stream stays stopped.
     * The control bar and polling are updated in every case.
     */
    private void pausePlayback() {
        if (LivePlayerManager.getInstance().hasPlayer()) {
            if (LivePlayerManager.getInstance().isStarted()) {
                LivePlayerManager.getInstance().getPlayer().pause();
                LivePlayerManager.getInstance().setPaused(true);
            }
        }
        operationLayout.setPlaying(false);
        stopStatusPolling();
    }

    /**
     * Recovery path for error -1004: soft reset, the same data source again, asynchronous prepare,
     * and the surface reattached when one exists. Playback then resumes through onPrepared,
     * subject to shouldPlay. An IOException is only logged.
     */
    private void resetPlayer() {
        try {
            if (LivePlayerManager.getInstance().hasPlayer()) {
                LivePlayerManager.getInstance().getPlayer().softReset();
                LivePlayerManager.getInstance().getPlayer().setDataSource(LivePlayerManager.getInstance().getPlayer().getDataSource());
                LivePlayerManager.getInstance().getPlayer().prepareAsync();
                if (surface != null) {
                    LivePlayerManager.getInstance().getPlayer().setSurface(surface);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a pull RTMP URL. The player is reset and prepared asynchronously, and
     * starting is left to onPrepared. The started flag is set at once, and that flag is what
     * handleStatus and stopPlayback check.
     */
    private void startPlayback() {
        if (StringUtils2.isBlank(liveParams.getPull_rtmp())) {
            return;
        }
        if (LivePlayerManager.getInstance().hasPlayer()) {
            LivePlayerManager.getInstance().getPlayer().reset();
            LivePlayerManager.getInstance().setPlayUrl(liveParams.getPull_rtmp());
            LivePlayerManager.getInstance().getPlayer().prepareAsync();
            LivePlayerManager.getInstance().setStarted(true);
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(Rk46LivePlayActivity.class.getName());
        super.onResume();
        resumePlayback();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Resumes only a stream that was already started. Otherwise the status poll begun here
     * decides, starting playback when the server reports "1".
     */
    private void resumePlayback() {
        if (LivePlayerManager.getInstance().hasPlayer()) {
            if (LivePlayerManager.getInstance().isStarted()) {
                LivePlayerManager.getInstance().getPlayer().start();
                LivePlayerManager.getInstance().setPaused(false);
            }
        }
        operationLayout.setPlaying(true);
        requestLiveInfo();
    }

    /**
     * Action 2 resumes, action 1 reloads the current source, and action 3 closes the page. Any
     * action hides the toast and restores the controls.
     */
    @Override
    public void onToastAction(int action) {
        if (2 == action) {
            // Setting shouldPlay before resuming or reloading lets the next onPrepared start the
            // stream instead of pausing it.
            shouldPlay = true;
            resumePlayback();
        } else if (1 == action) {
            shouldPlay = true;
            reloadStream();
        } else if (3 == action) {
            stopAndFinish();
        }
        toastLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when not started, so a repeated state "0" on each poll stops the player only
     * once. Clearing started lets a later state "1" start it again.
     */
    private void stopPlayback() {
        if (!LivePlayerManager.getInstance().isStarted()) {
            return;
        }
        if (LivePlayerManager.getInstance().hasPlayer()) {
            LivePlayerManager.getInstance().getPlayer().stop();
        }
        LivePlayerManager.getInstance().setStarted(false);
    }

    /**
     * In landscape the screen sides swap, so width takes screenHeight and height takes
     * screenWidth. Example: 1920x1080, a 60-pixel status bar, a 360x200 container and 3 pixels per
     * dp give left 1920-360-60 = 1500, top 1080-60-200-150 = 670, right 60 and bottom 150.
     */
    private void switchToLargeWindow() {
        windowStyle = RkWindowStyle.LARGE;
        int width = screenHeight;
        int height = screenWidth;
        if (docContainer.getChildAt(0) instanceof WebView) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            docRoot.setLayoutParams(params);
            onViewShowStatusChange(true);
            int left = width - dragContainer.getWidth() - DensityUtil.dp2px(this, 20);
            int top = height - statusBarHeight - dragContainer.getHeight() - DensityUtil.dp2px(this, 50);
            int right = DensityUtil.dp2px(this, 20);
            int bottom = DensityUtil.dp2px(this, 50);
            dragContainer.setDragBounds(left, top, right, bottom);
            chatContainer.setVisibility(View.GONE);
        } else {
            // If either container is empty, the swap is skipped and the layout stays as it was;
            // only windowStyle has changed.
            if (docContainer.getChildCount() <= 0 || dragContainer.getContentView().getChildCount() <= 0) {
                return;
            }
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(shareWebView);
            dragContainer.getContentView().addView(videoTexture);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            docRoot.setLayoutParams(params);
            onViewShowStatusChange(true);
            int left = width - dragContainer.getWidth() - DensityUtil.dp2px(this, 20);
            int top = height - statusBarHeight - dragContainer.getHeight() - DensityUtil.dp2px(this, 50);
            int right = DensityUtil.dp2px(this, 20);
            int bottom = DensityUtil.dp2px(this, 50);
            dragContainer.setDragBounds(left, top, right, bottom);
            chatContainer.setVisibility(View.GONE);
        }
        // Large mode keeps only the small-window button on the control bar.
        operationLayout.showCommentButton(false)
                .showCollectButton(false)
                .showPraiseButton(false)
                .showFullScreenButton(false)
                .showShareButton(false)
                .showSmallWindowButton(true)
                .setSmallWindowShown(true);
    }

    /**
     * Moves the video back to the main area if the share page is there. It then restores the 16:9
     * docRoot height and the chat, reports "0" so the small window hides, and recomputes the same
     * portrait bounds as initDragContainer.
     */
    private void switchToNormalWindow() {
        windowStyle = RkWindowStyle.NORMAL;
        int width = screenWidth;
        int height = screenHeight;
        if (docContainer.getChildAt(0) instanceof WebView) {
            // Reached only after getChildAt(0) returned a WebView, so docContainer is already
            // non-empty and this test acts on the drag container.
            if (docContainer.getChildCount() <= 0 || dragContainer.getContentView().getChildCount() <= 0) {
                return;
            }
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(videoTexture);
            dragContainer.getContentView().addView(shareWebView);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            videoHeight);
            docRoot.setLayoutParams(params);
            onViewShowStatusChange(false);
            chatContainer.setVisibility(View.VISIBLE);
            int left = width - dragContainer.getWidth();
            int top = videoHeight;
            int right = 0;
            int bottom = height - statusBarHeight - videoHeight - dragContainer.getHeight();
            dragContainer.setDragBounds(left, top, right, bottom);
        } else {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            videoHeight);
            docRoot.setLayoutParams(params);
            onViewShowStatusChange(false);
            chatContainer.setVisibility(View.VISIBLE);
            int left = width - dragContainer.getWidth();
            int top = videoHeight;
            int right = 0;
            int bottom = height - statusBarHeight - videoHeight - dragContainer.getHeight();
            dragContainer.setDragBounds(left, top, right, bottom);
        }
        // Normal mode also offers the full-screen and share buttons.
        operationLayout
                .showCommentButton(false)
                .showCollectButton(false)
                .showPraiseButton(false)
                .showFullScreenButton(true)
                .showShareButton(true)
                .showSmallWindowButton(true)
                .setSmallWindowShown(true);
    }

    /**
     * In NORMAL mode, back stops playback and closes the activity. In LARGE mode it only asks the
     * orientation helper for portrait, unlocking first when the orientation is locked.
     */
    @Override
    public void onBack() {
        if (windowStyle == RkWindowStyle.NORMAL) {
            stopPlayback();
            finish();
        } else {
            if (orientationHelper.isLocked()) {
                orientationHelper.unlockToPortrait();
            } else {
                orientationHelper.switchToPortrait();
            }
        }
    }

    /**
     * Ensures the share page is in the main area and the video is in the small window, then shows
     * or hides the small window according to exchanged. Called on the UI thread,
     * onViewShowStatusChange runs its body at once, so the visibility set afterwards is the one
     * that remains.
     */
    @Override
    public void onSmallWindowToggle(boolean exchanged) {
        if (docContainer.getChildAt(0) instanceof WebView) {
            onViewShowStatusChange(true);
            if (exchanged) {
                dragContainer.setVisibility(View.VISIBLE);
            } else {
                dragContainer.setVisibility(View.GONE);
            }
        } else {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(shareWebView);
            dragContainer.getContentView().addView(videoTexture);
            onViewShowStatusChange(true);
            if (exchanged) {
                dragContainer.setVisibility(View.VISIBLE);
            } else {
                dragContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShare() {
        // Shares using the parameters carried in rkParams from the intent.
        new ShareHelper(this, rkParams.getShareParams()).share();
    }

    @Override
    public void onCommentToggle(boolean able) {

    }

    /**
     * Acts on the player directly and leaves the manager's started and paused flags untouched.
     */
    @Override
    public void onPlayToggle(boolean allow) {
        if (allow) {
            if (LivePlayerManager.getInstance().getPlayer() != null) {
                LivePlayerManager.getInstance().getPlayer().start();
            }
        } else {
            if (LivePlayerManager.getInstance().getPlayer() != null) {
                LivePlayerManager.getInstance().getPlayer().pause();
            }
        }
    }

    @Override
    public void onCollectToggle(boolean collected) {

    }

    @Override
    public void onPraiseToggle(boolean praised) {

    }

    /**
     * These lifecycle hooks only report to the instrumentation agent around the superclass calls.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(Rk46LivePlayActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(Rk46LivePlayActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(Rk46LivePlayActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Tells the viewer page through viewShowStatusChange('1') or ('0') and shows or hides the
     * small window to match. The body runs on the UI thread, so this method can be called from any
     * thread.
     */
    @Override
    public void onViewShowStatusChange(boolean loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    if (viewerWebView != null) {
                        viewerWebView.loadUrl("javascript:viewShowStatusChange('" + "1" + "')");
                    }
                    dragContainer.setVisibility(View.VISIBLE);
                } else {
                    if (viewerWebView != null) {
                        viewerWebView.loadUrl("javascript:viewShowStatusChange('" + "0" + "')");
                    }
                    dragContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean handleChat(String chat) {
        return false;
    }

    @Override
    public void onFullScreen() {
        orientationHelper.toggleFullScreen();
    }

    /**
     * Forwards the message to the share page's onMsgRecive function on the UI thread, where
     * WebView calls must run. The message is dropped once the share page has been destroyed.
     */
    @Override
    public void onMessageReceived(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareWebView != null) {
                    // 消息转义为 JS 字符串字面量
                    shareWebView.loadUrl("javascript:onMsgRecive(" + JSONObject.quote(message) + ")");
                }
            }
        });
    }

    @Override
    public void onChatReceived(String chat) {

    }

    @Override
    public void onClose() {
        // Closing stops playback before finishing.
        stopAndFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, Rk46LivePlayActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through onBack, so the window mode decides between leaving and
        // rotating.
        onBack();
    }

    /**
     * Off Wi-Fi, a no-network prompt is shown. On Wi-Fi with mobile data also reported, the
     * mobile-data prompt is shown. Both pause playback until the toast action. The remaining case
     * resumes and reloads immediately.
     */
    @Override
    public void onConnectivityChanged(boolean onWifi, boolean onCell) {
        // The base class handles the change first. Pausing with shouldPlay cleared means a stream
        // that finishes preparing while the prompt is up is paused in onPrepared rather than
        // started.
        super.onConnectivityChanged(onWifi, onCell);
        if (!onWifi) {
            operationLayout.setVisibility(View.GONE);
            toastLayout.setMessageRes(R.string.cc_no_network)
                    .setActionText(R.string.cc_reload);
            toastLayout.setVisibility(View.VISIBLE);
            shouldPlay = false;
            pausePlayback();
        } else {
            if (onCell) {
                operationLayout.setVisibility(View.GONE);
                toastLayout.setMessageRes(R.string.cc_is_wifi)
                        .setActionText(R.string.cc_go_on);
                toastLayout.setVisibility(View.VISIBLE);
                shouldPlay = false;
                pausePlayback();
            } else {
                operationLayout.setVisibility(View.VISIBLE);
                toastLayout.setVisibility(View.GONE);
                shouldPlay = true;
                resumePlayback();
                // After resuming, the stream is reloaded from its current source so it is fetched
                // again over the new connection.
                reloadStream();
            }
        }
    }
}
