/*
 * Intermediate screen for joining the group described by the "attGroupInfo" extra. onCreate starts
 * a group-info load: completeListener parses the result in the background, and onLoadFinished
 * sends it to handleGroupResult. That method either shows the group's details with a join or
 * re-apply button, opens the group directly when already joined, or shows a toast and closes. The
 * add button calls requestJoin, which opens JoinApplyDialog for groups that need approval and
 * otherwise starts a join load; a status of 1 opens the group. The `group` field is set only by a
 * successful info load, and the join and info clicks depend on it.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.to.TData;
import com.makeramen.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.image.ImageUrlUtils;
import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.app.main.group.JoinApplyDialog;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

@NBSInstrumented
public class JoinGroupMiddleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two loader ids must differ: both LoaderCallback and completeListener use the id to
     * choose how to handle a result.
     */
    public static final int LOADER_GROUP_INFO = 65329;
    public static final int LOADER_JOIN = 65330;

    /**
     * Set to this in onCreate and cleared in onDestroy; loaders, toasts and navigation use it as
     * their context.
     */
    public Activity activity;
    public LoaderManager loaderManager;
    public AttGroupInfo attGroupInfo;
    public NBSTraceUnit traceUnit;

    public TextView titleView;
    public Button leftButton;
    public RoundedImageView logoView;
    public TextView nameView;
    public TextView creatorView;
    public TextView introView;
    public Button addButton;
    public View waitView;
    public View contentView;
    public TextView lookView;

    private void loadLogo(String url) {
        // Requests a 120x120 variant of the logo URL; the group head drawable is passed as the
        // default image.
        String picUrl = ImageUrlUtils.getSizedImageUrl(url, 120, 120, 0);
        ActivityUtils.loadImage(logoView.getContext(), picUrl, logoView,
                R.drawable.ic_group_head_item);
    }

    private void finishDelayed() {
        // The Handler is bound to the calling thread's looper; here that is the dialog callback on
        // the UI thread.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                JoinGroupMiddleActivity.this.finish();
            }
        };
        // 3000 ms delay, so the screen stays open for three seconds after a successful
        // application.
        handler.postDelayed(r, 3000);    //3秒后关闭自己
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.addGroup_title_middle);

        leftButton = (Button) findViewById(R.id.btnLeft);

        logoView = (RoundedImageView) findViewById(R.id.ivLogo);
        nameView = (TextView) findViewById(R.id.tvName);
        creatorView = (TextView) findViewById(R.id.tvCreater);
        introView = (TextView) findViewById(R.id.tvIntroduction);

        addButton = (Button) findViewById(R.id.btnAdd);
        waitView = findViewById(R.id.pbWait);
        contentView = findViewById(R.id.llContent);
        // Details stay hidden until showGroupInfo has filled them in.
        contentView.setVisibility(View.GONE);

        lookView = (TextView) findViewById(R.id.tvLook);

        addButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }


    /**
     * 请求申请/加入
     */
    private void requestJoin() {
        // 需要申请
        if (group.getIsCheck() == 1) {
            // group must already be loaded by handleGroupResult, because it is dereferenced here;
            // a getIsCheck of 1 sends the user to the apply dialog instead of a direct join.
            showJoinApplyDialog(group);
            return;
        }
        // initLoader reuses an existing loader with the same id and ignores new arguments, so the
        // old one is destroyed first to make the new URL take effect.
        loaderManager.destroyLoader(LOADER_JOIN);
        // Falls back to an empty bbsid when the group has none.
        String bbsid = "";
        if (group != null && !TextUtils.isEmpty(group.getBbsid())) {
            bbsid = group.getBbsid();
        }
        String apiUrl = ApiUrlProvider.getJoinGroupUrl(AccountManager.getInstance().getAccount().getPuid(), group.getId(), bbsid);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", apiUrl);
        // A transparent spinner keeps the details visible, and the disabled button blocks repeat
        // taps until handleJoinResult enables it again.
        waitView.setVisibility(View.VISIBLE);
        waitView.setBackgroundColor(Color.TRANSPARENT);
        addButton.setEnabled(false);
        loaderManager.initLoader(LOADER_JOIN, bundle, new LoaderCallback());
    }

    /**
     * One callback type serves both loaders; each DataLoader gets its URL from the "apiUrl" entry
     * in args and uses completeListener for background parsing.
     */
    public class LoaderCallback implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(completeListener);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // The finished loader is destroyed, so a later request with the same id starts a new
            // load.
            loaderManager.destroyLoader(loader.getId());
            waitView.setVisibility(View.GONE);
            switch (loader.getId()) {
                case LOADER_GROUP_INFO:
                    handleGroupResult(result);
                    break;
                case LOADER_JOIN:
                    handleJoinResult(result);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }

    public Group group;

    /**
     * Runs in the background before onLoadFinished. A group-info result is parsed against
     * Group.class, and handleGroupResult later casts getData() to Group; a join result only needs
     * its status parsed.
     */
    public DataLoader.OnCompleteListener completeListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            switch (id) {
                case LOADER_GROUP_INFO:
                    DataParser.parseObject(activity, result, Group.class);
                    break;
                case LOADER_JOIN:
                    DataParser.parseResultStatus(activity, result);
                    break;
                default:
                    break;
            }
        }
    };

    private void loadGroupInfo() {

        loaderManager.destroyLoader(LOADER_GROUP_INFO);
        // Builds the info URL from the extra's group and bbs ids and the current account's puid.
        String apiUrl = ApiUrlProvider.getGroupInfoUrl(attGroupInfo.getGroupId(), attGroupInfo.getBbsId(),
                AccountManager.getInstance().getAccount().getPuid(), 256);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", apiUrl);
        waitView.setVisibility(View.VISIBLE);
        // An opaque white background hides the empty layout during the first load.
        waitView.setBackgroundColor(Color.WHITE);

        loaderManager.initLoader(LOADER_GROUP_INFO, bundle, new LoaderCallback());
    }

    private void showGroupInfo(final Group group) {

        // When there is no logo object, no image is requested.
        if (group.getLogo_img() != null) {
            loadLogo(group.getLogo_img().getLitimg());
        }

        nameView.setText(group.getName());
        creatorView.setText(group.getCreateRealName());
        // An empty introduction hides its view instead of showing blank text.
        if (StringUtils2.isEmpty(group.getIntroduce())) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setText(group.getIntroduce());
        }

        contentView.setVisibility(View.VISIBLE);

        // The group can be opened for viewing only when getIsShow is 1 and getIsCheck is 0; for
        // example, isShow 1 with isCheck 1 leaves rlInfo without a listener.
        if (group.getIsShow() == 1 && group.getIsCheck() == 0) {
            lookView.setVisibility(View.VISIBLE);
            findViewById(R.id.rlInfo).setOnClickListener(this);
        }

    }


    /**
     * Sends the application through JoinApplyDialog. On success it marks the returned group's
     * check state as 0 and closes this screen after the delay. On failure it shows the server
     * message, or a default text when that is empty. The other callbacks do nothing.
     */
    private void showJoinApplyDialog(Group group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        JoinApplyDialog dialog = JoinApplyDialog.newInstance(bundle);

        dialog.setOnApplyListener(new JoinApplyDialog.OnApplyListener() {
            @Override
            public void onApplySuccess(Group current, String message) {
                //更新状态
                current.setCheck(0);
                finishDelayed();
            }

            @Override
            public void onApplyFailed(String message) {
                if (StringUtils2.isEmpty(message)) {
                    // Default text shown when the server gives no message.
                    message = "请求发送失败";
                }
                ToastUtils2.show(activity, message);
            }

            @Override
            public void onRequestEnd() {
            }

            @Override
            public void onApplyResult(TData<String> result) {
            }

            @Override
            public void onRequestStart() {

            }
        });
        dialog.show(getSupportFragmentManager(), "tag");
    }


    /**
     * true shows the re-apply label, used when an application already exists; false shows the
     * normal join label.
     */
    private void setApplyButtonText(boolean isReApply) {
        if (isReApply) {
            addButton.setText(getString(R.string.re_apply));
        } else {
            addButton.setText(getString(R.string.joinGroup_middle));
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // rlInfo reaches this method only after showGroupInfo has set its listener, which requires
        // group to be loaded.
        if (v == leftButton) {
            activity.finish();
        } else if (v == addButton) {
            requestJoin();
        } else if (v.getId() == R.id.rlInfo) {
            openGroup(group, true);
        }
        NBSActionInstrumentation.onClickEventExit();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(JoinGroupMiddleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_middle_joingroup);

        activity = this;
        loaderManager = getSupportLoaderManager();
        // The intent must carry extras, otherwise getExtras returns null. A missing attGroupInfo
        // closes the screen, and the end marker is still sent so that it pairs with startTracing.
        attGroupInfo = (AttGroupInfo) getIntent().getExtras().getParcelable("attGroupInfo");
        if (attGroupInfo == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        initViews();

        // Must come after initViews, because the load shows waitView.
        loadGroupInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }


    /**
     * Enables the button again for either outcome. Status 1 marks the group as joined and opens
     * it, closing this screen; any other status shows the server message.
     */
    private void handleJoinResult(Result result) {
        addButton.setEnabled(true);
        if (result.getStatus() == 1) {
            group.setJoinState(1); // 加入成功
            openGroup(group, true);
        } else {
            String errorMsg = result.getMessage();
            ToastUtils2.show(activity, errorMsg);
        }
    }

    private void handleGroupResult(Result result) {
        if (result.getStatus() == 1) {
            // A getCheck of 0 or -1 gives the re-apply label. A getStatus_join of 0 shows the
            // details, and 1 opens the group directly. Any other value leaves the details hidden,
            // with the spinner already gone.
            group = (Group) result.getData();
            //已申请过
            if (group.getCheck() == 0 || group.getCheck() == -1) {
                setApplyButtonText(true);
            } else {
                setApplyButtonText(false);
            }
            if (group.getStatus_join() == 0) {
                showGroupInfo(group);
            } else if (group.getStatus_join() == 1) {
                openGroup(group, true);
            }


        } else {
            if (result != null) {
                // On failure, shows the message or an empty toast, then closes the screen.
                String msg = "";
                if (!TextUtils.isEmpty(result.getMessage())) {
                    msg = result.getMessage();
                }
                ToastUtils2.show(activity, msg);
            }
            activity.finish();
        }
    }

    private void openGroup(Group group, boolean finishCurrent) {
        // finishCurrent decides whether this screen closes after the group is launched; every
        // caller here passes true.
        GroupActivityLauncher.openGroup(activity, group);
        if (finishCurrent) {
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only adds instrumentation; BaseActivity handles the key.
        NBSActionInstrumentation.onKeyDownAction(keyCode,JoinGroupMiddleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(JoinGroupMiddleActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(JoinGroupMiddleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(JoinGroupMiddleActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(JoinGroupMiddleActivity.class.getName());
        super.onStop();
    }

}
