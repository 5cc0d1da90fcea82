/*
 * Loads a course's classes into clazzList, which the caller may reorder, and sends the class ids
 * in their current order to ClazzApi.sortClazz. observeCourse attaches a one-shot source from
 * CourseRepository2 and publishes the list through clazzListLiveData; fetchClazzes reads clazzList
 * at call time, so it sends whatever order the list holds then.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.data.DataModel;

import app.course.remote.CourseRepository2;
import lib.common.arch.result.ApiResult;
import app.study.mobile.network.login.LoginCallback;
import app.course.remote.ClazzApi;

import java.util.ArrayList;
import java.util.List;

public class ClazzSortViewModel extends AndroidViewModel {

    public MediatorLiveData<List<Clazz>> clazzListLiveData = new MediatorLiveData<>();
    public List<Clazz> clazzList = new ArrayList<>();

    public ClazzSortViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Joins class ids in list order, so ids 3 and 5 become "3,5"; an empty list gives an empty
     * string because lastIndexOf returns -1.
     */
    private String buildClazzIds() {
        StringBuilder builder = new StringBuilder();
        for (Clazz clazz : clazzList) {
            builder.append(clazz.id);
            builder.append(",");
        }
        int lastIndex = builder.lastIndexOf(",");
        if (lastIndex > 0 && lastIndex == builder.length() - 1) {
            return builder.substring(0, lastIndex);
        }
        return builder.toString();
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public List<Clazz> getClazzListItems() {
        return clazzList;
    }

    public LiveData<List<Clazz>> getClazzLiveData() {
        return clazzListLiveData;
    }

    public void observeCourse(String courseId, LifecycleOwner owner) {
        LiveData<ApiResult<Course>> liveData =
                CourseRepository2.getInstance(getApplication())
                        .getCourse(courseId, owner, new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                // After a successful login the whole load is started again, adding
                                // a new source to clazzListLiveData.
                                observeCourse(courseId, owner);
                            }
                        });
        clazzListLiveData.addSource(liveData, new Observer<ApiResult<Course>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Course> result) {
                // Loading results are ignored and the source stays attached until the first
                // non-loading result arrives.
                if (result.isLoading()) return;
                clazzListLiveData.removeSource(liveData);
                Course data = result.data;
                if (data != null && data.clazzList != null) {
                    clazzList.clear();
                    clazzList.addAll(data.clazzList);
                    clazzListLiveData.setValue(clazzList);
                } else {
                    // A missing course or class list publishes null and leaves clazzList holding
                    // its previous contents.
                    clazzListLiveData.setValue(null);
                }
            }
        });
    }

    public LiveData<ApiResult<DataModel>> fetchClazzes(String courseId) {
        return ClazzApi.getInstance()
                .sortClazz(courseId, "", buildClazzIds());
    }
}
