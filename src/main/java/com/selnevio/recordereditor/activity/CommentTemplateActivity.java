/*
 * Lets the user search comment templates and pick one, then returns it to the caller, which
 * CommentActivityBa starts with request 3002. A TemplatePresenterImpl runs each search and pushes
 * the results through setTemplates into the templates array, which the adapter reads directly. A
 * search runs once in onCreate with the field's starting text and again on each editor action. The
 * confirm button serializes the selected template into the "SELECTED_TEMPLATE" extra, or shows a
 * toast if nothing is selected.
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.module.core.widget.dialog.LoadingDialog;
import lib.module.editor.adapter.TemplateAdapter;
import com.elnoren.core.BaseActivity;
import lib.module.editor.mvp.model.TemplateModel;
import lib.module.editor.mvp.presenter.TemplatePresenter;
import lib.module.editor.mvp.presenter.TemplatePresenterImpl;
import lib.module.editor.mvp.view.TemplateView;

@Route(path = "/recordereditor/activity/CommentTemplateActivity")
@NBSInstrumented
public class CommentTemplateActivity extends BaseActivity implements TemplateView {
    public TemplatePresenter presenter;
    public EditText searchInput;
    public TemplateAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    public JSONArray templates = new JSONArray();
    public LoadingDialog loadingDialog;
    public NBSTraceUnit traceUnit;

    public RecyclerView templateList;


    private void setupList() {
        templateList = (RecyclerView) this.findViewById(R.id.template_list);
        adapter = new TemplateAdapter(this, templates);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        templateList.setLayoutManager(manager);
        // 1 is DividerItemDecoration.VERTICAL, which matches the vertical LinearLayoutManager
        // above.
        DividerItemDecoration alphabetItemDecoration = new DividerItemDecoration(this, 1);
        templateList.addItemDecoration(alphabetItemDecoration);
        templateList.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        // A repeated showLoading reuses the dialog that is already open.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            // Clearing the field makes the next showLoading create a new dialog.
            this.loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CommentTemplateActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_template);
        searchInput = (EditText)findViewById(R.id.search_word_et);
        templateList = (RecyclerView) findViewById(R.id.template_list);
        // The adapter must exist before the first search, because setTemplates calls
        // notifyDataSetChanged on it.
        setupList();

        presenter = new TemplatePresenterImpl(this,  new TemplateModel());

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // The first search uses whatever the field holds at creation, so the list fills without
        // user input.
        presenter.search(searchInput.getText().toString());

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action re-runs the search. Returning false leaves the event
                // unconsumed, so the keyboard's default handling still runs.
                presenter.search(searchInput.getText().toString());
                return false;
            }
        });

        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.top_menu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if ((adapter.getSelectedTemplate()) != null) {
                    // The presenter is told of the choice before the template is returned;
                    // CommentActivityBa then reads key_info and content_value from this JSON.
                    presenter.onTemplateSelected(CommentTemplateActivity.this, adapter.getSelectedTemplate());
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_TEMPLATE", adapter.getSelectedTemplate().toJSONString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // With no selection the screen stays open and only a toast is shown.
                    Toast.makeText(CommentTemplateActivity.this, getString(R.string.comment_select_null), Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    //页面恢复时发送广播
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommentTemplateActivity.class.getName());
        super.onResume();
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        // Sent on each resume, the same broadcast CommentActivityBa sends.
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }



    @Override
    public void setTemplates(JSONArray templates) {
        // The results replace the list in place; an empty result empties the list.
        this.templates.clear();
        this.templates.addAll(templates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommentTemplateActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommentTemplateActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CommentTemplateActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommentTemplateActivity.class.getName());
        super.onStop();
    }
}
