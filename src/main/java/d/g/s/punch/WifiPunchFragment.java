/*
 * Drives a Wi-Fi based clock-in screen: it builds a list of punch records from the attendance
 * rules passed in its arguments, shows them in a RecyclerView, and lets the user punch either from
 * the operation panel or by tapping a record. Taps pass through a chain of checks (repeat-punch
 * guard, punch time, early leave, lateness, network status) that either submit a punch through
 * PunchViewModel or open an abnormal-punch dialog, which later submits with a remark and photo.
 * Results come back through LiveData observers, are merged into the shared record list by
 * PunchRules and redrawn by refreshRecords. The canPunch and selectedIndex fields are shared by
 * every path: resetPunchState closes the gate, and enablePunch reopens it and clears the
 * selection.
 */
package d.g.s.punch;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.wifi.PunchBaseFragment;
import com.elnoren.mobile.wifi.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.wifi.apiresponse.PunchResponse;
import com.elnoren.mobile.wifi.bean.AbNormalDialogParams;
import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.bean.PunchBean;
import com.elnoren.mobile.wifi.bean.PunchParams;
import com.elnoren.mobile.wifi.bean.PunchRecord;
import com.elnoren.mobile.wifi.viewmodel.PunchViewModel;
import com.elnoren.mobile.wifi.widget.PunchLoadingView;
import com.elnoren.mobile.wifi.widget.PunchOperationPanel;
import com.elnoren.mobile.wifi.widget.PunchStateLayout;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.core.common.page.ActivityCallbacks;
import app.core.common.page.ActivityLifecycleListener;
import app.main.common.task.AsyncRunner;
import app.main.common.task.BackgroundTask;
import common.app.mobile.punch.RedDotEvent;
import common.app.mobile.wifi.util.NetworkStateManager;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import app.core.mobile.punch.dialog.PunchDialog;
import app.core.mobile.punch.dialog.PunchRecordDialog;
import app.core.mobile.punch.support.BaiduLocator;
import app.core.mobile.punch.support.ClickListener;
import app.core.mobile.punch.support.ImageHelper;
import app.core.mobile.punch.support.LiveDataBus;
import app.core.mobile.punch.support.PunchRules;
import app.core.mobile.punch.support.PunchToast;
import app.core.mobile.punch.support.RedDotHelper;
import com.elnoren.library.util.TimeFormatter;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import note.image.upload.CollectionUtils;
import shared.core.support.punch.util.PunchUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen state lives in public fields; registerObservers depends on the views, viewModel and
 * adapter that initView sets, so onCreateView calls initView first.
 */
@NBSInstrumented
public class WifiPunchFragment extends PunchBaseFragment {
    /**
     * Bundle key that newInstance writes the rules under and onCreate reads them back from.
     */
    public static final String RULES_KEY = "attendanceRules";
    /**
     * Every PunchRules call takes these rules; when they are missing, onCreate finishes the host
     * activity.
     */
    public AttendanceRules rules;
    public PunchViewModel viewModel;
    public PunchStateLayout stateLayout;
    public PunchLoadingView loadingView;
    public PunchOperationPanel operationPanel;
    public RecyclerView recordList;
    /**
     * Filled once in initView from the rules, then changed in place by PunchRules.mergeRecords and
     * updateRecord before refreshRecords calls notifyDataSetChanged.
     */
    public List<PunchRecord> punchRecords = new ArrayList<>();
    public PunchRecordAdapter adapter; //打卡记录列表适配器
    /**
     * -1 means no record was tapped, so checks and parameters use adapter.getShouldPunchPosition()
     * instead; punchRecordAt sets it to the tapped position and enablePunch puts it back to -1.
     */
    public int selectedIndex = -1; //选择的节次
    public ImageHelper imageHelper; //打卡异常弹框中，用于打卡图片的辅助类
    public PunchDialog punchDialog; //打卡异常弹框对象
    /**
     * False from resetPunchState until a record response, error, dialog close or dismiss calls
     * enablePunch; both click paths return early while it is false.
     */
    public boolean canPunch; //是否可以打卡
    public Refresher refresher; //用于刷新

    /**
     * Used when the page becomes visible, so the punch gate is closed and loading is shown before
     * the refresh starts.
     */
    private void resetAndRefresh() {
        resetPunchState();
        refresher.refresh();
    }


    //Wifi状态监听器
    public NetworkStateManager.NetworkStateListener networkListener = new NetworkStateManager.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(boolean connected) {
            if (PunchUtils.shouldRefreshOnWifiChange()) {
                refreshLocationAndPunch();
            }
        }
    };
    //打卡按钮点击事件
    public ClickListener punchClickListener = new ClickListener() {
        @Override
        public void onViewClick(View view) {
            //防止重复点击
            if (PunchUtils.panelPunching || !canPunch) return;
            if (!PunchUtils.isPunchAllowed(getActivity())) {
                PunchToast.getInstance().showMessage(getActivity(), getResources().getString(R.string.no_repeat_punch));
                return;
            }
            //没到打卡时间则不允许打卡
            if (selectedIndex == -1 && !PunchRules.isPunchTimeArrived(rules, adapter.getShouldPunchPosition())) {
                PunchToast.getInstance().showMessage(getActivity(), getResources().getString(R.string.not_arrived_punch_time));
                return;
            }
            //处理早退打卡
            if (selectedIndex == -1 && PunchRules.isEarlyLeave(rules, adapter.getShouldPunchPosition())) {
                showAbnormalDialog(new AbNormalDialogParams(false, false), new SpannableString(getResources().getString(R.string.early_leave_punch_tips)));
                return;
            }
            //处理迟到打卡
            if (PunchRules.isLate(rules, selectedIndex == -1 ? adapter.getShouldPunchPosition() : selectedIndex)) {
                showAbnormalDialog(new AbNormalDialogParams(true, false), null);
                return;
            }

            // The status is stored as an int, so it is compared with the enum ordinal.
            if (stateLayout.getPunchStatus() == PunchStateLayout.PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal()) {
                //处理非考勤Wi-Fi提示
                //获取当前上下班状态文本
                String time = getResources().getString(R.string.on_duty);
                // Positions 1 and 3 are odd, which means off-work slots; for example, with
                // selectedIndex -1 and shouldPunchPosition 3 the label becomes off work, while
                // selectedIndex 2 keeps the on-duty label.
                if (selectedIndex == -1 && (adapter.getShouldPunchPosition() == 1 || adapter.getShouldPunchPosition() == 3)) {
                    time = getResources().getString(R.string.off_work);
                } else if (selectedIndex == 1 || selectedIndex == 3) {
                    time = getResources().getString(R.string.off_work);
                }
                showAbnormalDialog(new AbNormalDialogParams(false, false), new SpannableString(String.format(getResources().getString(R.string.non_effective_wifi_punch_tips), time)));
                return;
            } else if (stateLayout.getPunchStatus() == PunchStateLayout.PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal()) {
                //处理数据开关Wi-Fi提示
                //获取当前上下班状态文本
                String time = getResources().getString(R.string.on_duty);
                if (selectedIndex == -1 && (adapter.getShouldPunchPosition() == 1 || adapter.getShouldPunchPosition() == 3)) {
                    time = getResources().getString(R.string.off_work);
                } else if (selectedIndex == 1 || selectedIndex == 3) {
                    time = getResources().getString(R.string.off_work);
                }
                showAbnormalDialog(new AbNormalDialogParams(false, false), new SpannableString(String.format(getResources().getString(R.string.non_effective_4G_punch_tips), time)));
                return;
            }
            //正常提交打卡
            submitPunch(buildPunchParams(false, "", "", false));
        }
    };

    /**
     * Callbacks from the record list; item clicks are ignored, punch taps go to punchRecordAt, and
     * remark taps open the dialog read-only.
     */
    public PunchRecordAdapter.RecordListener recordListener = new PunchRecordAdapter.RecordListener() {
        @Override
        public void onItemClick(int position) {
        }

        @Override
        public void onPunchClick(int position) {
            punchRecordAt(position);
        }

        @Override
        public void onRemarkClick(int position) {
            // Fills view-only params from the stored record (time, remark, picture, Wi-Fi name,
            // address) with viewRemark set and no text, so showAbnormalDialog skips the late-punch
            // fill-in.
            AbNormalDialogParams params = new AbNormalDialogParams();
            params.setClockTime(TimeFormatter.formatTime(punchRecords.get(position).getClockinDate()));
            params.setRemark(punchRecords.get(position).getRemark());
            params.setPicture(punchRecords.get(position).getPicture());
            params.setWifiName(punchRecords.get(position).getWifiName());
            params.setLocation(punchRecords.get(position).getClockinAddress());
            params.setViewRemark(true);
            showAbnormalDialog(params, null);
        }
    };

    public Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean showLoading) {
            // Only Boolean.TRUE shows the loading view; null and false both hide it.
            loadingView.setLoadingVisibility(showLoading == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * A result that is neither a success with data nor an error changes nothing, so loading stays
     * on and canPunch stays false.
     */
    public Observer<ApiResult<PunchRecordResponse>> punchRecordObserver = result -> {
        //关闭加载动画，刷新打卡板块
        if (result.isSuccess() && result.data != null) {
            handleRecordResponse(result.data);
        } else if (result.isError()) {
            viewModel.setLoading(false);
            enablePunch();
        }
    };
    /**
     * Receives results of new punches sent through viewModel.punch by submitPunch.
     */
    public Observer<PunchResponse> punchObserver = new Observer<PunchResponse>() {
        @Override
        public void onChanged(@Nullable PunchResponse punchResponse) {
            showPunchResult(punchResponse);
        }
    };

    /**
     * Receives results of punches against an existing record sent through viewModel.updatePunch by
     * punchWithRecord.
     */
    public Observer<PunchResponse> punchResultObserver = new Observer<PunchResponse>() {
        @Override
        public void onChanged(@Nullable PunchResponse response) {
            handlePunchResult(response);
        }
    };

    /**
     * The punch-info JSON string is parsed into a status code by updateStatusFromJson.
     */
    public Observer<String> punchInfoObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String json) {
            updateStatusFromJson(json);
        }
    };

    /**
     * Each observer uses this fragment as lifecycle owner. The EventBus registration, the base
     * listeners and the network listener made here are undone in onDestroy.
     */
    private void registerObservers() {
        EventBus.getDefault().register(this);
        viewModel.getLoadingState().observe(this, loadingObserver);
        viewModel.getRecordResult().observe(this, punchRecordObserver);
        viewModel.getPunchResponse().observe(this, punchObserver);
        viewModel.getUpdatePunchResponse().observe(this, punchResultObserver);
        viewModel.getPunchInfo().observe(this, punchInfoObserver);
        adapter.setRecordListener(recordListener);
        operationPanel.getPunchLayout().setOnClickListener(punchClickListener);
        ActivityLifecycleManager.getInstance().addListener(locationCallback);
        registerBaseListeners();
        // Only an explicit TRUE on this bus key triggers relocation; false or null values are
        // ignored.
        LiveDataBus.get().with("update_punch_location_wifi", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean needUpdate) {
                if (needUpdate == Boolean.TRUE) {
                    refreshLocationAndPunch();
                }
            }
        });
        // The listener is keyed by the activity's local class name, and onDestroy unregisters with
        // the same key.
        NetworkStateManager.getInstance().register(getActivity().getLocalClassName(), networkListener).attach(getActivity());
    }

    /**
     * Closes the punch gate, shows loading and clears the Wi-Fi card. It runs on page visibility
     * and on auto-punch events.
     */
    private void resetPunchState() {
        canPunch = false;
        viewModel.setLoading(true);
        viewModel.setWifiCard(null);
    }

    /**
     * Reopens punching and drops any tapped-record selection, so the next click targets the
     * expected position again.
     */
    private void enablePunch() {
        canPunch = true;
        selectedIndex = -1;
    }

    /**
     * getPunchState returns a pair: element 0 is the duty value (1 also marks after-work) and
     * element 1 is the expected punch position. isPunched is true only when the list is non-empty
     * and its last record has a nonzero clock-in date and duty 2; an empty list gives false.
     */
    private void updatePunchPanel() {
        int[] array = PunchRules.getPunchState(rules, punchRecords);
        boolean isAfterWork = array[0] == 1;
        int duty = array[0];
        adapter.setShouldPunchPosition(array[1]);
        boolean isPunched = !CollectionUtils.isEmpty(punchRecords) && punchRecords.get(punchRecords.size() - 1).getClockinDate() != 0L && punchRecords.get(punchRecords.size() - 1).getDuty() == 2;
        operationPanel.setAfterWork(isAfterWork).updateSwitchText().setDuty(duty).setPunched(isPunched).updateAutoPunchState();
    }

    /**
     * updatePunchPanel must run first because it sets the adapter's expected position, which the
     * scroll uses. Loading is cleared and punching re-enabled last.
     */
    private void refreshRecords() {
        updatePunchPanel();
        recordList.scrollToPosition(adapter.getShouldPunchPosition());
        adapter.notifyDataSetChanged();
        viewModel.setLoading(false);
        enablePunch();
    }

    /**
     * The rules are stored as a Parcelable argument so onCreate can read them after the fragment
     * is recreated.
     */
    public static WifiPunchFragment newInstance(AttendanceRules rules) {
        WifiPunchFragment fragment = new WifiPunchFragment();
        Bundle args = new Bundle();
        args.putParcelable(RULES_KEY, rules);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rules = getArguments().getParcelable(RULES_KEY);
        }
        //上下班规则为空时关闭页面
        if (rules == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wifi_punch, container, false);
        initView(view);
        registerObservers();
        return view;
    }

    /**
     * viewModel is obtained first because stateLayout.setViewModel needs it. The records are
     * created from the rules before the adapter is built over them. The panel timer started here
     * is stopped in onDestroy.
     */
    private void initView(View view) {
        viewModel = ViewModelProviders.of(this).get(PunchViewModel.class);
        operationPanel = view.findViewById(R.id.punchOperationPanel);
        stateLayout = view.findViewById(R.id.punchStateLayout);
        loadingView = view.findViewById(R.id.punchLoadingView);
        recordList = view.findViewById(R.id.punchRecordRecyclerView);
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        imageHelper = new ImageHelper(this);
        punchRecords.addAll(PunchRules.createRecords(rules));
        adapter = new PunchRecordAdapter(punchRecords);
        recordList.setAdapter(adapter);
        operationPanel.setPunchLayoutVisibility(View.VISIBLE).startTimer();
        stateLayout.setFragment(this).setViewModel(viewModel).setupPunchOperationPanel(operationPanel);
        refresher = new Refresher(this);
    }

    //页面前后台切换时更新定位
    public ActivityLifecycleListener locationCallback = new ActivityCallbacks() {
        @Override
        public void onAppForeground(Activity activity) {
            if (isAdded() && stateLayout.getPoiInfo() == null && PunchUtils.isLocationEnabled(getActivity())) {
                stateLayout.setLocationText(getResources().getString(R.string.get_location));
                refreshLocationAndPunch();
            }
        }

        @Override
        public void onAppBackground(Activity activity) {
            stateLayout.setPoiInfo(null);
        }
    };

    //点击打卡板块
    private void punchRecordAt(int position) {
        //防止重复点击
        if (PunchUtils.recordPunching) return;
        if (!canPunch) return;
        if (!PunchUtils.isPunchAllowed(getActivity())) {
            PunchToast.getInstance().showMessage(getActivity(), getResources().getString(R.string.no_repeat_punch));
            return;
        }
        // 打开GPS权限配置
        if (stateLayout.isGpsClosed()) {
            ToastUtils2.show(getActivity(), R.string.permission_open_gps);
            return;
        }
        // 获取定位失败
        if (!stateLayout.hasLocation() && PunchUtils.isLocationEnabled(getActivity())) {
            ToastUtils2.show(getActivity(), R.string.punch_location_failed);
            return;
        }
        //注意position从0开始计数，selectedIndex偶数是上班，奇数是下班
        PunchRecord record = punchRecords.get(position);
        selectedIndex = position;
        // An unpunched record reuses the panel click listener, which now sees selectedIndex set
        // and applies its lateness and network checks to this position.
        if (record.getClockinDate() == 0L) {//打卡时间为0的为没打卡班次
            operationPanel.getPunchLayout().performClick();
        } else {//已打卡班次
            //<1> 迟到补卡
            if ((selectedIndex + 1) % 2 != 0 && PunchRules.isLate(rules, selectedIndex)) {
                //处理迟到打卡
                showAbnormalDialog(new AbNormalDialogParams(true, false), null);
                return;
            }
            //<2> 早退补卡
            if (PunchRules.isEarlyLeave(rules, selectedIndex)) {
                showAbnormalDialog(new AbNormalDialogParams(false, false), new SpannableString(getResources().getString(R.string.early_leave_punch_tips)));
                return;
            }
            //<3> 非考勤Wi-Fi补卡
            if (stateLayout.getPunchStatus() == PunchStateLayout.PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal()) {
                // Unlike the panel path, this label comes from the record's duty value: 1 means on
                // duty, anything else means off work.
                String time = record.getDuty() == 1 ? getResources().getString(R.string.on_duty) : getResources().getString(R.string.off_work);
                showAbnormalDialog(new AbNormalDialogParams(false, false), new SpannableString(String.format(getResources().getString(R.string.non_effective_wifi_punch_tips), time)));
            }
            //<4> 移动数据补卡
            else if (stateLayout.getPunchStatus() == PunchStateLayout.PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal()) {
                String time = record.getDuty() == 1 ? getResources().getString(R.string.on_duty) : getResources().getString(R.string.off_work);
                showAbnormalDialog(new AbNormalDialogParams(false, false), new SpannableString(String.format(getResources().getString(R.string.non_effective_4G_punch_tips), time)));
            }
            //<5> 正常补卡
            else {
                // No abnormality applies, so a confirmation dialog re-punches this already punched
                // record through updatePunch.
                showRecordPunchDialog(punchRecords.get(position));
            }
        }
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Each time the page becomes visible, state is reset and the refresher reloads.
        resetAndRefresh();
    }

    /**
     * With Wi-Fi on, location is requested without updating the location status, and punch
     * initialisation is sent with an empty location string and the Wi-Fi MAC address. With only
     * location on, just the location is requested. With neither, the status shows no network.
     */
    public void refreshLocationAndPunch() {
        if (PunchUtils.isWifiEnabled(getActivity())) {//WiFi已经开启请求wifi地址
            requestLocation(true);
            //获取MAC地址之后请求打卡初始化
            viewModel.initPunch("", PunchUtils.getWifiBean(getActivity()).getWifiMacAddress());
        } else if (PunchUtils.isLocationEnabled(getActivity())) {//wiFi未打开，但地理位置已打开，直接请求地理位置
            requestLocation(false);
        } else {
            stateLayout.updatePunchStatus(PunchStateLayout.PunchNetWorkStatus.NO_NETWORK.ordinal());
        }
    }

    /**
     * The callback is set on the shared locator before start so results reach this fragment. When
     * needTakeMacAddress is true, a result only stores the location and leaves the status text
     * alone. A failure stores null, so hasLocation later blocks record punches.
     */
    private void requestLocation(final boolean needTakeMacAddress) {
        stateLayout.checkLocationEnabled();
        BaiduLocator.getInstance(getActivity().getApplicationContext()).setCallback(new BaiduLocator.LocationCallback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onFailed(BDLocation location) {
                stateLayout.setBDLocation(null);
                if (!needTakeMacAddress) {
                    stateLayout.updateLocationStatus();
                }
            }

            @Override
            public void onSuccess(BDLocation location) {
                stateLayout.setBDLocation(location);
                if (!needTakeMacAddress) {
                    stateLayout.updateLocationStatus();
                }
            }
        });
        BaiduLocator.getInstance(getActivity().getApplicationContext()).start();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onClearRedDot(RedDotEvent event) {
        // Only events whose cleared flag is true clear the red dot.
        if (event.isCleared()) {
            RedDotHelper.clearRedDot(getActivity(), event.isCleared());
        }
    }

    /**
     * Three request codes are handled. 100 with a POI extra shows the POI as the location and
     * re-initialises punching with its formatted location and the MAC address. 1 refreshes. 65057
     * with data takes a camera result whose opt mode is 1 and decodes its first image into the
     * open punch dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
            if (poiInfo != null) {
                stateLayout.setPoiInfo(poiInfo).setLocationText(String.format(getResources().getString(R.string.not_enter_attendance_range), poiInfo.name));
                viewModel.initPunch(PunchUtils.formatPoiLocation(poiInfo), PunchUtils.getWifiBean(getContext()).getWifiMacAddress());
            }
        } else if (requestCode == 1) {
            refresher.refresh();
        } else if (requestCode == 65057 && data != null) {

            if (imageHelper != null) {
                JCameraResult result = data.getParcelableExtra("data");
                if (result != null && result.getOptMode() == 1) {
                    List<Uri> uris = result.getImageUris();
                    if (uris != null && !uris.isEmpty()) {
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imageHelper.getImagePath(getActivity(), uris.get(0).toString()));
                        // This relies on punchDialog having been built by showAbnormalDialog,
                        // since the camera flow starts from that dialog.
                        punchDialog.setPicture(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Undoes the registrations made in registerObservers and stops the panel timer started in
     * initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        operationPanel.stopTimer();
        unregisterBaseListeners();
        NetworkStateManager.getInstance().unregister(getActivity().getLocalClassName());
    }

    /**
     * As a sticky subscriber, this also receives the last posted AutoPunchEvent when it registers.
     * The panel's auto-punch state is refreshed first, and punching is reset only while
     * auto-punching is active.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAutoPunchingHandle(AutoPunchEvent event) {
        operationPanel.updateAutoPunchState();
        //如果自动打卡中，需要重置打卡状态。
        if (event.isAutoPunching()) {
            resetPunchState();
        }
    }

    /**
     * Empty input is ignored. Otherwise the JSON is parsed on a background task: success true
     * reads data.result, and anything else gives -1. For example, a success response whose data
     * holds result 2 sets status code 2. Because data is read with getString and parsed again, it
     * can be a nested object or a JSON-encoded string.
     */
    private void updateStatusFromJson(final String json) {
        if (StringUtils2.isEmpty(json)) {
            return;
        }
        AsyncRunner.execute(new BackgroundTask() {
            @Override
            public void run() throws Throwable {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                int result;
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("data"));
                    result = dataObject.getInt("result");
                } else {
                    result = -1;//重置
                }
                stateLayout.setStatusByCode(result);
            }
        });
    }

    /**
     * Handles new-punch responses. It re-enables the panel click and clears loading in every case.
     * A success with a record shows the red dot, merges the record, shows a toast and refreshes. A
     * success without a record does nothing more. A failure that still carries a bean opens the
     * abnormal dialog naming the user. Any other failure shows the server message.
     */
    private void showPunchResult(PunchResponse response) {
        AsyncRunner.execute(new BackgroundTask() {
            @Override
            public void run() throws Throwable {
                operationPanel.setPunchClick(true);
                viewModel.setLoading(false);
                PunchBean punchBean = response.getData();
                //打卡成功
                if (response.isSuccess() && punchBean != null) {
                    PunchRecord punchedRecord = punchBean.getPunch();
                    if (punchedRecord != null) {
                        //打卡成功显示红点
                        RedDotHelper.showRedDot(getActivity(), punchedRecord.getClockinDate());
                        //打卡成功重新排序
                        PunchRules.updateRecord(rules, punchRecords, punchedRecord);
                        // 成功打卡提示
                        PunchToast.getInstance().showPunchSuccess(getActivity(), punchedRecord.getDuty(), punchedRecord.getClockinDate());
                        // 补卡/成功刷新打卡状态
                        refreshRecords();
                    }
                    //打卡失败
                } else if (punchBean != null) {
                    String uname = punchBean.getUname();
                    String text = String.format(getResources().getString(R.string.punch_abnormal_text_hint), uname);
                    SpannableString span = new SpannableString(text);
                    // The span covers the first occurrence of uname in the formatted text. For
                    // example, if the text begins with uname "ab", the range is 0 to 2. Colour and
                    // bold use the same range.
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), text.indexOf(uname), text.indexOf(uname) + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(uname), text.indexOf(uname) + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showAbnormalDialog(new AbNormalDialogParams(false, true), span);
                } else {
                    PunchToast.getInstance().showMessage(getActivity(), response.getMsg());
                }
            }
        });
    }

    /**
     * Blocks further panel clicks and shows loading; the result comes back through punchObserver,
     * which re-enables the click.
     */
    private void submitPunch(PunchParams params) {
        operationPanel.setPunchClick(false);
        viewModel.setLoading(true);
        viewModel.punch(params, true);
    }


    /**
     * The manager flag is posted on the bus first. Records merge only when the returned list is
     * non-empty, but the panel is refreshed and punching re-enabled in both cases.
     */
    private void handleRecordResponse(PunchRecordResponse response) {
        LiveDataBus.get().with("set_manager", Boolean.class).setValue(response.getData().isManager());
        if (!CollectionUtils.isEmpty(response.getData().getClockinList())) {
            PunchRules.mergeRecords(rules, punchRecords, response.getData().getClockinList());
        }
        refreshRecords();
    }

    /**
     * Confirming re-punches this exact record through updatePunch. Cancel does nothing itself, but
     * any dismissal re-enables punching and clears the selection.
     */
    private void showRecordPunchDialog(final PunchRecord record) {
        Dialog punchRecordDialog = new PunchRecordDialog.PunchRecordDialogBuilder(getActivity()).setListener(new PunchRecordDialog.PunchRecordListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                PunchParams params = buildPunchParams(false, "", "", false);
                params.setPunchRecord(record);
                punchWithRecord(params);
            }
        }).build();
        punchRecordDialog.setOnDismissListener(dialog -> {
            enablePunch();
        });
        punchRecordDialog.show();
    }

    /**
     * text may be null or a SpannableString. Only late-punch params get the current time, the
     * location (POI address plus name if a POI is set, otherwise the formatted Baidu location) and
     * the Wi-Fi name. The dialog is kept in punchDialog so a camera result can put its picture
     * into it.
     */
    private void showAbnormalDialog(AbNormalDialogParams params, Object text) {

        if (params.isLaterPunch()) {
            params.setClockTime(TimeFormatter.formatTime(System.currentTimeMillis()));
            if (stateLayout.getPoiInfo() != null) {
                params.setLocation(stateLayout.getPoiInfo().address + stateLayout.getPoiInfo().name);
            } else {
                params.setLocation(PunchUtils.formatLocation(stateLayout.getBDLocation(), getActivity()));
            }
            params.setWifiName(PunchUtils.getWifiName(PunchUtils.getWifiBean(getActivity())));
        }
        punchDialog = new PunchDialog.PunchResultDialogBuilder(getActivity()).setListener(new PunchDialog.PunchResultListener() {
            @Override
            public void onCancel() {
                // Cancelling clears loading, and dismissing the dialog re-enables punching
                // through the dismiss listener.
                viewModel.setLoading(false);
            }

            // Closing also re-enables the panel click, which the punch path had disabled, and
            // clears the selection.
            @Override
            public void onClose() {
                viewModel.setLoading(false);
                operationPanel.setPunchClick(true);
                enablePunch();
            }

            @Override
            public void onPunch(String remark, String objectId, boolean isMobileNetwork) {
                punchWithLocation(remark, objectId, isMobileNetwork);
            }
        }).setText(text).setParams(params).setImageHelper(imageHelper).build();
        punchDialog.setOnDismissListener(dialog -> {
            enablePunch();
        });
        punchDialog.show();
    }

    /**
     * A selected record with a nonzero id is updated in place; otherwise a new punch is submitted.
     * For example, selectedIndex 0 whose record id is 0 goes to submitPunch.
     */
    private void punchWithLocation(String remark, String pic, boolean usePhoto) {
        operationPanel.setPunchClick(false);
        PunchParams params = buildPunchParams(true, remark, pic, usePhoto);
        if (selectedIndex != -1 && punchRecords.get(selectedIndex).getId() != 0) {
            params.setPunchRecord(punchRecords.get(selectedIndex));
            punchWithRecord(params);
        } else {
            submitPunch(params);
        }
    }

    /**
     * Mirrors showPunchResult for responses to updatePunch, with the same four outcomes and the
     * same record merge and refresh on success.
     */
    private void handlePunchResult(PunchResponse response) {
        AsyncRunner.execute(new BackgroundTask() {
            @Override
            public void run() throws Throwable {
                PunchBean punchBean = response.getData();
                operationPanel.setPunchClick(true);
                viewModel.setLoading(false);
                if (response.isSuccess() && punchBean != null) {
                    PunchRecord punchedRecord = punchBean.getPunch();
                    if (punchedRecord != null) {
                        //打卡成功显示红点
                        RedDotHelper.showRedDot(getActivity(), punchedRecord.getClockinDate());
                        //打卡成功重新排序
                        PunchRules.updateRecord(rules, punchRecords, punchedRecord);
                        // 成功打卡提示
                        PunchToast.getInstance().showPunchSuccess(getActivity(), punchedRecord.getDuty(), punchedRecord.getClockinDate());
                        // 补卡/成功刷新打卡状态
                        refreshRecords();
                    }
                } else if (punchBean != null) {
                    String uname = punchBean.getUname();
                    String text = String.format(getResources().getString(R.string.punch_abnormal_text_hint), uname);
                    SpannableString span = new SpannableString(text);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), text.indexOf(uname), text.indexOf(uname) + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(uname), text.indexOf(uname) + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showAbnormalDialog(new AbNormalDialogParams(false, true), span);
                } else {
                    PunchToast.getInstance().showMessage(getActivity(), response.getMsg());
                }
            }
        });
    }

    /**
     * Most values are read from the state layout, the adapter and the operation panel at call
     * time. seq is 1-based: selectedIndex 0 gives seq 1, and with no selection and expected
     * position 2 it gives seq 3. updatePunchPosition carries -1 when nothing is selected.
     */
    private PunchParams buildPunchParams(boolean isLaterPunch, String remark, String objectId, boolean isMobileNetwork) {
        PunchParams params = new PunchParams();
        params.setAbnormalPunch(isLaterPunch);
        params.setBdLocation(stateLayout.getBDLocation());
        params.setPoiInfo(stateLayout.getPoiInfo());
        params.setRemark(remark);
        params.setUpdatePunchPosition(selectedIndex);
        params.setShouldPunchPosition(adapter.getShouldPunchPosition());
        params.setObjectId(objectId);
        params.setShowIcon(isMobileNetwork);
        params.setDuty(operationPanel.getDuty());
        if (selectedIndex != -1) {
            params.setSeq(selectedIndex + 1);
        } else {
            params.setSeq(adapter.getShouldPunchPosition() + 1);
        }
        return params;
    }

    /**
     * Without a record there is nothing to update, so the call returns before loading is shown.
     * The result arrives through punchResultObserver.
     */
    private void punchWithRecord(PunchParams params) {
        if (params.getPunchRecord() == null) return;
        viewModel.setLoading(true);
        viewModel.updatePunch(params, true);
    }
}
