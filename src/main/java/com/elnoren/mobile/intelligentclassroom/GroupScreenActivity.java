/*
 * Lists screens that can receive this device's screen push, and starts or stops that push.
 * onCreate builds the toolbar, the header and the list, starts ScreenService, registers a
 * broadcast receiver and EventBus, and on Android P or later checks location access. Screen JSON
 * that arrives through the ACTION_SCREEN_RECEIVER broadcast is merged into screenList, which
 * ScreenAdapter shows, while connectivity broadcasts refresh the header's network text. The start
 * button pushes through ScreenPusher, and PushStatusEvent posts switch the button label and the
 * checked marks. onDestroy stops the service and removes the receiver and the EventBus
 * registration.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.scan.ScanOptions;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import lib.core.scan.ImageDecoder;
import com.elnoren.core.BaseActivity;
import com.gartetor.common.JsonUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import common.core.mobile.screen.IpAddressUtil;
import common.core.mobile.screen.LocationPermissionUtil;
import common.core.mobile.screen.NetworkNameUtil;
import common.core.mobile.screen.PushStatusEvent;
import app.core.feature.live.PushParamsManager;
import common.core.mobile.screen.ScreenAdapter;
import common.core.mobile.screen.ScreenPusher;
import common.core.mobile.screen.ScreenStateManager;
import common.core.mobile.scan.ScanResultHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class GroupScreenActivity extends BaseActivity {
    /**
     * Action of the broadcasts that carry a screen as JSON in the "screen_info" extra.
     * ScreenReceiver passes that extra to onScreenInfoReceived.
     */
    public static final String ACTION_SCREEN_RECEIVER = "screen_receiver";
    /**
     * Request code for the system location settings screen. onActivityResult runs the permission
     * check again on return, whatever the result code.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 7;

    public GroupScreenHeaderView headerView;
    public ScreenAdapter adapter;
    /**
     * Backing list of the adapter, changed in place. New entries are followed by
     * notifyDataSetChanged so that the list shows them.
     */
    public final List<ScreenInfo> screenList = new ArrayList<>();
    public final ScreenReceiver screenReceiver = new ScreenReceiver();
    public ScanResultHandler scanResultHandler;
    /**
     * The screen the next push targets, or null. It is rebuilt from the saved push params at setup
     * and on a pushing event, replaced by item clicks, and cleared on a stop event.
     */
    public ScreenInfo currentScreen;
    public CToolbar toolbar;
    public TextView startButton;
    /**
     * True from onPause until the next onResume; during that time incoming screen broadcasts are
     * dropped.
     */
    public boolean stopRefresh;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupScreenActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_screen);
        initViews();
        // The service is started here and stopped in onDestroy, so it runs as long as this
        // activity exists.
        startService(new Intent(this, ScreenService.class));
        registerNetworkReceiver();
        registerEventBus();
        checkLocationPermission();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, ScreenService.class));
        unregisterNetworkReceiver();
        unregisterEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh = true;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupScreenActivity.class.getName());
        super.onResume();
        stopRefresh = false;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 991 is the request code of the QR scan started from the header view
        if (data != null && requestCode == 991) {
            String result = data.getStringExtra("SCAN_RESULT");
            scanResultHandler.handle(result);
        } else if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // If location is still off on return from settings, the dialog appears again.
            checkLocationPermission();
        }
    }

    private void checkLocationPermission() {
        // Below Android P there is no location check, and initRecyclerView shows the network line
        // from the start.
        if (!isAndroidPOrLater()) {
            return;
        }
        // The dialog cannot be dismissed, so the user must pick a button. Settings opens the
        // system screen and comes back through onActivityResult, and Cancel goes straight to the
        // permission request.
        if (!LocationPermissionUtil.isLocationEnabled(this)) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ask_permission, null);
            TextView tvContent = contentView.findViewById(R.id.tv_rationale);
            tvContent.setText(R.string.permission_get_location);
            CheckBox dontAsk = contentView.findViewById(R.id.cb_dont_ask);
            // The shared layout's don't-ask checkbox is hidden; its state is never read here.
            dontAsk.setVisibility(View.GONE);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_settings)
                    .setView(contentView)
                    .setPositiveButton(R.string.public_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
                        }
                    })
                    .setNegativeButton(R.string.comment_cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestLocationPermission();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            requestLocationPermission();
        }
    }

    private void onScreenInfoReceived(String json) {
        // Broadcasts are dropped while paused, so screens announced during that time only appear
        // if they are sent again.
        if (stopRefresh) {
            return;
        }
        ScreenInfo info = JsonUtil.fromJson(json, ScreenInfo.class);
        // Entries without an IP or a PC name are discarded.
        if (TextUtils.isEmpty(info.getIp()) || TextUtils.isEmpty(info.getPcname())) {
            return;
        }
        // Matching relies on ScreenInfo.equals. On a match, only status and role are copied onto
        // the existing item, which keeps its checked flag and its position.
        if (screenList.contains(info)) {
            for (ScreenInfo item : screenList) {
                if (item.equals(info)) {
                    item.setStatus(info.getStatus());
                    item.setRole(info.getRole());
                    break;
                }
            }
        } else {
            // New screens are appended, so an entry seeded at index 0 stays first.
            screenList.add(info);
            adapter.notifyDataSetChanged();
        }
    }

    private ScreenInfo buildCurrentScreenInfo() {
        // Returns null when the saved push params lack an IP or a name, and in that case no entry
        // is seeded.
        PushParams pushParams = PushParamsManager.getInstance(this).getPushParams();
        if (pushParams == null
                || TextUtils.isEmpty(pushParams.getIp())
                || TextUtils.isEmpty(pushParams.getName())) {
            return null;
        }
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setChecked(true);
        screenInfo.setIp(pushParams.getIp());
        screenInfo.setPcname(pushParams.getName());
        // A status of 1 is non-zero, so startScreen refuses this entry with the ic_screening toast
        // while it stays current.
        screenInfo.setStatus(1);
        return screenInfo;
    }

    /**
     * Checks the network in order: mobile first, then Wi-Fi. A connection that is neither falls
     * through to the check-network text. For example, on Wi-Fi the result is the current-network
     * prefix followed by the name from NetworkNameUtil.
     */
    private String getNetworkStatusText() {
        if (StringUtils2.isNetworkConnected(this)) {
            String currentNetwork = getResources().getString(R.string.ic_current_network);
            if (StringUtils2.isMobileNetwork(this)) {
                return currentNetwork + getResources().getString(R.string.ic_net_type);
            }
            if (StringUtils2.isWifiConnected(this)) {
                return currentNetwork + NetworkNameUtil.getWifiName(this);
            }
        }
        return getResources().getString(R.string.ic_check_network);
    }

    private void initRecyclerView() {
        headerView = new GroupScreenHeaderView(this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        headerView.setOnGroupScreenListener(new GroupScreenHeaderView.OnGroupScreenListener() {
            @Override
            public void onScan() {
                ScanOptions options = new ScanOptions.Builder()
                        .setReturnResult(true)
                        .build();
                // The scan result comes back in onActivityResult under the SCAN_RESULT extra.
                ImageDecoder.startScan(GroupScreenActivity.this, 991, options);
            }
        });
        headerView.setNetWork(getNetworkStatusText());
        // On Android P and later, the line starts hidden until a permission result or a
        // connectivity broadcast sets it through hasNetworkName.
        headerView.setNetworkVisibility(isAndroidPOrLater() ? View.GONE : View.VISIBLE);

        SwipeRecyclerView recyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addHeaderView(headerView);

        // Seeds the list with the current push target at the top; the contains check prevents a
        // duplicate entry.
        currentScreen = buildCurrentScreenInfo();
        if (currentScreen != null && !screenList.contains(currentScreen)) {
            screenList.add(0, currentScreen);
        }
        adapter = new ScreenAdapter(screenList);
        adapter.setOnItemClickListener(new ScreenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ScreenInfo info) {
                // A click only records the target. Whether it counts is decided later by
                // startScreen through isChecked.
                currentScreen = info;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        scanResultHandler = new ScanResultHandler(this);
        toolbar = (CToolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.ic_screen);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar carrier, View action) {
                if (action == toolbar.getLeftAction()) {
                    finish();
                } else if (action == toolbar.getRightAction()) {
                    startActivity(new Intent(GroupScreenActivity.this, HelpActivity.class));
                }
            }
        });
        toolbar.getRightAction().setActionIcon(R.drawable.student_show_help_ic);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        initRecyclerView();
        startButton = (TextView) findViewById(R.id.screen_action);
        // The label also stores the state. onClick compares it with the start string to choose
        // between starting a push and opening the finish screen.
        startButton.setText(ScreenStateManager.getInstance().isScreening() ?
                getResources().getString(R.string.ic_stop_screen)
                : getResources().getString(R.string.ic_start_screen));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (getResources().getString(R.string.ic_start_screen).equals(startButton.getText().toString())) {
                    startScreen();
                } else {
                    // Stopping is left to StudentShowFinishActivity; the label changes back only
                    // when a PushStatusEvent reports no push.
                    startActivity(new Intent(GroupScreenActivity.this, StudentShowFinishActivity.class));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private boolean isAndroidPOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True below Android P or when not on Wi-Fi. On Android P and later while on Wi-Fi, it is true
     * only when the Wi-Fi name is non-empty.
     */
    private boolean hasNetworkName() {
        if (!isAndroidPOrLater()) {
            return true;
        }
        if (!StringUtils2.isWifiConnected(this)) {
            return true;
        }
        return !TextUtils.isEmpty(NetworkNameUtil.getWifiName(this));
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCREEN_RECEIVER);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13 the flagged overload is used. RECEIVER_NOT_EXPORTED limits delivery to
        // this app's own broadcasts and system broadcasts such as the connectivity ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, intentFilter);
        }
    }

    private void requestLocationPermission() {
        if (!isAndroidPOrLater()) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one result per permission, so this subscriber runs once. Both branches
        // refresh the header the same way, and a denial adds a toast.
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permissionResult -> {
                    if (permissionResult.granted) {
                        headerView.setNetWork(getNetworkStatusText());
                        headerView.setNetworkVisibility(hasNetworkName()? View.VISIBLE:View.GONE);
                    } else {
                        headerView.setNetWork(getNetworkStatusText());
                        headerView.setNetworkVisibility(hasNetworkName()? View.VISIBLE:View.GONE);
                        ToastUtils2.show(GroupScreenActivity.this, R.string.ic_location_permission);
                    }
                });
    }

    private void startScreen() {
        String pcName = "";
        String ip = "";
        if (currentScreen != null && currentScreen.isChecked()) {
            pcName = currentScreen.getPcname();
            ip = currentScreen.getIp();
        } else {
            ip = headerView.getIp().toString();
        }
        if (TextUtils.isEmpty(ip)) {
            ToastUtils2.show(GroupScreenActivity.this, R.string.ic_sel_ip);
            return;
        }
        // Checks run in order: empty IP, then invalid IP, then busy target. Each one stops with
        // its own toast.
        if (!IpAddressUtil.isValidIp(ip)) {
            ToastUtils2.show(GroupScreenActivity.this, R.string.ic_invalid_ip);
            return;
        }
        // The status check looks at currentScreen even when the header IP was chosen because
        // currentScreen was unchecked.
        if (currentScreen != null && currentScreen.getStatus() != 0) {
            ToastUtils2.show(GroupScreenActivity.this, R.string.ic_screening);
            return;
        }
        List<String> ipList = new ArrayList<>(1);
        ipList.add(ip);
        // The list always holds exactly one IP here.
        ScreenPusher.push(GroupScreenActivity.this, pcName, ipList);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void unregisterNetworkReceiver() {
        // Removes the receiver registered in onCreate.
        unregisterReceiver(screenReceiver);
    }

    @Subscribe
    public void onPushStatus(PushStatusEvent event) {
        // While pushing, currentScreen is rebuilt from the push params. A new entry goes to the
        // top; for a known entry, every other item is unchecked, and the matching list item keeps
        // its own checked flag.
        if (event.isPushing()) {
            startButton.setText(R.string.ic_stop_screen);
            currentScreen = buildCurrentScreenInfo();
            if (currentScreen != null && !screenList.contains(currentScreen)) {
                screenList.add(0, currentScreen);
                adapter.notifyDataSetChanged();
            } else if (currentScreen != null && screenList.contains(currentScreen)) {
                for (ScreenInfo item : screenList) {
                    if (!item.equals(currentScreen)) {
                        item.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            startButton.setText(R.string.ic_start_screen);
            // With currentScreen cleared and every item unchecked, the next startScreen falls back
            // to the header IP.
            currentScreen = null;
            for (ScreenInfo screenInfo : screenList) {
                screenInfo.setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupScreenActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupScreenActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupScreenActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupScreenActivity.class.getName());
        super.onStop();
    }

    /**
     * Being an inner class, it changes the activity's header and list directly. Receivers
     * registered without a handler run on the main thread, which these view updates need.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                headerView.setNetWork(getNetworkStatusText());
                headerView.setNetworkVisibility(hasNetworkName()? View.VISIBLE:View.GONE);
            } else if (ACTION_SCREEN_RECEIVER.equals(intent.getAction())) {
                onScreenInfoReceived(intent.getStringExtra("screen_info"));
            }
        }
    }
}
