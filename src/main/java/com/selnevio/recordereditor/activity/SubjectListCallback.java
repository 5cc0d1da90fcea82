/*
 * Handles the response to the first page request. It parses the JSON result and appends one
 * SubjectResource per entry to the shared list. Only then does it create the adapter and attach
 * the click listener, the paging scroll listener and the adapter to the list view. Because the
 * scroll listener is installed here, paging can begin only after this first page succeeds. An
 * empty body, a false status or a missing index object sets the activity's page index to -1 so
 * later paging is skipped, while a request error only shows a toast.
 */
package com.selnevio.recordereditor.activity;

import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.SubjectResource;

import common.json.parser.JsonParser;
import shared.base.util.ObjectUtils;
import shared.base.ui.adapter.ResourceAdapter;

import java.util.List;

public class SubjectListCallback implements Callback.CommonCallback<String> {
    /**
     * list is the activity's resource list; it is filled here, wrapped by the adapter, and later
     * pages are appended to the same instance. pageSize is kept so the scroll listener requests
     * further pages of the same size.
     */
    public final SubjectResourceActivity activity; public final List list; public final int listViewId; public final int pageSize;

    public SubjectListCallback(SubjectResourceActivity activity, List list, int listViewId, int pageSize) {
        this.activity = activity; this.list = list; this.listViewId = listViewId; this.pageSize = pageSize; }

    public void onSuccess(String result) {
        if(!ObjectUtils.isEmpty(result)) {
            JSONObject root = JsonParser.parseObject(result);
            // The body must parse to a JSON object whose status flag is true before data is read.
            if(root.getBoolean("statu")) {
                JSONObject data = root.getJSONObject("data");
                JSONObject gsd_baidutiku = data.getJSONObject("gsd_baidutiku");

                if(gsd_baidutiku != null) {
                    JSONArray documentcontent = gsd_baidutiku.getJSONArray("documentcontent");
                    // Each documentcontent entry becomes one resource, in array order; with
                    // fastjson, an absent key is passed to the constructor as null.
                    for (int idx = 0; idx < documentcontent.size(); idx++) {
                        JSONObject item = documentcontent.getJSONObject(idx);
                        String documentId = item.getString("documentId");
                        String basic_title = item.getString("basic_title"); String basic_keyword = item.getString("basic_keyword");
                        String basic_contributor = item.getString("basic_contributor");
                        String basic_category_no = item.getString("basic_category_no");

                        SubjectResource resource = new SubjectResource(documentId, basic_title, basic_keyword, basic_contributor, basic_category_no);
                        list.add(resource);
                    } ResourceAdapter adapter = new ResourceAdapter(activity,R.layout.subject_resource_item,list); ListView listView = (ListView) activity.findViewById(listViewId);
                    listView.setOnItemClickListener(new SubjectItemClickListener(this)); listView.setOnScrollListener(new PagingScrollListener(this, listView, adapter));
                    // -1 records that no usable data came back, which stops any later page
                    // request; neither of these branches shows a message.
                    listView.setAdapter(adapter); } else { activity.pageIndex = -1; }} else { activity.pageIndex = -1; } }
        else {
            activity.pageIndex = -1; Toast.makeText(activity, activity.getString(R.string.subject_data_is_null), Toast.LENGTH_SHORT).show(); }
    }

    /**
     * Failures only inform the user; pageIndex and the list are left as they were.
     */
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity, activity.getString(R.string.subject_data_is_null), Toast.LENGTH_SHORT).show(); }

    public void onCancelled(Callback.CancelledException cex) {}

    public void onFinished() {}
}
