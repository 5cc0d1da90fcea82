/*
 * Keeps mission and red-count data for courses. Network reads go through HttpClient's simple
 * builder, and CourseJsonParser maps the JSON into Result objects. TaskRedCount rows are kept in
 * TaskRedCountDatabase. Writes run on an RxJava io thread and report back through LiveData. Reads
 * hand over the first emitted list only. One instance, created from the first context passed to
 * getInstance, holds the database and the CourseResourceDao used to find person ids.
 */
package app.course.remote;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;

import com.elnoren.mobile.course.persistence.db.TaskRedCount;
import com.elnoren.mobile.course.persistence.db.TaskRedCountDatabase;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;

import app.mobile.course.api.urls.ApiUrls;
import app.study.learning.config.api.RedCountUrls;
import lib.common.arch.result.ApiResult;
import lib.app.core.net.HttpClient;
import app.study.base.network.converter.BodyConverter;
import app.study.mobile.GroupUrls;
import app.study.mobile.course.CourseApiService;
import resource.db.CourseResourceDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public class TaskRedCountRepository {
    /**
     * volatile makes a fully constructed instance visible to other threads after the
     * double-checked creation below.
     */
    private volatile static TaskRedCountRepository INSTANCE;
    private CourseJsonParser parser = new CourseJsonParser();
    private TaskRedCountDatabase database;
    private CourseResourceDao helper;

    /**
     * Both helpers come from their own getInstance calls with the given context.
     */
    public TaskRedCountRepository(Context context) {
        this.database = TaskRedCountDatabase.getInstance(context);
        this.helper = CourseResourceDao.getInstance(context);
    }

    /**
     * Only the first caller's context is used; later contexts get the existing instance.
     */
    public static TaskRedCountRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (TaskRedCountRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskRedCountRepository(context);
                }
            }
        }
        return INSTANCE;
    }

    public LiveData<ApiResult<Result>> loadTaskRedCounts(String loginApi, String url) {
        // The person id is read from CourseResourceDao on the calling thread, keyed by the user's
        // uid and the url.
        String personId = helper.getPersonIdByKey(AccountManager.getInstance().getAccount().getUid(), url);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        return HttpClient.simpleBuilder()
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // Gives a Result whose data, when status is 1, is the list of missions
                        // grouped by their mission groups.
                        return parser.parseMissionList(json);
                    }
                })
                .baseUrl(ApiUrls.TASK_HOST)
                .create(CourseApiService.class)
                .getTaskRedCounts(loginApi,url, puid, personId);
    }

    public LiveData<Boolean> saveTaskRedCount(TaskRedCount redCount) {
        // Same as insertTaskRedCount; both return a LiveData that gets true once the row is
        // stored.
        return insertTaskRedCount(redCount);
    }

    public LiveData<Boolean> insertTaskRedCount(final TaskRedCount redCount) {
        // A MediatorLiveData with no sources, used only to hand the asynchronous outcome to the
        // caller.
        final MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // The insert runs on the io scheduler, so it never blocks the caller's
                        // thread, and true is emitted only after it returns.
                        database.taskRedCountDao().insert(redCount);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The value arrives on the main thread because of observeOn, and postValue
                        // delivers it to observers.
                        result.postValue(aBoolean);
                    }
                }, new Consumer<Throwable>() {
                    // On failure no value is posted, so observers see no change rather than false.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The insert failed; nothing is posted.
                    }
                });
        return result;
    }

    public LiveData<List<TaskRedCount>> queryTaskRedCounts(String puid) {
        final MediatorLiveData<List<TaskRedCount>> result = new MediatorLiveData<>();
        // Registering the DAO's live query as a source starts it once the result has an active
        // observer.
        final LiveData<List<TaskRedCount>> source = database.taskRedCountDao().findListByPuidLive(puid);
        result.addSource(source, new Observer<List<TaskRedCount>>() {
            @Override
            public void onChanged(@NonNull List<TaskRedCount> taskRedCounts) {
                // Removing the source on the first change makes this a one-shot read: later
                // database changes for this puid are not forwarded.
                result.removeSource(source);
                result.postValue(taskRedCounts);
            }
        });
        return result;
    }

    public LiveData<ApiResult<Result>> loadRedCountByKey(String courseId, String key) {
        String url = RedCountUrls.redCountUrl(courseId, key);
        return HttpClient.simpleBuilder()
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // Parsed with parseLiveStatus, so on success the status is 1 and the data
                        // is a LiveStatus object.
                        return parser.parseLiveStatus(json);
                    }
                })
                .baseUrl(ApiUrls.TASK_HOST)
                .create(CourseApiService.class)
                .getRedCountByKey(url);
    }

    public LiveData<ApiResult<Result>> loadRedCountGroup(String courseId, String mid) {
        return HttpClient.simpleBuilder()
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // parseStatus always reports status 1 for parseable JSON and puts the
                        // server's status int in data.
                        return parser.parseStatus(json);
                    }
                })
                .baseUrl(ApiUrls.TASK_HOST)
                .create(CourseApiService.class)
                .getRedCountGroup(courseId, mid);
    }

    public LiveData<ApiResult<Result>> loadGroupRedCount(String courseId, String classId, String groupId) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // The last argument joins the literal "classId" directly with the id, so class 42 gives
        // "classId42". The second argument is passed as an empty string.
        String url = GroupUrls.groupRecentUrl(puid, "", groupId, new StringBuilder().append("classId").append(classId).toString());
        return HttpClient.simpleBuilder()
                .converter(new BodyConverter<Result>() {
                    @Override
                    public Result convert(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        // parseGroupRecent reads the "result" flag, so a value of 1 gives status 1
                        // with GroupRecentData and anything else gives status 0 with the server's
                        // errorMsg.
                        return parser.parseGroupRecent(json);
                    }
                }).baseUrl("http://group.yd.example/")
                .create(CourseApiService.class)
                .getGroupRedCount(url);
    }
}
