/*
 * Presents a flat list built from two caller-owned lists: positions below groups.size() are
 * groups, and the rest index students. There is no footer, and the default view type covers every
 * row. Each row is a padded text view whose tap and long press are resolved per item: the sort row
 * (a student of type 1), a group, or a student. Every action goes to the single AdapterListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.elnoren.mobile.fanya.model.ClassManageStudent;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * The rows of a class's member manager: the groups (a tap opens the group), then the students (a tap
 * opens the student's page, a long press the score picker).
 */
public class TeacherClassManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface AdapterListener {
        ClassManageInfo getClassInfo();

        void onDismissGroup(ClassManageGroup group);

        void onEditGroup(ClassManageGroup group);

        void onOpenGroupDetail(ClassManageGroup group);

        void onOpenStudentProfile(ClassManageStudent student);

        void onOpenStudentUrl(ClassManageStudent student);

        void onAddScore(ClassManageStudent student);

        void onSortClick();

        UserFlower getUserFlower(ClassManageStudent student);
    }

    public final Context context;
    public final List<ClassManageGroup> groups;
    public final List<ClassManageStudent> students;
    public int mode;
    public AdapterListener listener;

    public TeacherClassManageAdapter(Context context, List<ClassManageGroup> groups, List<ClassManageStudent> students) {
        this.context = context;
        this.groups = groups;
        this.students = students;
    }

    /** The sort mode of the students (the activity's SORT_BY_ constants). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        // E.g. with 2 groups, position 5 is student index 3.
        if (position < groups.size()) {
            return groups.get(position);
        }
        position -= groups.size();
        return position < students.size() ? students.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // With no footer, the count is just groups plus students.
        return groups.size() + students.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row gets the same full-width text view, since getItemViewType is not overridden.
        TextView text = new TextView(context);
        text.setPadding(32, 24, 32, 24);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object item = getItem(position);
        TextView text = ((RowHolder) holder).text;
        if (item instanceof ClassManageGroup) {
            ClassManageGroup group = (ClassManageGroup) item;
            // E.g. a group named "A" with 5 students shows "A (5)".
            text.setText(group.getGroupName() + " (" + group.getGroupStudentCount() + ")");
        } else if (((ClassManageStudent) item).getType() == 1) {
            text.setText(R.string.class_manage_sort_students);
        } else {
            ClassManageStudent student = (ClassManageStudent) item;
            // Name and points, separated by two spaces.
            text.setText(student.getName() + "  " + student.getIntegral());
        }
        // Both listeners are replaced on every bind and capture this item, so a recycled row never
        // acts for its previous item.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The sort check comes first because the sort row is also a ClassManageStudent; a
                // plain student tap goes to onOpenStudentUrl.
                if (item instanceof ClassManageStudent && ((ClassManageStudent) item).getType() == 1) {
                    listener.onSortClick();
                } else if (item instanceof ClassManageGroup) {
                    listener.onOpenGroupDetail((ClassManageGroup) item);
                } else {
                    listener.onOpenStudentUrl((ClassManageStudent) item);
                }
            }
        });
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Group rows pass nothing on; every student row, the sort row included, goes to
                // onAddScore.
                if (listener != null && item instanceof ClassManageStudent) {
                    listener.onAddScore((ClassManageStudent) item);
                }
                // Returning true consumes the long press on every row, so it never also counts as
                // a tap.
                return true;
            }
        });
    }

    /** A row; its text stays reachable when the swipe list wraps the row in its menu layout. */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
