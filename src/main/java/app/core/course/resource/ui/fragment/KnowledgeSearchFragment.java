/*
 * Searches a course's chapters by name and returns the tapped one to the calling activity. search
 * rebuilds two parallel lists: the matching chapters in shown and their display lines in the
 * adapter. Because they match one to one, a tapped position indexes both the same way.
 */
package app.core.course.resource.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import shared.app.mobile.course.ui.ClazzEvent;

/**
 * The chapters of the course the course screen posted (its sticky {@link ClazzEvent}) whose name
 * holds the words searched; picking one gives it back to the screen's caller as "knowledge".
 */
public class KnowledgeSearchFragment extends ListFragment {
    /**
     * Holds the matches in the order they are shown; onListItemClick reads it by the row's
     * position.
     */
    public final List<Knowledge> shown = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.search_empty));
    }

    public void search(String key) {
        ClazzEvent event = EventBus.getDefault().getStickyEvent(ClazzEvent.class);
        Course course = event == null ? null : event.course;
        shown.clear();
        List<String> names = new ArrayList<>();
        if (course != null) {
            for (Knowledge knowledge : course.chapterList) {
                // The key is trimmed first. An empty key matches every named chapter, since every
                // string contains the empty string. Chapters without a name never match.
                if (knowledge.name != null && knowledge.name.contains(key.trim())) {
                    shown.add(knowledge);
                    // A chapter with label "1.2" and name "Forces" reads "1.2 Forces"; without a
                    // label only the name shows.
                    names.add((knowledge.label == null ? "" : knowledge.label + " ") + knowledge.name);
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("knowledge", shown.get(position)));
        getActivity().finish();
    }

    public boolean isFinishing() {
        // True when the fragment is detached from an activity, when the activity is finishing, or
        // when the fragment is being removed.
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }
}
