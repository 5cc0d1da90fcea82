/*
 * Screen for managing a user's saved quick phrases. onCreate reads the logged-in user id from
 * shared preferences, fetches that user's phrases over HTTP into the phrases list, and shows them
 * as selectable chips in a flow-layout RecyclerView. That list is the state shared by the adapter,
 * the select-all toggle, the per-item click handler and the delete dialog. Each of them changes
 * selection flags or entries in place, then calls notifyDataSetChanged. Confirming a delete
 * removes the selected phrases locally, sends their ids to the server and sets RESULT_OK for the
 * caller. The lifecycle overrides wrap the super calls with tracing instrumentation calls.
 */
package com.selnevio.recordereditor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.core.xutils.http.HttpMethod;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.PhraseBean;
import com.selnevio.recordereditor.service.RecorderService;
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
import lib.app.editor.adapter.PhraseAdapter;
import com.elnoren.core.BaseActivity;
import common.json.parser.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 常用语管理
 */
@Route(path = "/recordereditor/activity/WordManageActivity")
@NBSInstrumented
public class WordManageActivity extends BaseActivity {
    public static final String TAG = "WordManageActivity";
    /**
     * Same instance as this; used for string lookups inside the dialog code.
     */
    public Context context = this;
    public PhraseAdapter phraseAdapter;
    public RecyclerView recyclerView;
    public View noDataView;
    public TextView selectAllText;
    public View submitBtn;
    /**
     * Backing list handed to PhraseAdapter by reference, so in-place edits here are what the
     * adapter shows after notifyDataSetChanged. Filled only by loadPhrases and shrunk only by the
     * delete dialog's confirm handler.
     */
    public List<PhraseBean> phrases = new ArrayList<>();
    /**
     * Most recent confirm dialog; each showDeleteDialog call replaces it, and both dialog buttons
     * dismiss whatever it holds.
     */
    public AlertDialog dialog;
    /**
     * User-info preferences; only the logged-in user id is read from them.
     */
    public SharedPreferences prefs;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WordManageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_manage_layout);
        prefs = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        // Falls back to an empty string when no id is stored, and that value is still sent as the
        // userid parameter when loading and when deleting.
        final String userId = prefs.getString("login_user_id", "");
        // Starts the fetch before the views and adapter are looked up below; its callback uses
        // recyclerView, phraseAdapter, noDataView, submitBtn and selectAllText, which this method
        // assigns further down.
        loadPhrases(userId);
        findViewById(R.id.manage_back_btn).setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        noDataView = findViewById(R.id.no_data_tip);
        selectAllText = (TextView) findViewById(R.id.manage_select_all);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The label text doubles as the toggle state: it is compared against the two
                // string resources, and if it matches neither, nothing changes. Example: with
                // three phrases and the label showing the select-all string, all three become
                // selected, the label switches to the cancel string and the submit button turns
                // red.
                String text = selectAllText.getText().toString();
                if (text.equalsIgnoreCase(getString(R.string.search_all_select))) {
                    for (int i = 0; i < phrases.size(); i++) {
                        PhraseBean phraseBean = phrases.get(i);
                        phraseBean.setSelected(true);
                    }
                    phraseAdapter.notifyDataSetChanged();
                    selectAllText.setText(getString(R.string.search_all_select_cancel));
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.circle_red_corner));
                } else if (text.equalsIgnoreCase(getString(R.string.search_all_select_cancel))) {
                    // Cancelling clears every selection and greys the submit button, the same
                    // colour the item click handler gives when nothing is selected.
                    for (int i = 0; i < phrases.size(); i++) {
                        PhraseBean phraseBean = phrases.get(i);
                        phraseBean.setSelected(false);
                    }
                    phraseAdapter.notifyDataSetChanged();
                    selectAllText.setText(getString(R.string.search_all_select));
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.circle_grey_corner));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        submitBtn = findViewById(R.id.manage_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // userId is captured from above, so the delete request targets the same user the
                // list was loaded for.
                showDeleteDialog(userId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Creates recyclerView and phraseAdapter, which every click handler and the load callback
        // dereference.
        initRecyclerView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WordManageActivity.class.getName());
        super.onResume();
        // Broadcasts the recorder service's resumed action each time this screen comes to the
        // foreground, so any receiver registered for that action can react.
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Builds a cancelable confirm dialog and shows it, then replaces its content with confirmView.
     * The cancel and ok listeners are wired on confirmView's buttons.
     */
    private void showDeleteDialog(final String userId) {
        View confirmView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        ((TextView)confirmView.findViewById(R.id.confirm_tv)).setText(context.getString(R.string.play_delete_tips));
        dialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true)
                .create();
        View v = getLayoutInflater().inflate(R.layout.confirm_info_layout, null);
        dialog.setView(v);
        dialog.show();
        dialog.setContentView(confirmView);
        View cancelBtn = confirmView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = confirmView.findViewById(R.id.dialog_ok_btn);
        ((TextView)confirmView.findViewById(R.id.dialog_ok_tv)).setText(context.getString(R.string.play_delete));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != dialog) {
                    dialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Collects the ids of selected phrases and removes those phrases in one pass;
                // it.remove() is needed because removing through the list during iteration would
                // throw ConcurrentModificationException. Example: [A selected, B, C selected]
                // leaves [B] and ids [A's id, C's id].
                List<String> ids = new ArrayList<>();
                for (Iterator<PhraseBean> it = phrases.iterator(); it.hasNext();) {
                    PhraseBean stu = it.next();
                    if(stu.isSelected()){
                        ids.add(stu.getPhraseid());
                        it.remove();
                    }
                }
                phraseAdapter.notifyDataSetChanged();
                // The local list is changed before the request is sent; the request's outcome is
                // reported only by a toast.
                sendDeleteRequest(userId, ids);
                // When nothing is left, the same empty state as an empty load is shown.
                if (phrases.size() == 0) {
                    submitBtn.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Tells the launching activity that phrases changed; this runs on every confirm,
                // even when no phrase was selected and ids is empty.
                WordManageActivity.this.setResult(RESULT_OK);
                // No selected phrase remains after removal, so the button returns to grey.
                submitBtn.setBackground(getResources().getDrawable(R.drawable.circle_grey_corner));
                if (null != dialog) {
                    dialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Fetches the user's phrases with a GET and appends them to phrases. The list is not cleared
     * first, so each call adds to what is already there; onCreate calls it once.
     */
    private void loadPhrases(String userId) {
        HttpRequest httpRequest = new HttpRequest("http://phrases.example/newnote/selectquickphrase");
        httpRequest.addQueryParameter("userid", userId);
        httpRequest.toString();
        HttpClient.getInstance().get(httpRequest, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Expects a JSON object with a data array; a missing or empty array shows the
                // empty state instead of the list.
                JSONArray data = JsonParser.parseObject(s).getJSONArray("data");
                String tip = "Get Phrases by userid:" + (data != null ? data.toJSONString() : null);
                if (null != data && data.size() > 0) {
                    List<PhraseBean> phrases = JsonParser.parseArray(data.toJSONString(), PhraseBean.class);
                    // Entries are appended to the existing field list rather than assigning a new
                    // list, because the adapter holds a reference to that exact list object.
                    for (PhraseBean temp : phrases) {
                        WordManageActivity.this.phrases.add(temp);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    phraseAdapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.VISIBLE);
                    selectAllText.setVisibility(View.VISIBLE);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error no view is changed and no message is shown.
                String tip = throwable.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Lays the phrase chips out left-aligned in wrapping rows with FlowLayoutManager. It creates
     * the adapter over the shared phrases list with a listener in which only onClick does
     * anything.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.commont_list);
        FlowLayoutManager mLayoutManager2 = new FlowLayoutManager();
        mLayoutManager2.setAlignment(Alignment.LEFT);
        recyclerView.setLayoutManager(mLayoutManager2);
        phraseAdapter = new PhraseAdapter(this, phrases, true,
                new PhraseAdapter.OnItemActionListener() {
                    @Override
                    public void onAddText(String phrase) {
                    }

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The adapter stores the item position as the view's tag, and it is used
                        // directly as an index into phrases, so it must be a current position in
                        // that list.
                        int tag = (int) v.getTag();
                        PhraseBean phraseBean = WordManageActivity.this.phrases.get(tag);
                        if (phraseBean.isSelected()) {
                            phraseBean.setSelected(false);
                        } else {
                            phraseBean.setSelected(true);
                        }
                        // Grey is set first and the loop below may override it. Example: with A
                        // already selected and B not, clicking A deselects it, no entry passes the
                        // check and the button stays grey.
                        submitBtn.setBackground(getResources().getDrawable(R.drawable.circle_grey_corner));
                        // Writes back the same object already at that index, so the list content
                        // is unchanged by this call.
                        WordManageActivity.this.phrases.set(tag, phraseBean);
                        // the submit button turns red while any phrase is selected
                        for (int i = 0; i < WordManageActivity.this.phrases.size(); i++) {
                            if (WordManageActivity.this.phrases.get(i).isSelected())
                                submitBtn.setBackground(getResources().getDrawable(R.drawable.circle_red_corner));
                        }
                        phraseAdapter.notifyDataSetChanged();
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void onTextChanged(String phrase) {
                    }

                    @Override
                    public void onRemove() {
                    }
                });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(phraseAdapter);
    }

    /**
     * Sends the user id and the list of phrase ids as parameters of an HTTP DELETE. The
     * delete-failed toast appears on a request error or when the reply's statu field is false.
     */
    private void sendDeleteRequest(String userid, List<String> list) {
        HttpRequest httpRequest = new HttpRequest("http://phrases.example/newnote/deletequickphrase");
        httpRequest.addParameter("userid", userid);
        httpRequest.addParameter("phraseidArray", list);
        httpRequest.toString();
        HttpClient.getInstance().request(HttpMethod.DELETE, httpRequest, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                String tip = t.toString();
                Toast.makeText(WordManageActivity.this, getString(R.string.word_delete_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                String tip = "Delete Phrases by userid:" + result;
                // A true statu is the only success signal, and success shows nothing.
                if (!JsonParser.parseObject(result).getBoolean("statu"))
                    Toast.makeText(WordManageActivity.this, getString(R.string.word_delete_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to instrumentation, then leaves the result to the normal key
        // handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WordManageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WordManageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Notifies the application state monitor that this activity started; onStop reports the
        // matching stop.
        NBSApplicationStateMonitor.getInstance().activityStarted(WordManageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WordManageActivity.class.getName());
        super.onStop();
    }
}
