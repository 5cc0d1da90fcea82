/*
 * Parses the scanned text as a ScanInfo and, if it carries data, starts ConfirmScreenActivity with
 * it. Any other text ends in an invalid-code toast.
 */
package common.core.mobile.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.intelligentclassroom.ConfirmScreenActivity;
import com.elnoren.mobile.intelligentclassroom.ScanInfo;
import com.gartetor.common.JsonUtil;

import lib.common.util.ToastUtils2;

/** Reads a classroom screen's scan code (json ScanInfo) and opens the push confirmation for it. */
public class ScanResultHandler {
    public final Activity activity;

    public ScanResultHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle(String result) {
        ScanInfo info = null;
        try {
            // A runtime parse error leaves info null, so text that is not this JSON takes the same
            // invalid-code path.
            info = JsonUtil.fromJson(result, ScanInfo.class);
        } catch (RuntimeException e) {
            // not a screen's code
        }
        // A null info, null data and empty data are all rejected in the same way.
        if (info == null || info.getData() == null || info.getData().isEmpty()) {
            ToastUtils2.show(activity, R.string.ic_invalid_code);
            return;
        }
        Intent intent = new Intent(activity, ConfirmScreenActivity.class);
        intent.putExtra(ConfirmScreenActivity.SCAN_INFO_EXTRA, info);
        activity.startActivity(intent);
    }
}
