/*
 * Shows the punch page's toasts through one shared instance: either a plain message or a success
 * line naming the duty and the punch time.
 */
package app.core.mobile.punch.support;

import android.content.Context;

import com.elnoren.library.util.TimeFormatter;
import com.elnoren.mobile.R;

import lib.common.util.ToastUtils2;

/**
 * The punch page's short messages.
 */
public class PunchToast {
    private static final PunchToast INSTANCE = new PunchToast();

    public static PunchToast getInstance() {
        return INSTANCE;
    }

    public void showMessage(Context context, String message) {
        ToastUtils2.show(context, message);
    }

    /** "On-duty punch at 08:55 done", or off work for duty 2. */
    public void showPunchSuccess(Context context, int duty, long clockinDate) {
        if (context == null) {
            return;
        }
        // Any duty other than DUTY_OFF reads as on duty. clockinDate is formatted as hours and
        // minutes, and a null context shows nothing.
        String kind = context.getString(duty == PunchRules.DUTY_OFF ? R.string.off_work : R.string.on_duty);
        ToastUtils2.show(context, context.getString(R.string.punch_success_tips, kind, TimeFormatter.getFormatTimeHM(clockinDate)));
    }
}
