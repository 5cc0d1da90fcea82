package lib.core.mobile.task.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.fanya.ClassTaskItem;

import java.util.ArrayList;
import java.util.List;

import app.core.mobile.task.TaskDataManager;

/**
 * The task groups of the class's task list kept by {@link TaskDataManager}; it can be edited
 * (editable) once it shows a group, and editing lets the groups be picked.
 */
public class ListAdapterView extends BaseFragment {
    public final List<ClassTaskItem> groups = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;
    public boolean editable;
    public boolean editing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        loadData();
        return listView;
    }

    /** Shows the groups as the manager keeps them now; before the page has its view, nothing. */
    public void loadData() {
        // The adapter is only set in onCreateView.
        if (adapter == null) {
            return;
        }
        groups.clear();
        adapter.clear();
        for (ClassTaskItem item : TaskDataManager.getInstance(getContext()).getTaskMap().get(TaskDataManager.KEY_FIRST_LIST)) {
            // Only task groups are kept, so groups and the adapter's rows share positions.
            if (item.getItemType() == ClassTaskItem.ITEM_TYPE_TASK_GROUP) {
                groups.add(item);
                adapter.add(TaskListFragment.titleOf(item));
            }
        }
        // After a load without any group, editing is not offered.
        editable = !groups.isEmpty();
    }

    public void refresh() {
        loadData();
    }

    public void startEdit() {
        editing = true;
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (ClassTaskItem item : groups) {
            names.add(TaskListFragment.titleOf(item));
        }
        // A new adapter with check boxes. groups is not reloaded, so a checked position is still
        // an index into groups.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
    }
}
