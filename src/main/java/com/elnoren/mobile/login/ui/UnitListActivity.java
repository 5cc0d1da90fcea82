/*
 * Shows the user's list of units and handles changes to it. The list starts from the "unitList"
 * extra. Tapping a unit deletes it after confirmation, the add button opens a web page, and the
 * delete-records page can hand back recovered units. Deletions and recoveries change the shared
 * units list in place and set two flags. finish() turns those flags into an "isRefresh" result for
 * the caller. A message whose JSON typeflag is "CX_BINDUNIT" reloads the whole list through the
 * view model.
 */
package com.elnoren.mobile.login.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.login.viewmodel.PersonViewModel;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.json.JSONObject;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import support.mobile.app.login.adapter.UnitListAdapter;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的单位" 页面
 */
@NBSInstrumented
public class UnitListActivity extends BaseActivity {

    /**
     * Request code used to start the delete-records page; onActivityResult only handles results
     * that carry this code.
     */
    public static final int REQUEST_DELETE_UNITS = 0x9990;

    public CToolbar toolbar;
    public RecyclerView unitRecyclerView;
    public TextView addUnitText;

    public UnitListAdapter adapter;
    public PersonViewModel viewModel;

    /**
     * The adapter is given this same list object, so every add, remove or clear here is followed
     * by notifyDataSetChanged rather than handing the adapter a new list.
     */
    public List<UnitItem> units = new ArrayList<>();

    //单位是否被删除
    public boolean unitDeleted = false;
    //是否有单位被取回
    public boolean unitRecovered = false;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before loadUnitsFromIntent, because loading calls
        // adapter.notifyDataSetChanged and the adapter is created in initViews. The view model is
        // only used by later click, result and message callbacks, so it can be created last.
        NBSTraceEngine.startTracing(UnitListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_unit);
        initViews();
        loadUnitsFromIntent();
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        toolbar = findViewById(R.id.topBar);
        toolbar.setTitle(R.string.persioninfo_unit_my);
        toolbar.getRightAction().setText(R.string.unit_delete_record);
        toolbar.getRightAction().setTextSize(15f);
        toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View v) {
                // Actions are matched by identity against the toolbar passed to the listener. The
                // left action closes through the overridden finish(), so a refresh result can
                // still be set.
                if (toolbar.getLeftAction() == v) {
                    finish();
                } else if (toolbar.getRightAction() == v) {
                    openDeleteUnitsPage();
                }
            }
        });

        unitRecyclerView = findViewById(R.id.rvUnit);
        unitRecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        // The adapter is built around the units field, which is still empty here and is filled
        // just after by loadUnitsFromIntent.
        adapter = new UnitListAdapter(getApplication(), units);
        adapter.setOnItemClickListener(unitClickListener);
        unitRecyclerView.setAdapter(adapter);

        addUnitText = findViewById(R.id.tvAddUnit);
        addUnitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openUnitWebPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * A missing or empty "unitList" leaves units empty and skips the adapter refresh.
     */
    private void loadUnitsFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        List<UnitItem> unitList = bundle.getParcelableArrayList("unitList");
        if (unitList != null && !unitList.isEmpty()) {
            units.addAll(unitList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping any row only opens a confirmation; nothing is removed until the user confirms and
     * the server replies.
     */
    public UnitListAdapter.OnUnitItemClickListener unitClickListener = new UnitListAdapter.OnUnitItemClickListener() {
        @Override
        public void onItemClick(UnitItem unitItem) {
            showDeleteConfirmDialog(unitItem);
        }
    };

    private void showDeleteConfirmDialog(UnitItem deletedUnit) {
        new AlertDialogBuilder(UnitListActivity.this).setMessage(R.string.person_delUnit_tip)
                .setPositiveButton(R.string.comment_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeleteUnit(deletedUnit);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Each call observes the new LiveData returned by deleteUnit. Only a non-null reply with
     * getResult() equal to 1 removes the unit (List.remove matches it through equals) and sets
     * unitDeleted. A null or failed reply leaves both unchanged.
     */
    private void requestDeleteUnit(UnitItem deletedUnit) {
        viewModel.deleteUnit(UnitListActivity.this, deletedUnit)
                .observe(this, new Observer<ResponseResult>() {
                    @Override
                    public void onChanged(@Nullable ResponseResult responseResult) {
                        if (responseResult != null && responseResult.getResult() == 1) {
                            units.remove(deletedUnit);
                            adapter.notifyDataSetChanged();
                            unitDeleted = true;
                        }
                    }
                });
    }

    /**
     * The add-unit page is started without a result, so a newly bound unit reaches this page only
     * through onReceiveMessage and observeUnitList.
     */
    private void openUnitWebPage() {
        String url = ApiUrlProvider.getAddUnitUrl();
        Intent intent = new Intent(UnitListActivity.this, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setScalability(false);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * Units recovered on that page come back through onActivityResult under REQUEST_DELETE_UNITS.
     */
    private void openDeleteUnitsPage() {
        Intent intent = new Intent(UnitListActivity.this, DelUnitsActivity.class);
        startActivityForResult(intent, REQUEST_DELETE_UNITS);
    }

    /**
     * Replaces the shown list with the server's fids only when getResult() is 1 and data is
     * present; any other reply leaves the current list on screen.
     */
    private void observeUnitList() {
        viewModel.loadUnits().observe(this, new Observer<ResponseResult<UnitAccountData>>() {
            @Override
            public void onChanged(@Nullable ResponseResult<UnitAccountData> responseResult) {
                if (responseResult.getResult() == 1 && responseResult.getData() != null) {
                    // The list is cleared before checking getFids(), so a successful response with
                    // null fids leaves the list empty, and the adapter is refreshed either way.
                    units.clear();
                    List<UnitItem> unitItems = responseResult.getData().getFids();
                    if (unitItems != null) {
                        units.addAll(unitItems);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void finish() {
        // The result is set before super.finish(), since Android only delivers a result set before
        // the activity finishes. With neither flag set no result is set, so the caller receives no
        // "isRefresh" extra.
        if (unitDeleted || unitRecovered) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRefresh", true);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Recovered units are appended to the end of the current list rather than put back at
        // their old positions. A missing or empty "recoverdUnits" list leaves unitRecovered false.
        if (requestCode == REQUEST_DELETE_UNITS && resultCode == RESULT_OK) {
            Bundle resultBundle = data.getExtras();
            if (resultBundle != null) {
                ArrayList<UnitItem> returnBackUnits
                        = resultBundle.getParcelableArrayList("recoverdUnits");
                if (returnBackUnits != null && !returnBackUnits.isEmpty()) {
                    units.addAll(returnBackUnits);
                    adapter.notifyDataSetChanged();
                    unitRecovered = true;
                }
            }
        }
    }

    /**
     * Returns true for every code. Only code 14720 with a non-empty "value" whose "typeflag" is
     * "CX_BINDUNIT" reloads the list. JSON that fails to parse is caught and its stack trace
     * printed.
     */
    public boolean onReceiveMessage(int what, Bundle extra) {
        switch (what) {
            case 14720:
                try {
                    if (extra != null) {
                        String value = extra.getString("value");
                        if (StringUtils2.isEmpty(value)) {
                            return true;
                        }

                        JSONObject object = NBSJSONObjectInstrumentation.init(value);
                        String typeFlag = object.optString("typeflag");
                        if (StringUtils2.isEqual("CX_BINDUNIT", typeFlag)) {
                            observeUnitList();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the superclass call in tracing hooks
        // and add no behaviour of their own.
        NBSActionInstrumentation.onKeyDownAction(keyCode,UnitListActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UnitListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UnitListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UnitListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UnitListActivity.class.getName());
        super.onStop();
    }

}
