/*
 * Screen that lists deleted invite codes and lets the user restore them through a swipe menu.
 * onCreate wires the view model, list, observer and toolbar in that order, then starts the load.
 * The adapter is built on viewModel.getInviteCodeList(), and changes are shown through
 * notifyDataSetChanged and updateEmptyView. Swiping a restorable row shows a restore button, whose
 * click sends a restore request; the result goes to a restorer that accepts, retries, rejects,
 * asks for validation or confirms. A confirmed restore removes the row and sets needRefresh, which
 * makes back navigation refresh the shared invite code list.
 */
package com.elnoren.mobile.study.home.invitecode.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.ValidateCodeParams;
import com.elnoren.mobile.study.home.InviteCode;
import com.elnoren.mobile.study.home.InviteCodeManager;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.elnoren.mobile.study.home.InviteCodeResultData;
import com.elnoren.mobile.study.home.invitecode.viewmodel.InviteCodeRestoreViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import com.gartetor.util.DensityUtil;
import lib.common.arch.result.ApiResult;
import d.g.q.f.ErrorMessageMapper;
import lib.common.util.ToastUtils2;
import d.g.t.r1.f.g.InviteCodeRestorer;
import d.g.t.r1.f.g.b.InviteCodeAdapter;

import java.util.List;

/**
 * 邀请码记录页面 删除后可恢复
 */
@NBSInstrumented
public class InviteCodeRestoreActivity extends BaseActivity implements OnItemMenuClickListener, CToolbar.ActionClickListener {

    /**
     * Set once any restore is confirmed; onBackPressed reads it so the invite code manager reloads
     * only when something changed here.
     */
    public boolean needRefresh;

    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public View emptyView;
    public View loadingView;

    public InviteCodeAdapter adapter;
    public InviteCodeRestoreViewModel viewModel;

    /**
     * Runs for each emission of the view model's data. The emitted list itself is ignored, and the
     * adapter redraws from getInviteCodeList().
     */
    public Observer<List<InviteCode>> listObserver = new Observer<List<InviteCode>>() {
        @Override
        public void onChanged(@Nullable List<InviteCode> inviteCodes) {
            hideLoading();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    };

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void updateEmptyView() {
        // Shown when the list is empty, both after the first load and after each row removed by a
        // restore.
        emptyView.setVisibility(viewModel.getInviteCodeList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initViewModel() {
        // The view model is scoped to this activity, so it survives configuration changes.
        viewModel = ViewModelProviders.of(InviteCodeRestoreActivity.this).get(InviteCodeRestoreViewModel.class);
    }

    private void observeData() {
        // The observer is bound to this activity's lifecycle, so it stops receiving data once the
        // activity is destroyed.
        viewModel.getInviteCodes().observe(this, listObserver);
    }

    @Override
    public void onBackPressed() {
        // This runs both for the system back key and for the toolbar's left action, which routes
        // here through onActionClick.
        if (needRefresh) {
            InviteCodeManager.getInstance().refreshInviteCodes(this);
        }
        super.onBackPressed();
    }

    private void loadData() {
        // The loading view stays visible until listObserver's first emission hides it.
        showLoading();
        viewModel.loadInviteCodes();
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.string_home_invite_record_delete);

        emptyView = findViewById(R.id.view_empty);

        loadingView = findViewById(R.id.loading_transparent);
        // Hidden at first; showLoading and hideLoading toggle it around the initial load and each
        // restore request.
        loadingView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.rv_invite_code_restore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(this);

        // The adapter is built on the view model's list, so initViewModel must run before
        // initViews.
        adapter = new InviteCodeAdapter(viewModel.getInviteCodeList(), true);
        recyclerView.setAdapter(adapter);
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after loadData, so the traced span covers
        // layout inflation and the first load request.
        NBSTraceEngine.startTracing(InviteCodeRestoreActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code_restore);

        // Order matters: the view model must exist before initViews hands its list to the adapter,
        // and views must exist before the observer can update them.
        initViewModel();
        initViews();
        observeData();
        initListener();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void start(Context context) {
        // The intent carries no extras; all data comes from the view model's load.
        Intent intent = new Intent(context, InviteCodeRestoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * 自定义菜单
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        // Used only to measure title width, and reused for every menu item.
        public Paint mPaint = new Paint();

        /**
         * 创建一个侧滑菜单项
         */
        private SwipeMenuItem createMenuItem(String buttonTitle, int color) {
            mPaint.setTextSize(DensityUtil.sp2px(InviteCodeRestoreActivity.this, 14));
            // Width is the title measured at the same 14 sp used for the item text, plus 24 dp of
            // padding in total. For example, at density 3 a two-character title measuring about 84
            // px gives 84 + 72 = 156 px.
            int buttonWidthX = (int)mPaint.measureText(buttonTitle) + DensityUtil.dp2px(InviteCodeRestoreActivity.this, 24);
            return new SwipeMenuItem(InviteCodeRestoreActivity.this)
                    .setBackgroundColor(color)
                    .setText(buttonTitle)
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(buttonWidthX)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The view type is read as an index into the invite code list, and values outside the
            // list get no menu.
            if (viewModel.getInviteCodeList().isEmpty() || viewType >= viewModel.getInviteCodeList().size()) {
                return;
            }

            InviteCode inviteCode = viewModel.getInviteCodeList().get(viewType);
            //只有可删除的邀请码，有恢复按钮
            if (inviteCode.getCanDel() == 1) {
                rightMenu.addMenuItem(createMenuItem("恢复", getResources().getColor(R.color.common_delete)));
            }
        }
    };

    @Override
    public void onActionClick(CToolbar toolbar, View view) {
        // Only the left action is handled, and it behaves like the back key, refresh included.
        if (toolbar.getLeftAction() == view) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        // Rapid repeat taps are dropped before any request is made, and the menu is then left
        // open.
        if (CommonUtils.isFastClick()) {
            return;
        }

        if (position >= 0 && position <= viewModel.getInviteCodeList().size()) {
            InviteCode inviteCode = viewModel.getInviteCodeList().get(position);
            requestRestore(inviteCode);
        }

        // The menu closes as soon as the request is sent; the result arrives later through the
        // observer.
        menuBridge.closeMenu();
    }

    private void requestRestore(final InviteCode inviteCode) {
        // The returned data is observed with this activity as owner. Loading shows the spinner,
        // while an error or success hides it before a toast or result handling.
        viewModel.restoreInviteCode(inviteCode).observe(InviteCodeRestoreActivity.this, new Observer<ApiResult<InviteCodeResult>>() {
            @Override
            public void onChanged(@Nullable ApiResult<InviteCodeResult> result) {
                if (result.isLoading()) {
                    showLoading();
                } else if (result.isError()) {
                    hideLoading();
                    ToastUtils2.show(InviteCodeRestoreActivity.this, ErrorMessageMapper.getMessage(result.error));
                } else if (result.isSuccess()) {
                    hideLoading();
                    // dwcode comes from the tapped item, not from the response, and later
                    // identifies the row to remove.
                    handleRestoreResult(result.data, inviteCode.getDwcode());
                }
            }
        });
    }

    private void handleRestoreResult(InviteCodeResult result, final String dwcode) {
        // A new restorer is created for each result, and the retry path reuses this same instance
        // through the final local.
        final InviteCodeRestorer restorer = new InviteCodeRestorer();
        restorer.handleResult(result, new InviteCodeRestorer.InviteCodeRestorerCallback() {
            @Override
            public void onCanceled() {

            }

            @Override
            public void onCodeAccepted(InviteCodeResultData data) {
                // An accepted code is handed to the shared invite code manager, and the list here
                // is left unchanged.
                InviteCodeManager.getInstance().acceptInviteCode(InviteCodeRestoreActivity.this, data);
            }

            @Override
            public void onRetryRestore(InviteCodeResultData data) {
                // Retries go through the restorer with the same dwcode rather than through
                // requestRestore.
                restorer.retryRestore(InviteCodeRestoreActivity.this, data, dwcode);
            }

            @Override
            public void onCodeRestored(InviteCodeResultData data) {
                // needRefresh makes leaving the screen reload the invite codes, and the row is
                // removed by dwcode rather than by position.
                needRefresh = true;
                viewModel.removeInviteCode(dwcode);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onCodeRejected(InviteCodeResultData data) {
                restorer.showRejected(InviteCodeRestoreActivity.this, data);
            }

            @Override
            public void onValidateRequired(ValidateCodeParams params) {
                restorer.showValidate(InviteCodeRestoreActivity.this, params);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the super call with instrumentation
        // hooks and add no screen logic.
        NBSActionInstrumentation.onKeyDownAction(keyCode, InviteCodeRestoreActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(InviteCodeRestoreActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(InviteCodeRestoreActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(InviteCodeRestoreActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(InviteCodeRestoreActivity.class.getName());
        super.onStop();
    }
}
