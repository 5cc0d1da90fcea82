/*
 * Reloads the signed-in user's course list from the server on a pool thread, then on the main
 * thread stamps each course with the user's uid and replaces that user's stored courses with the
 * new list. With no signed-in user nothing is requested, and a failed request or parse leaves the
 * stored courses as they were.
 */
package lib.core.mobile.mycourse;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.util.List;

import app.base.ThreadPools;
import d.g.q.l.ApiClient;
import lib.core.net.api.url.ApiUrl;
import resource.db.CourseResourceDao;

/**
 * The signed-in user's courses and classes kept on the device (the course records that the course
 * lists show): refresh loads them from the server again and keeps them in place of the old ones.
 */
public class CourseListManager {
    private static final CourseListManager INSTANCE = new CourseListManager();

    public static CourseListManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context, LifecycleOwner owner) {
        // The application context is kept so the background task holds no reference to the calling
        // screen.
        final Context appContext = context.getApplicationContext();
        final Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result();
                try {
                    // Network and parse errors both reach the catch, where processError marks the
                    // result, so the status check below drops them too.
                    result.setRawData(ApiClient.get(ApiUrl.getCourseListUrl(account.getPuid())));
                    DataParser.parseList(null, result, Resource.class);
                } catch (Exception e) {
                    DataParser.processError(null, result, e, null);
                }
                // Any status other than 1 ends the task without touching storage.
                if (result.getStatus() != 1) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The account read when refresh was called owns the list, even if the
                        // current account has changed since.
                        List<Resource> list = (List<Resource>) result.getData();
                        for (Resource resource : list) {
                            resource.setOwner(account.getUid());
                        }
                        CourseResourceDao.getInstance(appContext).replaceAll(account.getUid(), list);
                    }
                });
            }
        });
    }
}
