/*
 * Lets the user pick nearby Wi-Fi networks and submit them as attendance Wi-Fi. onCreate binds the
 * views, registers a network-state listener, observes the view model and requests fine location.
 * checkAndScanWifi only starts a system Wi-Fi scan once the location checks pass; onScanFinished
 * sends the scan results to the view model with a signed URL, and the returned list fills
 * wifiBeans for the adapter. Tapping rows toggles entries in selectedMacs, and the save button
 * serialises them, signs the request and calls addWifi; a successful add removes the saved rows.
 * The refresh, scan and resume paths share the refreshing and firstLoad flags.
 */
package com.elnoren.mobile.wifi;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.apiresponse.WiFiBaseResponse;
import com.elnoren.mobile.wifi.apiresponse.WiFiListBeanResponse;
import com.elnoren.mobile.wifi.bean.WiFiBean;
import com.elnoren.mobile.wifi.bean.WiFiMacBean;
import com.elnoren.mobile.wifi.viewmodel.AddNearWiFiViewModel;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.app.crypto.DigestUtils;
import common.app.mobile.wifi.WiFiListAdapter;
import common.app.mobile.punch.org.dept.DeptHelper;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;
import common.app.mobile.wifi.util.NetworkStateManager;
import app.common.json.GsonProvider;
import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.common.arch.result.ApiResult;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;
import note.image.upload.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AddNearWiFiActivity extends NetWorkDetectionActivity {

    public static final String TAG = AddNearWiFiActivity.class.getSimpleName();
    //打开定位权限的请求码
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 1;

    public TextView messageTv;
    public TextView nearbyTv;
    public TextView saveTv;
    public View loadingView;
    public LinearLayout noWifiLayout;

    public SwipeRecyclerView wifiRecyclerView;
    public WiFiListAdapter adapter;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rows shown in the list. It is cleared and refilled in place, each change is followed by
     * notifyDataSetChanged, and item-click positions index into it.
     */
    public List<WiFiBean> wifiBeans = new ArrayList<>();
    /**
     * MACs the user has ticked, kept free of duplicates by addSelectedMac and compared ignoring
     * case. It is the payload of the save request and is cleared after a successful add.
     */
    public List<WiFiMacBean> selectedMacs = new ArrayList<>();//选中的macs
    /**
     * Last non-empty scan result set. An empty scan leaves the previous results in place, and
     * these are what uploadScanResults hands to the view model.
     */
    public List<ScanResult> scanResults = new ArrayList<>();
    /**
     * True while a pull-to-refresh is running. It blocks a second refresh and suppresses the
     * full-screen loader, and is reset by updateWifiListView and showLocationPermissionTip.
     */
    public boolean refreshing = false;
    /**
     * Stays true until the first list result or error reaches updateWifiListView;
     * refreshAfterResume only rescans after that.
     */
    public boolean firstLoad = true;

    public AddNearWiFiViewModel viewModel;
    public RxPermissions permissionRequester;

    /**
     * Chooses between the list layout and the no-Wi-Fi layout from
     * AppSecretProvider.isWifiConnected alone.
     */
    private void updateVisibilityByLocation() {
        if (AppSecretProvider.isWifiConnected(this)) {
            showWifiListState();
        } else {
            showNoWifiState();
        }
    }

    /**
     * Mirror image of showWifiListState: the no-Wi-Fi layout takes the place of the heading, the
     * list and the save button.
     */
    private void showNoWifiState() {
        noWifiLayout.setVisibility(View.VISIBLE);
        nearbyTv.setVisibility(View.GONE);
        wifiRecyclerView.setVisibility(View.GONE);
        saveTv.setVisibility(View.GONE);
    }

    private void showWifiListState() {
        noWifiLayout.setVisibility(View.GONE);
        nearbyTv.setVisibility(View.VISIBLE);
        wifiRecyclerView.setVisibility(View.VISIBLE);
        saveTv.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // The view model is obtained first because observeViewModel and the scan, list and add
        // paths all use it.
        viewModel = ViewModelProviders.of(this).get(AddNearWiFiViewModel.class);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        messageTv = findViewById(R.id.messageTv);
        nearbyTv = (TextView) findViewById(R.id.nearbyTv);
        saveTv = (TextView) findViewById(R.id.saveTv);
        loadingView = findViewById(R.id.loading_view);
        noWifiLayout = findViewById(R.id.noWifiLayout);

        findViewById(R.id.btnLeft).setOnClickListener(v -> {
            onBackPressed();
        });
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.add_attendance_wifi));
        wifiRecyclerView = findViewById(R.id.wifiRecyclerView);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.elnorenBlue),
                getResources().getColor(R.color.wifi_light_red));

        //设置layout manager
        wifiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more stays off; each list response replaces the whole list.
        wifiRecyclerView.setAutoLoadMore(false);
        //创建适配器
        adapter = new WiFiListAdapter(wifiBeans);
        //设置适配器
        wifiRecyclerView.setAdapter(adapter);

        // Sets an initial layout before any network callback has arrived.
        updateVisibilityByLocation();
    }

    /**
     * Ends every list load, successful or failed. It shows the list or the retry message depending
     * on the item count, stops both spinners, clears refreshing and marks the first load as done.
     */
    private void updateWifiListView() {
        if (adapter.getItemCount() > 0) {
            wifiRecyclerView.setVisibility(View.VISIBLE);
            messageTv.setVisibility(View.GONE);
            messageTv.setText(getString(R.string.try_get_near_wifi));
        } else {
            wifiRecyclerView.setVisibility(View.INVISIBLE);
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(getString(R.string.try_get_near_wifi));
        }
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        refreshing = false;
        loadingView.setVisibility(View.GONE);
        firstLoad = false;
    }

    private void requestLocationPermission() {
        permissionRequester = new RxPermissions(this);
        // Both a grant and a denial continue to checkAndScanWifi. That method reads the grant
        // again and shows the permission tip if it is still missing; requestEach emits once per
        // requested permission, here once.
        permissionRequester.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(permission -> {
            if (permission.granted) {
                //已允许
                checkAndScanWifi();
            } else {
                //已禁止权限申请
                checkAndScanWifi();
            }
        });
    }

    private void observeViewModel() {
        // A success replaces the list. An error only finishes the load, so the previous rows stay
        // on screen.
        viewModel.getWifiListData().observe(this, wifiListBeanResponse -> {
            if (wifiListBeanResponse.isSuccess()) {
                onWifiListResponse(wifiListBeanResponse);
            } else if (wifiListBeanResponse.isError()) {
                updateWifiListView();
            }
        });
        // On error only the loader is hidden; the selection is kept so the user can save again.
        viewModel.getAddWifiData().observe(this, wiFiBaseResponse -> {
            if (wiFiBaseResponse.isSuccess()) {
                onAddWifiResponse(wiFiBaseResponse);
            } else if (wiFiBaseResponse.isError()) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void onWifiListResponse(ApiResult<WiFiListBeanResponse> result) {
        wifiBeans.clear();
        // The list is cleared before the data check, so a success with null data leaves an empty
        // list and the retry message.
        if (result.isSuccess() && result.data != null) {
            List<WiFiBean> wifis = result.data.getData().getWifiList();
            wifiBeans.addAll(wifis);
        }
        updateWifiListView();
    }

    /**
     * result.data.isSuccess is the response body's own status, separate from the result status the
     * observer checked. Saved rows are removed only when both hold.
     */
    private void onAddWifiResponse(ApiResult<WiFiBaseResponse> result) {
        if (result.data != null && result.data.isSuccess()) {
            if (!CollectionUtils.isEmpty(selectedMacs)) {
                //更新UI
                List<WiFiBean> listDeteled = new ArrayList<>();
                // Collects every row whose MAC matches a selected MAC, ignoring case. Because
                // selectedMacs has no case-insensitive duplicates, each row is collected at most
                // once; for example, rows AA:BB and cc:dd with selection CC:DD give one row to
                // remove.
                for (int i = 0; i < wifiBeans.size(); i++) {
                    for (int k = 0; k < selectedMacs.size(); k++) {
                        WiFiBean wiFiBean = wifiBeans.get(i);
                        WiFiMacBean wiFiMacBean = selectedMacs.get(k);
                        if (wiFiBean.getWifiMacAddressString().equalsIgnoreCase(wiFiMacBean.getWifiMacAddressString())) {
                            listDeteled.add(wiFiBean);
                        }
                    }
                }
                // The broadcast goes out before the rows are removed, and only when the phone's
                // current network is among the saved ones.
                if (AppSecretProvider.containsConnectedWifi(this, listDeteled)) {
                    sendWifiStateChangeBroadcast();
                }
                if (!CollectionUtils.isEmpty(listDeteled)) {
                    wifiBeans.removeAll(listDeteled);
                }
                // Cleared after removal, so none of the saved rows stay selected for the next
                // save.
                selectedMacs.clear();
            }
            adapter.notifyDataSetChanged();
            ToastUtils2.show(this, getString(R.string.schedule_add_success));
        } else {
            ToastUtils2.show(this, getString(R.string.wifi_add_failed));
        }
        loadingView.setVisibility(View.GONE);
    }

    private void sendWifiStateChangeBroadcast() {
        // Sends an implicit broadcast with this custom action string and no extras.
        Intent intent = new Intent("com.elnoren.wifi.statechange");
        sendBroadcast(intent);
    }

    private void refreshAfterResume() {
        // Posting with zero delay defers the check until the current message has finished. A
        // rescan happens only when the list has already loaded once, is now empty and Wi-Fi is
        // connected. A disconnected phone gets the no-Wi-Fi layout; otherwise nothing changes.
        getWeakHandler().postDelayed(() -> {
            if (!firstLoad && CollectionUtils.isEmpty(wifiBeans) && AppSecretProvider.isWifiConnected(AddNearWiFiActivity.this)) {
                showWifiListOrEmpty(true);
                startWifiScan();
            } else if (!AppSecretProvider.isWifiConnected(AddNearWiFiActivity.this)) {
                showWifiListOrEmpty(false);
            }
        }, 0);
    }

    private void initListener() {
        // Registration is keyed by getLocalClassName, the same key onDestroy uses to unregister.
        NetworkStateManager.getInstance()
                .register(getLocalClassName(), networkListener)
                .attach(this);
        startNetworkDetection();
        observeViewModel();
        // A refresh that starts while another is running is ignored. The flag is cleared when the
        // list result arrives or when the location tip is shown.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (refreshing) {
                return;
            }
            swipeRefreshLayout.setRefreshing(true);
            refreshing = true;
            checkAndScanWifi();
        });

        // An empty selection or empty JSON sends nothing.
        saveTv.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(selectedMacs)) {
                return;
            }
            String wifiJson = serializeSelectedMacs();
            if (StringUtils2.isEmpty(wifiJson)) {
                return;
            }
            uploadWifiList(wifiJson);
        });

        // Toggles the tapped row. Either a new WiFiMacBean is built from the row's MAC and name
        // and added, or the matching MAC is removed; the row's select flag follows so the adapter
        // can redraw it.
        adapter.setOnItemClickListener(position -> {
            WiFiBean wiFiBean = wifiBeans.get(position);
            if (!wiFiBean.getSelect()) {
                WiFiMacBean wiFiMacBean = new WiFiMacBean();
                wiFiMacBean.setMac(wiFiBean.getWifiMacAddress());
                wiFiMacBean.setWifi(wiFiBean.getWifiName());
                addSelectedMac(wiFiMacBean);
                wifiBeans.get(position).setSelect(true);
            } else {
                removeSelectedMac(wiFiBean);
                wifiBeans.get(position).setSelect(false);
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void uploadWifiList(String wifiJson) {
        try {
            loadingView.setVisibility(View.VISIBLE);
            // The signed text is bracketed name=value pairs with the app secret appended before
            // digesting, e.g. [datetime=T][deptId=D][sign=officeApp][uid=U][wifiJson=J] followed
            // by the secret. The same timestamp and JSON are passed to addWifi along with the
            // signature.
            String current = DateUtils2.formatDateTime(System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            String schoolDeptId = DeptHelper.getDeptId();
            builder.append("[datetime=").append(current)
                    .append("][deptId=").append(schoolDeptId)
                    .append("][sign=officeApp][uid=")
                    .append(AccountManager.getInstance().getAccount().getPuid())
                    .append("][wifiJson=").append(wifiJson).append("]");
            String sign = DigestUtils.digest(builder.toString() + AppSecretProvider.getSecret());
            viewModel.addWifi(current, wifiJson, sign);
        } catch (Exception e) {

        }
    }

    /**
     * Returns an empty string when nothing is selected; the save handler treats that as nothing to
     * send.
     */
    private String serializeSelectedMacs() {
        String json = "";
        if (CollectionUtils.isEmpty(selectedMacs)) {
            return json;
        }
        Gson gson = GsonProvider.getGson();
        json = !(gson instanceof Gson) ? gson.toJson(selectedMacs) : NBSGsonInstrumentation.toJson(gson, selectedMacs);
        return json;
    }

    /**
     * Removes only the first MAC that matches ignoring case and then stops, so removing by index
     * inside the loop cannot skip an element.
     */
    private void removeSelectedMac(WiFiBean wiFiBean) {
        if (CollectionUtils.isEmpty(selectedMacs)) {
            return;
        }
        for (int i = 0; i < selectedMacs.size(); i++) {
            WiFiMacBean wiFiMacBean = selectedMacs.get(i);
            if (wiFiBean.getWifiMacAddressString().equalsIgnoreCase(wiFiMacBean.getWifiMacAddressString())) {
                selectedMacs.remove(i);
                break;
            }
        }
    }

    /**
     * A linear search keeps the list unique by MAC, ignoring case. If two rows share a MAC,
     * tapping the second adds no new entry.
     */
    private void addSelectedMac(WiFiMacBean wiFiMacBean) {
        boolean macExsist = false;
        for (WiFiMacBean wiFiMacBeanTmp : selectedMacs) {
            if (wiFiMacBeanTmp.getWifiMacAddressString().equalsIgnoreCase(wiFiMacBean.getWifiMacAddressString())) {
                macExsist = true;
                break;
            }
        }
        if (!macExsist) {
            selectedMacs.add(wiFiMacBean);
        }
    }

    /**
     * On API 23 and above a scan needs location services on and fine location granted; each
     * missing piece shows its own tappable tip instead. permissionRequester is assigned only in
     * requestLocationPermission, so on those versions that method must have run first. Below API
     * 23 the scan starts directly.
     */
    private void checkAndScanWifi() {
        messageTv.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppSecretProvider.isLocationEnabled(this)) {
                showLocationPermissionTip(true);
            } else {
                boolean isLocationGranted = permissionRequester.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                if (!isLocationGranted) {//没有定位权限
                    showLocationPermissionTip(false);
                } else {
                    startWifiScan();
                }
            }
        } else {
            startWifiScan();
        }
    }

    /**
     * Posts the check to the UI thread because it touches views, and skips it once the activity is
     * finished.
     */
    private void checkLocationOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isFinished(AddNearWiFiActivity.this)) {
                    checkAndScanWifi();
                }
            }
        });
    }

    /**
     * After the base class handles network-ready, the deferred resume check may trigger a rescan.
     */
    @Override
    public void onNetworkReady() {
        super.onNetworkReady();
        refreshAfterResume();
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        showWifiListOrEmpty(false);
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        showWifiListOrEmpty(true);
    }

    @Override
    public void onNetworkLost() {
        super.onNetworkLost();
        showWifiListOrEmpty(false);
    }

    /**
     * Reads the system's latest scan results. An empty read keeps the previous set, and the upload
     * runs either way.
     */
    @Override
    public void onScanFinished(boolean isNetworkAvailable) {
        super.onScanFinished(isNetworkAvailable);
        List<ScanResult> scanList = AppSecretProvider.getScanResults(getApplicationContext());
        if (!CollectionUtils.isEmpty(scanList)) {
            scanResults.clear();
            scanResults.addAll(scanList);
        }
        uploadScanResults();
    }

    private void uploadScanResults() {
        // This signature covers only the timestamp, department id and sign tag plus the secret,
        // with no uid or JSON. The timestamp and signature are used to build the list URL.
        String current = DateUtils2.formatDateTime(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        String schoolDeptId = DeptHelper.getDeptId();
        builder.append("[datetime=").append(current)
                .append("][deptId=").append(schoolDeptId)
                .append("][sign=officeApp]");
        String sign = DigestUtils.digest(builder.toString() + AppSecretProvider.getSecret());
        String url = ApiUrlProvider.getNearWifiListUrl(current, sign);
        viewModel.loadWifiList(url, scanResults);
    }

    private void showWifiListOrEmpty(boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            showWifiListState();
        } else {
            showNoWifiState();
        }
    }

    /**
     * Puts one of two tips in messageTv and colours the part after the prefix, making it
     * clickable. The span runs from prefix.length() to the end, so each tip must start with its
     * prefix text; for example, a 10-character prefix in a 25-character tip marks characters 10 to
     * 24. The GPS tip opens location settings; the permission tip requests the permission again.
     */
    private void showLocationPermissionTip(boolean isGPS) {
        wifiRecyclerView.setVisibility(View.INVISIBLE);
        messageTv.setVisibility(View.VISIBLE);
        // Ends any refresh here because no scan will run to finish it.
        refreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        String tips = isGPS ? getString(R.string.open_gps_tips) : getString(R.string.phone_location_permission);
        SpannableString ss = new SpannableString(tips);
        if (isGPS) {
            String prefix = getString(R.string.open_gps_tips_prefix);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elnoren_blue)), prefix.length(), tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    openLocationSettings();
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Drops the default link underline and keeps only the colour.
                    ds.setUnderlineText(false);
                }
            }, prefix.length(), tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageTv.setText(ss);
        } else {
            String prefix = getString(R.string.phone_location_permission_prefix);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elnoren_blue)), prefix.length(), tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    requestLocationPermission();
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, prefix.length(), tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageTv.setText(ss);
        }
        // Without LinkMovementMethod the TextView delivers no taps to a ClickableSpan.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startWifiScan() {
        WifiManager wifimanage =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // The full-screen loader appears only while Wi-Fi is connected and no pull refresh is
            // running, since a pull refresh has its own spinner.
            boolean showLoadingView = AppSecretProvider.isWifiConnected(this);
            if (showLoadingView && !refreshing) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (wifimanage != null) {
                if (!wifimanage.isWifiEnabled()) {
                    // Wi-Fi is turned on when off; the scan is started when Wi-Fi is enabled
                    // or isScanAlwaysAvailable reports true.
                    wifimanage.setWifiEnabled(true);
                }
                if (wifimanage.isWifiEnabled() || wifimanage.isScanAlwaysAvailable()) {
                    wifimanage.startScan();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Instrumentation calls bracket the lifecycle work. initViews must run before
        // initListener, which uses the adapter, views and view model it creates. The permission
        // request comes last, so its result finds everything wired.
        NBSTraceEngine.startTracing(AddNearWiFiActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setttings);
        initViews();
        initListener();
        requestLocationPermission();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Any connectivity change, in either direction, reruns the location and permission checks and
     * then, if they pass, a scan.
     */
    public NetworkStateManager.NetworkStateListener networkListener = new NetworkStateManager.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(boolean isNetworkAvailable) {
            checkLocationOnUiThread();
        }
    };

    //打开位置设置
    private void openLocationSettings() {
        // Opens the system location-source settings screen under the request code declared at the
        // top.
        Intent settingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(settingIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters under the same key used at registration, so the manager drops this listener.
        NetworkStateManager.getInstance().unregister(getLocalClassName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddNearWiFiActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddNearWiFiActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddNearWiFiActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddNearWiFiActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddNearWiFiActivity.class.getName());
        super.onStop();

    }
}
