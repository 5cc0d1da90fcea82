/*
 * Turns each restore answer into one callback call. A null answer cancels and a failed result or
 * missing data rejects; a successful one is routed by its status to restored, accepted, retry,
 * validate or rejected. The dialog methods are separate from this routing. retryRestore re-sends
 * the restore and feeds its answer back through handleResult, using the callback stored by the
 * last handleResult call.
 */
package d.g.t.r1.f.g;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.ValidateCodeParams;
import com.elnoren.mobile.study.home.InviteCode;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.elnoren.mobile.study.home.InviteCodeResultData;

import d.g.q.f.ErrorMessageMapper;
import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import shared.app.mobile.study.home.InviteCodeRepository;

/**
 * Tells what the answer to restoring an invite code means and hands it to the callback; shows
 * the dialogs that follow (rejected, verify, try again). The callback is kept, so that the answer
 * to a retry reaches the same callback.
 */
public class InviteCodeRestorer {

    public interface InviteCodeRestorerCallback {
        void onCanceled();

        void onCodeAccepted(InviteCodeResultData data);

        void onRetryRestore(InviteCodeResultData data);

        void onCodeRestored(InviteCodeResultData data);

        void onCodeRejected(InviteCodeResultData data);

        void onValidateRequired(ValidateCodeParams params);
    }

    /**
     * Set on every handleResult call. The retry dialog's cancel and the re-sent restore report to
     * it, and while it is null they report nothing.
     */
    public InviteCodeRestorerCallback callback;

    public void handleResult(InviteCodeResult result, InviteCodeRestorerCallback callback) {
        this.callback = callback;
        if (result == null) {
            // An empty answer leaves nothing to act on.
            callback.onCanceled();
            return;
        }
        InviteCodeResultData data = result.getData();
        // Any result code other than 1 counts as failure even when data is present. When data is
        // missing a blank object is made, so onCodeRejected gets non-null data. The answer's error
        // message fills in only when data has no message of its own. Example: result 0 with an
        // empty data.msg hands over data with msg set from getErrorMsg().
        if (result.getResult() != 1 || data == null) {
            if (data == null) {
                data = new InviteCodeResultData();
            }
            if (StringUtils2.isEmpty(data.msg)) {
                data.msg = result.getErrorMsg();
            }
            callback.onCodeRejected(data);
            return;
        }
        // Statuses not listed fall to default and are treated as a rejection.
        switch (data.getStatus()) {
            case InviteCodeResultData.STATUS_RESTORED:
                callback.onCodeRestored(data);
                break;
            case InviteCodeResultData.STATUS_ACCEPTED:
                callback.onCodeAccepted(data);
                break;
            case InviteCodeResultData.STATUS_RETRY:
                callback.onRetryRestore(data);
                break;
            case InviteCodeResultData.STATUS_VALIDATE:
                InviteCode code = data.getInviteCode();
                // The dwcode is null when the data carries no invite code; the validate url and
                // message are passed on for showValidate.
                callback.onValidateRequired(new ValidateCodeParams(code == null ? null : code.getDwcode(),
                        data.getValidateUrl(), data.getMsg()));
                break;
            default:
                callback.onCodeRejected(data);
                break;
        }
    }

    /**
     * Asks whether to try again; on yes sends the restore of dwcode again and handles its answer
     * like the first, on no tells the callback the restore was canceled.
     */
    public void retryRestore(final FragmentActivity activity, InviteCodeResultData data, final String dwcode) {
        new AlertDialog.Builder(activity)
                .setMessage(messageOr(data == null ? null : data.getMsg(), activity.getString(R.string.invite_code_retry_message)))
                .setPositiveButton(R.string.invite_code_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The restore is sent again with the dwcode the caller gave, not one read
                        // from data.
                        restoreAgain(activity, dwcode);
                    }
                })
                .setNegativeButton(R.string.invite_code_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCanceled();
                        }
                    }
                })
                .show();
    }

    private void restoreAgain(final FragmentActivity activity, String dwcode) {
        // The observer is tied to the activity's lifecycle. An error only shows a toast and
        // reaches no callback. A success goes through handleResult again, which may lead to
        // another onRetryRestore and another retry dialog.
        InviteCodeRepository.getInstance().restoreInviteCode(dwcode).observe(activity, new Observer<ApiResult<InviteCodeResult>>() {
            @Override
            public void onChanged(@Nullable ApiResult<InviteCodeResult> result) {
                if (result.isError()) {
                    ToastUtils2.show(activity, ErrorMessageMapper.getMessage(result.error));
                } else if (result.isSuccess() && callback != null) {
                    handleResult(result.data, callback);
                }
            }
        });
    }

    public void showRejected(FragmentActivity activity, InviteCodeResultData data) {
        new AlertDialog.Builder(activity)
                .setMessage(messageOr(data == null ? null : data.getMsg(), activity.getString(R.string.invite_code_rejected)))
                .setPositiveButton(R.string.invite_code_ok, null)
                .show();
    }

    /** Explains why the code needs a verification and, when there is a page for it, opens it. */
    public void showValidate(final FragmentActivity activity, final ValidateCodeParams params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(messageOr(params.message, activity.getString(R.string.invite_code_validate_message)));
        // With no page address the dialog has only an OK button. Otherwise the positive button
        // opens the address with an ACTION_VIEW intent, and a cancel button is added.
        if (StringUtils2.isBlank(params.url)) {
            builder.setPositiveButton(R.string.invite_code_ok, null);
        } else {
            builder.setPositiveButton(R.string.invite_code_validate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.url)));
                }
            }).setNegativeButton(R.string.invite_code_cancel, null);
        }
        builder.show();
    }

    private static String messageOr(String message, String fallback) {
        // Blank counts as missing, e.g. a message of only spaces shows the fallback text.
        return StringUtils2.isBlank(message) ? fallback : message;
    }
}
