package lib.app.module.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import app.course.remote.CourseRepository;
import resource.db.CourseResourceDao;

/**
 * The course data kept on the device for the user: the class lists cached per course, and the
 * user's courses and classes of the resource store, read on load and handed to the listeners.
 */
public class CourseCacheManager {
    private static final CourseCacheManager INSTANCE = new CourseCacheManager();

    public final List<Resource> resources = new ArrayList<>();
    public final List<ResourceSelectListener> listeners = new ArrayList<>();

    public interface ResourceSelectListener {
        void onStart();

        void onComplete(List<Resource> datas);
    }

    public static CourseCacheManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the cached class lists, so the next course read asks the server. */
    public void clear(String uid, Context context) {
        // The whole preferences file under CLASS_LIST_CACHE_KEY is emptied; apply() writes it in
        // the background.
        context.getSharedPreferences(CourseRepository.CLASS_LIST_CACHE_KEY, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Forgets the cached class lists (as clear does), for a screen that changed a course's classes. */
    public void release(Context context, android.arch.lifecycle.LifecycleOwner owner) {
        clear(null, context);
    }

    /** Reads the signed-in user's courses and classes from the resource store, after the caller's turn, and tells the listeners. */
    public void load(final Context context) {
        final Context appContext = context.getApplicationContext();
        // Posted to the main looper, so the listeners always run on the main thread and after load
        // returns, even when called there; the store read runs on the main thread too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copy lets a listener add or remove itself during its callback.
                for (ResourceSelectListener listener : new ArrayList<>(listeners)) {
                    listener.onStart();
                }
                Account account = AccountManager.getInstance().getAccount();
                // Cleared first, so with no account or no uid the listeners get an empty list.
                resources.clear();
                if (account != null && account.getUid() != null) {
                    resources.addAll(CourseResourceDao.getInstance(appContext).listByOwner(account.getUid()));
                }
                for (ResourceSelectListener listener : new ArrayList<>(listeners)) {
                    // Each listener gets its own copy.
                    listener.onComplete(getResources());
                }
            }
        });
    }

    public List<Resource> getResources() {
        // A copy, so callers cannot change the cached list.
        return new ArrayList<>(resources);
    }

    public void addListener(ResourceSelectListener listener) {
        // A listener is kept once, by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ResourceSelectListener listener) {
        listeners.remove(listener);
    }
}
