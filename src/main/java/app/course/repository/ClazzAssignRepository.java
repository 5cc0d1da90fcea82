package app.course.repository;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.elnoren.mobile.fanya.CourseManageItem;

import java.util.List;

import app.course.api.CourseApi;
import app.study.mobile.network.login.CookieInterceptor;
import app.study.mobile.network.login.LoginCallback;
import lib.app.core.net.HttpClient;
import okhttp3.Interceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a course's team (its teachers and the title rows between them) for handing out classes.
 */
public class ClazzAssignRepository {
    private static ClazzAssignRepository instance;
    public final Context context;

    public ClazzAssignRepository(Context context) {
        // The screen's view model asks while its screen is still being made (no current activity yet).
        this.context = context != null ? context.getApplicationContext()
                : lib.base.common.app.ActivityLifecycleManager.getInstance().getContext();
    }

    /**
     * Only the context of the first call is used; later contexts are ignored.
     */
    public static synchronized ClazzAssignRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ClazzAssignRepository(context);
        }
        return instance;
    }

    /** The team of the course, or null when it could not be loaded. */
    public LiveData<List<CourseManageItem>> getCourseManageItems(String courseId, LifecycleOwner owner, LoginCallback callback) {
        final MutableLiveData<List<CourseManageItem>> items = new MutableLiveData<>();
        HttpClient.builder()
                .interceptors(new Interceptor[]{new CookieInterceptor(context, owner, callback)})
                .baseUrl(app.mobile.course.api.ApiUrls.courseApiHost)
                .create(CourseApi.class)
                .listCourseManageItems(courseId)
                .enqueue(new Callback<List<CourseManageItem>>() {
                    @Override
                    public void onResponse(Call<List<CourseManageItem>> call, Response<List<CourseManageItem>> response) {
                        // A non-success HTTP status gives null, the same as a failure; a success
                        // can also carry a null body.
                        items.postValue(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<List<CourseManageItem>> call, Throwable t) {
                        // postValue works from any thread.
                        items.postValue(null);
                    }
                });
        // Returned before the answer arrives; observers get a value only once it comes.
        return items;
    }
}
