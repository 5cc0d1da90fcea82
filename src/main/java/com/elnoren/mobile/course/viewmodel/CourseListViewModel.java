/*
 * Keeps the full resource list for the course list screen, two filtered views derived from it and
 * the selected tab index. updateResources is the entry point: it refills resources and then
 * rebuilds both filtered lists. The plain setters swap list references without filtering again.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CourseListViewModel extends AndroidViewModel {
    /**
     * Tab indices stored in currentTab, which starts at TAB_FIRST.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public int currentTab = 0;
    public List<Resource> resources = new ArrayList<>();
    public List<Resource> courses = new ArrayList<>();
    public List<Resource> clazzes = new ArrayList<>();

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public CourseListViewModel(@NonNull Application application) {
        super(application);
    }

    public List<Resource> getResources() {
        return resources;
    }

    public List<Resource> getClazzes() {
        return clazzes;
    }

    public List<Resource> getCourses() {
        return courses;
    }

    /**
     * Copies into the existing list rather than keeping the caller's reference, so a list obtained
     * earlier from getResources sees the new contents; courses and clazzes are rebuilt from
     * scratch on each call.
     */
    public void updateResources(List<Resource> resources) {
        this.resources.clear();
        this.resources.addAll(resources);
        filterCourses();
        filterClazzes();
    }

    private void filterCourses() {
        this.courses.clear();
        for (Resource resource : resources) {
            // A resource with this fixed catalogue id is accepted whatever its contents, so it
            // appears in both courses and clazzes.
            if (Objects.equals(resource.getCataid(), "100000017")) {
                this.courses.add(resource);
            } else if (resource.getContents() instanceof Course) {
                this.courses.add(resource);
            }
        }
    }

    private void filterClazzes() {
        this.clazzes.clear();
        for (Resource resource : resources) {
            if (Objects.equals(resource.getCataid(), "100000017")) {
                this.clazzes.add(resource);
            } else if (resource.getContents() instanceof Clazz) {
                this.clazzes.add(resource);
            }
        }
    }


    /**
     * Replaces the reference without filtering, so courses and clazzes keep their previous
     * contents until updateResources runs.
     */
    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public void setClazzes(List<Resource> clazzes) {
        this.clazzes = clazzes;
    }

    public void setCourses(List<Resource> courses) {
        this.courses = courses;
    }
}
