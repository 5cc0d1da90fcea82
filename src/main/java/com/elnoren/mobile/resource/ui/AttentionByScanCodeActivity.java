/*
 * Handles a scanned user code: it reads the target uid and puid from the launching Intent and
 * compares them with the signed-in account. If either id matches, it opens the user's own profile
 * and closes. Otherwise it sends an add-friend request through a DataLoader. When the request
 * completes, the inner callback destroys the loader, shows the outcome through attentionUser and
 * finishes, so the screen closes after a single result.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import lib.core.mobile.ApiUrlProvider;
import lib.app.main.message.util.MessageHelper;
import lib.app.main.contact.attention.AttentionHelper;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

@NBSInstrumented
public class AttentionByScanCodeActivity extends BaseActivity {
    /**
     * Single loader id for the follow request; it is destroyed before each initLoader call so
     * every request starts fresh.
     */
    public static final int LOADER_ID = 0xff24;

    public LoaderManager loaderManager;
    public NBSTraceUnit traceUnit;

    /**
     * Static bridge that lets the inner callback reach the private attentionUser.
     */
    public static void attention(AttentionByScanCodeActivity attentionByScanCodeActivity, String uid, String puid) {
        attentionByScanCodeActivity.attentionUser(uid, puid);
    }

    /**
     * Returns the field set in onCreate; it is null before onCreate runs.
     */
    public static LoaderManager getLoaderManager(AttentionByScanCodeActivity attention) {
        return attention.loaderManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AttentionByScanCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_circle_bar_with_text_match_parent_transprent);
        ImmersiveHelper helper = ImmersiveHelper.of(this);
        helper.setEnabled(false);

        // Must be assigned before bindAccount, because loadAttentionData uses it to start the
        // request.
        loaderManager = getSupportLoaderManager();

        // Expects the launching Intent to carry extras with the keys uid and puid.
        Bundle bundle = getIntent().getExtras();
        String uid = bundle.getString("uid");
        String puid = bundle.getString("puid");
        bindAccount(uid, puid);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 扫到的是自己时直接处理并关闭，否则请求关注目标用户
     */
    private void bindAccount(String targetUid, String targetPuid) {
        Account account = AccountManager.getInstance().getCurrentAccount();
        String puid = account.getPuid();
        String uid = account.getUid();
        // Either id matching is enough: if the scanned puid equals the account's puid but the uids
        // differ, the scan still counts as the user's own code.
        if (StringUtils2.isEqual(puid, targetPuid) || StringUtils2.isEqual(uid, targetUid)) {
            MessageHelper.openOwnProfile(this, uid, puid);
            finish();
        } else {
            // Arguments are the current account's puid, then the target uid, then the target puid.
            loadAttentionData(puid, targetUid, targetPuid);
        }
    }

    private void attentionUser(String uid, String puid) {
        // A blank uid shows the empty-uid tip instead of a result. Otherwise the puid argument is
        // passed on, and after a failed request it holds the failure-tip text rather than an id.
        if (!StringUtils2.isBlank(uid)) {
            AttentionHelper.showResult(this, uid, puid);
        } else {
            ToastUtils2.showToast(this, R.string.uid_empty_tip);
        }
    }

    /**
     * @param puid 登陆用户puid
     * @param uid  目标用户uid
     * @param tuid 目标用户puid
     * 关注用户
     */
    private void loadAttentionData(String puid, String uid, String tuid) {
        // The URL builder takes the current puid, the target puid and the target uid in that
        // order, which differs from this method's parameter order.
        String addFriendUrl = ApiUrlProvider.getAddFriendUrl(puid, tuid, uid);
        // initLoader reuses an existing loader with the same id and ignores the new bundle, so the
        // old loader is destroyed first to force a request with this URL.
        loaderManager.destroyLoader(LOADER_ID);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", addFriendUrl);
        AttentionLoaderCallback callback = new AttentionLoaderCallback(uid);
        // Target puid, handed to attentionUser when the request succeeds.
        callback.puid = tuid;
        loaderManager.initLoader(LOADER_ID, bundle, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AttentionByScanCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AttentionByScanCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AttentionByScanCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AttentionByScanCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AttentionByScanCodeActivity.class.getName());
        super.onStop();
    }

    public class AttentionLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {
        public String uid;
        public String puid;

        public AttentionLoaderCallback(String uid) {
            this.uid = uid;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {

            // args carries the apiUrl entry built in loadAttentionData; the completion listener
            // passes the result to DataParser.parseResultStatus.
            DataLoader loader = new DataLoader(AttentionByScanCodeActivity.this, args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onCompleteInBackground(Context loaderContext, int id, Result result) {
                    DataParser.parseResultStatus(AttentionByScanCodeActivity.this, result);
                }
            });
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroying the loader drops its cached result so it is not delivered a second time.
            getLoaderManager(AttentionByScanCodeActivity.this).destroyLoader(LOADER_ID);
            // On success the target puid is passed; otherwise the failure-tip string is passed as
            // the puid.
            if (result.getStatus() == 1) {
                attention(AttentionByScanCodeActivity.this, uid, puid);
            } else {
                attention(AttentionByScanCodeActivity.this, uid, getString(R.string.attention_fail_tip));
            }
            // Runs on success and failure alike, so the activity closes after one result.
            finish();
        }

        /**
         * Nothing from the result is held, so there is nothing to clear.
         */
        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }
}
