/*
 * Shows a paged list of subject resources and returns a selection to the caller. onCreate requests
 * page 0 with size 10, and SubjectListCallback fills the shared resources list and installs the
 * adapter and PagingScrollListener. That listener then calls loadPage for later pages, which are
 * appended to the same list. State shared across these classes lives in public fields reached
 * through static accessors: pageIndex, where -1 means stop paging, the scrolling flag and the last
 * first visible position. Submit sends the selected items back as a JSON string result, while back
 * discards them.
 */
package com.selnevio.recordereditor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.SubjectResource;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.json.parser.JsonParser;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import com.elnoren.core.BaseActivity;
import shared.base.ui.adapter.ResourceAdapter;
import shared.base.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**资源列表页*/
@Route(path = "/recordereditor/activity/SubjectResourceActivity")
@NBSInstrumented
public class SubjectResourceActivity extends BaseActivity {

    public String tag = "SubjectResourceActivity";

    /**
     * Holds the handle of the most recent request; each new request overwrites it.
     */
    public Callback.Cancelable requestCall;
    /**
     * Backing list for the adapter; pages are only appended to it, never cleared here.
     */
    public List<SubjectResource> resources = new ArrayList<SubjectResource>();

    /**
     * Next page to request, advanced by the scroll listener before each load; -1 means no further
     * pages and is set when a response is empty or unusable.
     */
    public int pageIndex = 0;
    public int lastFirstVisible = 0;
    public boolean scrolling = false;

    /**
     * Keyed map, so an item put under an existing key replaces the earlier one; it is cleared on
     * both back and submit.
     */
    public Map<String,VoiceNoteItem> selectedItems = new HashMap<String,VoiceNoteItem>();

    public SharedPreferences preferences;
    /**
     * The content view is set before the first request because its callback looks the list view up
     * by id. Tracing starts before super.onCreate and ends at the method's last statement.
     */
    public NBSTraceUnit traceUnit; public void onCreate(Bundle bundle) {NBSTraceEngine.startTracing(SubjectResourceActivity.class.getName()); super.onCreate(bundle);
        setContentView(R.layout.subject_rs_select_layout);

        // First page is index 0 with 10 items, and the scroll listener reuses that 10 for later
        // pages.
        requestPage(0, 10, R.id.subject_res_listview_all, resources);

        findViewById(R.id.subject_select_back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                // Clearing before finish drops the selection, and no result is set on this path.
                selectedItems.clear();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.subject_select_submit_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                // Collects the map's values in HashMap iteration order, which is not fixed, so the
                // order of the result list can vary.
                Iterator<String> iterator = selectedItems.keySet().iterator();

                List<VoiceNoteItem> resPathsStr = new ArrayList<VoiceNoteItem>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    resPathsStr.add(selectedItems.get(key));
                }

                // The launching intent is reused as the result, so its original extras travel back
                // together with the selection.
                Intent intent = getIntent();
                Bundle args = new Bundle();
                // The selection is serialized as a JSON array string under the key "1101", which
                // the caller reads back.
                args.putString("1101", JsonParser.toJSONString(resPathsStr));
                intent.putExtras(args);
                // The result is set before finish so the caller receives it when this screen
                // closes.
                setResult(RESULT_OK, intent);
                selectedItems.clear();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();}

    /**
     * These static accessors let PagingScrollListener read and write the activity's public state;
     * each setter returns the value it stored.
     */
    public static Map getSelectedItems(SubjectResourceActivity activity) {
        return activity.selectedItems;
    }

    public static String getTag(SubjectResourceActivity activity) {
        return activity.tag;
    }

    public static boolean isScrolling(SubjectResourceActivity activity) {
        return activity.scrolling;
    }

    public static int getLastFirstVisible(SubjectResourceActivity activity) {
        return activity.lastFirstVisible;
    }

    public static boolean setScrolling(SubjectResourceActivity activity, boolean scrolling) {
        activity.scrolling = scrolling;
        return scrolling;
    }

    /**
     * Gives the scroll listener access to the private fetchPage.
     */
    public static void loadPage(SubjectResourceActivity activity, int pageIndex, int pageSize, List list, ResourceAdapter adapter) {
        activity.fetchPage(pageIndex, pageSize, list, adapter);
    }

    public static int setLastFirstVisible(SubjectResourceActivity activity, int lastFirstVisible) {
        activity.lastFirstVisible = lastFirstVisible;
        return lastFirstVisible;
    }

    /**
     * Builds the search request for one page, with the numbers sent as strings and content and
     * field left empty. Its response goes to SubjectListCallback, which sets up the list view, so
     * this path serves only the first page.
     */
    private void requestPage(int pageIndex, int pageSize, int listViewId, List<SubjectResource> list){
        HttpRequest request = new HttpRequest("http://search.example/newnote/search2");
        request.addParameter("indexnames", "gsd_baidutiku");
        request.addParameter("content", "");
        request.addParameter("field", "");
        request.addParameter("pagenum", String.valueOf(pageIndex));
        request.addParameter("pagesize", String.valueOf(pageSize));

        // HttpClient delivers the response to the callback; the returned handle replaces
        // requestCall.
        requestCall = HttpClient.getInstance().get(request, new SubjectListCallback(this, list, listViewId, pageSize));

    }

    /**
     * Loads a later page into the existing list and adapter, using the same parameters as
     * requestPage except for the page number.
     */
    private void fetchPage(int pageIndex, int pageSize, final List<SubjectResource> list, final ResourceAdapter adapter){
        // Repeats the stop check, so a direct call with -1 sends nothing.
        if(pageIndex == -1) return;
        HttpRequest request = new HttpRequest("http://search.example/newnote/search2");
        request.addParameter("indexnames", "gsd_baidutiku");
        request.addParameter("content", "");
        request.addParameter("field", "");
        request.addParameter("pagenum", String.valueOf(pageIndex));
        request.addParameter("pagesize", String.valueOf(pageSize));

        requestCall = HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {

            public void onSuccess(String result) {
                if(!ObjectUtils.isEmpty(result)) {
                    JSONObject root = JsonParser.parseObject(result);
                    if(root.getBoolean("statu")) {
                        JSONObject data = root.getJSONObject("data");
                        JSONObject gsd_baidutiku = data.getJSONObject("gsd_baidutiku");

                        if(gsd_baidutiku != null) {
                            JSONArray documentcontent = gsd_baidutiku.getJSONArray("documentcontent");

                            for (int idx = 0; idx < documentcontent.size(); idx++) {
                                JSONObject item = documentcontent.getJSONObject(idx);
                                String documentId = item.getString("documentId");
                                String basic_title = item.getString("basic_title");
                                String basic_keyword = item.getString("basic_keyword");
                                String basic_contributor = item.getString("basic_contributor");
                                String basic_category_no = item.getString("basic_category_no");

                                SubjectResource resource = new SubjectResource(documentId, basic_title, basic_keyword, basic_contributor, basic_category_no);
                                list.add(resource);
                            }
                            // The adapter wraps this same list, so notifying it redraws the view
                            // with the appended rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            // A missing index object is taken as the end of data: paging stops and
                            // the user is told everything is loaded.
                            SubjectResourceActivity.this.pageIndex = -1;
                            Toast.makeText(SubjectResourceActivity.this, getString(R.string.subject_data_is_all), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A false status stops paging without a message.
                        SubjectResourceActivity.this.pageIndex = -1;
                    }
                } else {
                    // An empty body stops paging and shows the no-data message.
                    SubjectResourceActivity.this.pageIndex = -1;
                    Toast.makeText(SubjectResourceActivity.this, getString(R.string.subject_data_is_null), Toast.LENGTH_SHORT).show();
                }

            }

            // On error, pageIndex keeps the value the listener already advanced, so the next time
            // the bottom is reached the following page is requested.
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            public void onCancelled(Callback.CancelledException cex) {}

            public void onFinished() {}
        });
    }

    /**
     * This and the lifecycle overrides below wrap the superclass call in tracing calls and add no
     * other behaviour.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SubjectResourceActivity.class.getName());return super.onKeyDown(keyCode, event);
    }

    public void onRestart() {NBSAppInstrumentation.activityRestartBeginIns(SubjectResourceActivity.class.getName());
        super.onRestart();NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume() {NBSAppInstrumentation.activityResumeBeginIns(SubjectResourceActivity.class.getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onStart() {NBSApplicationStateMonitor.getInstance().activityStarted(SubjectResourceActivity.class.getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The stop is reported before the superclass call.
     */
    public void onStop() {NBSApplicationStateMonitor.getInstance().activityStopped(SubjectResourceActivity.class.getName());
        super.onStop();

    } }
