/*
 * The dialog builds its own text field. The send button passes the trimmed text to apply, which
 * posts a form with the account's puid, the group id and the reason through OkHttp. The reply is
 * parsed as TData<String> on OkHttp's thread and handed to the main thread. There the listener
 * hears, in order: start, end, the parsed result, then success or failure. The group comes from
 * the "group" argument, so newInstance needs a bundle that holds it.
 */
package lib.app.main.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import app.common.json.GsonProvider;
import lib.app.core.net.HttpClient;
import lib.core.mobile.ApiUrlProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks to join a group ("group") that needs approval: the person writes why, and the application
 * goes to the group's creator; the listener hears how it went.
 */
public class JoinApplyDialog extends DialogFragment {
    /**
     * apply reads this field once, when called. A listener set afterwards does not get the
     * callbacks of a request already sent.
     */
    public OnApplyListener onApplyListener;
    /**
     * Created anew in each onCreateDialog; the positive button reads its text when pressed.
     */
    public EditText reasonView;

    public interface OnApplyListener {
        void onApplySuccess(Group current, String message);

        void onApplyFailed(String message);

        void onRequestEnd();

        /**
         * Called whenever a reply was parsed, before onApplySuccess or onApplyFailed.
         */
        void onApplyResult(TData<String> result);

        void onRequestStart();
    }

    public static JoinApplyDialog newInstance(Bundle args) {
        JoinApplyDialog dialog = new JoinApplyDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnApplyListener(OnApplyListener onApplyListener) {
        this.onApplyListener = onApplyListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        reasonView = new EditText(getContext());
        reasonView.setHint(R.string.group_apply_reason_hint);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.group_apply_title)
                .setView(reasonView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.group_apply_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reason is trimmed and then sent as it is, whether or not it is
                        // empty.
                        apply(reasonView.getText().toString().trim());
                    }
                })
                .create();
    }

    /** Sends the application with its reason. */
    public void apply(String reason) {
        // Precondition: the arguments hold a Parcelable under "group". Without it, this throws
        // before any request is made or any callback runs.
        final Group group = getArguments().getParcelable("group");
        // Kept in finals, so the callbacks use this call's listener and group even if the field
        // changes later.
        final OnApplyListener listener = onApplyListener;
        // OkHttp calls back on a worker thread; this handler moves delivery to the main thread,
        // where listeners may touch views.
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        // A null group id is sent as an empty circleId.
        FormBody body = new FormBody.Builder()
                .add("puid", AccountManager.getInstance().getAccount().getPuid())
                .add("circleId", group.getId() == null ? "" : group.getId())
                .add("reason", reason)
                .build();
        // Runs on the calling thread before the request is queued, so it always comes before
        // onRequestEnd.
        if (listener != null) {
            listener.onRequestStart();
        }
        HttpClient.okHttpClient().newCall(new Request.Builder().url(ApiUrlProvider.getApplyJoinGroupUrl()).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is reported the same way as an unreadable reply:
                        // onRequestEnd, then onApplyFailed(null).
                        deliver(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        TData<String> result = null;
                        // A body that Gson cannot parse into TData throws a runtime exception, and
                        // this turns it into a null result.
                        try {
                            result = GsonProvider.getGson().fromJson(response.body().string(),
                                    new TypeToken<TData<String>>() {
                                    }.getType());
                        } catch (RuntimeException e) {
                            result = null;
                        }
                        deliver(result);
                    }

                    private void deliver(final TData<String> result) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the main thread. With no listener, the outcome is
                                // dropped.
                                if (listener == null) {
                                    return;
                                }
                                listener.onRequestEnd();
                                if (result != null) {
                                    listener.onApplyResult(result);
                                }
                                // Only a result code of 1 counts as success. Take a reply with
                                // result 0: if errorMsg is set, onApplyFailed gets errorMsg; if
                                // errorMsg is null, it gets msg instead.
                                if (result != null && result.getResult() == 1) {
                                    listener.onApplySuccess(group, result.getMsg());
                                } else {
                                    listener.onApplyFailed(result == null ? null
                                            : result.getErrorMsg() != null ? result.getErrorMsg() : result.getMsg());
                                }
                            }
                        });
                    }
                });
    }
}
