/*
 * Adds a unit to the current course through the unit repository and reports the outcome on
 * unitLiveData. setCourse must run before fetchUnit, because the request reads course.id.
 * fetchUnit attaches the repository's LiveData as a mediator source and waits past the loading
 * states. It then detaches the source and posts either the created unit, carrying the name the
 * user typed, or null when the call fails or the server result is not 1.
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
import com.gartetor.to.TData;
import com.elnoren.mobile.course.ui.AddUnitActivity;
import com.elnoren.mobile.study.model.Data;

import lib.common.arch.result.ApiResult;
import core.base.feature.course.repository.UnitRepository;

public class AddUnitViewModel extends AndroidViewModel {
    public Course course;
    public CourseUnit unit;
    /**
     * Receives the created unit, or null when adding failed; dataLiveData is not fed anywhere in
     * this class.
     */
    public MediatorLiveData<CourseUnit> unitLiveData = new MediatorLiveData<>();
    public MediatorLiveData<Data> dataLiveData = new MediatorLiveData<>();

    public UnitRepository unitRepository = UnitRepository.getInstance();

    public AddUnitViewModel(@NonNull Application application) {
        super(application);
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public CourseUnit getUnit() {
        return unit;
    }

    public void setUnit(CourseUnit unit) {
        this.unit = unit;
    }

    public MediatorLiveData<CourseUnit> getUnitLiveData() {
        return unitLiveData;
    }

    public MediatorLiveData<Data> getDataLiveData() {
        return dataLiveData;
    }

    public void fetchUnit(AddUnitActivity owner, String unitName) {
        // Each call starts a new request and adds a new source, so calls made back to back keep
        // separate observers until each one finishes.
        LiveData<ApiResult<TData<CourseUnit>>> addUnit = unitRepository.addUnit(course.id, unitName);
        unitLiveData.addSource(addUnit, new Observer<ApiResult<TData<CourseUnit>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<CourseUnit>> tDataApiResult) {
                if (!tDataApiResult.isLoading()) {
                    if (tDataApiResult.isSuccess()) {
                        if (tDataApiResult.data != null && tDataApiResult.data.getResult() == 1) {
                            if (tDataApiResult.data.getData() != null) {
                                // The name passed to this method replaces whatever name the
                                // response carried, so observers see the typed name.
                                CourseUnit unit = tDataApiResult.data.getData();
                                unit.setUnitName(unitName);
                                // Detaching before posting stops later emissions from this request
                                // from reaching the mediator.
                                unitLiveData.removeSource(addUnit);
                                unitLiveData.postValue(unit);
                            }
                        } else {
                            unitLiveData.removeSource(addUnit);
                            unitLiveData.postValue(null);
                        }
                    } else {
                        // Errors detach the source and post null, as a failed result does.
                        tDataApiResult.isError();
                        unitLiveData.removeSource(addUnit);
                        unitLiveData.postValue(null);
                    }
                }
            }
        });
    }


}
