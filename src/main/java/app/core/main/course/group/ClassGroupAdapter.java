/*
 * Shows a class's groups as rows of name and student count. The adapter keeps the list it was
 * given rather than a copy, so the caller must use RecyclerView's notify methods after changing
 * it. getItemViewType returns each group's type, while onCreateViewHolder inflates the same layout
 * for every type. The types therefore only keep RecyclerView from sharing holders between kinds of
 * group.
 */
package app.core.main.course.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;

import java.util.List;

/**
 * The groups of a class, one row each with its name and number of students; a row's view type is
 * the group's type (2 for the students in no group).
 */
public class ClassGroupAdapter extends RecyclerView.Adapter<ClassGroupAdapter.GroupHolder> {
    private final Context context;
    private final List<ClassManageGroup> groups;
    private ClassManageInfo classInfo;

    public ClassGroupAdapter(Context context, List<ClassManageGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setClassInfo(ClassManageInfo classInfo) {
        this.classInfo = classInfo;
    }

    public ClassManageGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any int the group reports is accepted, and RecyclerView keeps a separate holder pool for
        // each value.
        return groups.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_class_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        ClassManageGroup group = groups.get(position);
        holder.nameView.setText(group.getGroupName());
        // The count goes through a format string resource, so its wording lives in the resources.
        holder.countView.setText(context.getString(R.string.class_group_student_count, group.getGroupStudentCount()));
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;

        GroupHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            nameView = itemView.findViewById(R.id.tvGroupName);
            countView = itemView.findViewById(R.id.tvStudentCount);
        }
    }
}
