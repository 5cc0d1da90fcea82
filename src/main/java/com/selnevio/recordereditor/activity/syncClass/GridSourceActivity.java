/*
 * Shows the media items handed in through the launching Intent and lets the user tick some, then
 * broadcasts each ticked item to the sync service under the given sync code. Only video, image,
 * document and canvas entries from the incoming "sourceList" are kept. The adapter reports taps
 * back through the ItemActionListener methods, and only toggleSelection reacts to them. It updates
 * both the item's flag and the selection map, keyed by position in the filtered list. The OK
 * button reads that map, and the first successful broadcast closes the screen.
 */
package com.selnevio.recordereditor.activity.syncClass;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.app.recorder.callback.ItemActionListener;
import common.app.recorder.callback.RequestCallback;
import common.app.recorder.service.SyncService;
import common.json.parser.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网格平台的同步页面
 */

@NBSInstrumented
public class GridSourceActivity extends Activity implements ItemActionListener {

    public RecyclerView recyclerView;
    public VoiceNoteItemAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so any change to it must be followed by a
     * notify call for the view to match.
     */
    public List<VoiceNoteItem> items = new ArrayList<>();
    public SyncService syncService;
    /**
     * Read from the launching Intent and sent unchanged with every broadcast; it is null if the
     * extra was absent.
     */
    public String syncCode;
    /**
     * Maps a position in items to the item selected there, so a position is either present
     * (selected) or absent.
     */
    public Map<Integer, VoiceNoteItem> selectedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(GridSourceActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_source);
        // Created before the click listeners are set, so syncSelectedItems always has a service to
        // call.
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
                syncSelectedItems();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Must exist before the adapter is attached, because a tap calls toggleSelection, which
        // reads this map.
        selectedItems = new HashMap<>();

        List<VoiceNoteItem> sourcelist = getIntent().getParcelableArrayListExtra("sourceList");
        syncCode = getIntent().getStringExtra("syncCode");

        // A missing or empty extra leaves items empty and shows an empty list.
        if (sourcelist != null && sourcelist.size() > 0) {
            for (VoiceNoteItem voiceNoteItem : sourcelist) {
                // Other file types are dropped, so a position here can differ from the same item's
                // index in sourceList.
                if (voiceNoteItem.getFileType() == VoiceNoteItem.Type.VIDEO || voiceNoteItem.getFileType() == VoiceNoteItem.Type.IMAGE || voiceNoteItem.getFileType() == VoiceNoteItem.Type.DOCUMENT || voiceNoteItem.getFileType() == VoiceNoteItem.Type.CANVAS) {
                    items.add(voiceNoteItem);
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Passing this as the listener routes item actions back into toggleSelection and the other
        // callbacks below.
        adapter = new VoiceNoteItemAdapter(this, items, VoiceNoteItemAdapter.Status.CHOOSE, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sends one request per selected item, in the map's key order, not in tap order. With nothing
     * selected no request is made and the screen stays open.
     */
    private void syncSelectedItems() {
        Set<Integer> set = selectedItems.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            int index = (int) iterator.next();
            VoiceNoteItem item = selectedItems.get(index);
            // Each item is serialized to a JSON string and broadcast separately under syncCode.
            syncService.broadcastItem(syncCode, JsonParser.toJSONString(item), new RequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    // The first success finishes the activity, so with three items selected the
                    // screen closes after whichever reply comes back first.
                    Toast.makeText(GridSourceActivity.this, "广播成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onError(String msg) {

                }
            });

        }
    }

    @Override
    public void toggleSelection(int pos) {
        if (!selectedItems.containsKey(pos)) {
            VoiceNoteItem item = items.get(pos);
            item.setPlaying(true);
            items.set(pos, item);
            adapter.notifyItemChanged(pos);
            selectedItems.put(pos, item);
        } else {
            VoiceNoteItem item = items.get(pos);
            item.setPlaying(false);
            items.set(pos, item);
            adapter.notifyItemChanged(pos);
            selectedItems.remove(pos);

        }
    }

    @Override
    public int getSourceType() {
        // Reports source type 0 to the adapter.
        return 0;
    }

    /**
     * The remaining listener callbacks do nothing on this screen.
     */
    @Override
    public void onItemViewClick(View view, int position) {

    }

    @Override
    public void onTypeCountChanged(VoiceNoteItem.Type type, int adapterPosition, int oldType) {

    }

    @Override
    public void onItemExpandChanged(int adapterPosition, boolean expanded) {

    }

    @Override
    public void onViewHolderBound(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onItemCheckChanged(int adapterPosition, boolean checked) {

    }

    @Override
    public void onItemUpdated(VoiceNoteItem item, int adapterPosition) {

    }

    @Override
    public void onItemRemoved(int adapterPosition) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the NBS instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, GridSourceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GridSourceActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GridSourceActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Notifies the NBS state monitor before the framework's own start handling runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(GridSourceActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GridSourceActivity.class.getName());
        super.onStop();

    }

    public NBSTraceUnit _nbs_trace;
}
