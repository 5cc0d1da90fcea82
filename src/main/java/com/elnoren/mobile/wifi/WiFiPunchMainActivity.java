/*
 * Shows the WiFi punch-attendance screen and chooses which fragment fills its content frame. When
 * the intent carries viewRecord 1, it shows one passed-in WiFi card through the card fragment. In
 * any other mode it builds a signed query and asks PunchViewModel for attendance rules.
 * rulesObserver then shows the rules fragment or the record list, depending on the result.
 * initViews sets the shared fields viewRecord, wifiCard and viewModel. onCreate runs initViews
 * before initListener and loadData because both read those fields.
 */
package com.elnoren.mobile.wifi;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.InviteCode;
import com.elnoren.mobile.study.home.InviteCodeManager;
import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesBean;
import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.viewmodel.PunchViewModel;
import com.elnoren.mobile.wifi.widget.PunchLoadingView;
import com.elnoren.mobile.wifi.widget.PunchTopTitleLayout;
import com.elnoren.mobile.wifi.widget.PunchTopUserInfoLayout;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import app.core.mobile.punch.support.LiveDataBus;
import app.main.core.wifi.util.PunchPrefs;
import common.app.crypto.DigestUtils;
import lib.common.arch.result.ApiResult;
import common.app.mobile.punch.PunchCardFragment;
import common.app.mobile.punch.PunchRulesFragment;
import common.app.mobile.punch.org.dept.DeptHelper;
import common.app.mobile.punch.RedDotEvent;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class WiFiPunchMainActivity extends BaseActivity {

    public PunchTopTitleLayout titleLayout;
    public PunchLoadingView loadingView;
    public PunchTopUserInfoLayout userInfoLayout;
    /**
     * The error branch of rulesObserver passes 2 to the card fragment instead of this value. Any
     * value other than 1 takes the rules-request path.
     */
    public int viewRecord; // 传0进来是查看普通的签到记录列表
    // 传1进来是查看wifi签到记录详情
    public AttWifiCard wifiCard;
    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity and survives
     * configuration changes.
     */
    public PunchViewModel viewModel;
    public NBSTraceUnit traceUnit;
    /**
     * 管理员状态监听器
     */
    public Observer<Boolean> managerObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean manager) {
            // A null value counts as not being a manager.
            boolean isManager = manager == Boolean.TRUE;
            titleLayout.setManagerMode(isManager);
        }
    };

    public Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean loading) {
            // Both null and false hide the loading view.
            loadingView.setLoadingVisibility(loading == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    public Observer<ApiResult<AttendanceRulesResponse>> rulesObserver = new Observer<ApiResult<AttendanceRulesResponse>>() {
        @Override
        public void onChanged(@Nullable ApiResult<AttendanceRulesResponse> apiResult) {
            // Success alone is not enough; a success with no response body falls to the final else
            // branch and shows the record list.
            if (apiResult.isSuccess() && apiResult.data != null) {
                AttendanceRulesBean rulesBean=apiResult.data.getData();
                titleLayout.setLoadFinished(true);//隐藏轮询
                if (rulesBean != null) {
                    AttendanceRules attendanceRules = rulesBean.getAttendSchedule();
                    titleLayout.setAttendanceRules(attendanceRules);
                    userInfoLayout.setAttendanceRulesBean(rulesBean);//记录顶部切换规则标识

                    // Only a punch count status of exactly 1 shows the rules. Any other status, or
                    // null rules, shows the record list for the current viewRecord.
                    if (attendanceRules != null && attendanceRules.getPunchCountStatus() == 1) {
                        showRulesFragment(attendanceRules);
                    } else {//统计状态不显示签到规则 其他任何状态情况 显示记录列表
                        showCardFragment(viewRecord,wifiCard);
                    }
                } else {//次轮询接口没有数据返回， 显示记录列表
                    showCardFragment(viewRecord,wifiCard);
                }
            } else if (apiResult.isError()) {
                titleLayout.setLoadFinished(true);//请求返回 隐藏轮询
                ToastUtils2.show(WiFiPunchMainActivity.this, getResources().getString(R.string.request_failed_quit_try_again));
                // On error the card fragment gets mode 2 rather than viewRecord.
                showCardFragment(2, wifiCard);
            } else {//其他情况隐藏标题右滑进度，显示记录列表
                titleLayout.setLoadFinished(true);//请求返回 隐藏轮询
                showCardFragment(viewRecord,wifiCard);
            }
            // On the list branches showCardFragment has already cleared loading, so this second
            // call only matters for the rules branch.
            viewModel.setLoading(false);
        }
    };

    private void initViews() {
        // Must run first, because initListener and loadData both use viewModel.
        viewModel = ViewModelProviders.of(this).get(PunchViewModel.class);
        titleLayout = (PunchTopTitleLayout) findViewById(R.id.titleLayout);
        loadingView = (PunchLoadingView) findViewById(R.id.punchLoadingView);
        userInfoLayout = (PunchTopUserInfoLayout) findViewById(R.id.userTopLayout);
        // Defaults to 0 when the extra is absent.
        viewRecord = getIntent().getIntExtra("viewRecord", 0);
        if (viewRecord == 1) {
            wifiCard = getIntent().getParcelableExtra("wifiCard");
            if (wifiCard == null) {
                finish();
                return;
            }
            titleLayout.setRightVisibility(View.GONE).setRedDotVisibility(View.GONE).setTitle(wifiCard.getTitle());
            userInfoLayout.setViewRecord(viewRecord).setWifiCard(wifiCard).setTextColor(getResources().getColor(R.color.color_333333)).showCardStyle()
                    .setSubtitle(wifiCard.getClockinDate()).setAvatarUrl(wifiCard.getIconUrl()).setUserName(wifiCard.getUser());
        } else {
            InviteCode code = InviteCodeManager.getInstance().getInviteCode(getApplicationContext());
            String schoolName = null;
            if (code != null) {
                schoolName = code.getDisplayname();
                if (!StringUtils2.isEmpty(schoolName)) {
                    String homeName = getResources().getString(R.string.wf_home);
                    // For example, if the invite display name equals the wf_home string ignoring
                    // case, the account's school name replaces it.
                    if (schoolName.equalsIgnoreCase(homeName)) {//如果是默认名称, 默认给出单位名称
                        schoolName = AccountManager.getInstance().getAccount().getSchoolname();
                    }
                }
            }
            // Covers a null invite code, an empty display name and a blank school name by falling
            // back to the wifi_punch string.
            if (StringUtils2.isBlank(schoolName)) {
                schoolName = getResources().getString(R.string.wifi_punch);
            }
            // setLoadFinished(false) keeps the title progress visible until rulesObserver sets it
            // to true. The red dot stays visible until the preference records that it was cleared.
            titleLayout.setTitle(schoolName).setLoadFinished(false).setRedDotVisibility(PunchPrefs.isRedDotCleared(this) ? View.GONE : View.VISIBLE);
            userInfoLayout.setViewRecord(viewRecord).setUserName(AccountManager.getInstance().getAccount().getName()).setAvatarUrl(AccountManager.getInstance().getAccount().getPic())
                    .setSubtitle(getResources().getString(R.string.wifi_punch_record)).showRecordStyle();
        }
    }

    private void loadData() {
        // Loading stays on until showCardFragment or rulesObserver turns it off.
        viewModel.setLoading(true);
        if (viewRecord == 1) {
            showCardFragment(viewRecord, wifiCard);
        } else {
            // Registered only in rules mode, so onClearRedDot receives events only there.
            EventBus.getDefault().register(this);
            requestAttendanceRules();
        }
    }

    private void requestAttendanceRules() {
        ASQueryParams queryParams = createQueryParams();
        // The signed text holds bracketed fields in the fixed order datetime, deptId, sign, uid,
        // followed by the app secret. Its digest becomes enc, so any change to field order,
        // brackets or values yields a different enc.
        String signSrc = "[datetime=" + queryParams.getDateTime() +
                "][deptId=" + queryParams.getDeptId() +
                "][sign=officeApp" +
                "][uid=" + queryParams.getUid() + "]" + AppSecretProvider.getSecret();
        queryParams.setEnc(DigestUtils.digest(signSrc));
        viewModel.loadAttendanceRules(queryParams);
    }

    private ASQueryParams createQueryParams() {
        ASQueryParams queryParams = new ASQueryParams();
        // Formats the current time with DateUtils2, so the signature and the query share the same
        // datetime string.
        queryParams.setDateTime(DateUtils2.formatDate(System.currentTimeMillis()));
        queryParams.setDeptId(DeptHelper.getDeptId());
        // The account's puid must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException.
        queryParams.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        return queryParams;
    }

    private void initListener() {
        // LiveData observers tied to this lifecycle receive updates only while the activity is
        // started and are removed on destroy.
        viewModel.getRulesResult().observe(this, rulesObserver); //请求规则轮询
        viewModel.getLoadingState().observe(this, loadingObserver); //加载状态
        titleLayout.getLeftView().setOnClickListener(view -> {  //监听左上角返回按钮
            onBackPressed();
        });
        // The manager flag arrives through the shared bus key set_manager and toggles the title's
        // manager mode.
        LiveDataBus.get().with("set_manager", Boolean.class).observe(this, managerObserver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(RedDotEvent event) {
        // Only clear events act. The cleared flag is saved so that initViews hides the dot on the
        // next launch.
        if (event.isCleared()) {
            titleLayout.setRedDotVisibility(View.GONE);
            PunchPrefs.setRedDotCleared(WiFiPunchMainActivity.this, event.isCleared());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured.
        NBSTraceEngine.startTracing(WiFiPunchMainActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_punch_main);
        initViews();
        initListener();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the EventBus subscription made in loadData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示签到规则碎片弹窗
     */
    private void showRulesFragment(AttendanceRules attendanceRules) {
        // replace keeps a single fragment in frame_content. commitAllowingStateLoss lets a result
        // that arrives after the state is saved still commit, though that change may not survive a
        // state restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, PunchRulesFragment.newInstance(attendanceRules))
                .commitAllowingStateLoss();
    }

    /**
     * 显示签到记录碎片弹窗
     */
    private void showCardFragment(int viewRecord, AttWifiCard wifiCard) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, PunchCardFragment.newInstance(viewRecord, wifiCard))
                .commitAllowingStateLoss();
        // Every path that shows the record list ends the loading state here.
        this.viewModel.setLoading(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the tracing agent before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WiFiPunchMainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart, resume and start are each wrapped by agent begin/end hooks around the super
        // call.
        NBSAppInstrumentation.activityRestartBeginIns(WiFiPunchMainActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WiFiPunchMainActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WiFiPunchMainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the agent's application-state monitor before the normal stop.
        NBSApplicationStateMonitor.getInstance().activityStopped(WiFiPunchMainActivity.class.getName());
        super.onStop();
    }
}
