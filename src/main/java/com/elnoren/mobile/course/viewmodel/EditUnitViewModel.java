/*
 * Backs the unit editing screen. It holds the course, the flat units list sent to the server and
 * the unitItems list the screen displays. deleteUnit and saveUnits each start a service request,
 * observe it through a MediatorLiveData and, when it completes, detach the source and post the
 * response body, or null on error. A successful delete removes the unit from both lists, and a
 * successful save copies names from units onto the matching unitItems. setCourse, setUnits and
 * setUnitItems must run first, because both requests read course.id and the local updates walk
 * both lists.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.bean.UnitCourseItem;
import com.elnoren.mobile.course.ui.EditUnitActivity;
import com.elnoren.mobile.study.model.Data;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import lib.common.arch.result.ApiResult;
import core.base.feature.course.repository.UnitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class EditUnitViewModel extends AndroidViewModel {
    public CourseUnit unit;
    public MediatorLiveData<Data> deleteResult = new MediatorLiveData<>();
    public MediatorLiveData<Data> saveResult = new MediatorLiveData<>();
    /**
     * Working copy filled by setUnits; its order and names are what saveUnits sends.
     */
    public List<CourseUnit> units = new ArrayList<>();
    /**
     * Stored by reference, so removals and renames made here also change the caller's list.
     */
    public List<UnitCourseItem> unitItems;

    public UnitService unitService = UnitService.getInstance();
    public Course course;

    public EditUnitViewModel(@NonNull Application application) {
        super(application);
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getCourse() {
        return course;
    }

    public CourseUnit getUnit() {
        return unit;
    }

    public void setUnit(CourseUnit unit) {
        this.unit = unit;
    }

    public MediatorLiveData<Data> getDeleteResult() {
        return deleteResult;
    }

    public MediatorLiveData<Data> getSaveResult() {
        return saveResult;
    }

    /**
     * The response body is posted whether or not its result is 1, so observers must check
     * getResult; only a result of 1 changes local state.
     */
    public void deleteUnit(EditUnitActivity activity, CourseUnit unit) {
        LiveData<ApiResult<Data>> removeUnit = unitService.deleteUnit(course.id, unit.getUnitId());
        deleteResult.addSource(removeUnit, new Observer<ApiResult<Data>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data> dataApiResult) {
                if (!dataApiResult.isLoading()) {
                    if (dataApiResult.isSuccess()) {
                        if (dataApiResult.data.getResult() == 1) {
                            removeUnitLocally(unit);
                        }
                        deleteResult.removeSource(removeUnit);
                        deleteResult.postValue(dataApiResult.data);
                    } else {
                        // A result that is neither success nor error posts nothing and leaves the
                        // source attached to receive later states.
                        if (dataApiResult.isError()) {
                            deleteResult.removeSource(removeUnit);
                            deleteResult.postValue(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unit ids are compared with Objects.equals, so two null ids count as a match.
     */
    private void removeUnitLocally(CourseUnit unit) {
        Iterator<UnitCourseItem> unitCourseItemIterator = unitItems.iterator();
        while (unitCourseItemIterator.hasNext()) {
            UnitCourseItem item = unitCourseItemIterator.next();
            // The break means only the first matching display item is removed.
            if (Objects.equals(unit.getUnitId(), item.getUnit().getUnitId())) {
                // If the removed item was expanded, the first item in the list is marked expanded;
                // this runs before removal, so index 0 still refers to the original first item.
                if (!item.getUnit().isFold()) {
                    unitItems.get(0).getUnit().setFold(false);
                }
                unitCourseItemIterator.remove();
                break;
            }
        }
        // Remove through the iterator so the list can be changed while walking it
        Iterator<CourseUnit> unitIterator = units.iterator();
        while (unitIterator.hasNext()) {
            CourseUnit listedUnit = unitIterator.next();
            // Unlike the display list, units loses every matching entry, not just the first.
            if (Objects.equals(unit.getUnitId(), listedUnit.getUnitId())) {
                unitIterator.remove();
            }
        }
    }

    public List<UnitCourseItem> getUnitItems() {
        return unitItems;
    }

    public void setUnitItems(List<UnitCourseItem> unitItems) {
        this.unitItems = unitItems;
    }

    public void saveUnits(EditUnitActivity activity) {
        // The request body has two keys: the course id and the unit list serialized as a JSON
        // string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseid", course.id);
        params.put("unitids", buildUnitIdsJson());
        LiveData<ApiResult<Data>> saveDataLiveData = unitService.saveUnits(params);
        saveResult.addSource(saveDataLiveData, new Observer<ApiResult<Data>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data> dataApiResult) {
                if (!dataApiResult.isLoading()) {
                    if (dataApiResult.isSuccess()) {
                        // Names are copied onto the display items before the result is posted, so
                        // observers already see the synced names.
                        syncUnitNames();
                        saveResult.removeSource(saveDataLiveData);
                        saveResult.postValue(dataApiResult.data);
                    } else {
                        if (dataApiResult.isError()) {
                            saveResult.removeSource(saveDataLiveData);
                            saveResult.postValue(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the elements into this view model's own list, so later removals here leave the
     * caller's list unchanged.
     */
    public void setUnits(List<CourseUnit> units) {
        this.units.clear();
        this.units.addAll(units);
    }

    /**
     * Builds one object per unit in list order; two units give a two-element array whose objects
     * each carry the unitName and unitId keys. If put throws, the stack trace is printed and the
     * entries built so far are returned.
     */
    private String buildUnitIdsJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (CourseUnit u : units) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unitName", u.getUnitName());
                jsonObject.put("unitId", u.getUnitId());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Produces the array's JSON text through the instrumentation helper rather than calling
        // toString directly.
        return NBSJSONArrayInstrumentation.toString(jsonArray);
    }

    /**
     * Nested scan: every display item whose unit id matches takes that unit's name, so names
     * edited in units show in the list after a save.
     */
    private void syncUnitNames() {
        for (CourseUnit u : units){
            for (UnitCourseItem item : unitItems){
                if (Objects.equals(u.getUnitId(),item.getUnit().getUnitId())){
                    item.getUnit().setUnitName(u.getUnitName());
                }
            }
        }
    }
}
