/*
 * Shows recognized text in an editable field and lets the user copy it, publish it as a web page,
 * take another photo, or edit it. Text comes in two ways: as the JSON string in the
 * RECEIVE_CONTENT_KEY extra, read once in onCreate, or from OcrClient after the camera returns a
 * photo. Both paths go through showRecognizedText, which fills contentEdit. The publish path posts
 * the text through GroupService and, when the reply carries a url and logo, wraps them in an
 * AttWebPage and passes it to AttachmentFactory.forward. Edit mode is switched on by the edit
 * button and switched off by a layout listener when the soft keyboard is no longer visible.
 */
package com.elnoren.mobile.recognition;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.app.mobile.forward.AttachmentFactory;
import lib.study.app.ocr.ImageFiles;
import lib.study.app.ocr.OcrClient;
import d.g.t.j0.a1.GroupService;
import common.json.JsonHelper;
import com.elnoren.library.log.CLog;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RecognitionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera screen; onActivityResult only starts recognition when the result
     * comes back with this code and RESULT_OK.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    /**
     * Intent extra key for a raw OCR JSON string; handleIntentText skips a null or empty value.
     */
    public static final String RECEIVE_CONTENT_KEY = "receive_content";

    public View titleBar;
    public Button leftButton;
    public Button rightButton;
    public TextView titleText;
    public EditText contentEdit;
    public TextView startCameraText;
    public RelativeLayout copyLayout;
    public RelativeLayout forwardLayout;
    public RelativeLayout editLayout;
    public ImageView copyIcon;
    public ImageView forwardIcon;
    public ImageView editIcon;

    /**
     * Set in initClipboard during onCreate and used only by copyText, which runs from a click, so
     * it is already assigned when needed.
     */
    public ClipboardManager clipboardManager;
    public NBSTraceUnit traceUnit;

    /**
     * 复制文字
     */
    private void copyText(String text) {
        // The label "text" is only the clip's description; the clip content is the trimmed text
        // passed in from onClick.
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils2.show(this,"复制成功");
    }

    /**
     * 在页面展示识别出来的文字
     */
    private void showRecognizedText(String text) {
        CLog.debug("识别的文字:    " + text);
        try {
            // Expects an object with a words_result list. Each entry's words are appended with a
            // trailing newline, so entries "ab" and "cd" give "ab\ncd\n". Any exception, such as
            // bad JSON or a missing list, is caught before setText, so the field keeps its
            // previous content.
            List<WordBean.WordsResultBean> wordsResultBeanList = JsonHelper.fromJson(text, WordBean.class).getWords_result();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < wordsResultBeanList.size(); i++) {
                builder.append(wordsResultBeanList.get(i).getWords() + "\n");
            }
            contentEdit.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布文本
     */
    private void forwardText(String text) {
        // The response parser and base URL are set on the instance returned by
        // ApiClient.getInstance() before the GroupService is created, so every publish
        // reconfigures it.
        String url = "https://app.example/";
        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody body) throws IOException {
                Result result = new Result();
                // The body is read once as a string. An empty body returns a Result with no raw
                // data; otherwise the raw text is stored and passed to
                // DataParser.parseResultStatus before returning.
                String resultl = body.string();
                if (StringUtils2.isEmpty(resultl)) {
                    return result;
                }
                result.setRawData(resultl);

                DataParser.parseResultStatus(RecognitionActivity.this, result);
                return result;
            }
        }).setBaseUrl(url).create(GroupService.class).generateWebPage(AccountManager.getInstance().getAccount().getPuid(), text)
                .observe(RecognitionActivity.this, new Observer<ApiResult<Result>>() {
                    // The observer is tied to this activity's lifecycle. It ignores loading and
                    // unsuccessful emissions and acts only when the parsed status equals 1.
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> result) {
                        if (!result.isLoading() && result.isSuccess()) {
                            Result pageResult = result.data;
                            if (pageResult.getStatus() == 1) {
                                String rawData = pageResult.getRawData();
                                JSONObject json = null;
                                try {
                                    json = NBSJSONObjectInstrumentation.init(rawData);
                                    // getString throws JSONException if "data", "url" or "logo" is
                                    // missing; the catch below stops the forward without affecting
                                    // the screen.
                                    String webUrl = json.getJSONObject("data").getString("url");
                                    String logourl = json.getJSONObject("data").getString("logo");

                                    // Both values must be non-empty. For example,
                                    // {"data":{"url":"u","logo":"l"}} produces a page titled with
                                    // the result heading and forwards it, while an empty logo
                                    // forwards nothing.
                                    if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(logourl)) {
                                        AttWebPage webPage = new AttWebPage();
                                        webPage.setTitle("文字识别结果");
                                        webPage.setLogo(logourl);
                                        webPage.setUrl(webUrl);
                                        showWebPage(RecognitionActivity.this, webPage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    private void initClipboard() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 获取通过 intent 传入的内容并展示
     */
    private void handleIntentText() {
        // Must run after initViews, because showRecognizedText writes into contentEdit.
        String receiveContent = getIntent().getStringExtra(RECEIVE_CONTENT_KEY);
        if (!TextUtils.isEmpty(receiveContent)) {
            showRecognizedText(receiveContent);
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        leftButton = titleBar.findViewById(R.id.btnLeft);
        rightButton = titleBar.findViewById(R.id.btnRight);
        titleText = titleBar.findViewById(R.id.tvTitle);

        // The right button's label is cleared and replaced by a left-side drawable; onClick
        // finishes the activity for both title buttons.
        titleText.setText("文字识别结果");
        rightButton.setText("");
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recognition_finish, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        initTitleBar();
        contentEdit = findViewById(R.id.edt_content);
        contentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // 软键盘收起时退出编辑状态
                Rect r = new Rect();
                // Keyboard detection compares the visible frame's bottom with the root view
                // height. With a root of 1920 px and a frame bottom of 1100, the difference is
                // 820, which is above 200, so the keyboard counts as shown. A bottom of 1920 gives
                // 0, and edit mode is turned off. This check runs on every layout pass.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                boolean visible = heightDifference > 200;
                if (!visible) {
                    setEditMode(RecognitionActivity.this, false);
                }
            }
        });

        // Findings must finish before initListener, which attaches this activity as the click
        // listener to these views and the title buttons.
        startCameraText = findViewById(R.id.tv_start_camera);
        copyLayout = findViewById(R.id.rl_copy);
        forwardLayout = findViewById(R.id.rl_forword);
        editLayout = findViewById(R.id.rl_edit);
        copyIcon = findViewById(R.id.iv_copy);
        forwardIcon = findViewById(R.id.iv_forword);
        editIcon = findViewById(R.id.iv_edit);
        initListener();
    }

    private void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        startCameraText.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    /**
     * 进入拍照页面
     */
    private void openCamera() {
        Intent intent = new Intent(RecognitionActivity.this, CameraActivity.class);
        // The camera writes the photo to this path. onActivityResult asks ImageFiles.getSaveFile
        // again for the path to recognize, so both calls must yield the same file.
        intent.putExtra("outputFilePath", ImageFiles.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Static entry point so the anonymous layout listener can reach the private editMode.
     */
    public static void setEditMode(final RecognitionActivity activity, boolean enable) {
        activity.editMode(enable);
    }

    private void editMode(boolean enable) {
        // Focusability gates editing: with it off, the field only displays text.
        contentEdit.setFocusable(enable);
        contentEdit.setFocusableInTouchMode(enable);
        if (enable) {
            contentEdit.requestFocus();
            // When enabling, the field takes focus, the caret moves to the start, and the soft
            // keyboard is requested.
            contentEdit.setSelection(0);
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(contentEdit, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves the current text in place. The OCR callback hands its JSON to
        // showText, which replaces the field content.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // 请求识别
            OcrClient.recognizeGeneral(this, ImageFiles.getSaveFile(getApplicationContext()).getAbsolutePath(), new OcrClient.OcrCallback() {
                @Override
                public void onResult(String result) {
                    showText(RecognitionActivity.this, result);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Each onClickEventEnter is paired with onClickEventExit, which is why the early returns
        // below call exit themselves.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Trimmed here, so whitespace-only content counts as empty for copy and publish, and only
        // trimmed text is copied or sent.
        String text = contentEdit.getText().toString().trim();
        int vId = view.getId();
        if (vId == R.id.btnLeft) {
            finish();
        } else if (vId == R.id.btnRight) {
            finish();
        } else if (vId == R.id.tv_start_camera) {
            openCamera();
        } else if (vId == R.id.rl_copy) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils2.show(this,"文字为空");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            copyText(text);
        } else if (vId == R.id.rl_forword) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils2.show(this,"文字为空");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            forwardText(text);
        } else if (vId == R.id.rl_edit) {
            // Unlike copy and publish, this checks the untrimmed length, so whitespace alone still
            // allows editing.
            if (contentEdit.length() > 0) {
                editMode(true);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are set up before handleIntentText because it writes into contentEdit; the
        // clipboard is set up last and is only needed by later clicks.
        NBSTraceEngine.startTracing(RecognitionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_text);
        initViews();
        handleIntentText();
        initClipboard();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Static helper used by the OCR callback to reach the private showRecognizedText.
     */
    public static void showText(RecognitionActivity recognitionActivity, String text) {
        recognitionActivity.showRecognizedText(text);
    }

    /**
     * Static helper used by the publish observer to reach the private forwardWebPage.
     */
    public static void showWebPage(RecognitionActivity recognitionActivity, AttWebPage webPage) {
        recognitionActivity.forwardWebPage(webPage);
    }

    /**
     * Wraps the page in a SourceData with source type 25 and hands it to AttachmentFactory.forward
     * with this activity as context.
     */
    private void forwardWebPage(AttWebPage attWebPage) {
        SourceData data = new SourceData();
        data.setSourceType(25);
        data.setAttWebPage(attWebPage);
        AttachmentFactory.forward(this, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only report to the NetworkBench agent
        // around the super call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, RecognitionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end reports bracket super so the agent can time the restart.
        NBSAppInstrumentation.activityRestartBeginIns(RecognitionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RecognitionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before super.
        NBSApplicationStateMonitor.getInstance().activityStarted(RecognitionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RecognitionActivity.class.getName());
        super.onStop();
    }
}
