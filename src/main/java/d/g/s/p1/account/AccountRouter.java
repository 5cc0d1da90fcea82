/*
 * Supplies the app's own account screens and reactions to the shared account layer: which activity
 * handles certification, how login and web pages are launched, and how messages and forced logouts
 * are shown. Launching prefers the activity currently in front and falls back to the application
 * context with a new-task flag when none is available.
 */
package d.g.s.p1.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.account.StudyCertificationActivity;
import com.elnoren.mobile.study.account.LoginActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.R;

import lib.common.util.ToastUtils2;
import app.core.auth.account.BaseAccountRouter;
import lib.base.common.app.ActivityLifecycleManager;

public class AccountRouter extends BaseAccountRouter {
    public AccountRouter(Application application) {
        super(application);
    }

    @Override
    public Class getCertificationActivityClass() {
        return StudyCertificationActivity.class;
    }

    @Override
    public void startLogin() {
        Intent intent = getLoginIntent();
        // Starting from the foreground activity keeps the login screen in that activity's task;
        // the application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // no activity to start from, launch through the application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    @Override
    public Intent getLoginIntent() {
        return new Intent(appContext, LoginActivity.class);
    }

    @Override
    public void openWebPage(String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(url);
        params.setToolbarType(2);
        Intent intent = new Intent(appContext, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        // A finishing activity is skipped too, so the page is not started from a screen that is
        // going away.
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
            // Both arguments use the same no_anim resource, so the page appears without a
            // transition.
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    @Override
    public boolean showMessage(String message, boolean needTip) {
        if (needTip) {
            ToastUtils2.show(appContext, message);
        }
        return true;
    }

    @Override
    public boolean logoutWithMessage(String message, boolean needTip) {
        // Unlike showMessage, the message is shown regardless of needTip before the account is
        // logged out; both methods return true.
        ToastUtils2.show(appContext, message);
        AccountManager.getInstance().logout();
        return true;
    }

    @Override
    public boolean shouldInterceptLogin() {
        return false;
    }

    @Override
    public boolean shouldInterceptLogout() {
        return false;
    }
}
