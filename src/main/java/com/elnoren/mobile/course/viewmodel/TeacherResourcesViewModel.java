/*
 * Loads a teacher's course resources one page at a time and publishes each page on
 * resourcesLiveData. loadResources sends the current pageIndex and a page token supplied by the
 * caller to the repository. On a successful reply with result 1, it stores the token for the next
 * page, sets hasMore from the page size, then detaches the source and posts the list. pageIndex is
 * never advanced here, so callers move it through setPageIndex; the two fetch methods pass
 * straight through to the repository.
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

import com.elnoren.fanya.model.CourseResourceDataListResponse;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.resource.Resource;

import lib.common.arch.result.ApiResult;
import core.base.feature.resource.callback.ActionCallback;
import core.base.feature.course.repository.CourseRepository;

import java.util.List;

public class TeacherResourcesViewModel extends AndroidViewModel {
    public CourseRepository repository;
    /**
     * A page shorter than this ends paging.
     */
    public static final int PAGE_SIZE = 20;
    public int pageIndex = 1;
    public boolean hasMore = true;
    /**
     * Token taken from the last successful page; callers pass it back as pageToken for the next
     * request.
     */
    public String nextPageToken = "";
    public MediatorLiveData<List<Resource>> resourcesLiveData = new MediatorLiveData<>();

    public TeacherResourcesViewModel(@NonNull Application application) {
        super(application);
        repository = CourseRepository.getInstance();
    }

    public void loadResources(LifecycleOwner owner, String courseId, String clazzId, String key, final String pageToken, final ActionCallback cb) {
        // pageIndex comes from the field, not a parameter, so it must be set before the call.
        LiveData<ApiResult<CourseResourceDataListResponse>> resLiveData = repository.loadResources(owner, courseId, clazzId, key, pageToken, pageIndex, cb);
        resourcesLiveData.addSource(resLiveData, new Observer<ApiResult<CourseResourceDataListResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseResourceDataListResponse> courseResourceDataListResponseApiResult) {
                if (!courseResourceDataListResponseApiResult.isLoading()) {
                    if (courseResourceDataListResponseApiResult.isSuccess()) {
                        if (courseResourceDataListResponseApiResult != null && courseResourceDataListResponseApiResult.data != null) {
                            CourseResourceDataListResponse resp = courseResourceDataListResponseApiResult.data;
                            if (resp.getResult() == 1) {
                                // The token is saved as soon as the result is 1, even if the page
                                // list turns out to be null.
                                nextPageToken = resp.get_from_();
                                List<Resource> resources = courseResourceDataListResponseApiResult.data.getData();
                                if (resources != null) {
                                    // With PAGE_SIZE at 20, a page of 20 keeps hasMore true and a
                                    // page of 13 sets it false; a full final page leaves it true
                                    // until a following empty page sets it false.
                                    if (resources.size() < PAGE_SIZE) {
                                        hasMore = false;
                                    } else {
                                        hasMore = true;
                                    }
                                    // Each page is posted as its own list, not appended, so the
                                    // observer must merge pages itself. The source is detached
                                    // only here; replies that fail, are not result 1 or carry no
                                    // list leave it attached.
                                    resourcesLiveData.removeSource(resLiveData);
                                    resourcesLiveData.postValue(resources);
                                }
                            }
                        }
                    } else {
                        courseResourceDataListResponseApiResult.isError();
                    }
                }
            }
        });
    }


    /**
     * Returns the repository's LiveData directly; this class never observes it.
     */
    public LiveData<ApiResult<CourseBaseResponse>> fetchCourseBaseWithKey(LifecycleOwner ow, String courseId, String clazzId, String key, ActionCallback cb) {
        return repository.fetchCourseBaseWithKey(ow, courseId, clazzId, key, cb);
    }

    public LiveData<ApiResult<CourseBaseResponse>> fetchCourseBase(LifecycleOwner ow, String courseId, String clazzId, ActionCallback cb) {
        return repository.fetchCourseBase(ow, courseId, clazzId, cb);
    }

    public MediatorLiveData<List<Resource>> getResourcesLiveData() {
        return resourcesLiveData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
