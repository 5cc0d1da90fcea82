/*
 * Lists TaskDataManager's first task list, tasks and groups alike, as multiple-choice rows titled
 * by titleOf. items holds the entries in the adapter's order, so a row position indexes both the
 * list and the ListView's checks. editMode follows whether any row is checked: a tap, select all
 * and exit edit mode each update it, and loadData resets it along with the checks.
 */
package lib.core.mobile.task.ui;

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
import com.elnoren.mobile.fanya.ClassTaskItem;

import java.util.ArrayList;
import java.util.List;

import app.core.mobile.task.TaskDataManager;

/**
 * The class's task list kept by {@link TaskDataManager} (its first list: tasks and task groups),
 * to pick rows from: picking one starts the edit mode, select all picks or drops every row.
 */
public class TaskListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public final List<ClassTaskItem> items = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;
    public boolean editMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // The ListView keeps the checks itself and toggles a tapped row before onItemClick runs.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
        return listView;
    }

    /** Shows the task list as the manager keeps it now; before the page has its view, nothing. */
    public void loadData() {
        if (adapter == null) {
            return;
        }
        items.clear();
        adapter.clear();
        // Old checks are dropped, since their positions would otherwise mark the newly loaded
        // rows.
        listView.clearChoices();
        editMode = false;
        items.addAll(TaskDataManager.getInstance(getContext()).getTaskMap().get(TaskDataManager.KEY_FIRST_LIST));
        for (ClassTaskItem item : items) {
            adapter.add(titleOf(item));
        }
    }

    /**
     * A group's name or a task's title, "" when the item holds neither; ListAdapterView titles its
     * rows with this too.
     */
    static String titleOf(ClassTaskItem item) {
        if (item.getItemType() == ClassTaskItem.ITEM_TYPE_TASK_GROUP) {
            return item.getTaskGroup() == null ? "" : item.getTaskGroup().getName();
        }
        return item.getClassTask() == null ? "" : item.getClassTask().getTitle();
    }

    public boolean isAllSelected() {
        // An empty list is never counted as all selected.
        return !items.isEmpty() && listView.getCheckedItemCount() == items.size();
    }

    public void toggleSelectAll() {
        // Example: 3 rows with 2 checked are not all selected, so all 3 get checked and editMode
        // becomes true; with 3 of 3 checked, all are unchecked and editMode becomes false.
        boolean select = !isAllSelected();
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, select);
        }
        editMode = select;
    }

    public void exitEditMode() {
        listView.clearChoices();
        // clearChoices alone does not redraw, so the shown rows would keep their check marks.
        adapter.notifyDataSetChanged();
        editMode = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is not used; editMode just follows the count after the ListView has toggled
        // the tapped row.
        editMode = listView.getCheckedItemCount() > 0;
    }
}
