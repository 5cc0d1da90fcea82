/*
 * Picks one of two paths from the group's isCheck flag. A value of 1 sends the user's message
 * through JoinApplyDialog as an application and reports through the OnApplyListener. Any other
 * value calls the join url on a worker thread and reports through the JoinCallback on the main
 * thread. The JoinCallback is optional, is set separately, and the apply path never uses it.
 */
package lib.main.study.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import lib.app.main.group.JoinApplyDialog;
import lib.core.mobile.ApiUrlProvider;

/**
 * Joins the user to a group from a topic list: a group that needs approval gets an application
 * with the user's words (through {@link JoinApplyDialog}); any other is joined at once.
 */
public class GroupJoiner {

    public interface JoinCallback {
        void onStart();

        void onSuccess();

        void onError(String error);

        void onFinish();

        void onDataLoaded(TData<String> data);
    }

    private final Activity activity;
    private final Group group;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May stay null; the join path then still makes its request but reports the result to no one.
     */
    private JoinCallback joinCallback;

    private GroupJoiner(Activity activity, Group group) {
        this.activity = activity;
        this.group = group;
    }

    public static GroupJoiner create(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new GroupJoiner(activity, group);
    }

    public void setJoinCallback(JoinCallback joinCallback) {
        this.joinCallback = joinCallback;
    }

    public void join(View anchor, String message, final GroupApplyHelper.OnApplyListener applyListener) {
        // A value of 1 marks a group that needs approval; for example, isCheck 0 goes on to the
        // direct join below.
        if (group.getIsCheck() == 1) {
            apply(message, applyListener);
            return;
        }
        // Read once here, so a callback set after this call does not receive this request's
        // result.
        final JoinCallback callback = joinCallback;
        if (callback != null) {
            callback.onStart();
        }
        // A null or empty bbsid is sent as an empty string.
        final String url = ApiUrlProvider.getJoinGroupUrl(AccountManager.getInstance().getAccount().getPuid(),
                group.getId(), TextUtils.isEmpty(group.getBbsid()) ? "" : group.getBbsid());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TData<String> data = DepDataLoader.load(url, null, null, String.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        callback.onDataLoaded(data);
                        // A result of 1 counts as joined; any other value goes to onError with the
                        // server's message. In both cases onDataLoaded comes first and onFinish
                        // comes last.
                        if (data.getResult() == 1) {
                            callback.onSuccess();
                        } else {
                            callback.onError(data.getErrorMsg());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * The message becomes the application's reason, with null turned into an empty string. Each
     * dialog event is forwarded one to one, with onRequestEnd mapped to onComplete and
     * onApplyResult mapped to onDataLoaded.
     */
    private void apply(String reason, final GroupApplyHelper.OnApplyListener listener) {
        Bundle args = new Bundle();
        // The dialog reads the group from its arguments bundle under the key "group".
        args.putParcelable("group", group);
        JoinApplyDialog dialog = JoinApplyDialog.newInstance(args);
        dialog.setOnApplyListener(new JoinApplyDialog.OnApplyListener() {
            @Override
            public void onApplySuccess(Group current, String msg) {
                listener.onApplySuccess(current, msg);
            }

            @Override
            public void onApplyFailed(String msg) {
                listener.onApplyFailed(msg);
            }

            @Override
            public void onRequestEnd() {
                listener.onComplete();
            }

            @Override
            public void onApplyResult(TData<String> result) {
                listener.onDataLoaded(result);
            }

            @Override
            public void onRequestStart() {
                listener.onRequestStart();
            }
        });
        dialog.apply(reason == null ? "" : reason);
    }
}
