/*
 * Hosts the comment screen for a recorded note, where the user tags a moment with fixed marks
 * (highlight, compliment, step, question, task) or with short quick phrases. The phrases are
 * loaded from and saved to a remote phrase service, shown both as selectable tags and as chips in
 * a flow list, and picked chips gather in a second list that always ends with a free-text input
 * item. In view mode each mark or comment is posted to the server at once and added to
 * exportCommentList, which can be exported as a web note or returned to the caller on close.
 * Otherwise the activity returns the picked mark or phrases as JSON under the "1103" extra and
 * finishes, and with class sync on it also posts each action to a realtime discussion endpoint.
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.views.components.NoScrollRecyclerView;
import com.selnevio.core.views.components.TagContainerLayout;
import com.selnevio.core.views.components.TagView;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.ElnorenPair;
import com.selnevio.recordereditor.entity.PhraseBean;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import lib.module.core.widget.dialog.LoadingDialog;
import lib.app.editor.adapter.PhraseAdapter;
import com.elnoren.core.BaseActivity;
import lib.core.util.TimeUtils;
import common.json.parser.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论页面
 * CommentPage
 */
@NBSInstrumented
@Route(path = "/recordereditor/activity/CommentActivity")
public class CommentActivity extends BaseActivity {
    public static final String TAG = "CommentActivity";
    public NBSTraceUnit traceUnit;
    public TagContainerLayout tagList;
    public EditText commentEditText;
    /**
     * Number of postComment requests still outstanding after the top submit button fires; each
     * callback lowers it and the screen closes when it reaches zero.
     */
    public int pendingCount; //发送评论待发送数量

    public String userId;  //用户id
    public Button addCommentBtn;
    public SharedPreferences prefs;
    /**
     * True when the caller opened the screen to comment on an existing note: marks and comments
     * are posted to the server and collected for export, rather than handed back as result items.
     */
    public boolean viewMode = false;

    public NoScrollRecyclerView commentList;
    public List<PhraseBean> quickPhrases = new ArrayList<>();
    /**
     * Raw list that backs selectedAdapter: zero or more PhraseBean chips followed by inputItem,
     * which is always kept as the last element, so new chips are inserted at size() - 1.
     */
    public List selectedItems = new ArrayList();
    public PhraseAdapter commentAdapter;
    public PhraseAdapter selectedAdapter;
    public FlowLayoutManager selectedLayoutManager;
    public NoScrollRecyclerView selectedList;
    /**
     * The editable slot at the end of selectedItems; onTextChanged copies every edit into it, and
     * submit reads the typed text from here.
     */
    public PhraseAdapter.InputItem inputItem;

    public LinearLayout topSubmitBtn;

    /**
     * When set from the "isSyncClass" extra, each mark and submitted phrase is also sent to the
     * realtime discussion endpoint with syncCode.
     */
    public boolean syncClass = false;
    public String syncCode;
    /**
     * Time string passed in by the caller; it becomes the first half of every export pair and,
     * through TimeUtils.toMillis, the operatetime sent with praises and comments.
     */
    public String currentTime;
    public String noteTitle;
    public String noteId;
    public TextView exportNum;
    /**
     * ElnorenPair entries of (currentTime, text), seeded from the caller's extra and grown by each
     * mark or comment made in view mode.
     */
    public List exportCommentList = new ArrayList();

    public LoadingDialog loadingDialog;
    public String classId;

    /**
     * Request code 3001 is the one used when opening WordManageActivity, so only a successful
     * return from phrase management refetches the phrase list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the phrases after returning from the phrase management page
        if (resultCode == Activity.RESULT_OK && requestCode == 3001) {
            loadQuickPhrases(userId);
        }
    }

    /**
     * Reads the caller's extras, binds the views, starts the phrase fetch and wires every button.
     * Mark buttons share one pattern: in view mode they record and post a praise, and otherwise
     * they return a single typed VoiceNoteItem and close.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CommentActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_page);
        // The logged-in user's id and display name are read from this preferences file for every
        // request.
        prefs = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        viewMode = getIntent().getBooleanExtra("viewMode", false);
        currentTime = getIntent().getStringExtra("currentTime");
        noteTitle = getIntent().getStringExtra("noteTitle");
        noteId = getIntent().getStringExtra("noteId");

        classId = getIntent().getStringExtra("classId");

        tagList = (TagContainerLayout) findViewById(R.id.tag_list);

        topSubmitBtn = (LinearLayout) findViewById(R.id.top_submit_btn);

        syncClass = getIntent().getBooleanExtra("isSyncClass", false);
        syncCode = getIntent().getStringExtra("syncCode");

        LinearLayout layoutTwo = (LinearLayout) findViewById(R.id.comment_layout_two);
        LinearLayout layoutThree = (LinearLayout) findViewById(R.id.comment_layout_three);

        exportNum = (TextView) findViewById(R.id.export_num);

        // A missing extra is replaced with an empty list, so the later size checks and add calls
        // never meet null.
        exportCommentList = (List) getIntent().getSerializableExtra("EXPORT_COMMENT_LIST");
        if (exportCommentList == null) {
            exportCommentList = new ArrayList();
        }
        exportNum.setText(exportCommentList.size() + "");

        commentEditText = (EditText) findViewById(R.id.add_comment_et);
        addCommentBtn = (Button) findViewById(R.id.comment_add_btn);
        userId = prefs.getString("login_user_id", "");
        // The fetch is asynchronous; its callback uses tagList and commentAdapter, which are
        // assigned further down in this method before any response can be handled on the main
        // thread.
        loadQuickPhrases(userId);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (!viewMode) {
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
        } else {
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(this);

        // Must run before any chip click or submit, because it creates both adapters and puts
        // inputItem into selectedItems.
        initViews();

        // 添加评论
        addCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Saves the editor text as a new quick phrase; addQuickPhrase rejects it if it is
                // over 100 characters, repeats an existing phrase, or is empty while no chip is
                // selected.
                PhraseBean bean = new PhraseBean(commentEditText.getText().toString());
                addQuickPhrase(userId, bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 返回
        View backBtn = findViewById(R.id.comment_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Collected comments are handed back only in view mode and only when there is at
                // least one; otherwise the activity closes with no result data set here.
                if (exportCommentList != null && exportCommentList.size() > 0 && viewMode) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("EXPORT_COMMENT_LIST", (ArrayList) exportCommentList);
                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 导出
        View exportBtn = (Button) findViewById(R.id.comment_export_btn);
        exportBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Builds one markup string in which pairs sharing a time sit under a single
                // "@time" header line. For pairs (t1,"a"), (t1,"b"), (t2,"c") the result is
                // "@t1<br/>#a<br/>#b<br/>@t2<br/>#c<br/>".
                StringBuffer commentStr = new StringBuffer();
                JSONObject noteJson = new JSONObject();
                String lastTime = null;
                for (int i = 0; i < exportCommentList.size(); i++) {
                    ElnorenPair pair = (ElnorenPair) exportCommentList.get(i);
                    // Grouping only merges consecutive pairs; lastTime starts as null, so the
                    // first pair always opens a header.
                    if (pair.first.equals(lastTime)) {
                        commentStr.append("#");
                        commentStr.append(pair.second);
                        commentStr.append("<br/>");
                    } else {
                        commentStr.append("@");
                        commentStr.append(pair.first);
                        commentStr.append("<br/>");
                        commentStr.append("#");
                        commentStr.append(pair.second);
                        commentStr.append("<br/>");
                    }
                    lastTime = pair.first;
                }

                // The whole string goes in as the single element of the "comments" array, with
                // title, note id, sender name and notetype 4 alongside it.
                JSONArray ja = new JSONArray();
                ja.add(commentStr.toString());
                noteJson.put("comments", ja);
                noteJson.put("title", noteTitle);
                noteJson.put("noteId", noteId);
                noteJson.put("from", prefs.getString("login_user_personal_name", ""));
                noteJson.put("notetype", 4);
                String noteText = noteJson.toJSONString();
                // The JSON is Base64-encoded and then URI-escaped so it can travel as a query
                // parameter; Base64.DEFAULT inserts line breaks, which Uri.encode escapes as well.
                String base64 = Base64.encodeToString(noteText.getBytes(), Base64.DEFAULT);
                String encode = Uri.encode(base64);
                Intent browserEmb = new Intent(CommentActivity.this, WebPageActivity.class);
                browserEmb.putExtra("title", noteTitle);
                browserEmb.putExtra("url", "http://notes.example/addNote?comments=" + encode);
                startActivity(browserEmb);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Highlight mark: operate type 3 for the praise and realtime calls, KEYPOINT as the
        // returned item type.
        findViewById(R.id.comment_bz_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // View mode records the mark locally, refreshes the count label and posts it,
                // leaving the screen open for more marks.
                if (viewMode) {
                    ElnorenPair pair = new ElnorenPair(currentTime, getString(R.string.comment_highlight));
                    exportCommentList.add(pair);
                    exportNum.setText(exportCommentList.size() + "");
                    praiseNote(3);
                } else {
                    // Outside view mode the realtime post is sent first, because the activity
                    // finishes right after setting the result.
                    if (syncClass) {
                        postRealtimeDiscuss(null, 3);
                    }

                    // The caller's own intent and extras are reused as the result, so every extra
                    // it passed comes back together with the one-item list under "1103".
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setFileType(VoiceNoteItem.Type.KEYPOINT);
                    List list = new ArrayList();
                    list.add(item);
                    bundle.putString("1103", JsonParser.toJSONString(list));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Compliment mark: operate type 1, returned as a FAVOUR item; otherwise it follows the
        // same flow as the highlight button.
        findViewById(R.id.comment_dz_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (viewMode) {
                    ElnorenPair pair = new ElnorenPair(currentTime, getString(R.string.comment_compliment));
                    exportCommentList.add(pair);
                    exportNum.setText(exportCommentList.size() + "");
                    praiseNote(1);
                } else {
                    if (syncClass) {
                        postRealtimeDiscuss(null, 1);
                    }

                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setFileType(VoiceNoteItem.Type.FAVOUR);
                    List list = new ArrayList();
                    list.add(item);
                    bundle.putString("1103", JsonParser.toJSONString(list));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Step mark: operate type 2, returned as an UNFAVOUR item; same flow as the highlight
        // button.
        findViewById(R.id.comment_bzt_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (viewMode) {
                    ElnorenPair pair = new ElnorenPair(currentTime, getString(R.string.comment_step));
                    exportCommentList.add(pair);
                    exportNum.setText(exportCommentList.size() + "");
                    praiseNote(2);
                } else {
                    if (syncClass) {
                        postRealtimeDiscuss(null, 2);
                    }

                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setFileType(VoiceNoteItem.Type.UNFAVOUR);
                    List list = new ArrayList();
                    list.add(item);
                    bundle.putString("1103", JsonParser.toJSONString(list));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Question mark: operate type 4, returned as a DOUBT item; same flow as the highlight
        // button.
        findViewById(R.id.comment_yw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (viewMode) {
                    ElnorenPair pair = new ElnorenPair(currentTime, getString(R.string.comment_question));
                    exportCommentList.add(pair);
                    exportNum.setText(exportCommentList.size() + "");
                    praiseNote(4);
                } else {
                    if (syncClass) {
                        postRealtimeDiscuss(null, 4);
                    }

                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setFileType(VoiceNoteItem.Type.DOUBT);
                    List list = new ArrayList();
                    list.add(item);
                    bundle.putString("1103", JsonParser.toJSONString(list));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Task mark: operate type 5, returned as a TASK item; same flow as the highlight button.
        findViewById(R.id.comment_task_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (viewMode) {
                    ElnorenPair pair = new ElnorenPair(currentTime, getString(R.string.comment_task));
                    exportCommentList.add(pair);
                    exportNum.setText(exportCommentList.size() + "");
                    praiseNote(5);
                } else {
                    if (syncClass) {
                        postRealtimeDiscuss(null, 5);
                    }

                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setFileType(VoiceNoteItem.Type.TASK);
                    List list = new ArrayList();
                    list.add(item);
                    bundle.putString("1103", JsonParser.toJSONString(list));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Opens phrase management for result with code 3001, which onActivityResult answers by
        // reloading the phrases.
        findViewById(R.id.comment_manage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(CommentActivity.this, WordManageActivity.class);
                startActivityForResult(intent, 3001);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Posts every selected tag plus any typed text as separate comments and closes once all of
        // the requests have called back. With two selected tags and non-empty text, pendingCount
        // is 3 and the third callback finishes the activity.
        topSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The loading dialog stays up until the last postComment callback, or the empty
                // branch below, dismisses it.
                loadingDialog.show();
                String inputText = commentEditText.getText().toString();
                List<String> selectedTags = tagList.getSelectedTagViewText();
                if (!TextUtils.isEmpty(inputText)) {
                    selectedTags.add(inputText);
                }
                // pendingCount must be set before the loop starts any request, so no callback can
                // count down from a stale value.
                pendingCount = selectedTags.size();
                if (pendingCount != 0) {
                    for (String str : selectedTags) {
                        ElnorenPair pair = new ElnorenPair(currentTime, str);
                        exportCommentList.add(pair);
                        postComment(str);
                    }
                } else {
                    // With nothing to send, the screen closes at once, returning the collected
                    // list in view mode as the back button does.
                    if (exportCommentList != null && exportCommentList.size() > 0 && viewMode) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("EXPORT_COMMENT_LIST", (ArrayList) exportCommentList);
                        setResult(Activity.RESULT_OK, intent);
                    }

                    loadingDialog.dismiss();
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 提交评论
        Button submitComment = (Button) findViewById(R.id.comment_submit_btn);
        // Submits the chip selection. Three checks stop it with a toast: typed text over 100
        // characters, typed text equal to an existing phrase, or empty text with no chips, where
        // the list holds only inputItem.
        submitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // The typed text comes from inputItem, which onTextChanged keeps current, and not
                // from commentEditText.
                String text = inputItem.getText();

                if (text != null && text.length() > 100) {
                    Toast.makeText(CommentActivity.this, getString(R.string.comment_limit_text), Toast.LENGTH_SHORT).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                for (int i = 0; i < quickPhrases.size(); i++) {
                    if (quickPhrases.get(i).getContent().equals(text)) {
                        Toast.makeText(CommentActivity.this, getString(R.string.comment_repeatable), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }

                // Size 1 means selectedItems holds only the trailing inputItem, so there is
                // nothing at all to submit.
                if (TextUtils.isEmpty(text) && selectedItems.size() == 1 ) {
                    Toast.makeText(CommentActivity.this, getString(R.string.comment_is_not_null), Toast.LENGTH_SHORT).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (viewMode) {
                    // Posts as quick phrases any selected or typed text not yet saved, before the
                    // same texts are sent as comments.
                    buildNoteItems(userId);
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (selectedItems.get(i) instanceof PhraseBean) {
                            ElnorenPair pair = new ElnorenPair(currentTime, ((PhraseBean)selectedItems.get(i)).getContent());
                            exportCommentList.add(pair);
                            postComment(((PhraseBean)selectedItems.get(i)).getContent());
                        }
                        // The input item counts only when it holds text; an empty trailing slot is
                        // skipped.
                        if (selectedItems.get(i) instanceof PhraseAdapter.InputItem && !TextUtils.isEmpty(inputItem.getText())) {
                            ElnorenPair pair = new ElnorenPair(currentTime, inputItem.getText());
                            exportCommentList.add(pair);
                            postComment(inputItem.getText());
                        }
                    }

                    // Resets the selection to its starting state: only an emptied inputItem, still
                    // last, with every phrase chip marked as not selected.
                    selectedItems.clear();
                    inputItem.setText("");
                    selectedItems.add(inputItem);

                    for (int i = 0; i < quickPhrases.size(); i++) {
                        PhraseBean phraseBean = quickPhrases.get(i);
                        phraseBean.setSelected(false);
                        quickPhrases.set(i, phraseBean);
                    }
                    commentAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    // Outside view mode, selections are only mirrored to the realtime endpoint
                    // with operate type -1, so that every mark flag is 0 and only the text is
                    // sent.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (selectedItems.get(i) instanceof PhraseBean) {

                            if (syncClass) {
                                postRealtimeDiscuss(((PhraseBean)selectedItems.get(i)).getContent(), -1);
                            }
                        }
                        if (selectedItems.get(i) instanceof PhraseAdapter.InputItem && !TextUtils.isEmpty(inputItem.getText())) {
                            if (syncClass) {
                                postRealtimeDiscuss(inputItem.getText(), -1);
                            }
                        }
                    }
                    // buildNoteItems turns each chip and any non-blank typed text into a PHRASE
                    // item; that list becomes the JSON result under "1103".
                    List list = buildNoteItems(userId);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    VoiceNoteItem item = new VoiceNoteItem();
                    item.setFileType(VoiceNoteItem.Type.DOUBT);
                    bundle.putString("1103", JsonParser.toJSONString(list));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 获取焦点
        backBtn.requestFocus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The back key returns the collected list in the same way as the on-screen back button, then
     * passes the event on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommentActivity.class.getName());
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (exportCommentList != null && exportCommentList.size() > 0 && viewMode) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("EXPORT_COMMENT_LIST", (ArrayList) exportCommentList);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records a mark on the note with the given operate type (1 compliment, 2 step, 3 highlight, 4
     * question, 5 task) and toasts success or failure.
     */
    private void praiseNote(int operateType) {
        if (syncClass) {
            postRealtimeDiscuss(null, operateType);
        }

        HttpRequest request = new HttpRequest("http://notes.example/newnote/addrecordnotepraise");
        request.addParameter("noteid", noteId);
        request.addParameter("userid", userId);
        request.addParameter("operatetype", operateType);
        // The position is sent as milliseconds converted from the currentTime string, so the mark
        // attaches to the same moment as the export pair.
        request.addParameter("operatetime", TimeUtils.toMillis(currentTime));

        request.toString();

        HttpClient.getInstance().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Toast.makeText(CommentActivity.this, getString(R.string.comment_mark_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                ex.toString();
                Toast.makeText(CommentActivity.this, getString(R.string.comment_mark_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Posts one comment text at currentTime. Its callbacks drive the countdown started by the top
     * submit button, finishing the screen when pendingCount reaches zero.
     */
    private void postComment(String comment) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/addrecordnotecomment");
        request.addParameter("noteid", noteId);
        request.addParameter("userid", userId);
        request.addParameter("comment", comment);
        request.addParameter("operatetime", TimeUtils.toMillis(currentTime));

        request.toString();
        HttpClient.getInstance().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Each completed request lowers the counter; only the callback that brings it to
                // exactly zero dismisses the dialog and closes the screen.
                pendingCount--;
                if (pendingCount == 0) {

                    if (exportCommentList != null && exportCommentList.size() > 0 && viewMode) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("EXPORT_COMMENT_LIST", (ArrayList) exportCommentList);
                        setResult(Activity.RESULT_OK, intent);
                    }

                    loadingDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.toString();
                Toast.makeText(CommentActivity.this, getString(R.string.comment_save_failed), Toast.LENGTH_SHORT).show();
                // A failed post is counted off as a finished one, so the screen still closes.
                onSuccess(null);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces all tags with the given phrases' texts, styled white and borderless, and makes each
     * tag toggle its own selection when tapped. The top submit button later reads that selection.
     */
    public void renderTags(List<PhraseBean> phraseBeen) {
        tagList.removeAllTags();
        tagList.setBackgroundColor(getResources().getColor(R.color.white));

        tagList.setBorderWidth(0f);
        tagList.setBorderColor(getResources().getColor(R.color.trans_white));
        tagList.setTagTextSize(getResources().getDimension(R.dimen.font_leve6_size));

        List<String> commonPhrases = new ArrayList<>();
        for (PhraseBean phraseBean : phraseBeen) {
            commonPhrases.add(phraseBean.getContent());
        }
        tagList.setIsTagViewClickable(true);
        tagList.setIsTagViewSelectable(true);
        tagList.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String tagText) {
                TagView tagView = tagList.getTagView(position);
                if (tagView.getIsViewSelected()) {
                    tagView.deselectView();
                } else {
                    tagView.selectView();
                }

            }

            @Override
            public void onTagLongClick(int position, String tagText) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onSelectedTagDrag(int position, String tagText) {

            }
        });
        // Tags are set after the click listener and the clickable and selectable flags, so every
        // tag that is created picks up that setup.
        tagList.setTags(commonPhrases);
    }

    /**
     * Builds the two flow-laid chip lists: commentList shows every quick phrase, and selectedList
     * shows the picked ones followed by the text input. The two adapters share the PhraseBean
     * objects, so each selection change has to refresh both of them.
     */
    private void initViews() {
        commentList = (NoScrollRecyclerView) findViewById(R.id.commont_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAlignment(Alignment.LEFT);
        layoutManager.setAutoMeasureEnabled(true);
        commentList.setLayoutManager(layoutManager);
        commentList.setNestedScrollingEnabled(false);
        commentAdapter = new PhraseAdapter(this, quickPhrases, true, new PhraseAdapter.OnItemActionListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // The adapter stores each chip's position in its view tag, and this is how the
                // click finds its PhraseBean.
                int position = (Integer) v.getTag();
                PhraseBean phraseBean = quickPhrases.get(position);

                if (phraseBean.isSelected()) {
                    phraseBean.setSelected(false);
                    selectedItems.remove(phraseBean);
                } else {
                    phraseBean.setSelected(true);
                    // Inserting at size() - 1 places the phrase just before inputItem, keeping the
                    // input slot last. With [A, input], picking B gives [A, B, input].
                    selectedItems.add(selectedItems.size() - 1, phraseBean);
                }
                quickPhrases.set(position, phraseBean);

                commentAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();

                // Scrolls to the last element, the input slot, so the field stays in view as chips
                // are added.
                selectedList.smoothScrollToPosition(selectedItems.size() - 1);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void onRemove() {

            }

            @Override
            public void onAddText(String text) {

            }

            @Override
            public void onTextChanged(String text) {

            }
        });
        // Change animations are turned off and their duration set to 0, so the full refresh after
        // each toggle redraws chips without a cross-fade.
        commentList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) commentList.getItemAnimator()).setSupportsChangeAnimations(false);
        commentList.getItemAnimator().setChangeDuration(0);
        commentList.setAdapter(commentAdapter);

        selectedList = (NoScrollRecyclerView) findViewById(R.id.selected_list);
        selectedLayoutManager = new FlowLayoutManager();
        selectedLayoutManager.setAlignment(Alignment.LEFT);
        selectedLayoutManager.setAutoMeasureEnabled(true);
        selectedList.setLayoutManager(selectedLayoutManager);
        selectedList.setNestedScrollingEnabled(false);
        // selectedItems is passed as the backing list, so the adapter sees every insertion and
        // removal made here once notified.
        selectedAdapter = new PhraseAdapter(this, selectedItems, false, new PhraseAdapter.OnItemActionListener() {
            @Override
            public void onRemove() {
                // A remove only acts when at least one chip sits ahead of the input slot; it drops
                // the chip just before it. From [A, B, input] it removes B and clears B's
                // selection in the phrase list.
                if (selectedItems.size() > 1) {
                    // This cast assumes every element except the last is a PhraseBean, which holds
                    // while inputItem is the only non-phrase item and stays last.
                    PhraseBean removedBean = (PhraseBean) selectedItems.get(selectedItems.size() - 2);
                    for (int i = 0; i < quickPhrases.size(); i++) {
                        PhraseBean phraseBean = quickPhrases.get(i);
                        if (phraseBean.getPhraseid().equals(removedBean.getPhraseid())) {
                            removedBean.setSelected(false);
                            quickPhrases.set(i, removedBean);
                            commentAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    // Index size() - 2 is removed only after the phrase list is updated, because
                    // removedBean was read from that same index.
                    selectedItems.remove(selectedItems.size() - 2);
                    selectedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void onAddText(String input) {
                // Typed text confirmed in the input slot becomes a selected chip inserted before
                // the slot, the slot is cleared, and the text is also saved as a quick phrase.
                PhraseBean phraseBean = new PhraseBean(input);
                phraseBean.setSelected(true);
                selectedItems.add(selectedItems.size() - 1, phraseBean);
                inputItem.setText("");
                selectedItems.set(selectedItems.size() - 1, inputItem);
                selectedAdapter.notifyDataSetChanged();
                addQuickPhrase(userId, phraseBean);
            }

            @Override
            public void onTextChanged(String text) {
                // Keeps inputItem in step with the input field on every edit, and writes it back
                // into the last slot.
                inputItem.setText(text);
                selectedItems.set(selectedItems.size() - 1, inputItem);
            }
        });
        // InputItem is an inner class of PhraseAdapter, so it can only be created from the
        // selectedAdapter instance; adding it before setAdapter makes the first layout already
        // show the input slot.
        inputItem = selectedAdapter.new InputItem();
        selectedItems.add(inputItem);
        selectedList.setAdapter(selectedAdapter);
    }

    /**
     * Sends one action to the class's realtime discussion endpoint. The operate type sets at most
     * one of the flags (3 sign, 1 like, 2 unlike, 4 doubt, 5 task); any other value, such as -1,
     * sends only the comment text with all flags at 0.
     */
    private void postRealtimeDiscuss(String text, int operateType) {
        HttpRequest request = new HttpRequest("http://notes.example/logserver/realtimediscuss");
        request.addParameter("synccode", syncCode);
        request.addParameter("userid", userId);
        request.addParameter("username", prefs.getString("login_user_personal_name", ""));
        request.addParameter("createtime", new Date().getTime());
        request.addParameter("comment", text);
        // Each flag is 1 only for its own operate type: with operateType 4, doubt is 1 and the
        // other four flags are 0.
        request.addParameter("sign", operateType == 3 ? 1 : 0);
        request.addParameter("like", operateType == 1 ? 1 : 0);
        request.addParameter("unlike", operateType == 2 ? 1 : 0);
        request.addParameter("doubt", operateType == 4 ? 1 : 0);
        request.addParameter("task", operateType == 5 ? 1 : 0);

        request.toString();
        HttpClient.getInstance().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Converts the current selection into PHRASE note items, one per chip and one for non-blank
     * typed text. Along the way it saves any text that is not yet a quick phrase.
     */
    private List<VoiceNoteItem> buildNoteItems(String userId) {
        List<VoiceNoteItem> noteItems = new ArrayList<>();
        if (selectedItems != null && selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                Object selectedItem = selectedItems.get(i);
                if (selectedItem instanceof PhraseBean) {
                    PhraseBean phraseBean = (PhraseBean) selectedItem;
                    // Uses List.contains, so chips whose objects are already in quickPhrases are
                    // not posted again.
                    if (!quickPhrases.contains(selectedItem)) {
                        addQuickPhrase(userId, phraseBean);
                    }
                    VoiceNoteItem noteItem = new VoiceNoteItem();
                    noteItem.setFileType(VoiceNoteItem.Type.PHRASE);
                    noteItem.setFileContent(phraseBean.getContent());
                    noteItems.add(noteItem);
                } else if (selectedItem instanceof PhraseAdapter.InputItem) {
                    PhraseAdapter.InputItem inputItem = (PhraseAdapter.InputItem) selectedItem;
                    // Text made only of whitespace is skipped, but a text that passes is used
                    // untrimmed for both the saved phrase and the note item.
                    if (inputItem.getText() != null && !TextUtils.isEmpty(inputItem.getText().trim())) {
                        PhraseBean phraseBean = new PhraseBean(inputItem.getText());
                        addQuickPhrase(userId, phraseBean);
                        VoiceNoteItem noteItem = new VoiceNoteItem();
                        noteItem.setFileType(VoiceNoteItem.Type.PHRASE);
                        noteItem.setFileContent(inputItem.getText());
                        noteItems.add(noteItem);
                    }
                }
            }
        }
        return noteItems;
    }

    /**
     * Saves a phrase for the user on the server after local checks. On a "statu" true reply it
     * puts the phrase first in both the tag list and quickPhrases and selects its tag.
     */
    private void addQuickPhrase(final String userId, final PhraseBean phrase) {
        final String phraseContent = phrase.getContent();

        // Content longer than 100 characters is refused locally and never sent; the check matches
        // the limit in the submit handler.
        if (phraseContent != null && phraseContent.length() > 100) {
            Toast.makeText(CommentActivity.this, getString(R.string.comment_limit_text), Toast.LENGTH_SHORT).show();
            return;
        }

        // A phrase whose content equals an existing one is refused, so the local list holds no
        // duplicate texts.
        for (int i = 0; i < quickPhrases.size(); i++) {
            if (quickPhrases.get(i).getContent().equals(phraseContent)) {
                Toast.makeText(CommentActivity.this, getString(R.string.comment_repeatable), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Empty content is refused only when nothing is selected, meaning selectedItems holds just
        // the input slot.
        if (TextUtils.isEmpty(phraseContent) && selectedItems.size() == 1 ) {
            Toast.makeText(CommentActivity.this, getString(R.string.comment_is_not_null), Toast.LENGTH_SHORT).show();
            return;
        }

        HttpRequest request = new HttpRequest("http://notes.example/newnote/addquickphrase");
        request.addParameter("userid", userId);
        request.addParameter("content", phrase.getContent());
        request.toString();


        HttpClient.getInstance().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                String logMessage = "Add phrases by userid:" + result;
                JSONObject root = JsonParser.parseObject(result);
                // The server signals the outcome through the boolean "statu" field of the JSON
                // reply; a false value triggers the toast that names the phrase.
                if (root.getBoolean("statu")) {
                    // The new tag goes in at position 0 and is selected right away, so the top
                    // submit button includes it without another tap.
                    tagList.addTag(phrase.getContent(), 0);
                    commentEditText.setText("");

                    // quickPhrases is updated at index 0 to match the tag order, and the adapter
                    // is told of that single insertion.
                    quickPhrases.add(0, phrase);
                    commentAdapter.notifyItemInserted(0);
                    TagView tagView = tagList.getTagView(0);
                    tagView.selectView();

                } else {
                    Toast.makeText(CommentActivity.this, getString(R.string.comment_short_phrases) +
                            "：[" + phrase.getContent() + "] " + getString(R.string.comment_save_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the user's quick phrases and, when "statu" is true, replaces quickPhrases with them
     * and redraws both the tags and the chip list. Any other reply leaves the current list
     * untouched.
     */
    private void loadQuickPhrases(String userId) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/selectquickphrase");
        request.addParameter("userid", userId);

        request.toString();
        HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                JSONObject root = JsonParser.parseObject(result);
                JSONArray phrases = root.getJSONArray("data");
                if (root.getBoolean("statu")) {
                    if (phrases != null && phrases.size() > 0) {
                        quickPhrases.clear();
                        List<PhraseBean> data = JsonParser.parseArray(phrases.toJSONString(), PhraseBean.class);
                        for (PhraseBean phrase : data) {
                            // Phrases with empty content are dropped, so every entry kept has text
                            // for its tag and for the duplicate checks.
                            if (!TextUtils.isEmpty(phrase.getContent())) {
                                quickPhrases.add(phrase);
                            }
                        }
                        renderTags(quickPhrases);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        // A successful reply with no data clears both views, so phrases deleted in
                        // phrase management disappear here too.
                        quickPhrases.clear();
                        renderTags(quickPhrases);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Walks a view tree depth-first, descending into each LinearLayout and gathering the selected
     * tag texts of every TagContainerLayout it finds, in child order.
     */
    private List<String> collectSelectedTags(ViewGroup parent) {
        List<String> selectedTags = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);

            if (childView instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) childView;
                selectedTags.addAll(collectSelectedTags(layout));
            } else if (childView instanceof TagContainerLayout) {
                TagContainerLayout container = (TagContainerLayout) childView;
                selectedTags.addAll(container.getSelectedTagViewText());
            }
        }

        return selectedTags;
    }


    /**
     * These lifecycle overrides only wrap the superclass call with the tracing instrumentation
     * begin and end hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommentActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommentActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CommentActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommentActivity.class.getName());
        super.onStop();
    }

}
