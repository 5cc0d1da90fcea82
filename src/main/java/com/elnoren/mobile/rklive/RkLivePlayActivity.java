/*
 * Shows a live stream to a viewer with three parts: a video surface, a document WebView and a chat
 * WebView. The video and the document swap places between a main area and a draggable floating
 * window. onCreate reads the launch extras, builds the views, registers a listener on the
 * LivePlayerManager singleton's player and, once camera permission is granted, prepares the
 * stream's RTMP pull URL. While the screen is resumed, two Handler loops call the server every ten
 * seconds, one reporting that the user is watching and one reading the live status, which starts,
 * stops or ends playback; onPause cancels both loops and onResume restarts them. Orientation
 * callbacks switch between a portrait layout with chat and a landscape layout without it, and
 * onDestroy tears down the WebViews, the loops and, when the manager allows it, the player.
 */
package com.elnoren.mobile.rklive;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.kslive.LiveParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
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

import d.g.i.f.ApiConfig;
import lib.app.common.event.live.course.job.LiveJobFinishedEvent;
import lib.app.mobile.forward.AttachmentFactory;
import lib.app.main.live.api.WatchCountApi;
import common.study.mobile.player.LivePlayerManager;
import app.mobile.study.player.MediaPlayerListener;
import common.study.mobile.live.RkJsBridge;
import common.study.mobile.live.RkLiveControlListener;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import app.core.widget.dialog.AlertDialogBuilder;
import app.common.json.GsonProvider;
import lib.common.util.ActivityUtils;
import com.gartetor.util.DensityUtil;
import lib.kit.util.StatusBarUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the control, operation-bar and toast callbacks itself, so most button handlers below
 * forward into a few private methods that move textureView and docWebView between docContainer and
 * the floating dragContainer.
 */
@NBSInstrumented
public class RkLivePlayActivity extends RkBaseLiveActivity implements
        RkLiveControlListener, RkPlayOperationLayout.OperationListener, RkToastLayout.OnActionListener {
    // Status used when the server gives no live status
    public static final int DEFAULT_STATUS = 3856;

    /**
     * The three screen sizes are measured once in computeScreenSizes during onCreate; the large
     * layout swaps screenWidth and screenHeight instead of measuring again.
     */
    public int statusBarHeight;
    public int screenWidth;
    public int screenHeight;
    /**
     * Height in pixels of the main area in portrait; the 600 default holds only until
     * computeScreenSizes replaces it with a 16:9 height derived from the screen width.
     */
    public int videoHeight = 600;
    public String title;

    /**
     * The video is drawn on this TextureView; surface wraps its SurfaceTexture and is what the
     * player renders into, and both fields are null between texture destruction and the next
     * availability callback.
     */
    public TextureView textureView;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    /**
     * Floating window holding whichever of textureView and docWebView is not in docContainer;
     * every swap below removes child 0 of both containers, so each is expected to hold exactly one
     * child.
     */
    public RkDragContainer dragContainer;
    public RelativeLayout docLayout;
    public RelativeLayout docContainer;
    public ProgressBar loadingBar;
    public RkPlayOperationLayout operationLayout;
    public RkToastLayout toastLayout;
    public RelativeLayout chatContainer;

    public WebView chatWebView;
    public WebView docWebView;

    public RxPermissions permissionHelper;
    /**
     * Read from the launch intent; while it is null, server calls, URL building and playback start
     * are all skipped.
     */
    public LiveParams liveParams;
    /**
     * Viewer URL with the encoded user info, built once in readIntentParams; it is also the source
     * of the whiteboard page URL loaded into docWebView.
     */
    public String chatUrl;

    public final MediaPlayerListener playerListener = new PlayerListener();
    public final RkJsBridge jsBridge = new RkJsBridge();
    /**
     * Separate handlers keep separate queues, so removeCallbacksAndMessages(null) on one clears
     * its task without cancelling the others: mainHandler holds the delayed drag setup,
     * statusHandler the status poll and watchReportHandler the watch report.
     */
    public final Handler mainHandler = new Handler();
    public final Handler statusHandler = new Handler();
    public final Handler watchReportHandler = new Handler();
    /**
     * Records the applied layout so repeated orientation callbacks skip the view moves; it is set
     * at the start of enterLargeMode and enterNormalMode, before any early return there.
     */
    public RkWindowStyle windowStyle = RkWindowStyle.NORMAL;
    /**
     * Posted ten seconds after each answered watch report, which makes the report loop.
     */
    public Runnable watchReportTask = new Runnable() {
        @Override
        public void run() {
            reportWatchStatus();
        }
    };

    /**
     * Posted by handleStatus after each status answer except status 4, which makes the polling
     * loop.
     */
    public final Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            checkLiveStatus();
        }
    };
    /**
     * Cleared when connectivity is lost or cellular is reported; while false, onPrepared pauses
     * the player instead of starting it.
     */
    public boolean networkAvailable = true;
    public NBSTraceUnit traceUnit;

    // Whiteboard page on the host of the viewer URL, fetched with the viewer URL's scheme
    private String buildShareUrl(String liveUrl) {
        // Keeps only scheme and host of the viewer URL and replaces its path and query with
        // /js/share.html. A malformed or empty URL, as when chatUrl was built empty, yields an
        // empty string, which docWebView then loads.
        String shareUrl;
        try {
            URL url = new URL(liveUrl);
            shareUrl = url.getProtocol() + "://" + url.getHost() + "/js/share.html";
        } catch (Exception e) {
            e.printStackTrace();
            shareUrl = "";
        }
        return shareUrl;
    }

    private void requestCameraAndPlay() {
        // requestEach emits one result per permission, here exactly one; playback starts only on
        // grant, and on denial a toast is shown and nothing asks again.
        permissionHelper.requestEach("android.permission.CAMERA").subscribe(permission -> {
            if (permission.granted) {
                startPlayback();
            } else {
                ToastUtils2.show(RkLivePlayActivity.this, R.string.public_permission_camera);
            }
        });

    }

    private void stopStatusPolling() {
        // Passing null removes every pending status poll, including one already queued ten seconds
        // ahead.
        statusHandler.removeCallbacksAndMessages(null);
    }

    private void stopWatchReports() {
        watchReportHandler.removeCallbacksAndMessages(null);
    }

    private void stopAndFinish() {
        // Playback is stopped before finishing so the manager's started flag is cleared before
        // onDestroy decides whether to release the player.
        stopPlayback();
        finish();
    }


    /**
     * Called when the floating window reports a switch: with the document in the main area, the
     * video moves there and the document into the floating window, otherwise the reverse. Unlike
     * onSwitchClick, the floating window ends up visible in both directions.
     */
    private void swapVideoAndDoc() {
        if (docContainer.getChildAt(0) instanceof WebView) {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(textureView);
            dragContainer.getContentView().addView(docWebView);
            setVideoWindowVisible(true);
            operationLayout.showSmallWindowButton(true);
        } else {
            docContainer.removeViewAt(0);
            dragContainer.getContentView().removeViewAt(0);
            docContainer.addView(docWebView);
            dragContainer.getContentView().addView(textureView);
            setVideoWindowVisible(true);
            operationLayout.showSmallWindowButton(true);
        }
    }

    /**
     * Builds a JSON object of uid, name and avatar from the current account, Base64-encodes its
     * UTF-8 bytes without line breaks, then URL-encodes the result because Base64 output may
     * contain +, / and = characters.
     */
    private String encodeUserInfo() {
        String info;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AccountManager.getInstance().getAccount().getUid());
            jsonObject.put("name", AccountManager.getInstance().getAccount().getName());
            jsonObject.put("avatar", AccountManager.getInstance().getAccount().getPic());
            info = URLEncoder.encode(Base64.encodeToString(NBSJSONObjectInstrumentation.toString(jsonObject).getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the info value becomes empty, and callers still append info= with
            // nothing after it.
            info = "";
        }
        return info;
    }

    // Adds the encoded user info to the viewer URL, replacing an existing "info" parameter
    private String buildViewerUrl() {
        // An empty string is returned when liveParams is null, when its viewer URL is empty, or
        // when the URL cannot be parsed.
        if (hasNoLiveParams()) {
            return "";
        } else {
            String viewerUrl = liveParams.getViewerUrl();
            if (StringUtils2.isEmpty(viewerUrl)) {
                return "";
            } else {
                String query;
                try {
                    URL url = new URL(viewerUrl);
                    query = url.getQuery();
                    // Without a query the URL gets ?info= plus the encoding appended directly.
                    if (StringUtils2.isEmpty(query)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(viewerUrl).append("?info=").append(this.encodeUserInfo());
                        return sb.toString();
                    } else {
                        StringBuilder queryBuilder = new StringBuilder();
                        boolean isInfoContained = false;
                        // Each &-separated part is copied back with a trailing &, so the rebuilt
                        // query always ends in one extra & that is cut below.
                        String[] params = query.split("&");

                        for (String param : params) {
                            // indexOf equal to 0 means the part starts with info=; a part such as
                            // xinfo=1 does not match and is copied unchanged.
                            if (param.indexOf("info=") == 0) {
                                queryBuilder.append("info=").append(this.encodeUserInfo()).append("&");
                                isInfoContained = true;
                            } else {
                                queryBuilder.append(param).append("&");
                            }
                        }

                        if (isInfoContained) {
                            // Example: query id=5&info=old rebuilds as id=5&info=<encoded>&, the
                            // last character is dropped, and the result is joined to the part of
                            // the URL before the first ?.
                            return viewerUrl.split("\\?")[0] + "?" + queryBuilder.substring(0, queryBuilder.length() - 1);
                        } else {
                            // With query id=5 and no info part, &info=<encoded> is appended to the
                            // whole URL, giving id=5&info=<encoded>; the 16 is only a capacity
                            // hint for the builder.
                            query = new StringBuilder(query.length() + 16).append("&info=").append(this.encodeUserInfo()).toString();
                            return viewerUrl + query;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }

    }

    /**
     * Creates the chat WebView with the application context, enables JavaScript and DOM storage,
     * appends CampusReader to the user agent, exposes jsBridge under the name bridge and adds it
     * to chatContainer. It must run after readIntentParams because it loads chatUrl.
     */
    private void initChatWebView() {
        this.chatContainer = (RelativeLayout) this.findViewById(R.id.chat_container);
        this.chatWebView = new WebView(this.getApplicationContext());
        this.chatWebView.getSettings().setJavaScriptEnabled(true);
        this.chatWebView.getSettings().setSavePassword(false);
        this.chatWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        String ua = this.chatWebView.getSettings().getUserAgentString();
        this.chatWebView.getSettings().setUserAgentString(ua + "CampusReader");
        this.chatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.chatWebView.getSettings().setDomStorageEnabled(true);
        this.chatWebView.getSettings().setUseWideViewPort(true);
        // setMixedContentMode exists from Lollipop on, hence the version check; compatibility mode
        // lets an https page load some http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.chatWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        this.chatWebView.getSettings().setSavePassword(false);
        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Release builds cancel the load on a certificate error; debug and beta builds
                // proceed past it. The document WebView uses the same rule.
                if (!StudyBuildConfig.DEBUG && !StudyBuildConfig.IS_BETA) {
                    sslErrorHandler.cancel();
                } else {
                    sslErrorHandler.proceed();
                }

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (RkLivePlayActivity.this.chatWebView != null) {
                    // After each finished page load the chat page is asked to run its
                    // shareWhiteboard function; the null check covers callbacks that arrive after
                    // releaseChatWebView.
                    RkLivePlayActivity.this.chatWebView.loadUrl("javascript:shareWhiteboard()");
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
        };
        if (!(this.chatWebView instanceof WebView)) {
            this.chatWebView.setWebViewClient(client);
        } else {
            NBSWebLoadInstrument.setWebViewClient(this.chatWebView, client);
        }
        // The same RkJsBridge object, attached to this activity in setupListeners, is exposed to
        // both WebViews.
        this.chatWebView.addJavascriptInterface(jsBridge, "bridge");
        this.chatWebView.loadUrl(chatUrl);
        RelativeLayout.LayoutParams chatLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.chatWebView.setLayoutParams(chatLp);
        this.chatContainer.addView(this.chatWebView);
    }

    private void layoutDocView() {
        // Creates docWebView and puts it in the main area first; textureView goes into the
        // floating window later in initDragVideo.
        this.initDocWebView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.docContainer.addView(this.docWebView, params);
        // The main area is sized to videoHeight, so computeScreenSizes must already have run; a
        // 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.5, truncated to 607.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.videoHeight);
        this.docLayout.setLayoutParams(params);
    }

    private boolean hasNoLiveParams() {
        return this.liveParams == null;
    }

    private boolean isOwnLive(LiveParams liveParams) {
        // The live's puid is turned into a string and compared with the account's puid; when they
        // match, handleStatus returns before acting or rescheduling, which ends status polling for
        // this screen.
        return liveParams == null ? false : StringUtils2.isEqual(this.getPuidString(liveParams), AccountManager.getInstance().getAccount().getPuid());
    }

    private String getPuidString(LiveParams liveParams) {
        if (liveParams == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("").append(liveParams.getPuid());
            return sb.toString();
        }
    }

    private void initDragVideo() {
        this.dragContainer = (RkDragContainer) this.findViewById(R.id.video_container);
        // The floating window starts with the video and stays invisible until the delayed task
        // below runs.
        this.textureView = new TextureView(this);
        this.dragContainer.getContentView().addView(this.textureView);
        this.dragContainer.setVisibility(View.INVISIBLE);
        // Bounds are set after 300 ms because getWidth and getHeight return 0 before the first
        // layout pass; with screenWidth 1080 and a 360-wide container the first bound is 720.
        this.mainHandler.postDelayed(new Runnable() {
            public void run() {
                dragContainer.setDragBounds(RkLivePlayActivity.this.screenWidth - dragContainer.getWidth(), videoHeight, 0, screenHeight - statusBarHeight - videoHeight - dragContainer.getHeight());
                dragContainer.setVisibility(View.VISIBLE);
            }
        }, 300L);
    }

    private void initLiveScreen() {
        // Order matters: intent values and screen sizes come first, views next, listeners after
        // the views exist, and the player listener is registered before the permission request can
        // start playback.
        this.readIntentParams();
        this.initViewReferences();
        this.setupListeners();
        this.initPlayerCallbacks();
        this.requestCameraAndPlay();
        this.checkLiveDeleted();
    }

    private void readIntentParams() {
        // liveParams must be read before buildViewerUrl runs, since the URL is taken from it.
        liveParams = getIntent().getParcelableExtra("live_params");
        chatUrl = this.buildViewerUrl();
        title = getIntent().getStringExtra("title");
        permissionHelper = new RxPermissions(this);
        // Screen sizes are computed here, before initViewReferences sizes the main area with
        // videoHeight.
        this.computeScreenSizes();
    }

    private void initDocWebView() {
        // Configured like the chat WebView but without DOM storage or the user-agent suffix, and
        // it loads the whiteboard page derived from chatUrl instead of the chat page itself.
        this.docWebView = new WebView(this.getApplicationContext());
        this.docWebView.getSettings().setJavaScriptEnabled(true);
        this.docWebView.getSettings().setSavePassword(false);
        this.docWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.docWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.docWebView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.docWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (!StudyBuildConfig.DEBUG && !StudyBuildConfig.IS_BETA) {
                    sslErrorHandler.cancel();
                } else {
                    sslErrorHandler.proceed();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
        };
        if (!(this.docWebView instanceof WebView)) {
            this.docWebView.setWebViewClient(client);
        } else {
            NBSWebLoadInstrument.setWebViewClient(this.docWebView, client);
        }
        this.docWebView.addJavascriptInterface(jsBridge, "bridge");
        this.docWebView.loadUrl(this.buildShareUrl(this.chatUrl));
    }

    private void setupListeners() {
        // The bridge receives this activity as its listener plus a handler from getWeakHandler,
        // defined outside this class.
        this.jsBridge.attach(this, this.getWeakHandler());
        this.operationLayout.setOperationListener(this);
        this.toastLayout.setOnActionListener(this);
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // A Surface is created only when none exists; if no player exists yet it is just
                // kept in the field, and resetPlayer sets it on the player again later.
                RkLivePlayActivity.this.surfaceTexture = surfaceTexture;
                if (RkLivePlayActivity.this.surface == null) {
                    RkLivePlayActivity.this.surface = new Surface(RkLivePlayActivity.this.surfaceTexture);
                    if (LivePlayerManager.getInstance().hasPlayer()) {
                        LivePlayerManager.getInstance().getPlayer().setSurface(RkLivePlayActivity.this.surface);
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached before the Surface is released; returning true tells the
                // TextureView to release the SurfaceTexture itself, after which the field is
                // cleared.
                if (LivePlayerManager.getInstance().hasPlayer()) {
                    LivePlayerManager.getInstance().getPlayer().setSurface(null);
                }

                if (RkLivePlayActivity.this.surface != null) {
                    RkLivePlayActivity.this.surface.release();
                    RkLivePlayActivity.this.surface = null;
                }

                RkLivePlayActivity.this.surfaceTexture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Crop scaling is applied again after a size change, but only while the player is
                // playing.
                if (LivePlayerManager.getInstance().hasPlayer() && LivePlayerManager.getInstance().getPlayer().isPlaying()) {
                    LivePlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        this.dragContainer.setOnSwitchListener(new RkDragContainer.OnSwitchListener() {
            @Override
            public void onSwitch() {
                // Dragging and switching the floating window is handled by swapVideoAndDoc, which
                // keeps the floating window visible.
                swapVideoAndDoc();
            }
        });
    }

    private void initViewReferences() {
        this.docLayout = (RelativeLayout) this.findViewById(R.id.rlo_doc);
        this.docContainer = (RelativeLayout) this.findViewById(R.id.doc_container);
        // The document view is placed before the operation bar is set up; setTitle uses title, so
        // readIntentParams must already have run.
        this.layoutDocView();
        this.loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        this.operationLayout = (RkPlayOperationLayout) this.findViewById(R.id.operation_layout);
        this.operationLayout.setVisibility(View.VISIBLE);
        this.operationLayout.setTitle(title).showCommentButton(false);
        this.toastLayout = (RkToastLayout) this.findViewById(R.id.toast_layout);
        // The toast layer starts hidden and is shown only by status, error or connectivity
        // handling.
        this.toastLayout.setVisibility(View.GONE);

        this.initChatWebView();
        // Chat is built before the floating video, and both need docContainer already filled so
        // the swap code finds one child in each container.
        this.initDragVideo();
    }

    private void computeScreenSizes() {
        this.statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        this.screenWidth = DensityUtil.getScreenWidth(this);
        this.screenHeight = DensityUtil.getScreenHeight(this);
        // Example: a 1080-pixel-wide screen gives (int)(1080 * 9 / 16) = 607 for the main area
        // height.
        this.videoHeight = (int) (this.screenWidth * 9.0F / 16.0F);
    }

    private void initPlayerCallbacks() {
        // Attaching and adding the listener here, before playback can start, lets onPrepared reach
        // playerListener from the first preparation.
        LivePlayerManager.getInstance().attach(this);
        LivePlayerManager.getInstance().addListener(this.playerListener);
    }

    private void startPlayback() {
        // Nothing happens without liveParams, a non-blank RTMP pull URL, or an existing player in
        // the manager.
        if (!this.hasNoLiveParams() && !StringUtils2.isBlank(this.liveParams.getPullUrl().getRtmpPullUrl())) {
            if (LivePlayerManager.getInstance().hasPlayer()) {
                LivePlayerManager.getInstance().getPlayer().reset();
                try {
                    // An IOException is only printed; prepareAsync still runs and the started flag
                    // is still set.
                    LivePlayerManager.getInstance().setDataSource(this.liveParams.getPullUrl().getRtmpPullUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LivePlayerManager.getInstance().getPlayer().prepareAsync();
                // The started flag is set before preparation finishes; onPrepared then starts the
                // video when the network is available.
                LivePlayerManager.getInstance().setStarted(true);
            }

        }
    }

    private void stopPlayback() {
        // A no-op when not started; otherwise the player is stopped if present and the flag is
        // cleared in both cases.
        if (LivePlayerManager.getInstance().isStarted()) {
            if (LivePlayerManager.getInstance().hasPlayer()) {
                LivePlayerManager.getInstance().getPlayer().stop();
            }
        } else {
            return;
        }

        LivePlayerManager.getInstance().setStarted(false);
    }

    private void reloadPlayer() {
        if (LivePlayerManager.getInstance().hasPlayer()) {
            // Reloads the player's current data source in accurate mode; without a player nothing
            // happens.
            LivePlayerManager.getInstance().getPlayer().reload(LivePlayerManager.getInstance().getPlayer().getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
        }
    }

    private void resetPlayer() {
        try {
            if (LivePlayerManager.getInstance().hasPlayer()) {
                // After a soft reset the same data source is set again and prepared, and the
                // current Surface is reattached when one exists.
                LivePlayerManager.getInstance().getPlayer().softReset();
                LivePlayerManager.getInstance().getPlayer().setDataSource(LivePlayerManager.getInstance().getPlayer().getDataSource());
                LivePlayerManager.getInstance().getPlayer().prepareAsync();
                if (this.surface != null) {
                    LivePlayerManager.getInstance().getPlayer().setSurface(this.surface);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void pausePlayback() {
        // The player is paused only when it exists and was started, but the play button and both
        // server loops are updated in every case.
        if (LivePlayerManager.getInstance().hasPlayer() && LivePlayerManager.getInstance().isStarted()) {
            LivePlayerManager.getInstance().getPlayer().pause();
            LivePlayerManager.getInstance().setPaused(true);
        }
        operationLayout.setPlaying(false);
        stopStatusPolling();
        stopWatchReports();
    }

    private void resumePlayback() {
        // Restarting mirrors pausePlayback; the immediate status check and watch report also
        // restart both ten-second loops, and the first onResume after onCreate is what starts
        // them.
        if (LivePlayerManager.getInstance().hasPlayer() && LivePlayerManager.getInstance().isStarted()) {
            LivePlayerManager.getInstance().getPlayer().start();
            LivePlayerManager.getInstance().setPaused(false);
        }
        operationLayout.setPlaying(true);
        checkLiveStatus();
        reportWatchStatus();
    }

    private void releaseChatWebView() {
        if (this.chatWebView != null) {
            // The page is replaced with an empty document and history cleared, then the view is
            // detached from its parent before destroy; the field is nulled so later callbacks that
            // check for null skip it.
            this.chatWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.chatWebView.clearHistory();
            ViewParent parent = this.chatWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.chatWebView);
            }

            this.chatWebView.destroy();
            this.chatWebView = null;
        }

    }

    private void releaseDocWebView() {
        if (this.docWebView != null) {
            // Same teardown as the chat WebView, so onMessageReceived stops forwarding once the
            // field is null.
            this.docWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.docWebView.clearHistory();
            ViewParent parent = this.docWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.docWebView);
            }

            this.docWebView.destroy();
            this.docWebView = null;
        }

    }


    private void reportWatchStatus() {
        // Skipped without liveParams or when a login is required; a blank picture, name, course id
        // or funconfig is sent as an empty string.
        if (!this.hasNoLiveParams() && !AccountManager.getInstance().isLoginRequired()) {
            String uid = AccountManager.getInstance().getAccount().getPuid();
            String pic = AccountManager.getInstance().getAccount().getPic();
            String name = AccountManager.getInstance().getAccount().getName();
            // The report flag is "0" while the manager still marks the first report and "1"
            // afterwards.
            ApiClient.create().withBaseUrl("https://live.service.example/").create(WatchCountApi.class).reportWatching(liveParams.getStreamName(), liveParams.getVdoid(), uid, !StringUtils2.isBlank(pic) ? pic : "", !StringUtils2.isBlank(name) ? name : "", LivePlayerManager.getInstance().isFirstReport() ? "0" : "1", !StringUtils2.isBlank(this.liveParams.getCourseId()) ? this.liveParams.getCourseId() : "", !StringUtils2.isBlank(this.liveParams.getFunconfig()) ? this.liveParams.getFunconfig() : "").observe(this, new Observer<ApiResult<String>>() {
                @Override
                public void onChanged(@Nullable ApiResult<String> apiResult) {
                    // The first-report flag is cleared only on success. Both success and error
                    // clear pending reports before scheduling the next one in ten seconds, so only
                    // one stays queued; a result that is neither leaves the loop stopped until
                    // resumePlayback.
                    if (apiResult.isSuccess()) {
                        LivePlayerManager.getInstance().setFirstReport(false);
                        watchReportHandler.removeCallbacksAndMessages(null);
                        watchReportHandler.postDelayed(watchReportTask, 10000L);
                    } else if (apiResult.isError()) {
                        watchReportHandler.removeCallbacksAndMessages(null);
                        watchReportHandler.postDelayed(watchReportTask, 10000L);
                    }

                }
            });
        }

    }


    private void checkLiveDeleted() {
        if (!this.hasNoLiveParams()) {
            // Runs once from initLiveScreen; results are delivered through the observer tied to
            // this activity's lifecycle.
            ApiClient.create().withBaseUrl("https://live.service.example/").create(WatchCountApi.class).getLiveInfo(liveParams.getStreamName(), liveParams.getVdoid()).observe(this, new Observer<ApiResult<String>>() {
                @Override
                public void onChanged(@Nullable ApiResult<String> apiResult) {
                    if (apiResult.isSuccess()) {
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(apiResult.data);
                            // The data field of the response is itself a JSON string, so it is
                            // parsed a second time.
                            JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("data"));
                            String description = dataObject.optString("description");
                            Gson gson = GsonProvider.get();
                            // The description field holds a LiveParams JSON; a nonzero deleteInfo
                            // brings up the blocking dialog, and parse failures are only printed,
                            // leaving the screen open.
                            LiveParams deletedLiveParams = !(gson instanceof Gson)
                                    ? gson.fromJson(description, LiveParams.class)
                                    : NBSGsonInstrumentation.fromJson(gson, description, LiveParams.class);
                            if (deletedLiveParams.getDeleteInfo() != 0) {
                                showLiveDeletedDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    private void showLiveDeletedDialog() {
        // Playback, the delayed drag setup and both server loops are stopped before the dialog is
        // shown, so nothing restarts behind it.
        this.stopPlayback();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.stopStatusPolling();
        this.stopWatchReports();
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.live_tip);
        dialogBuilder.setMessage(R.string.live_deleted);
        // The dialog cannot be dismissed with back or an outside tap; its only button finishes the
        // activity.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                RkLivePlayActivity.this.finish();
            }
        });
        dialogBuilder.show();
    }


    private void checkLiveStatus() {
        // Each answer goes through handleStatus, which schedules the next poll, so this request is
        // one step of the ten-second loop.
        if (!this.hasNoLiveParams()) {
            ApiClient.create().withBaseUrl("https://live.service.example/").create(WatchCountApi.class).getLiveStatus(this.liveParams.getStreamName(), this.liveParams.getVdoid()).observe(this, new Observer<ApiResult<String>>() {
                @Override
                public void onChanged(@Nullable ApiResult<String> apiResult) {
                    if (apiResult.isSuccess()) {
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(apiResult.data);
                            // A missing livestatus gives DEFAULT_STATUS, as does an error result;
                            // a JSONException skips handleStatus, so no next poll is scheduled.
                            String status = jsonObject.optString("livestatus");
                            if (!StringUtils2.isEmpty(status)) {
                                handleStatus(liveParams.getStreamName(), Integer.parseInt(status));
                            } else {
                                handleStatus(liveParams.getStreamName(), DEFAULT_STATUS);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (apiResult.isError()) {
                        handleStatus(liveParams.getStreamName(), DEFAULT_STATUS);
                    }

                }
            });
        }

    }

    private void handleStatus(String streamName, int status) {
        // Answers are ignored once the activity is finishing or when the stream name no longer
        // matches liveParams, as with a reply from an earlier stream.
        if (!ActivityUtils.isFinishing(this)) {
            if (!this.hasNoLiveParams() && StringUtils2.isEqual(streamName, this.liveParams.getStreamName())) {
                // DEFAULT_STATUS skips every per-status action below but still reaches the
                // rescheduling step.
                if (status != DEFAULT_STATUS) {
                    if (this.isOwnLive(this.liveParams)) {
                        return;
                    }

                    // Status 0 shows the loading bar and stops playback; the bar stays until a
                    // later status or player callback hides it.
                    if (status == 0) {
                        this.loadingBar.setVisibility(View.VISIBLE);
                        this.stopPlayback();
                    } else if (status == 1) {
                        // Status 1 starts playback only when not yet started; the loading bar is
                        // shown and hidden within the same call.
                        if (!LivePlayerManager.getInstance().isStarted()) {
                            this.loadingBar.setVisibility(View.VISIBLE);
                            this.startPlayback();
                            this.loadingBar.setVisibility(View.GONE);
                        }
                    } else if (status == 3) {
                        // Status 3 hides the loading bar, shows the toast with a reload action,
                        // and stops playback.
                        this.loadingBar.setVisibility(View.GONE);
                        this.toastLayout.setMessageRes(R.string.ys_lining).setActionRes(R.string.cc_reload);
                        this.toastLayout.setVisibility(View.VISIBLE);
                        this.stopPlayback();
                    } else if (status == 4) {
                        // Status 4 shows the toast with a close action, marks the floating window
                        // finished and stops playback; other status values change nothing here.
                        this.loadingBar.setVisibility(View.GONE);
                        this.toastLayout.setMessageRes(R.string.ys_live_finish).setActionRes(R.string.comment_closed);
                        this.toastLayout.setVisibility(View.VISIBLE);
                        dragContainer.setFinished(true);
                        this.stopPlayback();
                    }
                }

                // Every status except 4, including 0, 1, 3 and DEFAULT_STATUS, clears the queue
                // and schedules the next poll in ten seconds, so status 4 ends polling.
                if (status != 4) {
                    this.statusHandler.removeCallbacksAndMessages(null);
                    this.statusHandler.postDelayed(this.statusPoller, 10000L);
                }

            }
        }
    }

    @Override
    public void onLandscapeApplied() {
        super.onLandscapeApplied();
        // The layout change runs only when not already in large mode, so repeated landscape
        // callbacks do nothing.
        if (this.windowStyle != RkWindowStyle.LARGE) {
            this.enterLargeMode();
        }

    }

    private void enterLargeMode() {
        windowStyle = RkWindowStyle.LARGE;
        // Stored sizes are swapped for landscape: a 1080 by 1920 measurement gives width 1920 and
        // height 1080 here.
        int width = this.screenHeight;
        int height = this.screenWidth;
        // Large mode keeps the document in the main area and the video in the floating window;
        // when the document is already there, only the sizes, bounds and chat visibility change.
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.docLayout.setLayoutParams(lp);
            this.setVideoWindowVisible(true);
            // Bounds keep a 20 dp side and 50 dp top-bottom margin: with width 1920, a 360-wide
            // container and 20 dp equal to 60 pixels, the first bound is 1500.
            this.dragContainer.setDragBounds(width - this.dragContainer.getWidth() - DensityUtil.dp2px(this, 20.0F), height - this.statusBarHeight - this.dragContainer.getHeight() - DensityUtil.dp2px(this, 50.0F), DensityUtil.dp2px(this, 20.0F), DensityUtil.dp2px(this, 50.0F));

            chatContainer.setVisibility(View.GONE);
        } else {
            // The early return leaves windowStyle as LARGE even though no views were moved.
            if (this.docContainer.getChildCount() <= 0 || this.dragContainer.getContentView().getChildCount() <= 0) {
                return;
            }

            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.docWebView);
            this.dragContainer.getContentView().addView(this.textureView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.docLayout.setLayoutParams(lp);
            this.setVideoWindowVisible(true);
            this.dragContainer.setDragBounds(width - this.dragContainer.getWidth() - DensityUtil.dp2px(this, 20.0F), height - this.statusBarHeight - this.dragContainer.getHeight() - DensityUtil.dp2px(this, 50.0F), DensityUtil.dp2px(this, 20.0F), DensityUtil.dp2px(this, 50.0F));
            chatContainer.setVisibility(View.GONE);
        }

        // In large mode the full-screen button is hidden, as are the share and comment buttons.
        this.operationLayout.showShareButton(false).showFullScreenButton(false).showCommentButton(false).showSmallWindowButton(true);
    }

    @Override
    public void onPortraitApplied() {
        super.onPortraitApplied();
        if (this.windowStyle != RkWindowStyle.NORMAL) {
            this.enterNormalMode();
        }

    }

    private void enterNormalMode() {
        windowStyle = RkWindowStyle.NORMAL;
        int width = this.screenWidth;
        int height = this.screenHeight;
        // When the video already fills the main area, both views are removed and added back in the
        // same places; otherwise the document stays in the main area. Either way docLayout returns
        // to videoHeight, chat is shown and the portrait bounds are applied.
        if (this.docContainer.getChildAt(0) instanceof TextureView) {

            if (this.docContainer.getChildCount() <= 0 || this.dragContainer.getContentView().getChildCount() <= 0) {
                return;
            }

            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.textureView);
            this.dragContainer.getContentView().addView(this.docWebView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
            this.docLayout.setLayoutParams(lp);
            this.setVideoWindowVisible(true);
            chatContainer.setVisibility(View.VISIBLE);
            this.dragContainer.setDragBounds(width - this.dragContainer.getWidth(), videoHeight, 0, height - this.statusBarHeight - videoHeight - this.dragContainer.getHeight());
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
            this.docLayout.setLayoutParams(lp);
            this.setVideoWindowVisible(true);
            chatContainer.setVisibility(View.VISIBLE);
            this.dragContainer.setDragBounds(width - this.dragContainer.getWidth(), videoHeight, 0, height - this.statusBarHeight - videoHeight - this.dragContainer.getHeight());
        }
        // Portrait shows the full-screen button again; share and comment stay hidden.
        this.operationLayout.showShareButton(false).showFullScreenButton(true).showCommentButton(false).showSmallWindowButton(true);
    }

    @Override
    public void onReverseLandscapeApplied() {
        super.onReverseLandscapeApplied();
        // Reverse landscape gets the same layout as landscape.
        if (this.windowStyle != RkWindowStyle.LARGE) {
            this.enterLargeMode();
        }

    }

    public void onSwitchClick() {
        // Same swap as swapVideoAndDoc, except that moving the video into the main area hides the
        // floating window, which then holds the document, and sends '0' to the chat page.
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.textureView);
            this.dragContainer.getContentView().addView(this.docWebView);
            this.setVideoWindowVisible(false);
            this.operationLayout.showSmallWindowButton(true);
        } else {
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.docWebView);
            this.dragContainer.getContentView().addView(this.textureView);
            this.setVideoWindowVisible(true);
            this.operationLayout.showSmallWindowButton(true);
        }

    }

    public void onForwardClick() {
        // Forwarding needs a logged-in account and liveParams; the attachment is built from
        // liveParams and the title and sent with source type 9.
        if (!AccountManager.getInstance().isLoginRequired() && !this.hasNoLiveParams()) {
            Attachment attachment = AttachmentFactory.createAttachment(this.liveParams, this.title);
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(9);
            sourceData.setChatAttachment(attachment);
            AttachmentFactory.forward(this, sourceData);
        }

    }

    public void onPlayClick(boolean playing) {
        // Starts or pauses the player directly, without touching the manager's started or paused
        // flags or the server loops.
        if (playing) {
            if (LivePlayerManager.getInstance().hasPlayer()) {
                LivePlayerManager.getInstance().getPlayer().start();
            }
        } else {
            if (LivePlayerManager.getInstance().hasPlayer()) {
                LivePlayerManager.getInstance().getPlayer().pause();
            }
        }

    }

    @Override
    public void onViewShowStatusChange(boolean loaded) {
        // Visibility requests from the bridge listener go through setVideoWindowVisible, which
        // also reports them back to the chat page.
        setVideoWindowVisible(loaded);
    }

    @Override
    public void onSwapViews() {
        onSwitchClick();
    }

    @Override
    public void onClose() {
        onExitClick();
    }

    /**
     * Runs on the UI thread so callers on other threads can use it; it toggles the floating window
     * and calls viewShowStatusChange with '1' or '0' in the chat page.
     */
    public void setVideoWindowVisible(final boolean showChat) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (showChat) {
                    if (RkLivePlayActivity.this.chatWebView != null) {
                        RkLivePlayActivity.this.chatWebView.loadUrl(new StringBuilder().append("javascript:viewShowStatusChange('").append("1").append("')").toString());
                    }
                    dragContainer.setVisibility(View.VISIBLE);
                } else {
                    if (RkLivePlayActivity.this.chatWebView != null) {
                        RkLivePlayActivity.this.chatWebView.loadUrl(new StringBuilder().append("javascript:viewShowStatusChange('").append("0").append("')").toString());
                    }
                    dragContainer.setVisibility(View.GONE);
                }

            }
        });
    }

    public void onRotateClick() {
        // orientationHelper comes from the base class; the resulting orientation callback applies
        // the large or normal layout.
        orientationHelper.toggleFullScreen();
    }

    @Override
    public void onToastAction(int state) {
        // State 2 marks the network usable and resumes playback with both loops, state 1 marks it
        // usable and reloads the stream, and state 3 stops and finishes.
        if (2 == state) {
            this.networkAvailable = true;
            resumePlayback();
        } else if (1 == state) {
            this.networkAvailable = true;
            this.reloadPlayer();
        } else if (3 == state) {
            stopAndFinish();
        }

        // After any state, including unknown ones, the toast is hidden and the operation bar
        // shown.
        this.toastLayout.setVisibility(View.GONE);
        this.operationLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean handleChat(String message) {
        // Returning false for every chat message means this screen handles none of them itself.
        return false;
    }

    @Override
    public void onChatReceived(String message) {
    }

    @Override
    public void onMessageReceived(final String message) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (RkLivePlayActivity.this.docWebView != null) {
                    // JSONObject.quote turns the message into a quoted, escaped JavaScript string
                    // literal, so quotes or line breaks in it cannot break the onMsgRecive call.
                    RkLivePlayActivity.this.docWebView.loadUrl("javascript:onMsgRecive(" + JSONObject.quote(message) + ")");
                }

            }
        });
    }

    @Override
    public int getBaseStatusBarColor() {
        return this.getResources().getColor(R.color.black);
    }

    @Override
    public void onBackPressed() {
        this.onBackClick();
    }

    public void onBackClick() {
        // Back from the normal layout stops playback and finishes; from the large layout it only
        // returns to portrait, through unlockToPortrait when the orientation is locked.
        if (this.windowStyle == RkWindowStyle.NORMAL) {
            this.stopPlayback();
            this.finish();
        } else if (orientationHelper.isLocked()) {
            orientationHelper.unlockToPortrait();
        } else {
            orientationHelper.switchToPortrait();
        }

    }

    public void onExitClick() {
        this.stopAndFinish();
    }

    public void onStretchClick(boolean stretch) {
    }

    public void onMuteClick(boolean isMute) {
    }

    public void onChatClick(boolean isChat) {
    }

    @Override
    public void onBack() {
        onBackClick();
    }

    @Override
    public void onFullScreen() {
        onRotateClick();
    }

    @Override
    public void onShare() {
        onForwardClick();
    }

    @Override
    public void onPlayToggle(boolean allow) {
        onPlayClick(allow);
    }

    @Override
    public void onCommentToggle(boolean able) {
        onChatClick(able);
    }

    @Override
    public void onCollectToggle(boolean collected) {
    }

    @Override
    public void onPraiseToggle(boolean praised) {
    }

    @Override
    public void onSmallWindowToggle(boolean exchanged) {
        onSmallWindowClick(exchanged);
    }

    public void onSmallWindowClick(boolean showSwitch) {
        // runOnUiThread runs at once when called on the main thread, so the setVisibility after
        // setVideoWindowVisible decides the final visibility of the floating window.
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            this.setVideoWindowVisible(true);
            this.dragContainer.setVisibility(!showSwitch ? View.GONE : View.VISIBLE);
        } else {
            // If the video is in the main area, it is first moved into the floating window and the
            // document into the main area.
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.docWebView);
            this.dragContainer.getContentView().addView(this.textureView);
            this.setVideoWindowVisible(true);
            this.dragContainer.setVisibility(!showSwitch ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RkLivePlayActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The screen is kept on for the whole stream; the flag is cleared again in onDestroy.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_rk_play);
        // All setup needs the content view, so it runs after setContentView.
        this.initLiveScreen();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // WebViews are torn down first, then the pending drag task and both server loops, then the
        // player listener.
        this.releaseChatWebView();
        this.releaseDocWebView();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.stopStatusPolling();
        this.stopWatchReports();
        LivePlayerManager.getInstance().removeListener(this.playerListener);
        // The manager is told this screen is gone before canRelease is asked, and the player is
        // released only when the manager allows it.
        LivePlayerManager.getInstance().setDestroyed(true);
        if (LivePlayerManager.getInstance().canRelease()) {
            LivePlayerManager.getInstance().release();
        }

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen pauses the player and cancels both ten-second loops until onResume.
        this.pausePlayback();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RkLivePlayActivity.class.getName());
        super.onResume();
        this.resumePlayback();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onConnectivityChanged(boolean onWifi, boolean onCell) {
        super.onConnectivityChanged(onWifi, onCell);
        // onWifi false takes the first branch whatever onCell is, so the cellular branch runs only
        // when both flags are true.
        if (!onWifi) {
            this.operationLayout.setVisibility(View.GONE);
            this.toastLayout.setMessageRes(R.string.cc_no_network).setActionRes(R.string.cc_reload);
            this.toastLayout.setVisibility(View.VISIBLE);
            this.networkAvailable = false;
            // Pausing also cancels the loops; playback resumes through a toast action or a later
            // Wi-Fi change.
            this.pausePlayback();
        } else if (onCell) {
            this.operationLayout.setVisibility(View.GONE);
            this.toastLayout.setMessageRes(R.string.cc_is_wifi).setActionRes(R.string.cc_go_on);
            this.toastLayout.setVisibility(View.VISIBLE);
            this.networkAvailable = false;
            this.pausePlayback();
        } else {
            this.operationLayout.setVisibility(View.VISIBLE);
            this.toastLayout.setVisibility(View.GONE);
            this.networkAvailable = true;
            // On Wi-Fi playback resumes and the stream is then reloaded from its current data
            // source.
            this.resumePlayback();
            this.reloadPlayer();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RkLivePlayActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RkLivePlayActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RkLivePlayActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RkLivePlayActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Receives the shared player's callbacks, registered in initPlayerCallbacks and removed in
     * onDestroy.
     */
    public class PlayerListener implements MediaPlayerListener {
        public PlayerListener() {
        }

        @Override
        public void onPrepared() {
            loadingBar.setVisibility(View.GONE);
            if (LivePlayerManager.getInstance().hasPlayer()) {
                // The prepared video size is stored in the manager, so onVideoSizeChanged can
                // compare later sizes against it.
                LivePlayerManager.getInstance().setVideoWidth(LivePlayerManager.getInstance().getPlayer().getVideoWidth());
                LivePlayerManager.getInstance().setVideoHeight(LivePlayerManager.getInstance().getPlayer().getVideoHeight());
                StringBuilder sb = new StringBuilder();
                sb.append("Video Width : ").append(LivePlayerManager.getInstance().getVideoWidth()).append(" Height : ").append(LivePlayerManager.getInstance().getVideoHeight());
                LivePlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                // The video starts only while the network is usable, and only then is the job
                // completion reported; otherwise a started player is paused.
                if (networkAvailable) {
                    LivePlayerManager.getInstance().getPlayer().start();
                    reportJobFinished();
                } else if (LivePlayerManager.getInstance().isStarted()) {
                    LivePlayerManager.getInstance().getPlayer().pause();
                }
            }

        }

        @Override
        public void onError(int what, int extra) {
            // For these two codes the toast shows the connection error text with the code appended
            // and a reload action; for -1004 the player is reset on the same source; other codes
            // are ignored.
            if (what == -10004 || what == -10002) {
                toastLayout.setMessage(getResources().getString(R.string.cc_connect_error) + what).setActionRes(R.string.cc_reload);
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
            // The loading bar follows buffering only while the manager marks playback started.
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
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // Sizes are stored only when both are positive and differ from the stored ones; the
            // stored values are then read from the player, and crop scaling is applied again.
            if (width > 0 && height > 0) {
                if (width != LivePlayerManager.getInstance().getVideoWidth() || height != LivePlayerManager.getInstance().getVideoHeight()) {
                    LivePlayerManager.getInstance().setVideoWidth(iMediaPlayer.getVideoWidth());
                    LivePlayerManager.getInstance().setVideoHeight(iMediaPlayer.getVideoHeight());

                    if (LivePlayerManager.getInstance().hasPlayer()) {
                        LivePlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                }

            }
        }
    }

    private void reportJobFinished() {
        // Runs at most once per manager, since jobFinished lives on the singleton; it needs
        // liveParams.
        if (!LivePlayerManager.getInstance().isJobFinished() && !this.hasNoLiveParams()) {
            String funcConfig = this.liveParams.getFunconfig();
            if (!StringUtils2.isEmpty(funcConfig)) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(funcConfig);
                    // The completion URL comes from the jobFinishedUrl key of the funconfig JSON;
                    // the response and any failure are ignored.
                    String jobFinishedUrl = jsonObject.optString("jobFinishedUrl");
                    if (!StringUtils2.isEmpty(jobFinishedUrl)) {
                        ApiClient.create().withBaseUrl(ApiConfig.BASE_URL).create(WatchCountApi.class).requestUrl(jobFinishedUrl).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The event is posted and the flag set even when funconfig is empty, has no URL, or
            // fails to parse.
            EventBus.getDefault().post(new LiveJobFinishedEvent(this.liveParams));
            LivePlayerManager.getInstance().setJobFinished(true);
        }
    }
}
