/*
 * Loads a class's tasks off the main thread, then shows a multi-choice dialog on the main thread
 * and reports the result through the callback. The callback gets null when loading fails, when
 * there are no tasks, or when the dialog is cancelled, and it gets the checked tasks when OK is
 * pressed. If the activity is finishing when the load returns, no dialog is shown and the callback
 * is not called.
 */
package app.iclass.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.base.ThreadPools;
import app.mobile.course.api.urls.ApiUrls;
import d.g.q.l.ApiClient;
import lib.common.util.ToastUtils2;

/**
 * Picks tasks of a class: loads the class's tasks (the course's task list,
 * {"result":1,"data":{"list":[{"aid","title"},...]}}), asks which to take, and hands the picked
 * ones, each carrying the caller's extra information, to the callback; null when the picking is
 * cancelled.
 */
public class ClassTaskSelector {

    public static void select(final Activity activity, String courseId, String classId, final String extraInfo, final Callback callback) {
        // The current account's uid is filled in after the course id and the class id, in the
        // order the format's placeholders expect.
        final String url = String.format(ApiUrls.activeTaskListUrl(), courseId, classId,
                AccountManager.getInstance().getAccount().getUid());
        // The dialog and the toasts must be created on the main thread, so the loaded result is
        // posted back through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<ClassTask> tasks = load(url, extraInfo);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            ask(activity, tasks, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null for a response whose result is not 1 or for any parsing failure, so ask can
     * tell a failure from an empty list.
     */
    private static List<ClassTask> load(String url, String extraInfo) {
        try {
            JSONObject answer = new JSONObject(ApiClient.get(url));
            // A missing "result" field reads as 0 and is treated like a failed load.
            if (answer.optInt("result") != 1) {
                return null;
            }
            JSONArray list = answer.getJSONObject("data").getJSONArray("list");
            List<ClassTask> tasks = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                ClassTask task = new Gson().fromJson(list.getJSONObject(i).toString(), ClassTask.class);
                task.extraInfo = extraInfo;
                tasks.add(task);
            }
            return tasks;
        } catch (Exception e) {
            return null;
        }
    }

    private static void ask(Activity activity, final List<ClassTask> tasks, final Callback callback) {
        // A null list and an empty list show different toasts, but both report null to the
        // callback.
        if (tasks == null || tasks.isEmpty()) {
            ToastUtils2.show(activity, activity.getString(tasks == null ? R.string.web_class_tasks_failed : R.string.web_class_tasks_none));
            callback.onSelected(null);
            return;
        }
        String[] titles = new String[tasks.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tasks.get(i).getTitle();
        }
        // The checked array starts all false and is shared by the multi-choice listener and the OK
        // handler, so it holds the boxes ticked when OK is pressed.
        final boolean[] checked = new boolean[titles.length];
        new AlertDialog.Builder(activity)
                .setTitle(R.string.web_class_tasks_title)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ClassTask> picked = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                picked.add(tasks.get(i));
                            }
                        }
                        // Pressing OK with nothing ticked gives an empty list, not null; the
                        // picked tasks keep their order in the dialog.
                        callback.onSelected(picked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelected(null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside the dialog counts the same as Cancel.
                        callback.onSelected(null);
                    }
                })
                .show();
    }

    public interface Callback {
        void onSelected(List<ClassTask> items);
    }
}
