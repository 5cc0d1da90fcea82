/*
 * Runs the launch screen: each early resume shows a privacy consent dialog, or starts the launch
 * flow, which runs at most once. A launch through a third-party URI goes straight to login or the
 * main tab and finishes. Otherwise it restores the account and loads promotion JSON two ways: from
 * a saved preference on a background thread and from PromotionLoader. It then starts startup tasks
 * and picks the next screen after two seconds. launchNextScreen tries, in order, push content, a
 * still-valid promotion, then login or the main tab, and always finishes; if the timeout fires
 * while paused, the choice waits in pendingTasks until the next resume.
 */
package com.elnoren.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.account.ThirdPartyLoginActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.push.PushNotificationActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import app.core.common.base.immersive.ImmersiveHelper;
import app.startup.PrivacyPolicyDialog;
import app.startup.PrivacyPolicyPrefs;
import common.util.PrefStore;
import core.common.feature.launch.task.StartupTask;
import core.common.feature.launch.uri.UriParamParser;
import core.common.feature.message.MessageIntentFactory;
import core.common.feature.promotion.PromotionLoader;
import d.g.q.c.AccountManager2;
import lib.common.util.StringUtils2;
import shared.app.mobile.page.ActivityRunningState;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SplashActivity extends BaseActivity {

    public static final int REQUEST_CODE_SPLASH = 0xFE0E;
    /**
     * Set by startMainFlow so consent and repeated resumes cannot run the flow twice; also tells
     * onResume to post deferred tasks instead.
     */
    public boolean started;
    /**
     * True between onResume and onPause; launchNextScreen defers itself while false.
     */
    public boolean isForeground;
    /**
     * Deferred launchNextScreen calls, posted and cleared by onResume.
     */
    public List<Runnable> pendingTasks = new ArrayList<>();

    private void scheduleSplashTimeout() {
        getWeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 2秒后进入下一个界面
                launchNextScreen();

            }
        }, 2000);
    }

    private Intent createAccountIntent() {
        return AccountManager.getInstance().getLoginIntent();
    }

    private Intent createMainTabIntent() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Filled by the cache thread or the loader callback, and read only when the timeout builds the
     * promotion intent, so whatever value is present then is used.
     */
    public String promotionJson;
    /**
     * The JSON is parsed into PromotionData and used only when the parse status is 1. Only the
     * first ad is checked; it needs an expiry in epoch milliseconds later than now and a non-empty
     * image list. For example, an expiry one second ahead qualifies, while one already passed
     * returns null.
     */
    private Intent createPromotionIntent() {
        Intent intent = null;
        PromotionData promotionData = null;
        if (!StringUtils2.isEmpty(promotionJson)) {
            Result result = new Result();
            result.setRawData(promotionJson);
            DataParser.parseObject(this, result, PromotionData.class);
            if (result.getStatus() == 1) {
                promotionData = (PromotionData) result.getData();
            }
        }
        Ad promotion = null;
        if (promotionData != null && promotionData.getAd() != null && !promotionData.getAd().isEmpty()) {
            long systemTime = System.currentTimeMillis();
            Ad ad = promotionData.getAd().get(0);
            if (ad.getExpire() > systemTime && ad.getImgs() != null && !ad.getImgs().isEmpty()) {
                promotion = ad;
            }
        }
        if (promotion != null) {
            intent = new Intent(this, PromotionActivity.class);
            intent.putExtra(PromotionActivity.EXTRA_PROMOTION_DATA, promotion);
        }
        return intent;
    }

    private Intent createPushIntent() {
        Intent intent = null;

        //如果是点击推送后打开程序，会有以下的intent数据。收到自定义信息，提取信息转为消息intent；解析为通知，提取通知数据转为通知intent。
        boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        if (isFromPush) {
            boolean isCustomMessage = getIntent().getBooleanExtra("isCustomMessage", false);
            if (isCustomMessage) {
                 // A custom message with no profile yields null, so the launch falls through to
                 // the promotion check.
                 intent = createMessageIntent((MessageProfile) getIntent().getSerializableExtra("pushMessage"));
            }
            else {
                String title = getIntent().getStringExtra("title");
                String message = getIntent().getStringExtra("message");
                intent = new Intent(this, PushNotificationActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
            }


        }
        return intent;
    }

    /**
     * The preference read only fills promotionJson while it is still null, so a loader result that
     * already arrived is kept; the loader callback always overwrites.
     */
    private void loadPromotionData() {
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 在子线程中读取缓存的推广数据
                if (promotionJson == null) {
                    promotionJson = PrefStore.getString(appContext, "splash_promotion_data", (String) null);
                }
            }
        }).start();
        PromotionLoader.load(this, new PromotionLoader.Callback() {
            @Override
            public void onResult(String result) {
                promotionJson = result;
            }
        });
    }

    private void startMainFlow() {
        if (started) {
            return;
        }
        started = true;

        ActivityRunningState.getInstance().init(this.getApplication());
        if (UriParamParser.isThirdPartyUri(getIntent().getData())) {  // 考虑第三方访问
            // A logged-out user gets the login screen with the third-party screen on top, which
            // carries the original URI.
            if (AccountManager.getInstance().isLoginRequired()) {
                AccountManager2.getInstance().reset();
                Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(getIntent().getData());
                startActivities(new Intent[]{createAccountIntent(), intent});
            } else if (!ActivityRunningState.getInstance().isMainRunning()) {
                startActivity(createMainTabIntent());
                AccountManager.getInstance().setPending(false);
            }
            finish();
        } else {
            AccountManager.getInstance().restore();
            AccountManager.getInstance().setPending(false);
            loadPromotionData();

            // Startup tasks and the two-second timeout start after the promotion load begins, so
            // the cache and network have that long to fill promotionJson.
            StartupTask.get(this).start();
            scheduleSplashTimeout();
        }
    }

    /**
     * Consent comes first: the start flow runs once the privacy policy is accepted, and a refusal
     * closes the app. The app names no page for the two links, so they open nothing.
     */
    private void showPrivacyPolicy() {
        // Each resume before consent calls here, so the tag check keeps a second dialog from
        // stacking on the first.
        if (getSupportFragmentManager().findFragmentByTag("privacy_policy") != null) {
            return;
        }
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        // Not cancelable, so only accept or reject closes it.
        dialog.setCancelable(false);
        dialog.setCallback(new PrivacyPolicyDialog.Callback2() {
            @Override
            public void onAccept() {
                PrivacyPolicyPrefs.setAccepted(SplashActivity.this);
                dialog.dismiss();
                startMainFlow();
            }

            @Override
            public void onUserAgreementClick() {
            }

            @Override
            public void onPrivacyPolicyClick() {
            }

            @Override
            public void onReject() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "privacy_policy");
    }

    /**
     * The finally block finishes this screen on every path, including the early returns and the
     * fallback after an exception while building or starting intents.
     */
    private void launchNextScreen() {
        if (!isForeground) {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    launchNextScreen();
                }
            });
            return;
        }
        try {
            Intent mainTabIntent = createMainTabIntent();
            Intent pushIntent = createPushIntent();
            if (pushIntent != null) {
                // The main tab sits under the push target, so backing out of it lands on the main
                // tab.
                startActivities(new Intent[]{mainTabIntent, pushIntent});
                return;
            }
            Intent adIntent = createPromotionIntent();
            if (adIntent != null) {
                // The promotion starts alone; PromotionActivity launches the main tab or login
                // itself when it leaves.
                startActivities(new Intent[]{ adIntent });
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                return;
            }
            if (AccountManager.getInstance().isLoginRequired()) {
                startActivities(new Intent[]{createMainTabIntent(), createAccountIntent()});
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            } else {
                startActivity(createMainTabIntent());
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            startActivity(createMainTabIntent());
        } finally {
            finish();
        }
    }

    private Intent createMessageIntent(MessageProfile message) {
        Intent intent = null;
        if (message != null) {
            intent = MessageIntentFactory.createIntent(this, message);
        }
        return intent;
    }

    @Override
    public int getBaseStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SplashActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Layout flags are applied only from API 23 up to, but not including, API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        setContentView(R.layout.n_activity_splash);
        ImmersiveHelper.with(this).setEnabled(false);
        int flag = getIntent().getFlags();
        // A launch that only brings an existing task forward, or one made while the app is already
        // running, closes this screen; since finish is called in onCreate, onResume never runs the
        // flow.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            AccountManager.getInstance().initialize();
            if (ActivityRunningState.getInstance().isAppRunning()) {
                finish();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SplashActivity.class.getName());
        super.onResume();
        isForeground = true;
        // Before the flow starts, consent decides between running it and showing the dialog;
        // afterwards, resumes only post deferred tasks.
        if (!started) {
            if (PrivacyPolicyPrefs.isAccepted(this)) {
                startMainFlow();
            } else {
                showPrivacyPolicy();
            }
        } else {
            if (!pendingTasks.isEmpty()) {
                List<Runnable> runnableList = new ArrayList<>();
                runnableList.addAll(pendingTasks);
                pendingTasks.clear();;
                for (Runnable runnable : runnableList) {
                    getWeakHandler().post(runnable);
                }
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Back is swallowed so the launch screen cannot be dismissed before it picks the next screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SplashActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These overrides only add tracing hooks around the base lifecycle and key calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SplashActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SplashActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SplashActivity.class.getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;
}
