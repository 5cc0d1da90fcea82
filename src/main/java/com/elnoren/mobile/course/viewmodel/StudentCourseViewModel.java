/*
 * Loads and refreshes the details of one class for a course screen, keeping the current Clazz in
 * the clazz field. setClazz must fill that field before loadClazzByMode, loadCourse or
 * reportCourseStatus read clazz.course. Each loader wraps a CourseRepository2 LiveData in a
 * MediatorLiveData and skips loading emissions. It then mutates or replaces clazz with the fetched
 * data and emits that object, or shows a toast and emits null when nothing came back. For a
 * started class, the class load chains into sending a study status and loading the knowledge nodes
 * before the result is emitted; syncCourseCookie separately maps a cookie refresh to a true or
 * false outcome.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;

import app.study.learn.config.AppConfig;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import common.util.PrefStore;
import resource.db.CourseResourceDao;
import app.study.mobile.network.login.LoginCallback;
import app.course.remote.CourseRepository2;
import app.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentCourseViewModel extends AndroidViewModel {

    /**
     * Local course DAO, used to look up the current account's person id for a class or for a
     * course.
     */
    public CourseResourceDao cacheHelper;
    /**
     * Current class. loadClazz assigns a new object here, so a reference taken before a class
     * reload does not see later changes; loadCourse and loadKnowledgeList only mutate its course.
     */
    public Clazz clazz;

    public StudentCourseViewModel(@NonNull Application application) {
        super(application);
        cacheHelper = CourseResourceDao.getInstance(application);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }



    /**
     * 刷新cookie，成功后记录更新时间
     *
     * @param fid       fid
     */
    public LiveData<ApiResult<Boolean>> syncCourseCookie(int newCookie, String fid) {
        // Transformations.map runs the function only while the returned LiveData is observed, once
        // per emission of the refresh. A loading input stays loading and status 1 gives
        // success(true). Any other status or missing data shows a toast and gives success(false),
        // and a failed call gives error carrying the original error.
        return Transformations.map(CourseRepository2.getInstance().refreshIfExpired(newCookie, fid), new Function<ApiResult<Result>, ApiResult<Boolean>>() {
            @Override
            public ApiResult<Boolean> apply(ApiResult<Result> input) {
                if (input.isLoading()) {
                    return ApiResult.loading();
                }
                if (input.isSuccess()) {
                    if (input.data != null) {
                        int status = input.data.getStatus();
                        if (status == 1) {//更新成功
                            // The timestamp is stored only on the first success while
                            // AppConfig.cookieValid is false, so later successes in the same
                            // process keep the first time.
                            if (!AppConfig.cookieValid) {
                                AppConfig.cookieValid = true;
                                PrefStore.putLong(ActivityLifecycleManager.getInstance().getContext(), "course", "last_update_cookie", System.currentTimeMillis());
                            }
                            return ApiResult.success(true);
                        } else {
                            ToastUtils.show(getApplication(), input.data.getMessage());
                        }
                    } else {
                        ToastUtils.show(getApplication(), "连接服务器失败，请稍后重试!");
                    }
                    // Reached for both a status other than 1 and a null body, so false means the
                    // request finished but no refresh took effect.
                    return ApiResult.success(false);
                } else {
                    ToastUtils.show(getApplication(), "连接服务器失败，请稍后重试!");
                    return ApiResult.error(input.error);
                }
            }
        });
    }

    /**
     * 加载班级内学习人员列表
     */
    public LiveData<ApiResult<StudentInClazzResult>> queryStudentInClazz(String fid, String clazzId, LifecycleOwner owner, LoginCallback callback) {
        // The cached person id is keyed by account uid and class id; the owner and login callback
        // go to the repository unchanged.
        String puid = AccountManager.getInstance().getAccount().getUid();
        String personId = cacheHelper.getPersonIdByKey(puid,clazzId);//获取当前账号在班级下的personId
        return CourseRepository2.getInstance().loadStudentsInClazz(fid, clazzId, personId, owner, callback);
    }

    /**
     * 按模式加载班级：0和2拉取课程详情，3提示连接失败并返回空值，其余重新拉取班级详情
     */
    public LiveData<Clazz> loadClazzByMode(int mode, String clazzId, LifecycleOwner owner, LoginCallback callback) {
        if (mode == 2 || mode == 0) {//拉取该课程详情
            String puid = AccountManager.getInstance().getAccount().getUid();
            // This person id comes from the teacher lookup by course id rather than by class id,
            // and clazz must already be set since clazz.course.id is read.
            String personId = cacheHelper.getTeacherPersonId(puid, clazz.course.id);
            return loadCourse(personId, owner, callback);
        } else if (mode == 3) {
            ToastUtils.show(getApplication(), "连接服务器失败，请稍后重试!");
            MediatorLiveData<Clazz> result = new MediatorLiveData<>();
            // setValue must run on the main thread; observers get null at once, the same signal
            // loadClazz and loadCourse use for a failed load.
            result.setValue(null);
            return result;
        } else {//重新拉取班级详情
            String puid = AccountManager.getInstance().getAccount().getUid();
            String personId = cacheHelper.getPersonIdByKey(puid, clazzId);//获取当前账号在班级下的personId
            // Mode 1 reloads the class already held (clazz.id) and clears hasSign; any other mode,
            // such as 5, reloads the class named by the clazzId argument and sets hasSign.
            if (mode == 1) {
                clazz.hasSign = false;
                return loadClazz(clazz.id, personId, owner, callback);
            } else {
                clazz.hasSign = true;
                return loadClazz(clazzId, personId, owner, callback);
            }
        }
    }


///////private method///////////////////////////////////////////
    /**
     * 加载班级的知识脉络节点，班级配置，发送统计状态
     */
    private LiveData<Clazz> loadClazz(String fanyaClazzId, String puid, LifecycleOwner owner, LoginCallback callback) {
        // The second parameter carries the person id the caller passes (loadClazzByMode passes
        // personId) and is forwarded as is to the study status and knowledge calls.
        MediatorLiveData<Clazz> result = new MediatorLiveData<>();
        //拉取该班级的配置
        result.addSource(CourseRepository2.getInstance().loadClazz(fanyaClazzId, puid, owner, callback), new Observer<ApiResult<Clazz>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Clazz> input) {
                if (input.isLoading()) {
                    return;
                }
                Clazz clazzConfig = input.data;
                if (clazzConfig != null) {
                    //isMirror 由客户端控制
                    if (clazzConfig.course != null && clazz.course != null) {
                        clazzConfig.course.isMirror = clazz.course.isMirror;
                        clazzConfig.course.canStudy = true;
                    }

                    clazz = clazzConfig;
                    //判断课程的开启状态
                    if (clazz.isstart) {//开课状态
                        // A started class sends a study status only when state and isfiled both
                        // differ from 1; the knowledge list loads either way and emits the result
                        // itself.
                        if (clazz != null && clazz.state != 1 && clazz.isfiled != 1) {//发送学习状态
                            sendStudyStatus(owner, puid);
                        }
                        loadKnowledgeList(result, owner, puid);
                    } else {//关课状态
                        if (clazzConfig.course != null) {
                            //设置clazz的course中的属性
                            clazz.course.closeStatus();
                        }
                        result.setValue(clazz);
                    }
                } else {
                    //clazz为null
                    result.setValue(null);
                    // A null emission plus a toast marks a failed class load for observers.
                    ToastUtils.show(getApplication(), "连接服务器失败，请稍后重试!");
                }
            }
        });
        return result;
    }

    private LiveData<Clazz> loadCourse(String personId, LifecycleOwner owner, LoginCallback callback) {
        MediatorLiveData<Clazz> result = new MediatorLiveData<>();
        result.addSource(CourseRepository2.getInstance().loadCourse(personId, clazz.course.id, owner, callback),
                new Observer<ApiResult<Course>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Course> input) {
                        if (input.isLoading()) {
                            return;
                        }
                        Course course = input.data;
                        if (course != null) {
                            // The fetched course takes the place of clazz.course, keeping its
                            // isMirror and with canStudy off; justSeeStatus is called after the
                            // swap so it acts on the new course.
                            course.isMirror = clazz.course.isMirror;
                            course.canStudy = false;
                            clazz.course = course;
                            clazz.course.justSeeStatus();
                            result.setValue(clazz);
                        } else {
                            result.setValue(null);
                            ToastUtils.show(getApplication(), "连接服务器失败，请稍后重试!");
                        }
                    }
                });
        return result;
    }

    /**
     * 加载知识脉络节点列表
     */
    private void loadKnowledgeList(MediatorLiveData<Clazz> result, LifecycleOwner owner, String puid) {

        // A class without a course skips the knowledge fetch; postValue delivers the result
        // asynchronously on the main thread.
        if (clazz.course == null) {
            result.postValue(clazz);
            return;
        }
        // The existing chapterList is handed to the repository. A retry from the login callback
        // runs this method again and adds a further source to the same result.
        result.addSource(CourseRepository2.getInstance().loadKnowledgeNodes(clazz.course.id, clazz.id, puid, clazz.course.chapterList, owner, new LoginCallback() {
            @Override
            public void onRetry() {
                loadKnowledgeList(result, owner, puid);
            }
        }), new Observer<ApiResult<List<Knowledge>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<List<Knowledge>> input) {
                if (input.isLoading()) {
                    return;
                }
                List<Knowledge> knowledges = input.data;
                // Without nodes the course falls back to justSeeStatus. With nodes they replace
                // chapterList, where the cast assumes the repository returns an ArrayList, and
                // calShowStatus is given the whole class.
                if (knowledges == null) {
                    clazz.course.justSeeStatus();
                } else {
                    clazz.course.chapterList = (ArrayList<Knowledge>) knowledges;
                    clazz.course.calShowStatus(clazz);
                }
                result.setValue(clazz);
            }
        });
    }

    private void sendStudyStatus(LifecycleOwner owner, String puid) {
        // Reads ids from the current clazz, so it runs after clazz has been replaced by the
        // fetched config; responses and failures are not acted on.
        CourseRepository2.getInstance().sendWithRetry(clazz.course.id, clazz.id,
                null, puid, new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                }, owner);
    }

    /**
     * 提交课程设置
     */
    public void reportCourseStatus() {
        // Sends course id, class id, fid and isMirror of the current clazz, so clazz and
        // clazz.course must be set; as in sendStudyStatus, the response is not acted on.
        CourseRepository2.getInstance().postCourseSettings(clazz.course.id, clazz.id,
                clazz.course.fid, clazz.course.isMirror, new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

}
