/*
 * Hosts the cloud-disk search screen and, in selection mode, lets the user confirm chosen results
 * back through a DataSelector read from the intent. onCreate reads editMode, comeFrom and
 * yunPanType from the extras and builds the selector and its listeners only when editMode is 1 and
 * comeFrom is 20497. refreshConfirmButton keeps the etContent button in step with the selection
 * count. Tapping it finalises the selection: selected folders are first sent to
 * CloudDiskApi.createShare and get the returned share info attached, then rebuildSelection
 * converts resource entries and submits. Search keywords go to a lazily created
 * CloudSearchFragment.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.data.DataSelector;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudFolderShareResponse;
import com.elnoren.mobile.clouddisk.bean.FolderShare;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.gartetor.common.JsonUtil;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import core.app.feature.search.BaseSearchActivity;
import shared.app.mobile.cloud.CloudUtils;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import shared.app.mobile.cloud.search.CloudSearchFragment;
import app.common.json.GsonProvider;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

@NBSInstrumented
public class CloudSearchActivity extends BaseSearchActivity {
    /**
     * Created on the first getContentFragment call; onSearch and refreshConfirmButton check it for
     * null.
     */
    public CloudSearchFragment fragment;
    /**
     * 1 turns on selection mode when comeFrom is also 20497; 0, the default, hides the confirm
     * button.
     */
    public int editMode;
    /**
     * Assigned only in onCreate's selection-mode branch, so it stays null in plain search mode.
     */
    public DataSelector<Object> selector;
    public int comeFrom;
    /**
     * Falls back to the ordinal of TYPE_PERSONAL_CLOUD when the extras lack the key.
     */
    public int yunPanType;
    public static final int SEARCH_REQUEST_CODE = 0x9889;
    public NBSTraceUnit traceUnit;

    /**
     * Treats a tap on etContent as the confirm action; an empty selection does nothing. A
     * selection without folders (entries whose isIsfile is false) is finalised at once; otherwise
     * only the folders go to shareFiles, which finalises after the server answers. Every return
     * path calls onClickEventExit to match the onClickEventEnter at the top.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.equals(etContent)) {
                List<Object> datas = selector.getSelected();
                if (datas.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                List<CloudDiskFile1> foldersSelected = new ArrayList<>();
                for (Object obj : datas) {
                    if (obj instanceof CloudDiskFile1) {
                        CloudDiskFile1 file = (CloudDiskFile1) obj;
                        if (!file.isIsfile()) {
                            foldersSelected.add(file);
                        }
                    }
                }
                if (foldersSelected.isEmpty()) {
                    rebuildSelection(datas);
                } else {
                    shareFiles(foldersSelected);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Builds a one-off CloudDiskApi client with the cloud header interceptor and a parser that
     * reads the whole body as text and maps it to CloudFolderShareResponse with the shared Gson
     * through the tracing wrapper. One share is requested for all given folders, keyed by the
     * account puid and their comma-joined resids, with fixed type, validity and source strings,
     * and the result is observed against this activity's lifecycle.
     */
    private void shareFiles(List<CloudDiskFile1> files) {
        CloudDiskApi service = ApiClient.create()
                .addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudFolderShareResponse>() {

                    @Override
                    public CloudFolderShareResponse parse(ResponseBody response) throws IOException {
                        String text = response.string();
                        Gson gson = GsonProvider.getGson();
                        return !(gson instanceof Gson) ? gson.fromJson(text, CloudFolderShareResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, text, CloudFolderShareResponse.class);
                    }
                })
                .baseUrl("https://storage-api.example/")
                .createService(CloudDiskApi.class);

        service.createShare(AccountManager.getInstance().getAccount().getPuid(),
                joinResIds(files),
                "SHARE_APP",
                "VT_FOREVER",
                "USER_PAN")
                .observe(this, new Observer<ApiResult<CloudFolderShareResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudFolderShareResponse> result) {
                        // Loading states are ignored. On success with getResult true, the single
                        // FolderShare returned is attached to every selected folder, and the
                        // selection is finalised only when editMode is 1; a response reporting
                        // failure shows its message as a toast.
                        if (result.isLoading()) {
                        } else if (result.isSuccess()) {
                            if (result.data != null && result.data.getResult()) {
                                FolderShare data = result.data.getData();
                                if (editMode == 1) {
                                    List<Object> datas = selector.getSelected();
                                    for (Object obj : datas) {
                                        if (obj instanceof CloudDiskFile1) {
                                            CloudDiskFile1 file = (CloudDiskFile1) obj;
                                            if (!file.isIsfile()) {
                                                file.setShareInfo(data);
                                            }
                                        }
                                    }
                                    rebuildSelection(datas);
                                }
                            } else if (result.data != null) {
                                // Reached when data is present but reports failure.
                                ToastUtils2.showText(CloudSearchActivity.this, result.data.getMsg());
                            }
                        } else {
                            result.isError();
                        }
                    }
                });
    }

    /**
     * Builds the fragment once from the intent extras, with comeFrom set to 20497 whatever the
     * caller passed.
     */
    @Override
    public Fragment getContentFragment() {
        if (fragment == null) {
            Bundle args = getIntent().getExtras();
            args.putInt("comeFrom", 20497);
            fragment = CloudSearchFragment.newInstance(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CloudSearchActivity.class.getName());
        setAutoSearch(false);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        // Without extras all three fields keep their int default of 0, which means plain search
        // mode.
        if (args != null) {
            editMode = args.getInt("editMode", 0);
            comeFrom = args.getInt("comeFrom", 0);
            yunPanType = args.getInt("yunPanType", CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());
        }
        // Selection mode: every selection change refreshes the button count, and completion closes
        // this screen.
        if (editMode == 1 && comeFrom == 20497) {
            etContent.setVisibility(View.VISIBLE);
            selector = DataSelector.from(getIntent(), Object.class);
            DataSelector.observe(selector, this, new Observer<DataSelector<Object>>() {
                @Override
                public void onChanged(@Nullable DataSelector<Object> selector) {
                    refreshConfirmButton();
                }
            });
            DataSelector.setOnCompleteListener(this, selector, new DataSelector.OnCompleteListener() {
                @Override
                public void onComplete() {
                    CloudSearchActivity.this.finish();
                }
            });
        } else {
            etContent.setVisibility(View.GONE);
        }
        // Sets the initial button state for both modes.
        refreshConfirmButton();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Keywords are dropped while the fragment is not yet created or is finishing.
     */
    @Override
    public void onSearch(String keyword) {
        if (fragment != null && !fragment.isFinishing()) {
            fragment.searchKeyword(keyword);
        }
    }

    /**
     * In mode 0 the button is hidden. Otherwise it shows the confirm label with a count once the
     * fragment exists and something is selected, e.g. 3 selected items give "确定(3)" in blue, and
     * plain gray "确定" when nothing is selected. The click listener is reattached on each call.
     */
    public void refreshConfirmButton() {
        if (editMode == 0) {
            etContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
            etContent.setVisibility(View.GONE);
            etContent.setOnClickListener(clickListener);
        } else {
            etContent.setVisibility(View.VISIBLE);
            if (fragment != null && selector.getSelectedCount() > 0) {
                etContent.setText("确定(" + selector.getSelectedCount() + ")");
                etContent.setTextColor(getResources().getColor(R.color.blue_0099ff));
            } else {
                etContent.setText("确定");
                etContent.setTextColor(getResources().getColor(R.color.normal_gray));
            }
            etContent.setOnClickListener(clickListener);
        }
    }

    /**
     * Joins the resids of folder entries with commas, choosing the separator by position in the
     * whole list; e.g. folders with resids 11, 12 and 13 give "11,12,13". Entries that are files
     * are skipped.
     */
    private String joinResIds(List<CloudDiskFile1> files) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            CloudDiskFile1 file = files.get(i);
            if (!file.isIsfile()) {
                if (i == files.size() - 1) {
                    builder.append(file.getResid() + "");
                } else {
                    builder.append(file.getResid() + ",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Rebuilds the selector's current selection so cloud files that CloudUtils.isResource accepts
     * become Resource objects parsed from their extinfo JSON; e.g. [resource file, folder,
     * Resource] becomes [Resource, folder, Resource]. Other cloud files and Resources keep their
     * order, and any other type is dropped.
     */
    private void rebuildSelection(List<Object> selectedObjects) {
        List<Object> newDatas = new ArrayList<>();
        newDatas.addAll(selectedObjects);
        List<Object> sources = selector.getSelected();

        List<Object> datas = new ArrayList<>();
        for (Object o : sources) {
            if (o instanceof CloudDiskFile1) {
                CloudDiskFile1 file = (CloudDiskFile1) o;
                if (CloudUtils.isResource(file)) {
                    Resource resource = JsonUtil.fromJson(file.getExtinfo(), Resource.class);
                    datas.add(resource);
                } else {
                    datas.add(o);
                }
            } else if (o instanceof Resource) {
                datas.add(o);
            }
        }
        // The selector is cleared, refilled with the converted list and submitted, in that order.
        selector.clear();
        selector.setSelected(datas, null);
        DataSelector.submit(selector);
    }
    //--------------------------NBS修改

    @Override
    public void onStart() {
        // Each lifecycle and key override below calls the matching superclass method between the
        // tracing hooks and adds no behaviour of its own.
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudSearchActivity.class.getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,CloudSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    //--------------------------NBS修改
}
