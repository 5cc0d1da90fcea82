package app.resource;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.HashMap;
import java.util.Map;

import app.base.ThreadPools;
import core.app.feature.resource.ResourceDataManager;
import lib.core.mobile.ApiUrlProvider;
import resource.db.CourseResourceDao;

/**
 * Sends the courses kept on the device for the signed-in user (their cataid and key, in order)
 * to the server, so that the user's other devices list them too.
 */
public class ResourceSyncManager {
    public static final String SYNC_URL = ApiUrlProvider.MOBILE_API + "apis/resource/syncCourses";
    private static final ResourceSyncManager INSTANCE = new ResourceSyncManager();

    public static ResourceSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync(Context context, Fragment host) {
        Account account = AccountManager.getInstance().getAccount();
        // Without a context the dao can't be reached, and without a signed-in account there is no
        // owner; either way nothing is sent.
        if (context == null || account == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        // The list is read and turned into JSON on the calling thread; only the request itself
        // runs on the pool.
        params.put("resources", ResourceDataManager.toJson(
                CourseResourceDao.getInstance(context).listByOwner(account.getUid())));
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ResourceDataManager.request(SYNC_URL, params);
            }
        });
    }
}
