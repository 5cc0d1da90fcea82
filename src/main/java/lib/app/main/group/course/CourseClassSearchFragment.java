/*
 * Shows, in a ListView built in code, the names of the classes from the "classInfos" argument that
 * match a search key. results and the adapter rows are kept in the same order, so a tapped row
 * index finds its class. A tap sets RESULT_OK with that class on the host activity and finishes
 * it. search needs the adapter that onCreateView creates, so it must be called after the view
 * exists.
 */
package lib.app.main.group.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds a course group's classes ("classInfos") by name; tapping one gives it back to the calling
 * screen as "courseGroupClassInfo".
 */
public class CourseClassSearchFragment extends BaseFragment {
    /**
     * Runs parallel to the adapter: the entry at index i is the class shown in row i, which the
     * click handler relies on.
     */
    public final List<CourseGroupClassItem> results = new ArrayList<>();
    /**
     * Created in onCreateView and null before it runs.
     */
    public ArrayAdapter<String> adapter;

    public static CourseClassSearchFragment newInstance(Bundle args) {
        CourseClassSearchFragment fragment = new CourseClassSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The row position equals the index in results, because the list view has no
                // header rows.
                data.putExtra("courseGroupClassInfo", results.get(position));
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return listView;
    }

    /** Shows the classes whose names hold the key; an empty key shows none. */
    public void search(String key) {
        // Both lists are cleared first, so each search replaces the old rows. An empty key
        // therefore leaves the list empty.
        results.clear();
        adapter.clear();
        // Matching ignores case, using the root locale: the key " Math " becomes "math" and finds
        // "Applied Mathematics".
        String needle = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        List<CourseGroupClassItem> classes = getArguments() == null ? null
                : getArguments().<CourseGroupClassItem>getParcelableArrayList("classInfos");
        if (needle.isEmpty() || classes == null) {
            return;
        }
        for (CourseGroupClassItem item : classes) {
            // Classes with no name are skipped.
            if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(needle)) {
                results.add(item);
                adapter.add(item.getName());
            }
        }
    }
}
