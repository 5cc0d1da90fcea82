package core.common.feature.launch.task;

import android.content.Context;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import d.g.t.n.LanguageUtils;
import d.g.t.q0.k.MessageSettingPrefs;
import support.mobile.app.eyes.timer.EyeProtectTimer;

/**
 * What the app starts once per launch, from the splash screen: the language the user picked for
 * the app, the signed-in account's message settings, and the study-stretch timer that brings up
 * the eye-protection warning.
 */
public class StartupTask {
    private static StartupTask instance;

    public final Context context;
    public boolean started;

    private StartupTask(Context context) {
        this.context = context;
    }

    /** The task of this app process. */
    public static synchronized StartupTask get(Context context) {
        // Keyed on the application context so the singleton never holds an activity; a different
        // application context replaces the instance.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new StartupTask(appContext);
        }
        return instance;
    }

    public void start() {
        // Repeated calls on one instance do nothing; only a replaced instance runs again.
        if (started) {
            return;
        }
        started = true;
        LanguageUtils.applyLanguage(context);
        Account account = AccountManager.getInstance().getAccount();
        // With no signed-in account the message settings are skipped, but the timer still
        // restarts.
        if (account != null) {
            MessageSettingPrefs.load(context, account.getUid());
        }
        EyeProtectTimer.getInstance().restart();
    }
}
