/*
 * Shows a bottom popup that lists "no group" first and then each task group found in
 * TaskDataManager's first list, with a class row beneath. show rebuilds the groups and their names
 * each time it runs. A tap on a row or on the class row sets picked, closes the popup and tells
 * the listener. A close with nothing picked reports onCancel instead.
 */
package core.mobile.app.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassTaskItem;
import com.elnoren.mobile.fanya.TaskGroup;

import java.util.ArrayList;
import java.util.List;

import app.core.mobile.task.TaskDataManager;

/**
 * Picks the task group a new class task goes into, among the groups of the class task list that
 * TaskDataManager keeps (the first row puts it in none); a row under the list picks the classes
 * to copy it to.
 */
public class TaskGroupPopup {
    public interface TaskGroupListener {
        void onCancel();

        void onTaskGroupSelected(TaskGroup taskGroup);

        void onSelectClazz();
    }

    public final Activity activity;
    /**
     * Holds the groups in row order shifted by one, since row 0 is the no-group row.
     */
    public final List<TaskGroup> groups = new ArrayList<>();
    public Course course;
    public TaskGroupListener listener;
    public PopupWindow popupWindow;
    public TextView clazzView;
    public ListView listView;
    /**
     * The dismiss listener reads this flag to tell a pick from a plain close.
     */
    public boolean picked;

    public TaskGroupPopup(Activity activity) {
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        listView = new ListView(activity);
        clazzView = new TextView(activity);
        clazzView.setText(R.string.task_group_select_clazz);
        clazzView.setPadding(32, 32, 32, 32);
        layout.addView(listView);
        layout.addView(clazzView);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!picked && listener != null) {
                    listener.onCancel();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // picked must be set before dismiss, because dismiss runs the dismiss listener,
                // which would otherwise call onCancel as well.
                picked = true;
                popupWindow.dismiss();
                if (listener != null) {
                    // Row 0 gives null (no group); row 2, for example, gives groups.get(1).
                    listener.onTaskGroupSelected(position == 0 ? null : groups.get(position - 1));
                }
            }
        });
        clazzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked = true;
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSelectClazz();
                }
            }
        });
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setListener(TaskGroupListener listener) {
        this.listener = listener;
    }

    public void setClazzVisibility(int visibility) {
        clazzView.setVisibility(visibility);
    }

    /** Shows how many classes are picked on the class row. */
    public void setSelectedClazzCount(int count) {
        // With count 3 the row reads the label followed by " (3)"; zero or less shows the label
        // alone.
        clazzView.setText(activity.getString(R.string.task_group_select_clazz) + (count > 0 ? " (" + count + ")" : ""));
    }

    public void bindActivity(Activity activity) {
    }

    public void show(View parent) {
        // Clearing first keeps the groups in step with the rows built below, so row positions map
        // to the right group.
        groups.clear();
        List<String> names = new ArrayList<>();
        names.add(activity.getString(R.string.task_group_none));
        for (ClassTaskItem item : TaskDataManager.getInstance(activity).getTaskMap().get(TaskDataManager.KEY_FIRST_LIST)) {
            // Only items of the task-group type that carry a group are listed, in the order of the
            // first list.
            if (item.getItemType() == ClassTaskItem.ITEM_TYPE_TASK_GROUP && item.getTaskGroup() != null) {
                groups.add(item.getTaskGroup());
                names.add(item.getTaskGroup().getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // The flag is cleared before showing so that a pick from an earlier showing does not
        // suppress onCancel.
        picked = false;
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Opens the class picker with args ("clazzList", "selectedClazz", "singleChoose"). */
    public static void startClazzSelector(Activity activity, Bundle args, int requestCode) {
        // The result comes back to the activity's onActivityResult under requestCode, with
        // ClazzSelectorActivity's picks under "selectedClazz".
        Intent intent = new Intent(activity, ClazzSelectorActivity.class);
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }
}
