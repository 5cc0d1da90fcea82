/*
 * Fetches the first page of slide decks for a sync code from the sync service and lists them for
 * multi-selection. The selection goes back to the calling activity as a result. The list starts
 * empty and fills when the asynchronous load calls back. Taps toggle each PptItem's selected flag
 * and its entry in a position-keyed map. The OK button turns that map into a parcelable list under
 * "selected_ppts" with RESULT_OK. The back button finishes without setting a result, so the caller
 * sees RESULT_CANCELED.
 */
package com.selnevio.recordereditor.activity.syncClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.syncClass.entity.PptItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.app.recorder.callback.RequestCallback;
import common.app.recorder.service.SyncService;
import common.app.recorder.ui.sync.adapter.PptListAdapter;
import common.json.parser.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class PptListActivity extends Activity {

    public RecyclerView recyclerView;
    public List<PptItem> items = new ArrayList<>();
    public PptListAdapter adapter;
    public String syncCode;//上课号
    /**
     * Never changed here, so only page 0 is ever requested.
     */
    public int pageIndex = 0;
    public SyncService syncService;//网格平台的同步服务
    /**
     * Keyed by position in items, so each row appears at most once in the returned list.
     */
    public Map<Integer, PptItem> selectedPpts;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(PptListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_list);
        syncService = new SyncService(this);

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
                returnSelectedPpts();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        selectedPpts = new HashMap<>();

        syncCode = getIntent().getStringExtra("syncCode");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Tapping a row flips its state. For example, the first tap on position 4 stores it and
        // marks it selected, and a second tap removes it and clears the flag.
        adapter = new PptListAdapter(this, items, new PptListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                PptItem pptItem = items.get(pos);
                if (selectedPpts.containsKey(pos)) {
                    selectedPpts.remove(pos);
                    pptItem.setSelected(false);
                    items.set(pos,pptItem);
                } else {
                    selectedPpts.put(pos, pptItem);
                    pptItem.setSelected(true);
                    items.set(pos,pptItem);
                }
                // Runs on both branches so the row is redrawn with its new selected state.
                adapter.notifyItemChanged(pos);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The request is sent after the adapter is attached, so results can be shown as soon as
        // they arrive.
        syncService.loadPptList(syncCode, pageIndex, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    // Reads the "infos" array and appends its entries to the shared list, then
                    // refreshes the whole adapter.
                    List<PptItem> plist = JsonParser.parseArray(object.getJSONArray("infos").toJSONString(), PptItem.class);
                    items.addAll(plist);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null reply leaves the list unchanged and only shows a message.
                    Toast.makeText(PptListActivity.this, "获取的数据为空！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                // Shows the service's error text as-is.
                Toast.makeText(PptListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The returned order follows the map's key iteration, not the order in which the user tapped.
     * With nothing selected, an empty list is still returned with RESULT_OK.
     */
    private void returnSelectedPpts() {
        Set<Integer> keySet = selectedPpts.keySet();
        List<PptItem> selectedItems = new ArrayList<>();
        if (keySet != null) {
            for (int key : keySet) {
                selectedItems.add(selectedPpts.get(key));
            }
        }
        Intent intentData = new Intent();
        // The cast holds because selectedItems was created as an ArrayList just above.
        intentData.putParcelableArrayListExtra("selected_ppts", (ArrayList<? extends Parcelable>) selectedItems);
        this.setResult(RESULT_OK, intentData);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code with the NBS instrumentation before default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, PptListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PptListActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PptListActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PptListActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the NBS state monitor before the framework's stop handling.
        NBSApplicationStateMonitor.getInstance().activityStopped(PptListActivity.class.getName());
        super.onStop();

    }

    public NBSTraceUnit _nbs_trace;
}
