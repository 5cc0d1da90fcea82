/*
 * Loads course items from ClazzAssignRepository, keeps them in allItems, and tracks which of them
 * the user has selected so an assignment request can be sent. observeCourseItems fills allItems
 * and recomputes selectedCount; toggleSelectAll and selectByUserIds then rewrite selectedItems,
 * and isAllSelected compares its size with selectedCount. fetchAssignResult turns the selection
 * into a comma-joined person id list and picks request type 1 when that list is non-empty, 0
 * otherwise. Selection methods work only after items have loaded, since they iterate allItems.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.fanya.CourseManageItem;
import com.gartetor.loader.Result;

import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import app.course.repository.ClazzAssignRepository;
import app.course.remote.AssignApi;
import app.study.mobile.network.login.LoginCallback;
import lib.common.util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ClazzAssignSelectViewModel extends AndroidViewModel {

    public MediatorLiveData<List<CourseManageItem>> itemsLiveData = new MediatorLiveData<>();
    public List<CourseManageItem> allItems = new ArrayList<>();
    public List<CourseManageItem> selectedItems = new ArrayList<>();
    /**
     * Number of selectable items from the last load; before any load it is 0, so an empty
     * selection then counts as all selected.
     */
    public int selectedCount;

    public ClazzAssignSelectViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Used only to compute selectedCount; for items of types 1, 17922, 5 it returns 2.
     */
    private int countSelectableItems() {
        int count = 0;
        for (CourseManageItem item : allItems) {
            int type = item.getType();
            // these two item types are not selectable
            if (type == 17922 || type == 17923) continue;
            count++;
        }
        return count;
    }

    private String buildPersonIdParam() {
        // No selection yields an empty string, which makes fetchAssignResult send type 0.
        if (selectedItems.isEmpty()) return "";

        // Rebuilds the selection in allItems order and drops selected items no longer present,
        // relying on CourseManageItem equality: allItems [A, B, C] with selectedItems [C, A, X]
        // becomes [A, C].
        List<CourseManageItem> tempList = new ArrayList<>();
        for (CourseManageItem item : allItems) {
            if (selectedItems.contains(item)) {
                tempList.add(item);
            }
        }
        selectedItems = tempList;

        StringBuilder builder = new StringBuilder();
        for (CourseManageItem item : selectedItems) {
            builder.append(item.getCourseTeacher().getPersonId());
            builder.append(",");
        }

        // Person ids p1 and p2 give "p1,p2," and the trailing comma is cut to "p1,p2", returned
        // without URL encoding; when no selected item is still in allItems the builder is empty,
        // lastIndexOf returns -1, and the encoded empty string is returned.
        int lastIndex = builder.lastIndexOf(",");
        if (lastIndex > 0) {
            return builder.substring(0, lastIndex);
        }
        try {
            return URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works as a toggle: with all selectable items chosen it clears the selection, otherwise it
     * replaces the selection with every selectable item.
     */
    public void toggleSelectAll() {
        if (isAllSelected()) {
            selectedItems.clear();
        } else {
            selectedItems.clear();
            for (CourseManageItem item : allItems) {
                int type = item.getType();
                // these two item types are not selectable
                if (type == 17922 || type == 17923) continue;
                selectedItems.add(item);
            }
        }
    }

    public boolean isAllSelected() {
        // Compares counts only, so it relies on selectedItems holding selectable items;
        // selectByUserIds does not filter by type.
        return selectedItems.size() == selectedCount;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public List<CourseManageItem> getAllItems() {
        return allItems;
    }

    public LiveData<List<CourseManageItem>> getItemsLiveData() {
        return itemsLiveData;
    }

    public void observeCourseItems(String courseId, LifecycleOwner owner, LoginCallback callback) {
        // The repository is obtained with the activity currently in front, not the Application
        // held by this view model.
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        LiveData<List<CourseManageItem>> source =
                ClazzAssignRepository.getInstance(activity).getCourseManageItems(courseId, owner, callback);
        itemsLiveData.addSource(source, new Observer<List<CourseManageItem>>() {
            @Override
            public void onChanged(@Nullable List<CourseManageItem> items) {
                // The source is removed on its first value, so each call delivers one load;
                // calling again attaches a fresh source.
                itemsLiveData.removeSource(source);
                if (items != null) {
                    allItems.clear();
                    allItems.addAll(items);
                    // Must follow the refill of allItems, because countSelectableItems reads it.
                    selectedCount = countSelectableItems();
                    itemsLiveData.setValue(allItems);
                } else {
                    itemsLiveData.setValue(null);
                }
            }
        });
    }

    public LiveData<ApiResult<Result>> fetchAssignResult(String formText) {
        String personId = buildPersonIdParam();
        int type = StringUtils2.isEmpty(personId) ? 0 : 1; // 1 when specific persons are selected
        return AssignApi.getInstance().assign(0, formText, type, personId);
    }

    /**
     * A null or empty list leaves the current selection untouched; otherwise the selection is
     * replaced by items whose teacher user id appears in the list, skipping items without a
     * teacher or with an empty user id.
     */
    public void selectByUserIds(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) return;
        selectedItems.clear();
        for (CourseManageItem item : allItems) {
            if (item.getCourseTeacher() == null) continue;
            String userId = item.getCourseTeacher().getUserId();
            if (StringUtils2.isEmpty(userId)) continue;
            if (userIds.contains(userId)) {
                selectedItems.add(item);
            }
        }
    }

    public List<CourseManageItem> getSelectedItems() {
        return selectedItems;
    }
}
