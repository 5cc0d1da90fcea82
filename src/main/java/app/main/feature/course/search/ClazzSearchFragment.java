/*
 * A list fragment that loads a course's class list and then shows the names of the classes
 * matching the search text. onViewCreated starts the load when "params" are given, and the load's
 * callback runs doSearch with the stored key. doSearch records the key but returns while
 * course.clazzList is null, so text searched before the load finishes is applied once the course
 * arrives. shown mirrors the adapter's rows so a tapped position maps back to its Clazz.
 */
package app.main.feature.course.search;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

import app.course.repository.CourseRepository;
import com.gartetor.loader.Result;

/**
 * The classes of the course in "params" (loaded through the course repository) whose name holds
 * the words searched; picking one gives it back to the screen's caller as "clazz".
 */
public class ClazzSearchFragment extends ListFragment {
    public Course course = new Course();
    /**
     * In the same order as the adapter's names, so a list position indexes the matching Clazz.
     */
    public final List<Clazz> shown = new ArrayList<>();
    /**
     * The last text searched, kept so the load callback can run it again.
     */
    public String key = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.search_empty));
        CourseParams params = getArguments() == null ? null : getArguments().<CourseParams>getParcelable("params");
        if (params == null) {
            doSearch(key);
        } else {
            course.id = params.courseId;
            course.name = params.courseName;
            CourseRepository.getInstance(getActivity().getApplication()).loadClassList(course, this).observe(this, new Observer<Result<Course>>() {
                @Override
                public void onChanged(@Nullable Result<Course> result) {
                    if (result != null && result.getData() != null) {
                        // A failed or empty load keeps the earlier course, but the search still
                        // runs so that a key typed meanwhile takes effect.
                        course = result.getData();
                    }
                    doSearch(key);
                }
            });
        }
    }

    public void doSearch(String key) {
        this.key = key;
        if (course.clazzList == null) {
            return;
        }
        // The key is trimmed for the search but kept untrimmed in the key field.
        CourseRepository.getInstance(getActivity().getApplication()).searchClasses(course, key.trim()).observe(this, new Observer<List<Clazz>>() {
            @Override
            public void onChanged(@Nullable List<Clazz> clazzes) {
                // Each result replaces shown and the adapter's names together, keeping positions
                // aligned.
                shown.clear();
                List<String> names = new ArrayList<>();
                for (Clazz clazz : clazzes) {
                    shown.add(clazz);
                    names.add(clazz.name);
                }
                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Returns the picked Clazz under "clazz" with RESULT_OK and closes the screen.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("clazz", shown.get(position)));
        getActivity().finish();
    }

    /**
     * True when the fragment is detached, its activity is finishing, or it is being removed;
     * useful before touching the activity from a late callback.
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }
}
