package app.study.mobile.classtask;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.util.ArrayList;
import java.util.List;

import app.course.api.CourseApi;
import app.mobile.course.api.urls.ApiUrls;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;

/**
 * Adds tasks from the course's task library to a class: loads the library
 * (asyncActiveLibdata, {"result":1,"data":[{"aid","title"}]}), lets the teacher tick tasks, and
 * hands the ticked ones to the listener (none ticked: nothing).
 */
public class ClassTaskLoader {
    public interface OnTasksLoadedListener {
        void onTasksLoaded(List<ClassTask> result);
    }

    /** mcode: the library's task kind, "" for all (the library answers all kinds). */
    public static void loadTasks(final FragmentActivity activity, String courseId, String clazzId, String mcode,
                                 final OnTasksLoadedListener listener) {
        String url = ApiUrls.asyncActiveLibdataUrl(courseId, AccountManager.getInstance().getAccount().getUid(), clazzId);
        ApiClient.newBuilder().setBaseUrl(ApiUrls.BASE_URL).create(CourseApi.class).fetchText(url)
                .observe(activity, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> apiResult) {
                        if (apiResult == null || apiResult.isLoading()) {
                            return;
                        }
                        Result result = new Result();
                        result.setRawData(apiResult.data);
                        DataParser.parseList(activity, result, ClassTask.class);
                        if (result.getStatus() != 1 || result.getData() == null) {
                            ToastUtils2.showText(activity, result.getMessage());
                            return;
                        }
                        pick(activity, (List<ClassTask>) result.getData(), listener);
                    }
                });
    }

    private static void pick(FragmentActivity activity, final List<ClassTask> tasks, final OnTasksLoadedListener listener) {
        String[] titles = new String[tasks.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tasks.get(i).getTitle();
        }
        final boolean[] checked = new boolean[tasks.size()];
        new AlertDialog.Builder(activity)
                .setTitle(R.string.class_task_library)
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
                        if (!picked.isEmpty()) {
                            listener.onTasksLoaded(picked);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
