/*
 * Hosts a rich-text note editor that runs as a bundled web page inside a WebView and connects it
 * to native toolbars, dialogs and other activities. Toolbar clicks become named editor commands
 * sent through presenter.callEditor. The page answers through the androidjsbridge object: replies
 * are either handled here (clipboard copy, link dialog, opening a linked note, the exit check) or
 * passed to presenter.dispatch, which calls view methods such as updateFormatState and
 * showKeyboardTools. Boolean fields carry a pending user action across this asynchronous round
 * trip: a click sets a flag and requests "getFormat" or "getContent", and the reply handler acts
 * on the flag and clears it. presenter.init runs only after the page signals readiness through a
 * jsbridge URL.
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.camerarecorder.PortrateActivity;
import com.selnevio.core.views.components.BullsView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.view.INoteDetailView;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import app.lib.base.ActivityProvider;
import com.elnoren.core.BaseActivity;
import app.lib.editor.note.model.NoteEvent;
import app.lib.editor.note.model.NoteModel;
import app.lib.editor.note.presenter.NotePresenter;
import app.lib.editor.note.presenter.NotePresenterImpl;
import app.lib.editor.note.view.NoteView;
import app.lib.editor.web.WebEditorContainer;
import app.lib.ui.widget.dialog.BottomSheetDialog;
import lib.module.core.widget.dialog.LoadingDialog;
import common.app.util.UrlUtils;
import common.core.util.KeyboardUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Registers the editor under a router path so other modules can open it by path instead of by
 * class.
 */
@Route(path = "/recordereditor/activity/NewNoteActivity")
@NBSInstrumented
public class NewNoteActivity extends BaseActivity implements NoteView, View.OnClickListener, WebEditorContainer.WebEditorView, ActivityProvider {

    /**
     * Built at the start of onCreate, before the page is loaded, because the WebView callbacks and
     * every button branch call it.
     */
    public NotePresenter presenter;

    public WebView webView;

    public TextView titleText;

    /**
     * Used for both the WebPageActivity launch from link clicks and the matching branch in
     * onActivityResult, which pastes the returned insertContent. Its value must stay distinct from
     * the literal request codes used elsewhere in this class (200, 1101, 1122, 1190, 1200, 3111,
     * 4222).
     */
    public static int pasteRequestCode = 1;

    /**
     * Holds the delete-recording confirmation so its button listeners can dismiss it.
     */
    public AlertDialog confirmDialog;

    public NBSTraceUnit traceUnit;

    /**
     * Created lazily by showLoading and set to null by hideLoading, so each show after a hide
     * builds a new dialog.
     */
    public LoadingDialog loadingDialog;

    /**
     * Collapses either the soft keyboard or the font panel. Its visibility is driven by the
     * keyboard listener in onCreate and by the hide_keyboard branch of onClick.
     */
    public View hideKeyboardView;

    /**
     * Three colour swatches. Only one of them shows its stroke at a time, and updateFormatState
     * keeps that stroke in line with the colour the editor reports.
     */
    public BullsView blackBullsView;
    public BullsView redBullsView;
    public BullsView blueBullsView;

    /**
     * Set by the top back button before it asks the page for "getContent". While it is true,
     * bridge messages that reach the general branch go to handleWebClientEvent instead of
     * presenter.dispatch. handleWebClientEvent and the exit dialog's cancel button clear it.
     */
    public boolean awaitingContent = false;

    public RelativeLayout webViewContainer;

    /**
     * Filled in by setTitleAndType. getNoteType stores "1" here when the field is empty.
     */
    public String noteType;

    /**
     * Decides what onLocalFile does with the recording that stopVoice produces. When true, the
     * file is deleted. When false, its path is sent into the note.
     */
    public boolean deleteVoicePending = false;

    /**
     * Shows the current indent level next to the indent icon. updateFormatState sets the text from
     * the editor's "indent" value.
     */
    public TextView indentLevelText;
    public ImageView indentIcon;
    /**
     * The camera chooser sheet. Every path that dismisses it also sets it to null, so a non-null
     * value means the sheet is open.
     */
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Set by the indent button. The next getFormat reply reads the current level and decides
     * whether to send "indent" or "outdent", then clears the flag.
     */
    public boolean indentPending = false;
    /**
     * Whether background highlighting is on. Pencil clicks flip it locally, and each format reply
     * resets it from the editor's "background" value.
     */
    public boolean pencilActive = false;
    public BottomSheetDialog exitDialog;
    /**
     * Set by the bullet-list button. The next format reply uses the current list type to pick the
     * command that moves to the next list style.
     */
    public boolean bulletListPending = false;
    /**
     * The recording panel. While it is visible, the top back button, save and a second voice press
     * show a toast and do nothing else.
     */
    public RelativeLayout voiceLayout;

    /**
     * Armed by the select button and consumed by the next setSelection call, which clears it.
     */
    public boolean selectMode = false;

    public ClipboardManager clipboardManager;
    /**
     * Text the page last reported for a copy or cut. It is also placed on the system clipboard.
     */
    public String copiedText;
    /**
     * Tracked by the keyboard listener. The hide_keyboard button uses it to choose between hiding
     * the keyboard and closing the font panel.
     */
    public boolean keyboardShown = false;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Setting the field to null after dismissing forces showLoading to build a new dialog next
        // time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Defaults to "1" and stores that default, so later reads of the field also see "1" once this
     * getter has run.
     */
    @Override
    public String getNoteType() {
        if (TextUtils.isEmpty(noteType)) {
            noteType = "1";
        }

        return noteType;
    }

    /**
     * Dispatches on the request code with independent if blocks, so only the block or blocks whose
     * code matches run. Most blocks also require RESULT_OK. The 1190/1200 block checks only that
     * data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are handed to the presenter unchanged, together with the result
        // intent, so it can tell the two apart.
        if (requestCode == 3111 || requestCode == 4222) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.handleActivityResult(this, data, requestCode);
            }
        }
        // 200 is the code note_source_btn uses to open NoteListActivity. Each selected note
        // becomes an object card with fileType "9" and empty file fields, inserted in list order.
        // For example, three selected notes produce three separate insertObject commands.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                List<NoteInfo> selectList = (List<NoteInfo>) data.getSerializableExtra("selectList");
                for (int i = 0; i < selectList.size(); i++) {
                    NoteInfo noteInfo = selectList.get(i);
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("suffix", "");
                    jsonObject.put("filesize", "");
                    jsonObject.put("fileName", "");
                    jsonObject.put("noteType", noteInfo.getNoteType());
                    jsonObject.put("title", noteInfo.getTitle());
                    jsonObject.put("objectId", noteInfo.getNoteId());
                    jsonObject.put("fileType", "9");
                    jsonObject.put("url", "");

                    insertObject(jsonObject);
                }
            }
        }
        // 1101 matches the cloud_pan_btn launch of NetResourceActivity. The presenter interprets
        // the returned intent.
        if (requestCode == 1101) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.handleFileResult(this, data);
            }
        }
        // Matches the WebPageActivity launch made when a link is tapped in the editor. Returned
        // insertContent is wrapped in a one-element array and pasted. A missing or empty value
        // inserts nothing.
        if (requestCode == pasteRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String string = data.getStringExtra("insertContent");
                if (!TextUtils.isEmpty(string)) {
                    JSONArray array = new JSONArray();
                    array.add(string);
                    presenter.callEditor("insertPaste", array);
                }
            }
        }
        // These results are handled even without RESULT_OK, as long as data is present and carries
        // an objectData JSON string.
        if (requestCode == 1190 || requestCode == 1200) {
            if (data != null) {
                String saveObjectData = data.getStringExtra("objectData");
                String localPath = data.getStringExtra("savePath");
                if (saveObjectData != null) {
                    JSONObject parseObject = JSON.parseObject(saveObjectData);
                    // localPath is merged into the parsed object before saving. If savePath is
                    // absent, the key is stored with a null value.
                    parseObject.put("localPath", localPath);
                    presenter.saveObject(parseObject);
                }
            }
        }
    }

    /**
     * A single handler for toolbar, panel and bottom-sheet buttons. Each branch compares the view
     * id, and most turn the click into one or two editor commands. No branch returns early, so the
     * exit hook at the end always runs.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (R.id.ll_enter == id) {
            // Inserts a line break at the caret through the editor's LineFeed command.
            presenter.callEditor("LineFeed", null);
        }

        if (R.id.ll_space == id) {
            JSONArray array = new JSONArray();
            // The space is sent as an HTML span fragment through the same insertPaste command used
            // for clipboard text.
            array.add("<span> </span>");
            presenter.callEditor("insertPaste", array);
        }

        if (R.id.ll_delete == id) {
            presenter.callEditor("backspace", null);
        }
        if (R.id.link_btn == id) {
            // Only requests the selected text. The reply arrives in postNotification's getSelText
            // branch, which opens the link dialog.
            presenter.callEditor("getSelText", null);
        }

        // Tints the selection icon. When select mode is off, it is armed here. setSelection is the
        // only place that clears it.
        if (R.id.select_btn == id) {
            if (selectMode) {
                ((ImageView) findViewById(R.id.iv_selected)).setColorFilter(getResources().getColor(R.color.color_bababa));
            } else {
                selectMode = true;
                ((ImageView) findViewById(R.id.iv_selected)).setColorFilter(getResources().getColor(R.color.color_3399cc));
            }
        }
        // Opening and closing the resource panel is left to the presenter, which gets the clicked
        // view.
        if (R.id.add_source_btn == id || R.id.down_source_btn == id) {
            presenter.onSourceClick(v);
        }
        if (R.id.source_image_btn == id) {
            presenter.pickImage(this);
        }
        if (R.id.note_source_btn == id) {
            Intent intent = new Intent(this, NoteListActivity.class);
            // User id and display name come from the private shared-preferences file and default
            // to "". The note list opens with check boxes, and its result returns under code 200.
            String uid = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE).getString("login_user_id", "");
            String name = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE).getString("login_user_personal_name", "");
            intent.putExtra("userName", name);
            intent.putExtra("userId", uid);
            intent.putExtra("showCheck", true);
            startActivityForResult(intent, 200);
        }
        if (R.id.top_menu_back == id) {
            // While a recording is in progress, leaving is refused with a toast. Otherwise the
            // page is asked for its content, and handleWebClientEvent decides whether to finish or
            // to show the exit dialog.
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, getString(R.string.new_note_tips2),
                        Toast.LENGTH_LONG).show();
            } else {
                awaitingContent = true;
                presenter.callEditor("getContent", null);
            }
        }

        if (R.id.font_setting_btn == id) {
            presenter.toggleFontPanel(v);
        }

        if (R.id.bold_btn == id) {
            // The command is followed by "getFormat" so the editor's reply reaches
            // updateFormatState and re-tints the bold icon.
            presenter.callEditor("bold", null);
            presenter.callEditor("getFormat", null);
        }

        if (R.id.select_sentence == id) {
            presenter.callEditor("selectLine", null);
        }

        if (R.id.select_paragraph == id) {
            presenter.callEditor("selectParagraph", null);
        }

        if (R.id.cut_btn == id) {
            presenter.callEditor("cutContent", null);
        }

        if (R.id.copy_btn == id) {
            presenter.callEditor("copyContent", null);
        }

        if (R.id.paste_btn == id) {
            // The clipboard service is looked up once and cached in the field. postNotification
            // may also replace it.
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            }
            // Reads only the first item of the primary clip. With no primary clip the text is "",
            // and empty text sends nothing.
            String text = clipboardManager.hasPrimaryClip() ? clipboardManager.getPrimaryClip().getItemAt(0).getText().toString() : "";
            if (!TextUtils.isEmpty(text)) {
                JSONArray array = new JSONArray();
                array.add(text);
                presenter.callEditor("insertPaste", array);
            }
        }

        if (R.id.undo_btn == id) {
            // Here "getFormat" is queued before the undo or redo command, not after it.
            presenter.callEditor("getFormat", null);
            presenter.callEditor("undo", null);
        }

        if (R.id.redo_btn == id) {
            presenter.callEditor("getFormat", null);
            presenter.callEditor("redo", null);
        }

        if (R.id.eraser_btn == id) {
            // Clears formatting, then asks for the format so every toolbar indicator resets from
            // the editor's state.
            presenter.callEditor("removeFormater", null);
            presenter.callEditor("getFormat", null);
        }

        if (R.id.bullet_list_btn == id) {
            // Does not format directly: the pending flag plus the getFormat reply let
            // updateFormatState choose the command.
            bulletListPending = true;
            presenter.callEditor("getFormat", null);
        }

        if (R.id.sort_list_btn == id) {
            // Sends the ordered-list command straight away, then refreshes the indicators from the
            // reply.
            presenter.callEditor("formatOrderlist", null);
            presenter.callEditor("getFormat", null);
        }

        if (R.id.indent_btn == id) {
            // Same deferred pattern as the bullet list. The level change is chosen in
            // updateFormatState once the current indent is known.
            indentPending = true;
            presenter.callEditor("getFormat", null);
        }

        if (R.id.pencil_btn == id) {
            // The format command takes a property name and a value. Turning the highlight off
            // sends a null value. Turning it on sends the fixed colour string that
            // updateFormatState compares against.
            JSONArray array = new JSONArray();
            array.add("background");
            if (pencilActive) {
                array.add(null);
                ((ImageView) findViewById(R.id.iv_pencil)).setImageResource(R.mipmap.ic_pencil_default);
                pencilActive = false;
            } else {
                array.add("#ffff00");
                ((ImageView) findViewById(R.id.iv_pencil)).setImageResource(R.mipmap.ic_pencil_select);
                pencilActive = true;
            }

            presenter.callEditor("format", array);
        }

        if (R.id.normal_font_size_btn == id) {
            JSONArray array = new JSONArray();
            // Header level 0, 1 or 2 is passed as a number to setHeader. The following getFormat
            // reply re-highlights the matching size label.
            array.add(0);
            presenter.callEditor("setHeader", array);
            presenter.callEditor("getFormat", null);
        }
        if (R.id.header1_font_size_btn == id) {
            JSONArray array = new JSONArray();
            array.add(1);
            presenter.callEditor("setHeader", array);
            presenter.callEditor("getFormat", null);
        }
        if (R.id.header2_font_size_btn == id) {
            JSONArray array = new JSONArray();
            array.add(2);
            presenter.callEditor("setHeader", array);
            presenter.callEditor("getFormat", null);
        }

        if (R.id.cloud_pan_btn == id) {
            // Browses cloud files. The picked result comes back under 1101.
            startActivityForResult(new Intent(this, NetResourceActivity.class), 1101);
        }

        if (R.id.camera_btn == id) {
            //弹出
            showCameraDialog();
        }

        if (R.id.take_pic == id) {
            // The sheet is dismissed and set to null before the camera starts, so showCameraDialog
            // can build a new one later.
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
            presenter.takePhoto(this);
        }

        if (R.id.take_video == id) {
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
            Intent intent = new Intent(NewNoteActivity.this, PortrateActivity.class);
            // Opens the video recorder with request code 1122.
            startActivityForResult(intent, 1122);
        }

        if (R.id.save_btn == id) {
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
            // Saving is refused while recording, with its own toast message.
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, getString(R.string.new_note_tips1),
                        Toast.LENGTH_LONG).show();
            } else {
                presenter.save();
            }
        }

        if (id == R.id.hide_keyboard) {
            // If the keyboard is up, it is hidden with this button's window token. Otherwise the
            // button closes the font panel. In both cases the button then hides itself.
            if (keyboardShown) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                findViewById(R.id.font_pan).setVisibility(View.GONE);
            }
            findViewById(R.id.hide_keyboard).setVisibility(View.INVISIBLE);
        }
        if (id == R.id.bullsView_black) {
            // Strokes the chosen swatch and clears the others, then applies the matching font
            // colour. updateFormatState matches the same three strings when it syncs the swatches.
            blackBullsView.setStorkShow(true);
            blueBullsView.setStorkShow(false);
            redBullsView.setStorkShow(false);
            JSONArray array = new JSONArray();
            array.add("color");
            array.add("#535353");
            presenter.callEditor("format", array);
        }
        if (id == R.id.bullsView_red) {
            blackBullsView.setStorkShow(false);
            blueBullsView.setStorkShow(false);
            redBullsView.setStorkShow(true);
            JSONArray array = new JSONArray();
            array.add("color");
            array.add("#eb3b27");
            presenter.callEditor("format", array);
        }
        if (id == R.id.bullsView_blue) {
            blackBullsView.setStorkShow(false);
            blueBullsView.setStorkShow(true);
            redBullsView.setStorkShow(false);
            JSONArray array = new JSONArray();
            array.add("color");
            array.add("#3b9bff");
            presenter.callEditor("format", array);
        }

        if (id == R.id.voice_btn) {
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, getString(R.string.new_note_tips),
                        Toast.LENGTH_LONG).show();
            } else {
                // The recording panel is shown before recording starts, so the recording checks on
                // other buttons take effect immediately.
                voiceLayout.setVisibility(View.VISIBLE);
                presenter.startVoice(this, this);
            }
        }

        if (id == R.id.board_btn) {
            // Opens a blank drawing board without expecting a result back.
            Intent intent = new Intent(this, DrawNoteActivity.class);
            intent.putExtra("newBoard", true);
            startActivity(intent);
        }

        if (id == R.id.tv_delete_voice) {
            showDeleteVoiceDialog();
        }

        if (id == R.id.tv_complete_voice) {
            // deleteVoicePending is cleared before stopVoice so the resulting onLocalFile call
            // inserts the recording instead of deleting it.
            voiceLayout.setVisibility(View.GONE);
            deleteVoicePending = false;
            presenter.stopVoice(this);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The page signals the app by navigating to URLs with this prefix. shouldOverrideUrlLoading
     * intercepts them and never loads them.
     */
    public static final String jsBridgePrefix = "jsbridge://";
    /**
     * When this substring appears in a bridge URL, the page is ready for commands.
     */
    public static final String notificationReadyEvent = "NotificationReady";

    /**
     * Order matters here: the presenter is created before initWebView starts the page load,
     * because the WebView callbacks call it. bindView and attach run after the views and listeners
     * are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewNoteActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        presenter = new NotePresenterImpl(this, new NoteModel());

        // Registers for NoteEvent delivery to onMainEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initWebView();

        titleText = findViewById(R.id.top_title);

        hideKeyboardView = findViewById(R.id.hide_keyboard);
        hideKeyboardView.setOnClickListener(this);

        webViewContainer = findViewById(R.id.fl_webview);

        indentLevelText = findViewById(R.id.tv_num_format);
        indentIcon = findViewById(R.id.iv_format_right);

        findViewById(R.id.link_btn).setOnClickListener(this);

        findViewById(R.id.board_btn).setOnClickListener(this);
        findViewById(R.id.voice_btn).setOnClickListener(this);
        findViewById(R.id.tv_delete_voice).setOnClickListener(this);
        findViewById(R.id.tv_complete_voice).setOnClickListener(this);
        voiceLayout = findViewById(R.id.rl_voice_bg);

        findViewById(R.id.add_source_btn).setOnClickListener(this);
        findViewById(R.id.down_source_btn).setOnClickListener(this);
        findViewById(R.id.source_image_btn).setOnClickListener(this);
        findViewById(R.id.note_source_btn).setOnClickListener(this);

        findViewById(R.id.top_menu_back).setOnClickListener(this);

        findViewById(R.id.font_setting_btn).setOnClickListener(this);
        findViewById(R.id.bold_btn).setOnClickListener(this);
        findViewById(R.id.select_sentence).setOnClickListener(this);
        findViewById(R.id.select_paragraph).setOnClickListener(this);

        findViewById(R.id.cut_btn).setOnClickListener(this);
        findViewById(R.id.copy_btn).setOnClickListener(this);
        findViewById(R.id.paste_btn).setOnClickListener(this);
        findViewById(R.id.undo_btn).setOnClickListener(this);
        findViewById(R.id.redo_btn).setOnClickListener(this);
        findViewById(R.id.eraser_btn).setOnClickListener(this);
        findViewById(R.id.bullet_list_btn).setOnClickListener(this);
        findViewById(R.id.sort_list_btn).setOnClickListener(this);
        findViewById(R.id.pencil_btn).setOnClickListener(this);
        findViewById(R.id.indent_btn).setOnClickListener(this);

        findViewById(R.id.normal_font_size_btn).setOnClickListener(this);
        findViewById(R.id.header1_font_size_btn).setOnClickListener(this);
        findViewById(R.id.header2_font_size_btn).setOnClickListener(this);

        findViewById(R.id.cloud_pan_btn).setOnClickListener(this);
        findViewById(R.id.camera_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.select_btn).setOnClickListener(this);
        findViewById(R.id.ll_enter).setOnClickListener(this);
        findViewById(R.id.ll_space).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);

        presenter.bindView(this);
        presenter.attach(this);

        // On hide, the hide_keyboard button stays visible only while the font panel is open. On
        // show, any open font panel is collapsed through SHOW_SOFT_KEYBOARD, which is passed a
        // null view, and the button is shown.
        KeyboardUtil.setListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                keyboardShown = false;
                if (findViewById(R.id.font_pan).getVisibility() == View.GONE) {
                    hideKeyboardView.setVisibility(View.INVISIBLE);
                } else {
                    hideKeyboardView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                applyDrawType(null, INoteDetailView.DrawType.SHOW_SOFT_KEYBOARD);
                hideKeyboardView.setVisibility(View.VISIBLE);
                keyboardShown = true;
            }
        });

        // Black starts as the stroked swatch, matching the default updateFormatState uses when the
        // editor reports no colour.
        blackBullsView = (BullsView) findViewById(R.id.bullsView_black);
        blackBullsView.setColors(getResources().getColor(R.color.color_535353), getResources().getColor(R.color.color_535353));
        blackBullsView.setStorkShow(true);

        redBullsView = (BullsView) findViewById(R.id.bullsView_red);
        redBullsView.setColors(getResources().getColor(R.color.color_eb3b27), getResources().getColor(R.color.color_eb3b27));
        redBullsView.setStorkShow(false);

        blueBullsView = (BullsView) findViewById(R.id.bullsView_blue);
        blueBullsView.setColors(getResources().getColor(R.color.color_3b9bff), getResources().getColor(R.color.color_3b9bff));
        blueBullsView.setStorkShow(false);

        blackBullsView.setOnClickListener(this);
        redBullsView.setOnClickListener(this);
        blueBullsView.setOnClickListener(this);
        webView.requestFocus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Unregisters from the event bus and releases the presenter after the platform teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    /**
     * Configures the WebView for the bundled editor: JavaScript, DOM storage and file access are
     * on. It then routes navigation through the override below, registers the bridge object and
     * loads the local index page.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        String userAgentString = webView.getSettings().getUserAgentString();
        // A fixed marker is appended to the default user agent, so requests from the editor page
        // carry it.
        userAgentString += ";ExampleLearner";
        webView.getSettings().setUserAgentString(userAgentString);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath()); //设置缓存路径
        webSettings.setAllowFileAccess(true); // 设置是否可以存取文件
        webSettings.setAppCacheEnabled(true); // 设置是否缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging via chrome://inspect, in a debuggable build only
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebChromeClient(new WebChromeClient());
        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            // Returns true in every branch, so the WebView never navigates by itself. jsbridge
            // URLs are signals. URLs starting with tel:, and those starting with imgclick, are
            // dropped. A URL whose scheme is not http, https or ftp is dropped. For example, a
            // link with scheme https reaches WebPageActivity, while one with scheme tel does
            // nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                Uri mUri = Uri.parse(url);
                String scheme = mUri.getScheme();
                if (url.startsWith(jsBridgePrefix)) {
                    // presenter.init runs here, each time a ready signal arrives, so the note is
                    // loaded only after the page can accept commands. The device call first tells
                    // the page it is running on Android.
                    if (url.contains(notificationReadyEvent)) {
                        NewNoteActivity.this.loadUrl("javascript:jsBridge.setDevice('android')");
                        presenter.init(NewNoteActivity.this, getIntent());
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    return true;
                } else if (!url.startsWith("mailto:")) {
                    if (url.startsWith("imgclick")) {
                        return true;
                    }
                    // Uri.getScheme returns null for strings without a scheme.
                    // equalsIgnoreCase(null) is false, so such URLs are dropped here as well.
                    if (!"http".equalsIgnoreCase(scheme)
                            && !"https".equalsIgnoreCase(scheme)
                            && !"ftp".equalsIgnoreCase(scheme)) {
                        return true;
                    }
                }
                // mailto and http/https/ftp links open in a separate page
                Intent intent = new Intent(NewNoteActivity.this, WebPageActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("noteType", noteType);
                intent.putExtra("editType", 2);
                // The opened page gets the note type and edit type 2. Any insertContent it returns
                // is pasted through the pasteRequestCode branch of onActivityResult.
                startActivityForResult(intent, pasteRequestCode);
                return true;
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Whenever loading reports 100, the localized title string is sent with the
                // "setLan" command.
                if (newProgress == 100) {
                    JSONArray array = new JSONArray();
                    array.add(getString(R.string.title));
                    presenter.callEditor("setLan", array);
                }
            }
        });
        // The page calls postNotification on this object under the name "androidjsbridge".
        webView.addJavascriptInterface(new AndroidJsBridge(), "androidjsbridge");
        webView.loadUrl("file:///android_asset/www/index.html");
    }

    /**
     * Offers three choices: save (the sheet closes and the activity stays open), leave without
     * saving with RESULT_OK, or cancel. Both back paths reach it: the hardware back key directly,
     * and the top back button after handleWebClientEvent finds content.
     */
    private void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_sync_drawboard_exit, null);
        exitDialog = new BottomSheetDialog(this, view, true, true);
        exitDialog.show();
        View exitWithOutSaveButton = view.findViewById(R.id.ll_exit);
        View smallScaleSaveButton = view.findViewById(R.id.ll_small_save);
        View cancelButton = view.findViewById(R.id.ll_cancel);

        smallScaleSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.save();
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        exitWithOutSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                setResult(RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                // Clearing the flag sends later bridge messages back to presenter.dispatch instead
                // of the exit check.
                awaitingContent = false;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Builds a new sheet each time. Its cancel button dismisses the sheet and sets the field to
     * null, like the take_pic and take_video branches in onClick.
     */
    private void showCameraDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_sheet_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this, view, true, true);
        bottomSheetDialog.show();
        View takePicBtn = view.findViewById(R.id.take_pic);
        View takeVideoBtn = view.findViewById(R.id.take_video);
        View cacnelOpenCameraBtn = view.findViewById(R.id.cacnel_open_camera);

        takeVideoBtn.setOnClickListener(this);
        takePicBtn.setOnClickListener(this);
        cacnelOpenCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                    bottomSheetDialog = null;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Confirms discarding the current recording. Confirming hides the recording panel and stops
     * recording with deleteVoicePending set, so onLocalFile deletes the saved file.
     */
    private void showDeleteVoiceDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView confirmText = (TextView) view.findViewById(R.id.confirm_tv);
        confirmText.setText(getString(R.string.play_delete_tips));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true).create();
        View dialogContent = getLayoutInflater().inflate(R.layout.confirm_info_layout, null);
        confirmDialog.setView(dialogContent);
        confirmDialog.show();
        confirmDialog.setContentView(view);
        View cancelBtn = view.findViewById(R.id.dialog_cancel_btn);
        View okBtn = view.findViewById(R.id.dialog_ok_btn);
        TextView okBtnText = (TextView) view.findViewById(R.id.dialog_ok_tv);
        okBtnText.setText(getString(R.string.play_delete));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                voiceLayout.setVisibility(View.GONE);
                // The flag must be set before stopVoice, because the file callback reads it to
                // decide whether to delete or insert.
                deleteVoicePending = true;
                presenter.stopVoice(NewNoteActivity.this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The hardware back key always consumes the event and opens the exit dialog. Unlike the top
     * back button, it neither checks for an active recording nor asks the page whether the note is
     * empty.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewNoteActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread. The event's content is forwarded to the page with type "1".
     * Recorded audio paths use type "2" in onLocalFile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NoteEvent event) {
        String json = event.getContent();
        presenter.sendEvent(json, "1");
    }

    /**
     * Acts only on the WEB_CLIENT_TO_APP reply to getContent. Spaces are removed from title and
     * abstracttext. When both are then empty, the activity finishes with RESULT_OK. For example, a
     * title of "  " with no abstracttext finishes at once. Otherwise the exit dialog opens and the
     * flag is cleared. A missing "data" object throws JSONException, which is only logged, and
     * awaitingContent stays set.
     */
    private void handleWebClientEvent(String fun, String json) {
        if (fun.equalsIgnoreCase("WEB_CLIENT_TO_APP")) {
            try {
                org.json.JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
                String title = dataObject.optString("title").replaceAll(" ", "");
                String abstractText = dataObject.optString("abstracttext").replaceAll(" ", "");
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(abstractText)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showExitDialog();
                    awaitingContent = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the image path at the caret as a one-element argument array.
     */
    @Override
    public void insertImage(String imagePath) {
        JSONArray array = new JSONArray();
        array.add(imagePath);
        presenter.callEditor("insertImage", array);
    }

    /**
     * Methods marked with JavascriptInterface are called by the page on a WebView background
     * thread, not the UI thread. postNotification therefore moves all of its work to the UI
     * thread.
     */
    public class AndroidJsBridge {

        @JavascriptInterface
        public void postNotification(String fun, String json) {
            final String finalFun = fun;
            final String msg = fun + "======" + json;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Routing uses substring checks on the raw JSON text, in this order: copy or
                    // cut, then getSelText, then everything else.
                    if (json.contains("copyContent") || json.contains("cutContent")) {
                        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // The "data" field holds the text the editor copied or cut. It is placed
                        // on the system clipboard as plain text with no label.
                        copiedText = jsonObject.getString("data");
                        ClipData clipData = ClipData.newPlainText(null, copiedText);
                        clipboardManager.setPrimaryClip(clipData);
                    } else if (json.contains("getSelText")) {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        String linkYyml = jsonObject.getString("data");
                        // The selected text becomes the initial content of the link dialog. The
                        // link it produces returns through insertLink.
                        WebEditorContainer.newLinkDialog(linkYyml)
                                .show(getSupportFragmentManager().beginTransaction(), "linkDialogFragment");
                    } else {
                        // A message containing all four object keys is treated as a tap on an
                        // embedded note card. Types 2 and 6, type 7, and types 1, 3 and 4 each
                        // build a viewer link from the note id. Any other type leaves the link
                        // null and passes it on as is.
                        if (json.contains("objectId") && json.contains("noteType") && json.contains("suffix") && json.contains("title")) {
                            final JSONObject jsonObject = JSONObject.parseObject(json);
                            String noteType = jsonObject.getString("noteType");
                            String noteId = jsonObject.getString("objectId");
                            String noteTitle = jsonObject.getString("title");
                            String link = null;
                            if ("2".equals(noteType) || "6".equals(noteType)) {
                                // The id's bytes are Base64 encoded and then URL encoded before
                                // being appended to the viewer path.
                                String base64 = Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT);
                                String encode = UrlUtils.encode(base64);
                                link = "http://notes.example/viewRecordNote/" + encode;
                            } else if ("7".equals(noteType)) {
                                String base64 = Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT);
                                String encode = UrlUtils.encode(base64);
                                link = "http://notes.example/viewnote/" + encode;
                                if (noteType.equalsIgnoreCase("7")) {
                                    link = "http://notes.example/illustrationNote?" + noteId;
                                }
                            } else if ("4".equals(noteType) ||
                                    "1".equals(noteType) ||
                                    "3".equals(noteType)) {
                                String base64 = Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT);
                                String encode = UrlUtils.encode(base64);
                                link = "http://notes.example/viewnote/" + encode;
                            }
                            Intent intent = new Intent(NewNoteActivity.this, WebPageActivity.class);
                            intent.putExtra("url", link);
                            intent.putExtra("title", noteTitle);
                            intent.putExtra("noteId", noteId);
                            intent.putExtra("noteType", noteType);
                            startActivity(intent);
                        }
                        // This runs for every message in this branch, including the note-card case
                        // above. The message goes to the exit check while awaitingContent is set,
                        // and to the presenter otherwise.
                        if (awaitingContent) {
                            handleWebClientEvent(finalFun, json);
                        } else {
                            presenter.dispatch(NewNoteActivity.this, finalFun, json);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posting to the view's queue lets code on any thread, such as the bridge, trigger javascript:
     * URLs, because the load itself runs on the UI thread.
     */
    @Override
    public void loadUrl(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Acts only when the reply has a positive "length". A null reply, a missing key or a zero
     * length changes nothing. After 100 ms it opens the font panel with the editing keys, hides
     * the media buttons and drops the soft keyboard.
     */
    @Override
    public void showKeyboardTools(JSONObject data) {
        if (data != null) {
            data.toString();
            if (data.containsKey("length")) {
                if (data.getInteger("length") > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.tab_bar_menu).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.font_setting_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                            findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_enter).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_space).setVisibility(View.VISIBLE);
                            findViewById(R.id.camera_btn).setVisibility(View.GONE);
                            findViewById(R.id.voice_btn).setVisibility(View.GONE);
                            findViewById(R.id.board_btn).setVisibility(View.GONE);
                            findViewById(R.id.font_pan).setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(NewNoteActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                            }
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Applies a "getFormat" reply to every indicator. Each section resets its widgets when its key
     * is missing, and the pending flags are resolved here by sending the follow-up command. A null
     * reply only hides the soft keyboard.
     */
    @Override
    public void updateFormatState(JSONObject data) {
        if (data == null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(NewNoteActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        if (data != null) {
            data.toString();
        }
        if (data != null) {
            // A missing key and a false value both grey the bold icon.
            if (data.containsKey("bold") && data.getBoolean("bold")) {
                ((ImageView) findViewById(R.id.bold_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
            } else {
                ((ImageView) findViewById(R.id.bold_btn_image)).setColorFilter(getResources().getColor(R.color.color_bababa));
            }

            if (data.containsKey("background")) {
                String background = data.getString("background");
                // Only the exact highlight value the pencil sends counts as active, compared
                // without regard to case. Any other background, or none, turns the pencil off.
                if (background.equalsIgnoreCase("#ffff00")) {
                    pencilActive = true;
                    ((ImageView) findViewById(R.id.iv_pencil)).setImageResource(R.mipmap.ic_pencil_select);
                } else {
                    pencilActive = false;
                    ((ImageView) findViewById(R.id.iv_pencil)).setImageResource(R.mipmap.ic_pencil_default);
                }
            } else {
                pencilActive = false;
                ((ImageView) findViewById(R.id.iv_pencil)).setImageResource(R.mipmap.ic_pencil_default);
            }

            // A bullet-list press steps through list styles according to the current one. With no
            // list, it sends formatBulletlist and shows the blue dot icon. From bullet, it sends
            // formatOrderlist and shows the blue sort icon. From ordered, it sends formatOrderlist
            // and shows the grey dot icon. Without a pending press, the icon only mirrors the
            // current style.
            if (data.containsKey("list")) {
                if ("bullet".equals(data.getString("list"))) {
                    if (bulletListPending) {
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setImageResource(R.mipmap.list_sort_icon);
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                        presenter.callEditor("formatOrderlist", null);
                        bulletListPending = false;
                    } else {
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setImageResource(R.mipmap.list_dot_icon);
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                    }
                } else if ("ordered".equals(data.getString("list"))) {
                    if (bulletListPending) {
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setImageResource(R.mipmap.list_dot_icon);
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setColorFilter(getResources().getColor(R.color.color_bababa));
                        presenter.callEditor("formatOrderlist", null);
                        bulletListPending = false;
                    } else {
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setImageResource(R.mipmap.list_sort_icon);
                        ((ImageView) findViewById(R.id.bullet_list_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                    }
                }
            } else {
                if (bulletListPending) {
                    ((ImageView) findViewById(R.id.bullet_list_btn_image)).setImageResource(R.mipmap.list_dot_icon);
                    ((ImageView) findViewById(R.id.bullet_list_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                    presenter.callEditor("formatBulletlist", null);
                    bulletListPending = false;
                } else {
                    ((ImageView) findViewById(R.id.bullet_list_btn_image)).setImageResource(R.mipmap.list_dot_icon);
                    ((ImageView) findViewById(R.id.bullet_list_btn_image)).setColorFilter(getResources().getColor(R.color.color_bababa));
                }
            }

            // Header 1 or 2 highlights its own label. When "header" is present with any other
            // value, the labels are left as they were. When it is absent, the normal-size label is
            // highlighted.
            if (data.containsKey("header")) {
                if (1 == data.getInteger("header")) {
                    ((TextView) findViewById(R.id.header1_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_3399cc));
                    ((TextView) findViewById(R.id.header2_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_bababa));
                    ((TextView) findViewById(R.id.header0_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_bababa));
                } else if (2 == data.getInteger("header")) {
                    ((TextView) findViewById(R.id.header1_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_bababa));
                    ((TextView) findViewById(R.id.header2_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_3399cc));
                    ((TextView) findViewById(R.id.header0_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_bababa));
                }
            } else {
                ((TextView) findViewById(R.id.header1_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_bababa));
                ((TextView) findViewById(R.id.header2_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_bababa));
                ((TextView) findViewById(R.id.header0_font_size_btn_txt)).setTextColor(getResources().getColor(R.color.color_3399cc));
            }

            // When an indent press is pending, levels step up to 2 and then back to none. For
            // example, level 1 sends one "indent" and shows "2". Level 2 sends two "outdent"
            // commands and hides the label. With no level key, "indent" is sent and "1" is shown.
            // Without a pending press, the label mirrors the current level.
            if (data.containsKey("indent")) {
                int num = data.getInteger("indent");
                if (indentPending) {
                    if (num == 2) {
                        presenter.callEditor("outdent", null);
                        presenter.callEditor("outdent", null);
                        indentLevelText.setVisibility(View.GONE);
                        indentIcon.setColorFilter(getResources().getColor(R.color.color_bababa));
                        indentPending = false;
                    }
                    if (num < 2) {
                        presenter.callEditor("indent", null);
                        indentPending = false;
                        indentLevelText.setText("" + (num + 1));
                        indentIcon.setColorFilter(getResources().getColor(R.color.color_3399cc));
                        indentLevelText.setVisibility(View.VISIBLE);
                    }
                } else {
                    indentLevelText.setText("" + num);
                    indentLevelText.setVisibility(View.VISIBLE);
                    indentIcon.setColorFilter(getResources().getColor(R.color.color_3399cc));
                }
            } else {
                if (indentPending) {
                    presenter.callEditor("indent", null);
                    indentLevelText.setText("1");
                    indentLevelText.setVisibility(View.VISIBLE);
                    indentIcon.setColorFilter(getResources().getColor(R.color.color_3399cc));
                    indentPending = false;
                } else {
                    indentLevelText.setVisibility(View.GONE);
                    indentIcon.setColorFilter(getResources().getColor(R.color.color_bababa));
                }
            }

            // Only the blue and red values select their swatches. Any other colour, including the
            // black value, and a missing key both stroke black.
            if (data.containsKey("color")) {
                String fontColor = data.getString("color");
                if (fontColor.equalsIgnoreCase("#3b9bff")) {
                    blackBullsView.setStorkShow(false);
                    blueBullsView.setStorkShow(true);
                    redBullsView.setStorkShow(false);
                } else if (fontColor.equalsIgnoreCase("#eb3b27")) {
                    blackBullsView.setStorkShow(false);
                    blueBullsView.setStorkShow(false);
                    redBullsView.setStorkShow(true);
                } else {
                    blackBullsView.setStorkShow(true);
                    blueBullsView.setStorkShow(false);
                    redBullsView.setStorkShow(false);
                }
            } else {
                blackBullsView.setStorkShow(true);
                blueBullsView.setStorkShow(false);
                redBullsView.setStorkShow(false);
            }
        }
    }

    /**
     * Only the formatted current position is displayed in the timer text.
     */
    @Override
    public void showTime(long duration, String currentPosition) {
        ((TextView) findViewById(R.id.time_tv)).setText(currentPosition);
    }

    /**
     * The type stored here is the one passed to link clicks and returned by getNoteType.
     */
    @Override
    public void setTitleAndType(String title, String type) {
        titleText.setText(title);
        noteType = type;
    }

    @Override
    public void onReset() {

    }

    /**
     * Receives the finished recording. If deleteVoicePending is set, the file at savePath is
     * deleted when it is a regular file. Otherwise the path goes to the page as event type "2".
     */
    @Override
    public void onLocalFile(String savePath, String file) {
        if (deleteVoicePending) {
            File tempFile = new File(savePath);
            if (tempFile.isFile() && tempFile.exists()) {
                tempFile.delete();
            }
        } else {
            presenter.sendEvent(savePath, "2");
        }
    }

    @Override
    public void onPageError(int newProgress) {

    }

    @Override
    public void onNoteLoaded(NoteInfo noteInfo) {

    }

    @Override
    public void onState(boolean b) {

    }

    @Override
    public void onStateMessage(boolean b, String s) {

    }

    @Override
    public void onBytes(byte[] bytes, int i, int i1) {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onMessageStatus(boolean b, String s) {

    }

    @Override
    public void onProgress(int i) {

    }

    /**
     * Sets the object's "url" key and sends it as the single argument of "updateObjectData".
     */
    @Override
    public void updateObjectUrl(JSONObject object, String url) {
        JSONObject newObject = new JSONObject(object);
        newObject.put("url", url);
        JSONArray array = new JSONArray();
        array.add(newObject);
        presenter.callEditor("updateObjectData", array);
    }

    /**
     * Switches the bottom panels. Both branches of TOGGLE_FONT_SETTING and the opening branch of
     * TOGGLE_SOURCE_PAN read v's window token, so v must be non-null there. Opening the font panel
     * requests the format first and shows the panel 100 ms later.
     */
    @Override
    public void applyDrawType(View v, INoteDetailView.DrawType deviceType) {
        switch (deviceType) {
            case TOGGLE_FONT_SETTING:
                if (findViewById(R.id.font_pan).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.font_pan).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.font_setting_btn_image)).setColorFilter(null);
                    findViewById(R.id.ll_enter).setVisibility(View.GONE);
                    findViewById(R.id.ll_space).setVisibility(View.GONE);
                    findViewById(R.id.camera_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.voice_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.board_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_delete).setVisibility(View.GONE);
                    findViewById(R.id.tab_bar_menu).setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closing the font panel restores the media buttons and toggles the soft
                    // keyboard back.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    presenter.callEditor("getFormat", null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.tab_bar_menu).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.font_setting_btn_image)).setColorFilter(getResources().getColor(R.color.color_3399cc));
                            findViewById(R.id.font_pan).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_enter).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_space).setVisibility(View.VISIBLE);
                            findViewById(R.id.camera_btn).setVisibility(View.GONE);
                            findViewById(R.id.voice_btn).setVisibility(View.GONE);
                            findViewById(R.id.board_btn).setVisibility(View.GONE);
                            findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                            findViewById(R.id.hide_keyboard).setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
                break;
            // Called from the keyboard listener with a null view, which is acceptable because v is
            // never used in this case. It collapses the font and source panels only if the font
            // panel is open.
            case SHOW_SOFT_KEYBOARD:
                if (findViewById(R.id.font_pan).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.source_pan).setVisibility(View.GONE);
                    findViewById(R.id.font_pan).setVisibility(View.GONE);
                    findViewById(R.id.tab_bar_menu).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.font_setting_btn_image)).setColorFilter(null);
                    findViewById(R.id.ll_enter).setVisibility(View.GONE);
                    findViewById(R.id.ll_space).setVisibility(View.GONE);
                    findViewById(R.id.ll_delete).setVisibility(View.GONE);
                    findViewById(R.id.camera_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.voice_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.board_btn).setVisibility(View.VISIBLE);
                }
                break;
            // Opening the source panel closes the font panel, hides the tab bar and drops the
            // keyboard. Closing it restores the tab bar.
            case TOGGLE_SOURCE_PAN:
                if (findViewById(R.id.source_pan).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.source_pan).setVisibility(View.GONE);
                    findViewById(R.id.tab_bar_menu).setVisibility(View.VISIBLE);
                    findViewById(R.id.font_pan).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.font_pan).setVisibility(View.GONE);
                    findViewById(R.id.source_pan).setVisibility(View.VISIBLE);
                    findViewById(R.id.tab_bar_menu).setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inserts one object card at the caret. For example, the note-list result in onActivityResult
     * calls this once per selected note.
     */
    @Override
    public void insertObject(JSONObject object) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(object);
        presenter.callEditor("insertObject", jsonArray);
    }

    /**
     * A false outcome does nothing, so the editor stays open. A true one finishes with RESULT_OK
     * and the given intent.
     */
    @Override
    public void finishWithResult(boolean win, Intent data) {
        if (win) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs only while select mode is armed. The two reported indexes are turned into a start and a
     * length in either order. For example, 12 and 5 give start 5 and length 7. Equal indexes give
     * 0 and 0. Select mode is then cleared and the icon greyed.
     */
    @Override
    public void setSelection(JSONObject startIndex, JSONObject endIndex) {
        if (selectMode) {
            int startNum = startIndex.getInteger("index");
            int endNum = endIndex.getInteger("index");

            int start = 0;
            int end = 0;
            if (startNum < endNum) {
                start = startNum;
                end = (endNum - startNum);
            } else if (startNum > endNum) {
                start = endNum;
                end = (startNum - endNum);
            }
            JSONArray array = new JSONArray();
            array.add(start);
            array.add(end);
            selectMode = false;
            presenter.callEditor("setSelection", array);
            ((ImageView) findViewById(R.id.iv_selected)).setColorFilter(getResources().getColor(R.color.color_bababa));
        }
    }

    @Override
    public void insertLink(String title, String link) {
        JSONArray array = new JSONArray();
        array.add(link);
        array.add(title);
        // The editor takes the link first and the title second.
        presenter.callEditor("insertLink", array);
    }

    /**
     * These lifecycle overrides only wrap the platform call with instrumentation hooks and do no
     * editor work.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewNoteActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewNoteActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewNoteActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewNoteActivity.class.getName());
        super.onStop();
    }
}
