/*
 * Plays back a recorded live lesson: video goes to a TextureView through the shared PlayerManager
 * player, beside a chat page WebView and a document WebView that trades places with the video
 * between the main area and a draggable floating container. onCreate runs initViews once, in a
 * fixed order: read intent extras and the saved position, build the views, wire the listeners,
 * register the player listener, then request permissions and start preparing. Playback state lives
 * in playPosition, savedPosition and playing. A one-second ticker copies the position into the
 * controls and the chat page, pausing and network changes freeze it, and onPrepared seeks to
 * savedPosition. Orientation callbacks switch between the NORMAL and LARGE window styles, and back
 * or close store playPosition under a key built from the account, course and chapter.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.elnoren.study.account.AccountManager;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.gartetor.util.DensityUtil;
import lib.kit.util.StatusBarUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import app.mobile.study.player.MediaPlayerListener;
import app.mobile.study.player.PlayerManager;
import app.mobile.study.rk.RkJsBridge;
import app.mobile.study.rk.RkLiveControlListener;
import app.mobile.study.rk.ShareHelper;
import app.mobile.study.rk.TimeFormatter2;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives control callbacks from the control listener, the replay operation bar and the toast
 * overlay, and turns each one into player calls and view moves on the same shared fields.
 */
@NBSInstrumented
public class Rk46LiveReplayActivity extends RkBaseLiveActivity implements RkLiveControlListener, RkReplayOperationLayout.OnOperationListener, RkToastLayout.OnActionListener {
    /**
     * initParams reads the literal keys "local_params" and "is_local", which match these two
     * constants, so a caller can use either form.
     */
    public static final String EXTRA_LOCAL_PARAMS = "local_params";
    public static final String EXTRA_IS_LOCAL = "is_local";
    /**
     * buildSpKey puts this prefix before the account puid, course id and chapter id.
     */
    public static final String SP_KEY_PREFIX = "rk_sp_key_";
    /**
     * Name of the private SharedPreferences file that holds the saved replay positions, opened
     * lazily by getReplayPrefs.
     */
    public static final String REPLAY_PREFS_NAME = "rk_46_replay";
    /**
     * Created in initVideoView and moved between docContainer and the drag container's content
     * view. docContainer's child 0 shows which view currently fills the main area.
     */
    public TextureView videoView;
    /**
     * Wraps the current SurfaceTexture. It is created only while null and released when the
     * texture is destroyed, so each texture gets at most one Surface.
     */
    public Surface videoSurface;
    public RelativeLayout docRoot;
    public RelativeLayout docContainer;
    public ProgressBar loadingBar;
    public RkReplayOperationLayout operationLayout;
    public RkToastLayout toastLayout;

    public RelativeLayout chatContainer;
    public WebView chatWebView;
    public WebView docWebView;
    public RkDragContainer dragContainer;

    /**
     * Set only for remote replays; onShare checks it for null, so local replays cannot share.
     */
    public RkParams params;
    public Rk46LiveParams liveParams;
    /**
     * Set only when isLocal is true; its file path serves as the base for the video file,
     * index.html and share.html.
     */
    public Rk46LocalParams localParams;
    /**
     * For local replays, a file URL to index.html in the lesson folder; for remote ones, the
     * playback URL with the user's info parameter. The chat WebView loads it.
     */
    public String pageUrl;
    public boolean isLocal;
    public String courseId;
    public String chapterId;
    public String courseName;
    public SharedPreferences replayPrefs;
    /**
     * Placeholder until initScreenSize replaces it with a 16:9 height based on the screen width.
     */
    public int videoHeight = 600;
    public int statusBarHeight;
    public int screenWidth;
    public int screenHeight;
    /**
     * Position in milliseconds that onPrepared seeks to. It is loaded from preferences, then kept
     * in step with playback by the ticker and by pausePlayback.
     */
    public long savedPosition;
    public final MediaPlayerListener playerListener = new PlayerEventListener();
    public final RkJsBridge jsBridge = new RkJsBridge();
    public RxPermissions permissionRequester;
    /**
     * Carries the self-rescheduling progress tick; delayHandler only carries the one-off drag-area
     * setup, which onDestroy clears.
     */
    public final Handler handler = new Handler();
    public final Handler delayHandler = new Handler();
    public RkWindowStyle windowStyle = RkWindowStyle.NORMAL;
    public final ProgressTickRunnable progressRunnable = new ProgressTickRunnable();
    /**
     * Current position in milliseconds as the UI sees it; back and close write this value to
     * preferences.
     */
    public long playPosition;
    /**
     * Read by onPrepared to decide between start and pause; the network toasts clear it and the
     * toast actions set it again.
     */
    public boolean playing = true;
    public NBSTraceUnit traceUnit3;

    private String buildShareUrl(String url) {
        try {
            return "http://" + new URL(url).getHost() + "/js/share.html";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The slash is kept in the result, so "/sdcard/rk/123" gives "/123.mp4", and the caller
     * appends it to the folder to get "/sdcard/rk/123/123.mp4". An empty path or one without a
     * slash gives "".
     */
    private String buildVideoFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int lastIndexOf = path.lastIndexOf("/");
        return lastIndexOf < 0 ? "" : path.substring(lastIndexOf) + ".mp4";
    }

    /**
     * Local files go to the player with a content Uri and this context, while remote URLs go
     * through PlayerManager. Either way prepareAsync follows, and PlayerEventListener.onPrepared
     * continues the flow. The call does nothing when the source is empty or no player exists. Any
     * exception is swallowed, so a failed source leaves the player unprepared with no message
     * shown.
     */
    private void playVideo(String source) {
        try {
            if (!TextUtils.isEmpty(source) && PlayerManager.getInstance().hasPlayer()) {
                if (isLocal) {
                    PlayerManager.getInstance().getPlayer().setDataSource(this, Uri.parse(source));
                } else {
                    PlayerManager.getInstance().setDataSource(source);
                }
                PlayerManager.getInstance().getPlayer().prepareAsync();
                PlayerManager.getInstance().setStarted(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Playback only begins from the permission callbacks, so nothing is prepared until the user
     * answers the permission prompts.
     */
    private void requestPermissionsAndPlay() {
        if (isLocal) {
            // requestEach emits one result per permission in request order, so the list fills as
            // camera, write storage, read storage. It is cleared after evaluation so a second
            // round of results starts again from index 0.
            final List list = new ArrayList(3);
            this.permissionRequester.requestEach("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) {
                    list.add(Boolean.valueOf(permission.granted));
                    // Wait until all three permission results have arrived
                    if (list.size() == 3) {
                        boolean cameraGranted = ((Boolean) list.get(0)).booleanValue();
                        boolean writeStorageGranted = ((Boolean) list.get(1)).booleanValue();
                        boolean readStorageGranted = ((Boolean) list.get(2)).booleanValue();
                        if (cameraGranted && writeStorageGranted && readStorageGranted) {
                            if (isLocal) {
                                Rk46LiveReplayActivity.this.playVideo(localParams.getFilePath() + buildVideoFileName(localParams.getFilePath()));
                            } else {
                                Rk46LiveReplayActivity.this.playVideo(liveParams.getM3u8_record_url());
                            }
                        } else {
                            // Which toast appears depends on the name of the result that arrived
                            // third, since this runs only when the list reaches three entries.
                            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission.name) || "android.permission.READ_EXTERNAL_STORAGE".equals(permission.name)) {
                                ToastUtils2.show(Rk46LiveReplayActivity.this, R.string.public_permission_external_storage_failed);
                            }
                            if ("android.permission.CAMERA".equals(permission.name)) {
                                ToastUtils2.show(Rk46LiveReplayActivity.this, R.string.public_permission_camera);
                            }
                        }
                        list.clear();
                    }
                }
            });
            return;
        }
        // Remote replays ask for the camera permission alone and play the m3u8 record URL once it
        // is granted.
        this.permissionRequester.requestEach("android.permission.CAMERA").subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    if (isLocal) {
                        Rk46LiveReplayActivity.this.playVideo(localParams.getFilePath() + buildVideoFileName(localParams.getFilePath()));
                    } else {
                        Rk46LiveReplayActivity.this.playVideo(liveParams.getM3u8_record_url());
                    }
                } else {
                    ToastUtils2.show(Rk46LiveReplayActivity.this, R.string.public_permission_camera);
                }
            }
        });
    }

    /**
     * A view can have only one parent, so both views are removed before either is added back.
     * Adding first would throw an IllegalStateException. Child 0 of docContainer decides the
     * direction, and in both directions the floating window ends up shown with the controls
     * visible.
     */
    private void swapVideoAndDoc() {
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.videoView);
            this.dragContainer.getContentView().addView(this.docWebView);
            setVideoWindowVisible(true);
            this.operationLayout.setControlsVisible(true);
            return;
        }
        this.docContainer.removeViewAt(0);
        this.dragContainer.getContentView().removeViewAt(0);
        this.docContainer.addView(this.docWebView);
        this.dragContainer.getContentView().addView(this.videoView);
        setVideoWindowVisible(true);
        this.operationLayout.setControlsVisible(true);
    }

    /**
     * Serializes uid, name and avatar to JSON, takes the UTF-8 bytes and Base64-encodes them.
     * Base64 output can contain '+', '/' and '=', so URL encoding keeps it intact as a query
     * value.
     */
    private String buildUserInfo() {
        String userInfo = "";
        try {
            JSONObject userJson = new JSONObject();
            userJson.put("uid", AccountManager.getInstance().getAccount().getUid());
            userJson.put("name", AccountManager.getInstance().getAccount().getName());
            userJson.put("avatar", AccountManager.getInstance().getAccount().getPic());
            // The Base64 text has no line breaks and is URL-encoded for the query. If the account
            // lookup throws, the result is "".
            userInfo = URLEncoder.encode(Base64.encodeToString(NBSJSONObjectInstrumentation.toString(userJson).getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Opened once and cached; getSharedPreferences returns the same file for the same name anyway.
     */
    private SharedPreferences getReplayPrefs() {
        if (this.replayPrefs == null) {
            this.replayPrefs = getSharedPreferences(REPLAY_PREFS_NAME, Context.MODE_PRIVATE);
        }
        return this.replayPrefs;
    }

    /**
     * For example, puid 77, course 12 and chapter 3 give "rk_sp_key_77_12_3". A null id becomes
     * the text "null" through string concatenation.
     */
    private String buildSpKey() {
        return SP_KEY_PREFIX + AccountManager.getInstance().getAccount().getPuid() + "_" + this.courseId + "_" + this.chapterId;
    }

    // Replaces an existing "info" query parameter with the encoded user info, or appends one
    private String buildPlaybackUrl() {
        // An empty playback URL gives "", so the chat page loads nothing.
        String playback_url = this.liveParams.getPlayback_url();
        if (StringUtils2.isEmpty(playback_url)) {
            return "";
        }
        try {
            String query = new URL(playback_url).getQuery();
            if (StringUtils2.isEmpty(query)) {
                // With no query, the result is "?info=...".
                return playback_url + "?info=" + buildUserInfo();
            }
            StringBuilder stringBuilder = new StringBuilder();
            String[] params = query.split("&");
            int length = params.length;
            int i = 0;
            boolean infoReplaced = false;
            while (i < length) {
                String param = params[i];
                // Only parameters that start with "info=" match, so "userinfo=1" is copied
                // unchanged. Every matching parameter is replaced, each by a fresh buildUserInfo
                // call.
                if (param.indexOf("info=") == 0) {
                    stringBuilder.append("info=");
                    stringBuilder.append(buildUserInfo());
                    stringBuilder.append("&");
                    i++;
                    infoReplaced = true;
                } else {
                    stringBuilder.append(param);
                    stringBuilder.append("&");
                    i++;
                }
            }
            if (infoReplaced) {
                // Everything before the first '?' is kept, and the rebuilt query replaces the
                // original one.
                return playback_url.split("\\?")[0] + "?" + stringBuilder.substring(0, stringBuilder.length() - 1);
            }
            return playback_url + "&info=" + buildUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Built with the application context and added to chatContainer after loading starts. The user
     * agent gets "LearnClient" appended with no separator, and the page's scripts reach jsBridge
     * as "bridge".
     */
    private void initChatWebView() {
        this.chatContainer = (RelativeLayout) findViewById(R.id.chat_container);
        this.chatWebView = new WebView(getApplicationContext());
        this.chatWebView.getSettings().setJavaScriptEnabled(true);
        this.chatWebView.getSettings().setSavePassword(false);
        this.chatWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.chatWebView.getSettings().setUserAgentString(this.chatWebView.getSettings().getUserAgentString() + "LearnClient");
        this.chatWebView.getSettings().setDomStorageEnabled(true);
        this.chatWebView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets passive http content such as images load inside https
            // pages, but blocks http scripts.
            this.chatWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.chatWebView.getSettings().setSavePassword(false);
        // Once a page finishes loading, the client calls the page's shareWhiteboard function. The
        // null check covers callbacks that arrive after destroyChatWebView has cleared the field.
        NBSWebViewClient chatWebViewClient = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (chatWebView != null) {
                    chatWebView.loadUrl("javascript:shareWhiteboard()");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // On certificate errors the load goes on only in debug or beta builds; all other
            // builds cancel it.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (StudyBuildConfig.DEBUG || StudyBuildConfig.IS_BETA) {
                    sslErrorHandler.proceed();
                } else {
                    sslErrorHandler.cancel();
                }
            }
        };
        if (this.chatWebView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(this.chatWebView, chatWebViewClient);
        } else {
            this.chatWebView.setWebViewClient(chatWebViewClient);
        }
        // The same RkJsBridge object is exposed to both WebViews, so scripts in either page reach
        // one bridge.
        this.chatWebView.addJavascriptInterface(this.jsBridge, "bridge");
        if (this.chatWebView != null) {
            this.chatWebView.loadUrl(this.pageUrl);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.chatWebView.setLayoutParams(layoutParams);
        this.chatContainer.addView(this.chatWebView);
    }

    /**
     * Needs videoHeight from initScreenSize, which initParams calls first. The video starts as
     * child 0 of docContainer, so it fills the main area at first.
     */
    private void initVideoView() {
        this.videoView = new TextureView(this);
        this.docContainer.addView(this.videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.docRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.videoHeight));
    }

    /**
     * The document WebView starts inside the hidden floating container. The drag area is set after
     * 300 ms because getWidth and getHeight return 0 before the first layout pass. In portrait the
     * area starts below the videoHeight band and stops above the screen bottom minus the status
     * bar.
     */
    private void initDragContainer() {
        this.dragContainer = (RkDragContainer) findViewById(R.id.video_container);
        initDocWebView();
        this.dragContainer.getContentView().addView(this.docWebView);
        this.dragContainer.setVisibility(View.INVISIBLE);
        this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dragContainer.setDragArea(screenWidth - dragContainer.getWidth(), videoHeight, 0, screenHeight - statusBarHeight - videoHeight - dragContainer.getHeight());
                dragContainer.setVisibility(View.INVISIBLE);
            }
        }, 300);
    }

    /**
     * initParams must come first because the layouts read courseName, pageUrl and videoHeight.
     * initListeners needs the views that initLayouts creates. The player listener is registered
     * before playback is requested so that onPrepared reaches this activity.
     */
    private void initViews() {
        initParams();
        initLayouts();
        initListeners();
        registerPlayerListeners();
        requestPermissionsAndPlay();
    }

    /**
     * A remote start without the "rk_params" or "live_params" extras throws a NullPointerException
     * here. liveParams is assigned before buildPlaybackUrl reads it, and courseId and chapterId
     * are set before buildSpKey uses them to load savedPosition (0 when nothing is stored).
     */
    private void initParams() {
        this.permissionRequester = new RxPermissions(this);
        this.isLocal = getIntent().getBooleanExtra("is_local", false);
        if (this.isLocal) {
            this.localParams = getIntent().getParcelableExtra("local_params");
            this.pageUrl = "file://" + this.localParams.getFilePath() + "/index.html";
            this.courseName = this.localParams.getCourseName();
            this.courseId = this.localParams.getCourseId();
            this.chapterId = this.localParams.getChapterId();
        } else {
            this.params = getIntent().getParcelableExtra("rk_params");
            this.liveParams = getIntent().getParcelableExtra("live_params");
            this.courseId = this.params.getCourseId();
            this.chapterId = this.params.getChapterId();
            this.pageUrl = buildPlaybackUrl();
            this.courseName = this.liveParams.getTopic();
        }
        this.savedPosition = getReplayPrefs().getLong(buildSpKey(), 0);
        initScreenSize();
    }

    /**
     * Local replays load share.html from the lesson folder; remote ones load the http share page
     * on the host of pageUrl. Certificate handling matches the chat WebView.
     */
    private void initDocWebView() {
        this.docWebView = new WebView(getApplicationContext());
        this.docWebView.getSettings().setJavaScriptEnabled(true);
        this.docWebView.getSettings().setSavePassword(false);
        this.docWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.docWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.docWebView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.docWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        NBSWebViewClient docWebViewClient = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (StudyBuildConfig.DEBUG || StudyBuildConfig.IS_BETA) {
                    sslErrorHandler.proceed();
                } else {
                    sslErrorHandler.cancel();
                }
            }
        };
        if (this.docWebView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(this.docWebView, docWebViewClient);
        } else {
            this.docWebView.setWebViewClient(docWebViewClient);
        }
        this.docWebView.addJavascriptInterface(this.jsBridge, "bridge");
        if (this.isLocal) {
            if (this.docWebView != null) {
                this.docWebView.loadUrl("file://" + this.localParams.getFilePath() + "/share.html");
            }
        } else if (this.docWebView != null) {
            this.docWebView.loadUrl(buildShareUrl(this.pageUrl));
        }
    }

    /**
     * Surface flow: when a texture becomes available and no Surface exists, one is created and
     * handed to the player, if one exists. On destroy the player's surface is cleared before the
     * Surface is released, so the player never draws into a released Surface. Returning true lets
     * the TextureView release the texture itself. A later onSurfaceTextureAvailable then builds a
     * fresh Surface.
     */
    private void initListeners() {
        this.jsBridge.bind(this, getWeakHandler());
        this.operationLayout.setOnOperationListener(this);
        this.toastLayout.setOnActionListener(this);
        this.videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (videoSurface == null) {
                    videoSurface = new Surface(surfaceTexture);
                    if (PlayerManager.getInstance().hasPlayer()) {
                        PlayerManager.getInstance().getPlayer().setSurface(videoSurface);
                        PlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (PlayerManager.getInstance().hasPlayer()) {
                    PlayerManager.getInstance().getPlayer().setSurface(null);
                }
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // The scaling mode is applied again only while the video is playing; a paused or
                // unprepared player gets it from onPrepared instead.
                if (PlayerManager.getInstance().hasPlayer() && PlayerManager.getInstance().getPlayer().isPlaying()) {
                    PlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // Dragging or tapping the floating container to switch calls swapVideoAndDoc, which always
        // leaves the floating window visible.
        this.dragContainer.setOnSwitchListener(new RkDragContainer.OnSwitchListener() {
            @Override
            public void onSwitch() {
                swapVideoAndDoc();
            }
        });
    }

    /**
     * Measured once during onCreate. For example, a width of 1080 gives videoHeight (int)(1080 × 9
     * / 16) = 607. The landscape layout later swaps these values rather than measuring again.
     */
    private void initScreenSize() {
        this.statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        this.screenWidth = DensityUtil.getScreenWidth(this);
        this.screenHeight = DensityUtil.getScreenHeight(this);
        this.videoHeight = (int) ((this.screenWidth * 9.0f) / 16.0f);
    }

    /**
     * onDestroy undoes both steps with removeListener and release.
     */
    private void registerPlayerListeners() {
        PlayerManager.getInstance().attach(this);
        PlayerManager.getInstance().addListener(this.playerListener);
    }

    /**
     * docRoot and docContainer must be found before initVideoView adds the TextureView. The toast
     * overlay starts hidden, the operation bar starts visible, and the chat view is built before
     * the drag container and document view.
     */
    private void initLayouts() {
        this.docRoot = (RelativeLayout) findViewById(R.id.rlo_doc);
        this.docContainer = (RelativeLayout) findViewById(R.id.doc_container);
        initVideoView();
        this.loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        this.operationLayout = (RkReplayOperationLayout) findViewById(R.id.operation_layout);
        this.operationLayout.setVisibility(View.VISIBLE);
        this.operationLayout.setTitle(this.courseName).setBackVisible(true).setFullScreenVisible(true);
        this.toastLayout = (RkToastLayout) findViewById(R.id.toast_layout);
        this.toastLayout.setVisibility(View.GONE);
        initChatWebView();
        initDragContainer();
    }

    /**
     * pause runs only once the player is prepared. When the player is stopped with less than 500
     * ms left, the bar is pinned to the duration and playPosition resets to 0 so the next resume
     * starts over. For example, with duration 60000 and position 59700, 300 ms remain, so
     * playPosition becomes 0. In every other case the current position is recorded, and the ticker
     * stops at the end.
     */
    private void pausePlayback() {
        if (PlayerManager.getInstance().hasPlayer() && PlayerManager.getInstance().isPrepared()) {
            PlayerManager.getInstance().getPlayer().pause();
        }
        this.operationLayout.setPlaying(false);
        if (PlayerManager.getInstance().hasPlayer() && PlayerManager.getInstance().getPlayer().getDuration() > 0 && !PlayerManager.getInstance().getPlayer().isPlaying() && PlayerManager.getInstance().getPlayer().getDuration() - PlayerManager.getInstance().getPlayer().getCurrentPosition() < 500) {
            this.operationLayout.setProgress(PlayerManager.getInstance().getPlayer().getDuration());
            this.playPosition = 0;
        } else if (PlayerManager.getInstance().hasPlayer()) {
            this.playPosition = PlayerManager.getInstance().getPlayer().getCurrentPosition();
        }
        // savedPosition follows playPosition so that a later onPrepared seeks to where the user
        // paused, once the duration is known.
        if (PlayerManager.getInstance().hasPlayer() && PlayerManager.getInstance().getPlayer().getDuration() > 0) {
            this.savedPosition = this.playPosition;
        }
        if (PlayerManager.getInstance().hasPlayer()) {
            this.operationLayout.setDuration(PlayerManager.getInstance().getPlayer().getDuration());
        }
        stopProgressTicker();
    }

    /**
     * Loading an empty page stops running scripts and media. The view is taken out of its parent
     * before destroy, and the field is cleared so the null checks in JavaScript callers skip it
     * afterwards.
     */
    private void destroyChatWebView() {
        if (this.chatWebView != null) {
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

    /**
     * Same teardown as destroyChatWebView, applied to the document view, which may sit in either
     * container at the time.
     */
    private void destroyDocWebView() {
        if (this.docWebView != null) {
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

    /**
     * Reloads the player's current data source in accurate reload mode. The Reload toast action
     * calls it.
     */
    private void reloadPlayer() {
        if (PlayerManager.getInstance().hasPlayer()) {
            PlayerManager.getInstance().getPlayer().reload(PlayerManager.getInstance().getPlayer().getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
        }
    }

    /**
     * After softReset the same data source is set again and prepared. The existing videoSurface is
     * handed back so frames still reach the TextureView, and onPrepared later seeks to
     * savedPosition and applies playing.
     */
    private void resetPlayer() {
        try {
            if (PlayerManager.getInstance().hasPlayer()) {
                PlayerManager.getInstance().getPlayer().softReset();
                PlayerManager.getInstance().getPlayer().setDataSource(PlayerManager.getInstance().getPlayer().getDataSource());
                PlayerManager.getInstance().getPlayer().prepareAsync();
                if (this.videoSurface != null) {
                    PlayerManager.getInstance().getPlayer().setSurface(this.videoSurface);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * removeCallbacks first keeps at most one tick pending, even when resume calls this while a
     * tick is already queued. Near the end (less than 500 ms left) it hands over to pausePlayback
     * and does not reschedule, which ends the loop. Otherwise it reschedules every 1000 ms, even
     * without a player.
     */
    private void startProgressTicker() {
        this.handler.removeCallbacks(this.progressRunnable);
        if (PlayerManager.getInstance().isPrepared() && PlayerManager.getInstance().hasPlayer() && PlayerManager.getInstance().getPlayer().getDuration() > 0 && PlayerManager.getInstance().getPlayer().getDuration() - PlayerManager.getInstance().getPlayer().getCurrentPosition() < 500) {
            pausePlayback();
            return;
        }
        if (PlayerManager.getInstance().hasPlayer()) {
            long currentPosition = PlayerManager.getInstance().getPlayer().getCurrentPosition();
            long duration = PlayerManager.getInstance().getPlayer().getDuration();
            // Positions go to the page in whole seconds: 75500 ms of 3600000 ms are sent as '75'
            // and '3600'. Zero positions are skipped so the controls are not reset while the
            // player is still preparing.
            if (currentPosition > 0 && duration > 0) {
                this.playPosition = currentPosition;
                this.savedPosition = currentPosition;
                this.operationLayout.setProgress(currentPosition).setDuration(duration);
                if (this.chatWebView != null) {
                    this.chatWebView.loadUrl("javascript:onPlaybackTurnseqCallback('" + (currentPosition / 1000) + "', '" + (duration / 1000) + "')");
                }
            }
        }
        this.handler.postDelayed(this.progressRunnable, 1000);
    }

    /**
     * Skips start when the player is not prepared, in which case onPrepared starts it from
     * savedPosition. It then seeks to playPosition, or to 0 after playback reached the end, and
     * restarts the ticker.
     */
    private void resumePlayback() {
        if (PlayerManager.getInstance().hasPlayer() && PlayerManager.getInstance().isPrepared()) {
            PlayerManager.getInstance().getPlayer().start();
        }
        if (this.playPosition > 0) {
            if (PlayerManager.getInstance().hasPlayer()) {
                PlayerManager.getInstance().getPlayer().seekTo(this.playPosition);
            }
        } else if (PlayerManager.getInstance().hasPlayer()) {
            PlayerManager.getInstance().getPlayer().seekTo(0);
        }
        this.operationLayout.setPlaying(true);
        if (PlayerManager.getInstance().hasPlayer()) {
            this.operationLayout.setDuration(PlayerManager.getInstance().getPlayer().getDuration());
        }
        startProgressTicker();
    }

    private void stopProgressTicker() {
        this.handler.removeCallbacks(this.progressRunnable);
    }

    /**
     * The PlayerManager flags are cleared before stop so that later isPrepared checks skip pause
     * and start on the stopped player.
     */
    private void stopPlayback() {
        PlayerManager.getInstance().setStarted(false);
        PlayerManager.getInstance().setPrepared(false);
        if (PlayerManager.getInstance().hasPlayer()) {
            PlayerManager.getInstance().getPlayer().stop();
        }
    }

    /**
     * Screen sizes were measured in portrait, so width and height swap for landscape: 1080×1920
     * becomes 1920 wide by 1080 high. Both branches end with the document filling the main area
     * and the video floating, with 20 dp side and 50 dp top and bottom margins in the drag area.
     * If either container is empty, the method returns before updating the controls, but
     * windowStyle is already LARGE.
     */
    private void switchToLargeWindow() {
        this.windowStyle = RkWindowStyle.LARGE;
        int width = this.screenHeight;
        int height = this.screenWidth;
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            this.docRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setVideoWindowVisible(true);
            this.dragContainer.setDragArea((width - this.dragContainer.getWidth()) - DensityUtil.dp2px(this, 20.0f), (height - this.statusBarHeight) - this.dragContainer.getHeight() - DensityUtil.dp2px(this, 50.0f), DensityUtil.dp2px(this, 20.0f), DensityUtil.dp2px(this, 50.0f));
            this.chatContainer.setVisibility(View.GONE);
        } else if (this.docContainer.getChildCount() <= 0 || this.dragContainer.getContentView().getChildCount() <= 0) {
            return;
        } else {
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.docWebView);
            this.dragContainer.getContentView().addView(this.videoView);
            this.docRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setVideoWindowVisible(true);
            this.dragContainer.setDragArea((width - this.dragContainer.getWidth()) - DensityUtil.dp2px(this, 20.0f), (height - this.statusBarHeight) - this.dragContainer.getHeight() - DensityUtil.dp2px(this, 50.0f), DensityUtil.dp2px(this, 20.0f), DensityUtil.dp2px(this, 50.0f));
            this.chatContainer.setVisibility(View.GONE);
        }
        this.operationLayout.setLockVisible(false).setSwitchVisible(false).setFullScreenVisible(false).setBackVisible(true).setControlsVisible(true);
    }

    /**
     * Puts the video back in the main area at videoHeight, hides the floating window and shows
     * chat again. The drag area is limited to the part below the video band. The lock control
     * stays hidden, while switch and full screen are shown again.
     */
    private void switchToNormalWindow() {
        this.windowStyle = RkWindowStyle.NORMAL;
        int width = this.screenWidth;
        int height = this.screenHeight;
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            if (this.docContainer.getChildCount() <= 0 || this.dragContainer.getContentView().getChildCount() <= 0) {
                return;
            }
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.videoView);
            this.dragContainer.getContentView().addView(this.docWebView);
            this.docRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.videoHeight));
            setVideoWindowVisible(false);
            this.chatContainer.setVisibility(View.VISIBLE);
            this.dragContainer.setDragArea(width - this.dragContainer.getWidth(), this.videoHeight, 0, (height - this.statusBarHeight) - this.videoHeight - this.dragContainer.getHeight());
        } else {
            this.docRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.videoHeight));
            setVideoWindowVisible(false);
            this.chatContainer.setVisibility(View.VISIBLE);
            this.dragContainer.setDragArea(width - this.dragContainer.getWidth(), this.videoHeight, 0, (height - this.statusBarHeight) - this.videoHeight - this.dragContainer.getHeight());
        }
        this.operationLayout.setLockVisible(false).setSwitchVisible(true).setFullScreenVisible(true).setBackVisible(true).setControlsVisible(true);
    }

    /**
     * commit writes the position synchronously, so it is stored before the player stops and the
     * activity finishes.
     */
    @Override
    public void onClose() {
        getReplayPrefs().edit().putLong(buildSpKey(), this.playPosition).commit();
        stopPlayback();
        finish();
    }

    @Override
    public void onLandscapeApplied() {
        super.onLandscapeApplied();
        if (this.windowStyle != RkWindowStyle.LARGE) {
            switchToLargeWindow();
        }
    }

    @Override
    public void onPortraitApplied() {
        super.onPortraitApplied();
        if (this.windowStyle != RkWindowStyle.NORMAL) {
            switchToNormalWindow();
        }
    }

    @Override
    public void onReverseLandscapeApplied() {
        super.onReverseLandscapeApplied();
        if (this.windowStyle != RkWindowStyle.LARGE) {
            switchToLargeWindow();
        }
    }

    /**
     * Unlike swapVideoAndDoc, this hides the floating window when the video returns to the main
     * area. The document then waits in the hidden floating container.
     */
    @Override
    public void onSwapViews() {
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            this.docContainer.removeViewAt(0);
            this.dragContainer.getContentView().removeViewAt(0);
            this.docContainer.addView(this.videoView);
            this.dragContainer.getContentView().addView(this.docWebView);
            setVideoWindowVisible(false);
            this.operationLayout.setControlsVisible(true);
            return;
        }
        this.docContainer.removeViewAt(0);
        this.dragContainer.getContentView().removeViewAt(0);
        this.docContainer.addView(this.docWebView);
        this.dragContainer.getContentView().addView(this.videoView);
        setVideoWindowVisible(true);
        this.operationLayout.setControlsVisible(true);
    }

    @Override
    public void onShare() {
        if (this.params != null) {
            new ShareHelper(this, this.params.getShareParams()).share();
        }
    }

    @Override
    public int getBaseStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * setContentView must precede initViews, because all of its findViewById calls depend on the
     * layout. The keep-screen-on flag holds until onDestroy clears it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(Rk46LiveReplayActivity.class.getName());
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_rk_replay);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The WebViews are destroyed, the pending drag-area runnable is dropped, and the player
     * listener is detached before the shared player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyChatWebView();
        destroyDocWebView();
        this.delayHandler.removeCallbacksAndMessages(null);
        PlayerManager.getInstance().removeListener(this.playerListener);
        PlayerManager.getInstance().release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(Rk46LiveReplayActivity.class.getName());
        super.onResume();
        resumePlayback();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * In NORMAL style this saves the position and closes the screen. In LARGE style a locked full
     * screen is only unlocked, so a second back press is needed before full screen is left.
     */
    @Override
    public void onBack() {
        if (this.windowStyle == RkWindowStyle.NORMAL) {
            getReplayPrefs().edit().putLong(buildSpKey(), this.playPosition).commit();
            stopPlayback();
            finish();
        } else if (this.orientationHelper.isFullScreenLocked()) {
            this.orientationHelper.unlockFullScreen();
        } else {
            this.orientationHelper.quitFullScreen();
        }
    }

    /**
     * The WebView is called on the UI thread, whatever thread delivered the message.
     * JSONObject.quote turns the message into a JavaScript string literal, for example He said
     * "hi" becomes "He said \"hi\"". Before API 19 the script travels in a javascript: URL, which
     * is percent-decoded, so '%' is escaped as "%25".
     */
    @Override
    public void onMessageReceived(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (docWebView != null) {
                    String script = "onMsgRecive(" + JSONObject.quote(message) + ")";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        docWebView.evaluateJavascript(script, null);
                    } else {
                        docWebView.loadUrl("javascript:" + script.replace("%", "%25"));
                    }
                }
            }
        });
    }

    /**
     * A seek that lands within 500 ms of the end while paused stores 0, so the next resume
     * restarts from the beginning. For example, with duration 60000, position 59800 and playback
     * paused, 200 < 500 gives 0. Without a player the requested position is stored but no seek
     * happens.
     */
    @Override
    public void onSeekTo(long position) {
        if (!PlayerManager.getInstance().hasPlayer() || PlayerManager.getInstance().getPlayer().isPlaying() || PlayerManager.getInstance().getPlayer().getDuration() - position >= 500) {
            this.playPosition = position;
        } else {
            this.playPosition = 0;
        }
        if (PlayerManager.getInstance().hasPlayer()) {
            PlayerManager.getInstance().getPlayer().seekTo(position);
            this.operationLayout.setProgress(position).setDuration(PlayerManager.getInstance().getPlayer().getDuration());
        }
    }

    /**
     * Makes sure the video is in the floating container, then sets that container's visibility
     * from show.
     */
    @Override
    public void onShowVideoWindow(boolean show) {
        if (this.docContainer.getChildAt(0) instanceof WebView) {
            setVideoWindowVisible(true);
            // The video is moved into the floating container first if it is not already there.
            this.dragContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        this.docContainer.removeViewAt(0);
        this.dragContainer.getContentView().removeViewAt(0);
        this.docContainer.addView(this.docWebView);
        this.dragContainer.getContentView().addView(this.videoView);
        setVideoWindowVisible(true);
        this.dragContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayPause(boolean play) {
        if (play) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * runOnUiThread runs the body at once on the UI thread and posts it from any other thread. The
     * chat page gets '1' or '0' through viewShowStatusChange before the floating container's
     * visibility changes.
     */
    @Override
    public void setVideoWindowVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (chatWebView != null) {
                        chatWebView.loadUrl("javascript:viewShowStatusChange('" + "1" + "')");
                    }
                    dragContainer.setVisibility(View.VISIBLE);
                    return;
                }
                if (chatWebView != null) {
                    chatWebView.loadUrl("javascript:viewShowStatusChange('" + "0" + "')");
                }
                dragContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFullScreenClick() {
        this.orientationHelper.enterFullScreen();
    }

    /**
     * Action 2 resumes playback and action 1 reloads the data source. Both set playing, so a later
     * onPrepared starts the video. Any other value only hides the toast and shows the operation
     * bar again.
     */
    @Override
    public void onToastAction(int action) {
        if (2 == action) {
            this.playing = true;
            resumePlayback();
        } else if (1 == action) {
            this.playing = true;
            reloadPlayer();
        }
        this.toastLayout.setVisibility(View.GONE);
        this.operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each unit of delta moves playPosition by 60 ms, and the result is clamped to [0, duration].
     * For example, 10000 with delta −200 gives 10000 − 12000 = −2000, which is clamped to 0. The
     * upper clamp, the seek and the "position/total" label apply only when a player exists.
     */
    @Override
    public void onSeekDelta(float delta) {
        this.playPosition = (long) (this.playPosition + delta * 60.0f);
        if (this.playPosition < 0) {
            this.playPosition = 0;
        }
        if (PlayerManager.getInstance().hasPlayer()) {
            if (this.playPosition > PlayerManager.getInstance().getPlayer().getDuration()) {
                this.playPosition = PlayerManager.getInstance().getPlayer().getDuration();
            }
            String position = TimeFormatter2.format(this.playPosition);
            String total = TimeFormatter2.format(PlayerManager.getInstance().getPlayer().getDuration());
            PlayerManager.getInstance().getPlayer().seekTo(this.playPosition);
            this.operationLayout.setSeekText(position + "/" + total).setProgress(this.playPosition).setDuration(PlayerManager.getInstance().getPlayer().getDuration());
        }
    }

    /**
     * After the speed is set the player is prepared again, which runs onPrepared once more: it
     * seeks to savedPosition and starts or pauses according to playing.
     */
    @Override
    public void onSpeedChanged(float speed) {
        if (PlayerManager.getInstance().hasPlayer()) {
            PlayerManager.getInstance().getPlayer().setSpeed(speed);
            PlayerManager.getInstance().getPlayer().prepareAsync();
        }
    }

    /**
     * Local replays ignore network changes. With no connection, a toast offers a reload; on a
     * metered connection, a toast asks whether to continue. Both pause and clear playing. On an
     * unmetered connection the toast is hidden and playback resumes, and the player is rebuilt
     * with resetPlayer when PlayerManager reports that it needs a reset.
     */
    @Override
    public void onNetworkChanged(boolean connected, boolean metered) {
        super.onNetworkChanged(connected, metered);
        if (!this.isLocal) {
            if (!connected) {
                this.operationLayout.setVisibility(View.GONE);
                this.toastLayout.setMessageRes(R.string.cc_no_network).setActionRes(R.string.cc_reload);
                this.toastLayout.setVisibility(View.VISIBLE);
                this.playing = false;
                pausePlayback();
            } else if (metered) {
                this.operationLayout.setVisibility(View.GONE);
                this.toastLayout.setMessageRes(R.string.cc_is_wifi).setActionRes(R.string.cc_go_on);
                this.toastLayout.setVisibility(View.VISIBLE);
                this.playing = false;
                pausePlayback();
            } else {
                this.operationLayout.setVisibility(View.VISIBLE);
                this.toastLayout.setVisibility(View.GONE);
                this.playing = true;
                resumePlayback();
                if (PlayerManager.getInstance().needsReset()) {
                    resetPlayer();
                }
            }
        }
    }

    /**
     * Lock, control and settings visibility changes need no handling in this replay screen.
     */
    @Override
    public void onLockChanged(boolean locked) {
    }

    @Override
    public void onControlsShown(boolean shown) {
    }

    @Override
    public void onSettingsShown(boolean shown) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, Rk46LiveReplayActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(Rk46LiveReplayActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(Rk46LiveReplayActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(Rk46LiveReplayActivity.class.getName());
        super.onStop();
    }

    /**
     * One shared instance lets removeCallbacks find the queued tick, and each run calls
     * startProgressTicker, which decides whether to queue the next one.
     */
    public class ProgressTickRunnable implements Runnable {
        public ProgressTickRunnable() {
        }

        @Override
        public void run() {
            Rk46LiveReplayActivity.this.startProgressTicker();
        }
    }

    /**
     * Keeps the loading bar in step with player events, applies the saved position on prepare, and
     * handles reconnects and errors.
     */
    public class PlayerEventListener implements MediaPlayerListener {
        public PlayerEventListener() {
        }

        @Override
        public void onBufferingEnd() {
            Rk46LiveReplayActivity.this.loadingBar.setVisibility(View.GONE);
        }

        /**
         * Shows the loading bar and reloads the current source in accurate mode; the bar hides
         * again on buffering end, rendering start or prepare.
         */
        @Override
        public void onReconnect() {
            Rk46LiveReplayActivity.this.loadingBar.setVisibility(View.VISIBLE);
            if (PlayerManager.getInstance().hasPlayer()) {
                PlayerManager.getInstance().getPlayer().reload(PlayerManager.getInstance().getPlayer().getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
            }
        }

        @Override
        public void onRenderingStart() {
            Rk46LiveReplayActivity.this.loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onBufferingStart() {
            Rk46LiveReplayActivity.this.loadingBar.setVisibility(View.VISIBLE);
        }

        /**
         * Marks the player prepared first, so the isPrepared checks in pause and resume pass from
         * here on. It then records the video size, seeks to savedPosition if it is positive, and
         * starts or pauses according to playing.
         */
        @Override
        public void onPrepared() {
            PlayerManager.getInstance().setPrepared(true);
            if (PlayerManager.getInstance().hasPlayer()) {
                PlayerManager.getInstance().setVideoWidth(PlayerManager.getInstance().getPlayer().getVideoWidth());
                PlayerManager.getInstance().setVideoHeight(PlayerManager.getInstance().getPlayer().getVideoHeight());
                PlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                if (Rk46LiveReplayActivity.this.savedPosition > 0) {
                    PlayerManager.getInstance().getPlayer().seekTo(Rk46LiveReplayActivity.this.savedPosition);
                }
                if (Rk46LiveReplayActivity.this.playing) {
                    PlayerManager.getInstance().getPlayer().start();
                } else if (PlayerManager.getInstance().isPrepared()) {
                    PlayerManager.getInstance().getPlayer().pause();
                }
            }
            Rk46LiveReplayActivity.this.loadingBar.setVisibility(View.GONE);
        }

        /**
         * Only positive sizes that differ from the stored ones are saved, so repeated identical
         * events do not reapply the scaling mode.
         */
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            if (width > 0 && height > 0 && (width != PlayerManager.getInstance().getVideoWidth() || height != PlayerManager.getInstance().getVideoHeight())) {
                PlayerManager.getInstance().setVideoWidth(iMediaPlayer.getVideoWidth());
                PlayerManager.getInstance().setVideoHeight(iMediaPlayer.getVideoHeight());
                if (PlayerManager.getInstance().hasPlayer()) {
                    PlayerManager.getInstance().getPlayer().setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            }
        }

        /**
         * End of playback is detected by the ticker's 500 ms rule instead of here.
         */
        @Override
        public void onCompletion() {
        }

        /**
         * For the two listed codes, a toast shows the connection error with the code appended in
         * brackets, for example "(-10002)", and offers a reload. Code -1004 rebuilds the player
         * with resetPlayer. All other codes are ignored.
         */
        @Override
        public void onError(int what, int extra) {
            if (what == -10002 || what == -10004) {
                Rk46LiveReplayActivity.this.toastLayout.setMessage(Rk46LiveReplayActivity.this.getResources().getString(R.string.cc_connect_error) + "(" + what + ")").setActionRes(R.string.cc_reload);
                Rk46LiveReplayActivity.this.toastLayout.setVisibility(View.VISIBLE);
            } else if (what == -1004) {
                Rk46LiveReplayActivity.this.resetPlayer();
            }
        }
    }
}
