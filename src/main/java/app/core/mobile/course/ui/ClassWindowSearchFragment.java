/*
 * Filters the handed-in classes by name and lists the matches, starting with an empty key so all
 * titled classes show. shown mirrors the list rows, so a tapped position finds its class.
 */
package app.core.mobile.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.view.ClazzItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The class picker's search: the classes handed in under "classInfos" whose name holds the words
 * searched; picking one gives it back to the screen's caller as "selectClass".
 */
public class ClassWindowSearchFragment extends ListFragment {
    public final List<ClazzItem> shown = new ArrayList<>();

    public static ClassWindowSearchFragment newInstance(Bundle args) {
        ClassWindowSearchFragment fragment = new ClassWindowSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.search_empty));
        search("");
    }

    public void search(String key) {
        // The list is read from the arguments on every search. With no arguments or no list,
        // nothing matches and the empty text shows.
        List<ClazzItem> items = getArguments() == null ? null : getArguments().<ClazzItem>getParcelableArrayList("classInfos");
        List<String> titles = new ArrayList<>();
        shown.clear();
        if (items != null) {
            for (ClazzItem item : items) {
                // This is a case-sensitive substring match on the trimmed key: " Math " matches
                // "Math 101" but not "math". Classes without a title never appear.
                if (item.getTitle() != null && item.getTitle().contains(key.trim())) {
                    shown.add(item);
                    // The row reads the title, then two spaces and the subtitle when there is one.
                    titles.add(item.getTitle() + (item.getSubtitle() == null ? "" : "  " + item.getSubtitle()));
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("selectClass", shown.get(position)));
        getActivity().finish();
    }
}
