/*
 * Shows, as a plain text list, the names of the classes that the course repository loads for the
 * Course passed under "course". Each result replaces both the shown names and the public classes
 * list, and both are filled in the same order, so a list position indexes the matching Clazz. With
 * no arguments or no course, the fragment shows an empty list and loads nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.gartetor.loader.Result;

import java.util.ArrayList;
import java.util.List;

import app.course.repository.CourseRepository;

/**
 * The classes the teacher teaches in the course given as "course", loaded through the course
 * repository, by name.
 */
public class ClazzListFragment extends ListFragment {
    public final List<Clazz> classes = new ArrayList<>();

    public static ClazzListFragment newInstance(Bundle args) {
        ClazzListFragment fragment = new ClazzListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before any adapter, so an empty result shows this text rather than a blank list.
        setEmptyText(getString(R.string.search_empty));
        Course course = getArguments() == null ? null : getArguments().<Course>getParcelable("course");
        if (course == null) {
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
            return;
        }
        // The observer is bound to this fragment's lifecycle. Every new result rebuilds the list,
        // and a null result, null data or null clazzList leaves it empty.
        CourseRepository.getInstance(getActivity().getApplication()).loadClassList(course, this).observe(this, new Observer<Result<Course>>() {
            @Override
            public void onChanged(@Nullable Result<Course> result) {
                // Cleared first so a repeated result never duplicates classes; classes and names
                // grow together, which keeps positions aligned.
                classes.clear();
                List<String> names = new ArrayList<>();
                if (result != null && result.getData() != null && result.getData().clazzList != null) {
                    for (Clazz clazz : result.getData().clazzList) {
                        classes.add(clazz);
                        names.add(clazz.name);
                    }
                }
                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
