package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.view.INoteDetailView;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.PreviewItem;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.json.parser.JsonParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import lib.note.core.ui.dialog.BottomDialog;
import lib.module.core.widget.dialog.LoadingDialog;
import common.core.share.ShareUtil;
import com.elnoren.core.BaseActivity;
import common.app.mvp.base.model.NoteDetailModel;
import common.app.mvp.base.presenter.NoteDetailPresenter;
import common.app.mvp.base.presenter.NoteDetailPresenterImpl;
import lib.core.util.TimeUtils;
import common.app.util.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;


import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

/**
 * Registered under this path with ARouter so other modules can open the screen by path string; the
 * class also acts as the view that NoteDetailPresenterImpl reports back to.
 */
@Route(path = "/recordereditor/activity/NoteDetailActivity")
@NBSInstrumented
public class NoteDetailActivity extends BaseActivity implements View.OnClickListener, INoteDetailView {

    public static final String notificationReadyEvent = "NotificationReady";
    public static int requestCode = 2005;
    /**
     * URLs starting with this prefix are messages from the page's script, not pages;
     * shouldOverrideUrlLoading consumes them and they are never loaded.
     */
    public static final String jsBridgeScheme = "jsbridge://";
    /**
     * Taken from the "local" extra and passed unchanged to presenter.loadNote.
     */
    public boolean localNote = false;
    /**
     * Filled from the loaded note, but showShareDialog overwrites it with a string resource before
     * sharing.
     */
    public String abstractText = null;
    /**
     * Starts as the "title" extra and is replaced by the loaded note's title; showShareDialog
     * refuses to share while it is empty.
     */
    public String title = null;
    /**
     * Raw content of the loaded note; for type "3" notes, shouldOverrideUrlLoading checks clicked
     * links against it.
     */
    public String content;

    public String noteId;
    /**
     * Type code from the intent, compared as strings such as "1", "3", "4" and "7" to choose the
     * page, the editor, the link format and whether the native bridge is added.
     */
    public String noteType;
    public AlertDialog confirmDialog;
    /**
     * Looked up by initViews, which runs only outside edit mode, so it stays null in edit mode;
     * the lifecycle methods check for null before forwarding to it.
     */
    public WebView webView;
    public NoteDetailPresenter presenter;
    public TextView titleView;
    public PopupMenuView menuPopup;
    public View moreButton;
    /**
     * Set from the "edit" extra; when true the screen skips its header and menu and forwards the
     * loaded note to an editor.
     */
    public boolean editMode;
    public LoadingDialog loadingDialog;
    /**
     * Null until onNoteInfoLoaded receives a note with content; the page's ready handler pushes
     * nothing while it is still null.
     */
    public NoteInfo noteInfo = null;
    public SharedPreferences sharedPreferences;
    public NBSTraceUnit traceUnit;

    /**
     * Wraps the script in a javascript: URL and hands it to loadWebUrl, so it runs on the
     * WebView's thread; for example "foo()" is loaded as "javascript:foo()".
     */
    private void runJavascript(final String script) {
        String js = "javascript:" + script;
        loadWebUrl(js);
    }

    /**
     * 初始化更多菜单
     */
    @SuppressLint("RestrictedApi")
    private void initMenu() {

        // isMe picks the owner variant of the menu resource: it is set when the logged-in user id
        // stored in preferences equals the "writer" extra, or when the note id carries the voice_
        // prefix.
        boolean isMe = false;
        String userId = sharedPreferences.getString("login_user_id", "");
        //如果是自己的笔记
        if (userId.equals(getIntent().getStringExtra("writer"))) {
            isMe = true;
        }
        if (noteId.startsWith("voice_")) {
            //语音笔记
            isMe = true;//语音笔记的作者就是自己
        }
        // A new popup is built on each call; initMenu runs from onCreate and again from
        // onNoteInfoLoaded, so the later popup replaces the earlier one.
        menuPopup = new PopupMenuView(this, R.layout.bubble_pop_menu_item);
        // The package name selects between two pairs of menu resources, and within each pair isMe
        // chooses the owner or the visitor variant.
        if ("com.elnoren.lubo".equals(getPackageName())) {
            menuPopup.inflate(isMe ? R.menu.menu : R.menu.menu_others, new MenuBuilder(this));
        } else {
            menuPopup.inflate(isMe ? R.menu.menu_study : R.menu.menu_others_study, new MenuBuilder(this));
        }
        menuPopup.setOrientation(LinearLayout.VERTICAL);
        menuPopup.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int i, OptionMenu option) {
                // Items are matched by id; any id other than edit, delete or copy-link opens the
                // share dialog. Returning true marks every click as handled.
                if (option.getId() == R.id.menu_edit) {

                    // Type "7" notes are edited in SyncDrawBoardActivity, others in
                    // NewNoteActivity with the whole NoteInfo parcel; both use request code 2001,
                    // so onActivityResult closes this screen when the editor returns OK.
                    if (noteType.equalsIgnoreCase("7")) {
                        Intent intent = new Intent(NoteDetailActivity.this.getActivity(), SyncDrawBoardActivity.class);
                        intent.putExtra("noteId", noteId);
                        intent.putExtra("title", noteInfo.getTitle());
                        intent.putExtra("writer", noteInfo.getUserId());
                        intent.putExtra("hasError", true);
                        startActivityForResult(intent, 2001);
                    } else {
                        Intent intent = new Intent(NoteDetailActivity.this, NewNoteActivity.class);
                        intent.putExtra("noteType", noteType);
                        intent.putExtra("noteInfo", (Parcelable)noteInfo);
                        intent.putExtra("showTitle", true);
                        startActivityForResult(intent, 2001);
                    }

                } else if (option.getId() == R.id.menu_delete) {
                    showDeleteDialog();
                } else if (option.getId() == R.id.menu_copy_link) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The link carries the note id Base64-encoded and then URL-encoded; for
                    // example, id "abc" becomes "YWJj" before UrlUtils.encode is applied.
                    String encodedNoteId = Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT);
                    String shareUrlPrefix = "http://notes.example/viewnote/";
                    String shareUrl = shareUrlPrefix + UrlUtils.encode(encodedNoteId);
                    // Type "7" notes use a different link that appends the raw, unencoded id as
                    // the query string.
                    if (noteType.equalsIgnoreCase("7")) {
                        shareUrl = "http://notes.example/illustrationNote?" + noteId;
                    }
                    ClipData clip = ClipData.newPlainText("text", shareUrl);
                    // Replaces the current clipboard content, after which a toast confirms the
                    // copy.
                    cm.setPrimaryClip(clip);
                    Toast.makeText(NoteDetailActivity.this, getString(R.string.note_detail_copy_success), Toast.LENGTH_SHORT).show();
                } else {
                    showShareDialog();

                }
                return true;
            }
        });
    }

    /**
     * Wires the header's back and more buttons to onClick and shows the intent title until the
     * note loads.
     */
    private void initViews() {
        findViewById(R.id.top_menu_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_title);

        if (title != null) {
            // Titles longer than 20 characters are cut to their first 20 plus "...", so a
            // 25-character title is shown as 23 characters, while a 20-character title is shown
            // whole.
            titleView.setText(title.length() > 20 ? title.substring(0,20)+"..." : title);
        }
        moreButton = findViewById(R.id.top_menu_more);
        moreButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);

    }


    /**
     * Exposed to page script as androidjsbridge, and only for type "1" notes (see setupWebView).
     * Calls arrive on a WebView background thread, so the work is moved to the UI thread.
     */
    public class NoteDetailJsBridge {
        @JavascriptInterface
        public void postNotification(String event, final String param) {
            String format = "%s=====%s";
            String log = String.format(format, event, param);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pageUrl = webView != null ? webView.getUrl() : null;
                    // Calls are ignored while webView is null, has no URL, or shows a page that is
                    // not from the app's assets.
                    if (pageUrl == null || !pageUrl.startsWith("file:///android_asset/")) {
                        return;
                    }
                    if (!TextUtils.isEmpty(param)) {
                        JSONObject json = JsonParser.parseObject(param);
                        handlePreviewItem(json);
                    }
                }
            });
        }
    }

    /**
     * 处理文件预览
     *
     * @param file
     */
    private void handlePreviewItem(final JSONObject file) {
        // Returns early for a null object or one without fileType. PreviewItem.translateTypes maps
        // the integer fileType to a type, and that type picks the viewer; a type matching none of
        // the branches opens nothing.
        if (file == null || !file.containsKey("fileType")) {
            return;
        }

        VoiceNoteItem.Type type = PreviewItem.translateTypes(file.getInteger("fileType"));

        if (type == VoiceNoteItem.Type.IMAGE) {
            // Images open in ViewImageActivity as a one-item list starting at index 0.
            ArrayList<String> images = new ArrayList<>();
            images.add(file.getString("url"));
            Intent intent = new Intent(this, ViewImageActivity.class);
            intent.putStringArrayListExtra("images", images);
            intent.putExtra("current", 0);
            startActivity(intent);
        } else if (type == VoiceNoteItem.Type.DOCUMENT || type == VoiceNoteItem.Type.OTHER || type == VoiceNoteItem.Type.VOICE) {
            Intent intent = new Intent(this, ViewSourceWebActivity.class);
            intent.putExtra("url", file.getString("url"));
            intent.putExtra("title", file.getString("title"));
            intent.putExtra("resId", file.getString("objectId"));
            startActivity(intent);
        } else if (type == VoiceNoteItem.Type.FOLDER) {


            // Folders are wrapped in a VoiceNoteItem built from objectId and title, and passed as
            // a Serializable to FolderDetailActivity.
            VoiceNoteItem voiceNoteItem = new VoiceNoteItem();
            voiceNoteItem.setResId(file.getString("objectId"));
            voiceNoteItem.setFileName(file.getString("title"));
            voiceNoteItem.setFileType(VoiceNoteItem.Type.FOLDER);

            Intent intent = new Intent(this, FolderDetailActivity.class);
            intent.putExtra("item", (Serializable) voiceNoteItem);
            startActivity(intent);
        } else if (type == VoiceNoteItem.Type.VIDEO) {
            Intent intent = new Intent(this, PlayVideoActivity.class);
            String url = file.getString("url");
            // A video without a url shows the data-loading toast instead of opening the player.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, getString(R.string.note_detail_data_loading), Toast.LENGTH_SHORT).show();
            } else {
                intent.putExtra("url", file.getString("url"));
                intent.putExtra("title", file.getString("title"));
                intent.putExtra("resId", file.getString("objectId"));
                startActivity(intent);
            }
        }

    }

    /**
     * Configures the WebView, installs the URL and chrome handlers, and loads the page. For type
     * "7" the page is a remote transfer page whose path is the encoded id, "/" and the type; every
     * other type loads the bundled index.html, which then signals readiness through the bridge
     * scheme.
     */
    private void setupWebView() {
        String encodedNoteId = Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT);
        String shareUrlPrefix = "http://notes.example/viewnote/";
        String shareUrl = shareUrlPrefix + encodedNoteId;
        if (!TextUtils.isEmpty(noteType) && noteType.equalsIgnoreCase("7")) {
            shareUrlPrefix = "http://notes.example/transferPage/";
            shareUrl = shareUrlPrefix + encodedNoteId + "/" + noteType;
        }
        String u = webView.getSettings().getUserAgentString();
        WebSettings s = webView.getSettings();
        // The current user agent gets one of two suffixes: the first for an empty type or for
        // types "7" and "4", the second for all other types.
        if (TextUtils.isEmpty(noteType) || noteType.equalsIgnoreCase("7") || noteType.equalsIgnoreCase("4")) {
            s.setUserAgentString(u + ";" + "ElnoRenStudy");
        } else {
            s.setUserAgentString(u + ";" + "ElnoRenStudy_1");
        }
        // Content-provider URLs are blocked, while file access, JavaScript, DOM storage, database
        // and app cache are enabled; the cache lives in the app's cache directory.
        s.setAllowContentAccess(false);
        s.setDatabaseEnabled(true);
        s.setJavaScriptEnabled(true);
        s.setUseWideViewPort(true);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        s.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        s.setAllowFileAccess(true);
        s.setAppCacheEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Remote debugging of the WebView contents is turned on only when the app is built
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // Checks run in this order: bridge URLs, tel:, imgclick and any scheme other than
                // http, https or ftp are consumed by returning true, while mailto: returns false
                // so the WebView handles it itself.
                if (url.startsWith(jsBridgeScheme)) {
                    // The ready signal first tells the page it runs on Android. Then, if the note
                    // is loaded, its content is pushed as three editor commands in order:
                    // toViewNote and setContent with the same args, then setViewModel with no
                    // args.
                    if (url.contains(notificationReadyEvent)) {
                        loadWebUrl("javascript:jsBridge.setDevice('android')");
                        if (noteInfo != null) {
                            JSONArray args = new JSONArray();
                            String content = noteInfo.getContent();
                            // Content containing the quoted key "content" is parsed as JSON and
                            // only its content field is sent; anything else is sent as is. For
                            // example, {"content":"<p>x</p>"} sends "<p>x</p>". If the parsed
                            // object lacks that key, args stays empty.
                            if (content.contains("\"content\"")) {
                                JSONObject object = JsonParser.parseObject(content);
                                if (object.containsKey("content")) {
                                    args.add(object.getString("content"));
                                }
                            } else {
                                args.add(content);
                            }
                            postQuillCommand("toViewNote", args);
                            postQuillCommand("setContent", args);
                            postQuillCommand("setViewModel", null);
                        }
                    }
                    return true;
                } else if (url.startsWith("tel:")) {//tel:后面跟电话号码
                    return true;
                } else if (url.startsWith("mailto:")) {
                    return false;
                } else if (url.startsWith("imgclick")) {
                    return true;
                } else if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) && !"ftp".equalsIgnoreCase(scheme)) {
                    return true;
                }
                // content here is the activity field set from the loaded note, not the local
                // variable above. For type "3", a link that appears in the note's content opens
                // WebPageActivity for result 2001 with editing extras; links containing
                // /viewRecordNote/ open it for viewing only; any other web link returns false and
                // loads in place.
                if (!TextUtils.isEmpty(content) && content.contains(url) && noteType.equals("3")) {
                    Intent intent = new Intent(NoteDetailActivity.this, WebPageActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("noteId", noteId);
                    intent.putExtra("noteType", noteType);
                    intent.putExtra("editType", 1);
                    intent.putExtra("noteInfo", (Parcelable) noteInfo);
                    NoteDetailActivity.this.startActivityForResult(intent, 2001);
                } else if (url != null && url.contains("/viewRecordNote/")) {
                    Intent intent = new Intent(NoteDetailActivity.this, WebPageActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("noteType", noteType);
                    intent.putExtra("noteId", noteId);
                    intent.putExtra("url", url);
                    NoteDetailActivity.this.startActivity(intent);
                } else {
                    return false;
                }
                return true;
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        // Replaces the plain chrome client set earlier; a JS alert is shown as a toast and then
        // passed to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(NoteDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // The native bridge is added before the page is loaded, and only for type "1", so the
        // page's script can find androidjsbridge.
        if (!TextUtils.isEmpty(noteType) && noteType.equalsIgnoreCase("1")) {
            webView.addJavascriptInterface(new NoteDetailJsBridge(), "androidjsbridge");
        }
        if (noteType.equalsIgnoreCase("7")) {
            webView.loadUrl(shareUrl);
        } else {
            webView.loadUrl("file:///android_asset/www/index.html");
        }
    }

    /**
     * The last argument "1" is passed to the presenter unchanged; onNoteInfoLoaded is the view
     * callback that receives the loaded note.
     */
    private void requestNoteInfo() {
        presenter.loadNote(this, noteId, localNote, "1");
    }

    /**
     * Confirms deletion in a dialog with a custom layout. Confirming calls presenter.deleteNote
     * and leaves the dialog open until onDeleteResult dismisses it; cancel only dismisses it.
     */
    private void showDeleteDialog() {
        View errorView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView tips = (TextView) errorView.findViewById(R.id.confirm_tv);
        tips.setText(getString(R.string.note_detail_tips));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout,null));
        confirmDialog.show();
        // Called after show so that errorView, whose buttons are wired below, becomes the dialog's
        // content.
        confirmDialog.setContentView(errorView);
        View cancelBtn = errorView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = errorView.findViewById(R.id.dialog_ok_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                presenter.deleteNote(NoteDetailActivity.this, noteId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Bottom sheet from the latest showShareDialog call, kept so that each button handler can
     * dismiss it.
     */
    public BottomDialog shareDialog;

    private void showShareDialog() {
        // abstractText gets one of two string resources, depending on whether noteType is set,
        // replacing the abstract loaded with the note.
        if (!TextUtils.isEmpty(noteType)) {
            abstractText = getString(R.string.play_share_type_default);
        } else {
            abstractText = getString(R.string.play_share_chars);
        }

        // Sharing needs a title. Until one arrives from the intent or the loaded note, a loading
        // toast is shown instead.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, getString(R.string.note_detail_data_loading), Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = sharedPreferences.getString("login_user_id", "");
        String userName = sharedPreferences.getString("login_user_personal_name", "");
        String encodedNoteId = Base64.encodeToString(this.noteId.getBytes(), Base64.DEFAULT);
        String shareUrlPrefix = "http://notes.example/viewnote/";
        // Same link rules as copy-link: the Base64 id URL-encoded into the path, or the raw id in
        // the query for type "7".
        String shareUrl = shareUrlPrefix + UrlUtils.encode(encodedNoteId);
        if (noteType.equalsIgnoreCase("7")) {
            shareUrl = "http://notes.example/illustrationNote?" + this.noteId;
        }

        // Under this package name a custom sheet offers the targets; otherwise the presenter
        // receives null as the share target along with the full share details.
        if ("com.elnoren.lubo".equals(getPackageName())) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_share_layout, null);
            shareDialog = new BottomDialog(this, view, true, true);
            shareDialog.show();

            View wxFriend = view.findViewById(R.id.wechat_btn_share);
            View wxCircle = view.findViewById(R.id.wechat_circle_btn_share);
            View qqFriend = view.findViewById(R.id.qq_btn_share);
            View cancelBtn = view.findViewById(R.id.cancel_btn);
            View shareMore = view.findViewById(R.id.more_btn_share);

            final String finalUrl = shareUrl;
            // Each target button sends the same note data with its own SHARE_MEDIA value, then
            // dismisses the sheet.
            wxFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    presenter.shareNote(NoteDetailActivity.this, noteId, title, abstractText,
                            userId, userName, SHARE_MEDIA.WEIXIN, finalUrl,
                            getString(R.string.note_detail_share_tip),noteType);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            qqFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    presenter.shareNote(NoteDetailActivity.this, noteId, title, abstractText,
                            userId, userName, SHARE_MEDIA.QQ, finalUrl,
                            getString(R.string.note_detail_share_tip), noteType);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            wxCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    presenter.shareNote(NoteDetailActivity.this, noteId, title, abstractText,
                            userId, userName, SHARE_MEDIA.WEIXIN_CIRCLE, finalUrl,
                            getString(R.string.note_detail_share_tip), noteType);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // "More" hands only the link to ShareUtil as plain text with a chooser title,
            // bypassing the presenter.
            shareMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    final ShareUtil.Builder builder = new ShareUtil.Builder(NoteDetailActivity.this);
                    builder.setContentType("text/plain").setTextContent(finalUrl).setTitle(getString(R.string.play_share_platform)).build().share();
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            presenter.shareNote(this, noteId, title, abstractText, userId, userName, null,
                    shareUrl, getString(R.string.note_detail_share_tip),noteType);
        }
    }

    /**
     * 显示编辑器提示
     */
    private void showEditorTipDialog() {
        // Shows a tip with a single OK button that only dismisses it; it reuses the confirmDialog
        // field, so it replaces whatever dialog that field referenced.
        View errorView = LayoutInflater.from(this).inflate(R.layout.tip_info_layout, null);
        TextView tips = (TextView) errorView.findViewById(R.id.confirm_tv);
        tips.setText(getString(R.string.note_detail_editor_tips));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.tip_info_layout, null));
        confirmDialog.show();
        confirmDialog.setContentView(errorView);
        View okBtn = errorView.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void showLoading() {
        // A new dialog is created on each call; hideLoading dismisses only the one currently held
        // in loadingDialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI so that share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only an OK result from an editor launched with 2001 closes this screen, which passes OK
        // and an empty intent on to its caller.
        if (Activity.RESULT_OK == resultCode && 2001 == requestCode) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        // Back closes the screen; more shows the popup anchored to moreButton. Both buttons are
        // wired only outside edit mode.
        if (id == R.id.top_menu_back) {
            finish();
        }
        if (id == R.id.top_menu_more) {
            menuPopup.show(moreButton);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoteDetailActivity.class.getName());
        // The edit flag is read before super.onCreate because a theme set with setTheme must be in
        // place before the activity builds its views.
        editMode = getIntent().getBooleanExtra("edit", false);
        if (editMode)
            setTheme(R.style.NoDisplay);
        super.onCreate(savedInstanceState);

        // The package name chooses between two detail layouts, in step with the menu and share
        // choices made elsewhere.
        if ("com.elnoren.lubo".equals(getPackageName())) {
            setContentView(R.layout.activity_note_detail);
        } else {
            setContentView(R.layout.activity_note_detail_old);
        }

        // Private preferences that hold the logged-in user's id and name, read by the menu, the
        // share dialog and onNoteInfoLoaded.
        sharedPreferences = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);

        noteId = getIntent().getStringExtra("noteId");
        noteType = getIntent().getStringExtra("noteType");
        title = getIntent().getStringExtra("title");
        localNote = getIntent().getBooleanExtra("local", false);

        // Edit mode hides the header, skips initViews and initMenu, and only loads the note, which
        // onNoteInfoLoaded forwards to an editor.
        if (editMode) {
            findViewById(R.id.top_menu).setVisibility(View.GONE);
            presenter = new NoteDetailPresenterImpl(this, new NoteDetailModel());
            requestNoteInfo();
        } else {
            initViews();
            presenter = new NoteDetailPresenterImpl(this, new NoteDetailModel());
            requestNoteInfo();

            // Type "7" loads its remote page now; other types wait for onNoteInfoLoaded, so
            // noteInfo is already set when their page signals readiness.
            if (noteType.equalsIgnoreCase("7")) {
                setupWebView();
            }
            initMenu();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed with the activity; it is null in edit mode, hence the check.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the WebView with the activity stops and restarts its page
        // processing while the screen is hidden.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoteDetailActivity.class.getName());
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void triggerJsEvent(String event, String param) {
        // The event is quoted as a string and param is inserted raw as a JS expression; for
        // example, event "postQuillCmd" with param {...} becomes jsBridge.trigger('postQuillCmd',
        // {...}).
        final String js = String.format("jsBridge.trigger('%s', %s)", event, param);
        // Posted to the WebView's queue so that evaluateJavascript runs on its thread even when
        // called from elsewhere.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Loads the URL through the WebView's message queue, so callers on any thread can use it,
     * including the javascript: URLs built by runJavascript.
     */
    public void loadWebUrl(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * The drawing and page-switch callbacks of INoteDetailView have no work to do on this screen.
     */
    @Override
    public void onDrawProgress(int progress) {
    }

    @Override
    public void onDrawStart() {
    }

    @Override
    public void onPageSwitch(int toPage) {
    }

    @Override
    public void onEditError(String msg) {
        // Errors are shown only in edit mode, where the screen has no UI of its own, and the
        // activity then closes.
        if (editMode) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onBridgeReply(final JSONObject jsonObject, String function) {
    }

    @Override
    public void onDrawAction(View view, DrawType type) {
    }

    @Override
    public void onDeleteResult(boolean success, String msg) {
        // On success the launching intent, with noteId and isDelete=true added, is returned as the
        // OK result and the screen closes; on failure a toast is shown. The confirm dialog is
        // dismissed in both cases.
        if (success) {
            setResult(RESULT_OK, getIntent().putExtra("noteId", noteId).putExtra("isDelete", true));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.note_detail_delete_failed), Toast.LENGTH_SHORT).show();
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 笔记内容获取成功
     */
    @Override
    public void onNoteInfoLoaded(final NoteInfo note) {

        // A missing note or missing content only hides the loading dialog, leaving the intent
        // title on screen and the page unloaded.
        if (note == null || note.getContent() == null) {
            hideLoading();
            return;
        }
        note.toString();

        String us = sharedPreferences.getString("login_user_id", "");
        // The abstract, title and note object are kept for the menu, the share dialog and the
        // page's ready handler.
        abstractText = note.getAbstractText();
        title = note.getTitle();
        noteInfo = note;
        // In edit mode the note goes straight to the matching editor, exactly as the edit menu
        // item does.
        if (editMode) {
            if (noteType.equalsIgnoreCase("7")) {
                Intent intent = new Intent(getActivity(), SyncDrawBoardActivity.class);
                intent.putExtra("noteId", noteId);
                intent.putExtra("title", noteInfo.getTitle());
                intent.putExtra("writer", noteInfo.getUserId());
                intent.putExtra("hasError", true);
                startActivityForResult(intent, 2001);
            } else {
                Intent intent = new Intent(this, NewNoteActivity.class);
                intent.putExtra("noteType", noteType);
                intent.putExtra("noteInfo", (Parcelable)noteInfo);
                intent.putExtra("showTitle", true);
                startActivityForResult(intent, 2001);
            }
        } else {
            content = noteInfo.getContent();
            titleView.setText(note.getTitle().length() > 20 ? note.getTitle().substring(0,20)+"..." : note.getTitle());


            ImageView userAvatar = (ImageView) findViewById(R.id.user_avatar);
            // The avatar URL is built from the note's user id with a "_50" suffix; Glide loads it
            // with corners rounded to a radius of 20 pixels.
            String avatar = "http://avatars.example/p/" + note.getUserId() + "_50";
            RequestOptions options = new RequestOptions();
            options.bitmapTransform(new RoundedCorners(20));
            Glide.
                    with(this).
                    load(avatar).
                    apply(options)
                    .into(userAvatar);
            ((TextView) findViewById(R.id.user_name)).setText(note.getUsername());
            ((TextView) findViewById(R.id.read_count_tv)).setText(getString(R.string.note_detail_reading_num) + note.getReadnum());

            TextView time = (TextView) findViewById(R.id.time_tv);
            // When the update time is present it overwrites the create time in the same view, so
            // with both set only the update time shows. Status 2 formats the value with
            // TimeUtils.formatTime; any other status shows the raw string.
            if (!TextUtils.isEmpty(note.getCreateTime())) {
                if (note.getStatu() == 2) {
                    time.setText(TimeUtils.formatTime(note.getCreateTime()));
                } else {
                    time.setText(note.getCreateTime());
                }
            }
            if (!TextUtils.isEmpty(note.getUpdateTime())) {
                if (note.getStatu() == 2) {
                    time.setText(TimeUtils.formatTime(note.getUpdateTime()));
                } else {
                    time.setText(note.getUpdateTime());
                }
            }
            TextView titleTv = (TextView) findViewById(R.id.title_tv);
            title = note.getTitle();
            titleTv.setText(note.getTitle());


            // Non-"7" notes load the bundled page only now, with noteInfo set, so the ready signal
            // can push the content; the menu is then rebuilt.
            if (!noteType.equalsIgnoreCase("7")) {
                setupWebView();
            }
            initMenu();
        }

        // Runs in both modes, so the loading dialog also closes when the note is forwarded to an
        // editor.
        hideLoading();
    }


    @Override
    public void onSaveResult(boolean success, String msg) {
        // Only failures are shown; a successful save produces no feedback here.
        if (!success) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Activity getActivity() {
        // Returns this activity; the menu's edit handler and onNoteInfoLoaded use it as the
        // context for their intents.
        return this;
    }

    /**
     * Wraps a command name and its argument array in one JSON object and sends its text as the
     * parameter of a postQuillCmd event.
     */
    private void postQuillCommand(String cmd, JSONArray args) {
        JSONObject quillCmdData = new JSONObject();
        quillCmdData.put("cmd", cmd);
        quillCmdData.put("args", args);
        String param = quillCmdData.toJSONString();
        triggerJsEvent("postQuillCmd", param);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the NBS instrumentation before the default key handling
        // runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode,NoteDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The NBS begin and end calls bracket super.onRestart so the instrumentation can time the
        // restart.
        NBSAppInstrumentation.activityRestartBeginIns(NoteDetailActivity.class.getName());

        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onStart() {
        // Reports the start to the NBS state monitor before the default handling, then marks the
        // end of the start phase.
        NBSApplicationStateMonitor.getInstance().activityStarted(NoteDetailActivity.class.getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }



    @Override
    public void onStop() {
        // Reports the stop to the NBS state monitor before the default handling runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(NoteDetailActivity.class.getName());
        super.onStop();
    }

}
