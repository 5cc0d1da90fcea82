/*
 * Shows a web page in a WebView and lets the user turn a text selection into an HTML extract,
 * which is either handed to NewNoteActivity or returned to the caller. onCreate reads the url,
 * title, note ids and modes from the launching Intent, sets up the page, and registers two
 * JavaScript bridges. "JSInterface" receives the selected HTML from captureSelection's script.
 * "JsUtils" receives the page's stored user info after each page load, so syncUserInfoToWeb can
 * rewrite localStorage when that info is missing or belongs to another user id. A popup menu
 * copies the link or opens sharing, which goes through the social share SDK for one hard-coded
 * package name and through the chat ShareBridge for any other.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import common.chat.bridge.share.api.ShareBridge;
import com.elnoren.core.BaseActivity;
import common.core.share.ShareUtil;
import common.core.util.KeyboardUtil;
import lib.note.core.ui.dialog.BottomDialog;
import lib.core.mobile.ApiUrlProvider;
import common.json.parser.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

import me.kareluo.ui.OptionMenuView;

import org.json.JSONException;

/**
 * Opened through this router path; every option comes from Intent extras read in onCreate, so
 * callers must put them there before starting the activity.
 */
@Route(path = "/recordereditor/activity/WebPageActivity")
@NBSInstrumented
public class WebPageActivity extends BaseActivity implements View.OnClickListener {
    public static int requestCode = 1000;
    public View moreButton;
    /**
     * String code from the "noteType" extra. "3" turns on the selection extract and, for the
     * hard-coded package, the more button; shareNote maps "1" to "7" onto thumbnails.
     */
    public String noteType;
    /**
     * Extract mode: 1 opens a new NewNoteActivity with the extract, 2 returns the extract to the caller.
     */
    public int editType;
    public PopupMenuView popupMenu;
    public WebView webView;
    public TextView titleView;
    /**
     * Loaded once in onCreate and reused as the copied link, the shared link and the source link
     * written into new-note extracts.
     */
    public String url;
    public ProgressBar progressBar;
    /**
     * An empty value makes showShareSheet stop with a "loading" toast instead of sharing.
     */
    public String pageTitle;
    public RelativeLayout rootLayout;
    public String noteId;
    /**
     * Recomputed by showShareSheet before each share and passed to shareNote as the description
     * text.
     */
    public String shareType = null;
    /**
     * Holds login_user_id and login_user_personal_name, which are read by sharing and by the
     * localStorage user sync.
     */
    public SharedPreferences prefs;
    public NoteInfo noteInfo;
    public LinearLayout editMenuLayout;
    /**
     * Replaced each time showExtractSheet runs; onPause dismisses it and sets it to null.
     */
    public BottomDialog extractDialog;
    public BottomDialog shareDialog;
    public NBSTraceUnit _nbs_trace;

    /**
     * Uses the name "JSInterface", which captureSelection's script calls. WebView makes such
     * objects visible to JavaScript from the next page load on, which is why onCreate calls this
     * before loadUrl.
     */
    public void addJsBridge() {
        webView.addJavascriptInterface(new NoteJsInterface(this), "JSInterface");
    }

    /**
     * Clones the current selection range into a detached div and reads its innerHTML, so the
     * extract keeps its markup rather than plain text. The result goes to JSInterface.callback
     * with the title spliced into a JS string literal; onClick passes the literal "title".
     */
    private void captureSelection(String title) {
        String js = "(function getSelectedText() {" +
                "var txt;" +
                "var title = \"" + title + "\";" +
                "if (window.getSelection) {" +
                "var range=window.getSelection().getRangeAt(0);" +
                "var container = window.document.createElement('div');" +
                "container.appendChild(range.cloneContents());" +
                "txt = container.innerHTML;" +
                "} else if (window.document.getSelection) {" +
                "var range=window.getSelection().getRangeAt(0);" +
                "var container = window.document.createElement('div');" +
                "container.appendChild(range.cloneContents());" +
                "txt = container.innerHTML;" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "JSInterface.callback(txt,title);" +
                "})()";

        // evaluateJavascript exists from KITKAT on; older releases run the same script by loading
        // it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + js,null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Builds a bottom sheet with three actions: add to the current note, start a new note, or
     * cancel. Both note actions drop the first and last characters of quote, so a JSON-quoted
     * value such as "abc" with its quotes becomes abc.
     */
    private void showExtractSheet(String quote) {
        View menuView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_bottm_extract_sheet, null);
        extractDialog = new BottomDialog(this, menuView, true, true);
        extractDialog.show();
        View currentNote = menuView.findViewById(R.id.ll_insert_current);
        View newNote = menuView.findViewById(R.id.ll_new_note);
        View cancel = menuView.findViewById(R.id.ll_cancel);
        currentNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (extractDialog != null) {
                    extractDialog.dismiss();
                }
                // This path forwards noteInfo so the editor gets the existing note. The new-note
                // path below passes pageTitle instead and puts a link to url in front of the
                // extract.
                String selected = quote.substring(1, quote.length() - 1);
                String extractConten = "<div><br></div><div><strong>\u539f\u6587\u6458\u5f55:</strong></div><div" +
                        " class=\\\"\\\"><blockquote>" + selected + "</blockquote></div>";
                Intent intent = new Intent(WebPageActivity.this, NewNoteActivity.class);
                intent.putExtra("noteInfo", (Parcelable) noteInfo);
                intent.putExtra("insertContent", extractConten);
                intent.putExtra("noteType",noteType);
                intent.putExtra("showTitle",true);
                startActivity(intent);
                // The result is set before finish so the activity that started this page sees
                // RESULT_OK after the new editor opens.
                setResult(Activity.RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        newNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (extractDialog != null) {
                    extractDialog.dismiss();
                }

                String selected = quote.substring(1, quote.length() - 1);
                // The link points at the field url, the page loaded in onCreate, not at any later
                // page the user navigated to.
                String linkString = "<a target=\"_blank\" href=\"" + url + "\">\u539f\u6587\u94fe\u63a5</a>";
                String extractConten = linkString +
                        "<div><br></div><div><strong>\u539f\u6587\u6458\u5f55:</strong></div><div class=\\\"\\\"><blockquote>" + selected + "</blockquote></div>";
                Intent intent = new Intent(WebPageActivity.this, NewNoteActivity.class);
                intent.putExtra("insertContent", extractConten);
                intent.putExtra("noteType",noteType);
                intent.putExtra("title", pageTitle);
                intent.putExtra("showTitle",true);
                startActivity(intent);
                setResult(Activity.RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (extractDialog != null) {
                    extractDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Called from UserInfoJsInterface, whose methods WebView runs on a background thread. WebView
     * calls must happen on the UI thread, so the whole body is posted there.
     */
    private void syncUserInfoToWeb() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the notes host's own pages keep the signed-in user.
                if (!Uri.parse(ApiUrlProvider.NOTES_HOST).getHost().equalsIgnoreCase(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                    return;
                }
                // Empty strings stand in when nobody is signed in, and they are written to the
                // page just the same.
                String userId = prefs.getString("login_user_id", "");
                String userName = prefs.getString("login_user_personal_name", "");
                // With userid "u1", the object serialises to {"userid":"u1",...}, and the second
                // toJSONString turns that into a quoted literal. localStorage therefore stores the
                // JSON text, which getUserInfo parses on the next load.
                JSONObject userObject = new JSONObject();
                userObject.put("userid", userId);
                userObject.put("realname", userName);
                // The user info is passed as an escaped JS string literal
                String js = "javascript:" +
                        "function prepareUserInfo() {" +
                        "window.localStorage.setItem(" +
                        "'elnoren_user_infos'," + JSON.toJSONString(userObject.toJSONString()) + ");\n" +
                        "window.localStorage.setItem(" +
                        "'elnoren_user_login_time',(new Date()).getTime());" +
                        "}";
                // The first javascript: URL only defines prepareUserInfo; the second runs it. That
                // stores the user info and the current time in epoch milliseconds.
                webView.loadUrl(js);
                webView.loadUrl("javascript:prepareUserInfo();");
            }
        });
    }

    /**
     * The more button shows the popup anchored to itself. The edit menu starts the selection
     * capture, whose result arrives later in NoteJsInterface.callback.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v.getId() == R.id.top_menu_more) {
            popupMenu.show(moreButton);
        } else if (v.getId() == R.id.top_menu_to_add_recorder_editor) {
            captureSelection("title");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * MenuBuilder is a restricted support-library class, hence the lint suppression. The
     * menu_copy_link item copies url to the clipboard, and every other item opens the share sheet.
     * Returning true marks the click as handled.
     */
    @SuppressLint("RestrictedApi")
    private void setupPopupMenu() {
        popupMenu = new PopupMenuView(this, com.selnevio.recordereditor.R.layout.bubble_pop_menu_item);
        popupMenu.inflate(R.menu.menu_others_study, new MenuBuilder(this));
        popupMenu.setOrientation(LinearLayout.VERTICAL);
        popupMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int index, OptionMenu item) {

                if (item.getId() == R.id.menu_copy_link) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", url));
                    Toast.makeText(WebPageActivity.this, getString(R.string.note_detail_copy_success), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showShareSheet();
                }
                return true;
            }
        });
    }

    /**
     * The steps run in order: settings and bridges, clients, Intent extras and visibility rules,
     * and finally loadUrl. Everything the page calls into is therefore registered before the first
     * load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WebPageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        // Same preference file and keys as the user sync and sharing code read later.
        prefs = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        rootLayout = findViewById(R.id.rl_bg);
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.top_title);
        progressBar = findViewById(R.id.progress_webview);
        editMenuLayout = findViewById(R.id.top_menu_to_add_recorder_editor);
        editMenuLayout.setOnClickListener(this);
        moreButton = findViewById(R.id.top_menu_more);
        moreButton.setOnClickListener(this);
        // JavaScript is required by both bridges and by the injected scripts, and DOM storage is
        // required for the localStorage user info that the page and syncUserInfoToWeb exchange.
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // Download links are not fetched in the WebView; they are handed to any app that can
        // browse the URL through ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        addJsBridge();
        // The name "JsUtils" must match the call inside judgeUserInfo, which onPageFinished
        // injects.
        webView.addJavascriptInterface(new UserInfoJsInterface(), "JsUtils");
        // Showing or hiding the keyboard changes the viewport, so the editor overflow rules are
        // applied again each time.
        KeyboardUtil.setListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown(int i) {
                callInjectEditorResize(WebPageActivity.this);

            }

            @Override
            public void onKeyboardHidden(int i) {
                callInjectEditorResize(WebPageActivity.this);
            }
        });

        // After each finished page, including pages reached inside the WebView, this defines and
        // runs judgeUserInfo. It sends the stored elnoren_user_infos value, or null when none is
        // stored, to JsUtils.getUserInfo, and then reapplies the editor overflow rules.
        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.loadUrl("javascript:function judgeUserInfo() { var userName= window.localStorage.getItem('elnoren_user_infos');JsUtils.getUserInfo(userName);}");
                webView.loadUrl("javascript:judgeUserInfo();");
                callInjectEditorResize(WebPageActivity.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        };
        // Installs the client through the performance instrumentation helper for any non-null
        // WebView.
        if (webView instanceof WebView){
            NBSWebLoadInstrument.setWebViewClient(webView,webViewClient);
        }else {
            webView.setWebViewClient(webViewClient);
        }

        // JavaScript alerts are also shown as a toast before the default alert handling runs.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(WebPageActivity.this, message, Toast.LENGTH_SHORT).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Mixed-content mode exists from LOLLIPOP on; this setting lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // A missing string extra leaves the field null, and a missing noteInfo leaves it null too;
        // they are then forwarded as null to the editor intents.
        url = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
        noteId = getIntent().getStringExtra("noteId");
        noteType = getIntent().getStringExtra("noteType");
        noteInfo = getIntent().getParcelableExtra("noteInfo");
        editType = getIntent().getIntExtra("editType",0);
        // In the hard-coded package, only noteType "3" shows the more button. INVISIBLE keeps its
        // space in the title bar. Any other package always shows it.
        if ("com.elnoren.lubo".equals(getPackageName())) {
            if (!TextUtils.isEmpty(noteType) && noteType.equals("3")) {
                moreButton.setVisibility(View.VISIBLE);
            }else {
                moreButton.setVisibility(View.INVISIBLE);
            }
        }else {
            moreButton.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // On ACTION_UP, the listener waits 500 ms so the selection can settle, then reads it and
        // shows the extract button only for noteType "3". It returns false so the WebView still
        // handles the touch itself, for scrolling and selecting.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("(function(){return window.getSelection().toString()})()", new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {
                                    // An empty selection comes back as the quoted empty string ""
                                    if (!TextUtils.isEmpty(noteType) && noteType.equalsIgnoreCase("3")) {
                                        // The value is JSON-quoted: "\"\"" has length 2 and hides
                                        // the button, while a selection ab arrives as "\"ab\"",
                                        // length 4, and shows it.
                                        if (!TextUtils.isEmpty(value) && value.length() != 2) {

                                            editMenuLayout.setVisibility(View.VISIBLE);

                                        } else {
                                            editMenuLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }
                    }, 500);
                }

                return false;
            }
        });
        titleView.setText(pageTitle);
        webView.loadUrl(url);
        setupPopupMenu();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The WebView is detached from its parent before destroy() and the field is cleared, so
     * nothing in this activity keeps the destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * A showing extract sheet is dismissed and dropped so the next showExtractSheet builds a new
     * one. webView.onPause pauses the page's extra processing such as JavaScript timers.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (extractDialog != null && extractDialog.isShowing()) {
            extractDialog.dismiss();
            extractDialog = null;
        }
        webView.onPause();

    }

    /**
     * Resumes the page before super, then broadcasts RecorderService.ACTION_ACTIVITY_RESUMED to
     * any registered receiver each time the activity comes to the front.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WebPageActivity.class.getName());
        webView.onResume();
        super.onResume();
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Two routes depending on the package name. The hard-coded package shares a web card through
     * the social SDK to shareMedia, using title, content as the description and a thumbnail chosen
     * by noteType. Any other package ignores shareMedia, which can be null, and posts a JSON card
     * to chat through ShareBridge.
     */
    public void shareNote(Activity context, String noteid, String title, String content, String userid, String username,
                          SHARE_MEDIA shareMedia, String shareAddress, String shareFrom, String noteType) {

        if ("com.elnoren.lubo".equals(context.getPackageName())) {

            UMWeb web = new UMWeb(shareAddress);
            web.setTitle(title);
            UMImage localImage;
            // Codes "1", "2", "3", "4", "5" and "7" have their own thumbnail; "6" and any other
            // value use the default one.
            if (noteType.equalsIgnoreCase("1")) {
                localImage = new UMImage(context, R.drawable.ic_tybj);
            } else if (noteType.equalsIgnoreCase("2")) {
                localImage = new UMImage(context, R.drawable.ic_hybj);
            } else if (noteType.equalsIgnoreCase("3")) {
                localImage = new UMImage(context, R.drawable.ic_zlbj);
            } else if (noteType.equalsIgnoreCase("4")) {
                localImage = new UMImage(context, R.drawable.ic_plbj);
            } else if (noteType.equalsIgnoreCase("5")) {
                localImage = new UMImage(context, R.drawable.ic_ktbj);
            } else if (noteType.equalsIgnoreCase("7")) {
                localImage = new UMImage(context, R.drawable.ic_ysbj);
            } else {
                localImage = new UMImage(context, R.drawable.ic_default_bj);
            }

            localImage.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(localImage);

            web.setDescription(content);
            new ShareAction(context).setPlatform(shareMedia)
                    .withMedia(web).setCallback(new UMShareListener() {

                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {

                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {

                    // An error whose text contains "2008" shows play_share_failed_content; any
                    // other error shows the generic play_share_failed message.
                    if (t.toString().contains("2008")) {
                        Toast.makeText(WebPageActivity.this, getString(R.string.play_share_failed_content), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WebPageActivity.this, getString(R.string.play_share_failed), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {

                }

            }).share();
        } else {
            try {
                org.json.JSONObject attNotes_json = new org.json.JSONObject();
                attNotes_json.put("abstractText", content);
                // hh is the 1–12 hour field and the pattern has no AM/PM marker, so 14:05:09 is
                // written as 02:05:09.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                attNotes_json.put("createtime", dateFormat.format(new Date()));
                attNotes_json.put("noteid", noteid);// 当前分享的新版会议速记的noteid
                attNotes_json.put("notetype", noteType);
                attNotes_json.put("title", title);// 标题
                attNotes_json.put("userid", userid);
                attNotes_json.put("username", username);
                attNotes_json.put("shareurl", shareAddress);


                org.json.JSONObject item_json = new org.json.JSONObject();
                // In org.json, putting null removes the key, so the card carries no logo entry.
                item_json.put("logo", null);
                item_json.put("title", title);
                String contentStr = content;
                // An empty content is replaced by a fixed fallback text so the card body is never
                // blank.
                if (TextUtils.isEmpty(contentStr)) {
                    contentStr = "欢迎使用会议速记";
                }
                item_json.put("content", contentStr);
                // The source line is a fixed literal prefix followed by username and shareFrom,
                // for example prefix + "Ann" + share tip.
                item_json.put("source", "来自" + username + shareFrom);

                item_json.put("sourcekey", username);

                org.json.JSONObject pushInfo_json = new org.json.JSONObject();
                pushInfo_json.put("att_meeting_note", attNotes_json);
                pushInfo_json.put("cardInfo", item_json);
                pushInfo_json.put("attachmentType", 50);
                // The payload holds the note block under att_meeting_note, the card under cardInfo
                // and attachmentType 50, and it is sent with the mode value 2.
                ShareBridge.getInstance().getShareService().shareToChat(context, pushInfo_json, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Chooses the description text, refuses to share until pageTitle is known, and reads the user
     * id and name once; the click listeners below capture those values. The hard-coded package
     * gets a bottom sheet of SHARE_MEDIA targets plus a system share of url. Other packages share
     * straight to chat.
     */
    private void showShareSheet() {
        if (!TextUtils.isEmpty(noteType)) {
            shareType = getString(R.string.play_share_type_default);
        } else {
            shareType = getString(R.string.play_share_chars);
        }
        if (TextUtils.isEmpty(pageTitle)) {
            Toast.makeText(this, getString(R.string.note_detail_data_loading), Toast.LENGTH_SHORT).show();
            return;
        }
        String userId = prefs.getString("login_user_id", "");
        String userName = prefs.getString("login_user_personal_name", "");
        if ("com.elnoren.lubo".equals(getPackageName())) {
            View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_share_layout, null);
            shareDialog = new BottomDialog(this, shareView, true, true);
            shareDialog.show();
            View wechatShare = shareView.findViewById(R.id.wechat_btn_share);
            View wechatCircle = shareView.findViewById(R.id.wechat_circle_btn_share);
            View qqShare = shareView.findViewById(R.id.qq_btn_share);
            View cancel = shareView.findViewById(R.id.cancel_btn);
            View moreShare = shareView.findViewById(R.id.more_btn_share);
            wechatShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    shareNote(WebPageActivity.this, noteId, pageTitle, shareType, userId,
                            userName, SHARE_MEDIA.WEIXIN, url, getString(R.string.note_detail_share_tip), noteType);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            qqShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    shareNote(WebPageActivity.this, noteId, pageTitle, shareType, userId, userName,
                            SHARE_MEDIA.QQ, url, getString(R.string.note_detail_share_tip), noteType);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            wechatCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    shareNote(WebPageActivity.this, noteId, pageTitle, shareType, userId,
                            userName, SHARE_MEDIA.WEIXIN_CIRCLE, url,
                            getString(R.string.note_detail_share_tip), noteType);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Uses the system share chooser with url as plain text instead of the SDK card, so no
            // title or thumbnail is sent.
            moreShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);

                    new ShareUtil.Builder(WebPageActivity.this)
                            .setContentType("text/plain")
                            .setTextContent(url)
                            .setTitle(getString(R.string.play_share_platform))
                            .build()
                            .share();
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Passes null as the platform; shareNote's chat branch does not use it.
            shareNote(WebPageActivity.this, noteId, pageTitle, shareType, userId, userName,
                    null, url, getString(R.string.note_detail_share_tip), noteType);

        }
    }

    /**
     * The first loadUrl defines resizeEditor, and the second runs it. It hides vertical overflow
     * on the body and, if any element has class ql-container, lets the first one scroll
     * horizontally. Pages without that class only get the body rule.
     */
    private void injectEditorResize() {
        webView.loadUrl("javascript:function resizeEditor() {" +
                "document.body.style.overflowY='hidden';" +
                "if(document.getElementsByClassName('ql-container').length>0)" +
                "document.getElementsByClassName('ql-container')[0].style.overflowX='scroll';" +
                "}");
        webView.loadUrl("javascript:resizeEditor();");
    }

    /**
     * This and the lifecycle overrides below only add performance instrumentation calls around the
     * inherited behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WebPageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WebPageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The instrumentation is told about start and stop before super runs, so its state changes
     * come ahead of the base activity's.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WebPageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WebPageActivity.class.getName());
        super.onStop();
    }


    /**
     * An inner class, so the callback reads the activity's current noteType, editType and noteInfo
     * at call time, not when the bridge was added.
     */
    public class NoteJsInterface {

        public WebPageActivity activity;

        public NoteJsInterface(WebPageActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on a WebView background thread when captureSelection's script calls it, and acts
         * only for noteType "3". An empty msg, or one exactly two characters long, shows
         * recorder_loading_error. Otherwise editType decides between returning and opening an
         * editor, and any other value does nothing.
         */
        @JavascriptInterface
        public void callback(String msg, String title) {
            if ("3".equalsIgnoreCase(noteType)) {

                if (!TextUtils.isEmpty(msg)&&msg.length()!=2) {
                    // The result for the caller carries the extract markup, which ends with a
                    // second bold heading followed by an opening blockquote tag, under
                    // insertContent with RESULT_OK.
                    if (editType==2){
                        msg = "<div><br></div><div><strong>\u539f\u6587\u6458\u5f55:</strong></div><div" +
                                " class=\\\"\\\"><blockquote>" + msg + "</blockquote></div><div><br></div><div><strong>摘录心得:</strong></div><div" +
                                " class=\\\"\\\"><blockquote>";
                        Intent intent = new Intent();
                        intent.putExtra("insertContent",msg);
                        setResult(RESULT_OK,intent);
                        finish();

                    }else if (editType==1){
                        msg = "<div><br></div><div><strong>\u539f\u6587\u6458\u5f55:</strong></div><div" +
                                " class=\\\"\\\"><blockquote>" + msg + "</blockquote></div><div><br></div><div><strong>摘录心得:</strong></div><div" +
                                " class=\\\"\\\"><blockquote>";
                        Intent intent = new Intent(WebPageActivity.this, NewNoteActivity.class);
                        intent.putExtra("noteInfo", (Parcelable) noteInfo);
                        intent.putExtra("insertContent", msg);
                        intent.putExtra("noteType",noteType);
                        intent.putExtra("showTitle",true);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    Toast.makeText(WebPageActivity.this, getString(R.string.recorder_loading_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Static entry point that the keyboard listener and the WebView client call with the activity
     * to reach the private injectEditorResize.
     */
    public static void callInjectEditorResize(WebPageActivity webPageActivity) {
        webPageActivity.injectEditorResize();
    }

    /**
     * Registered as "JsUtils". judgeUserInfo calls it after each page load with whatever
     * localStorage holds under elnoren_user_infos.
     */
    public class UserInfoJsInterface {

        @JavascriptInterface
        public void getUserInfo(String userName) {
            // Nothing stored, reported as null or empty, always triggers a sync; syncUserInfoToWeb
            // itself still skips pages from other hosts.
            if (TextUtils.isEmpty(userName)) {
                syncUserInfoToWeb();
            } else {
                String userId = prefs.getString("login_user_id", "");
                JSONObject userObject = JsonParser.parseObject(userName);

                // When the stored text does not parse to an object, nothing happens. If the stored
                // userid is "u1" and the signed-in id is "u2", the page data is rewritten;
                // matching ids leave it as is.
                if (userObject != null) {
                    String userHistoryId = userObject.getString("userid");
                    if (!userId.equals(userHistoryId)) {
                        syncUserInfoToWeb();
                    }
                }
            }
        }
    }
}
