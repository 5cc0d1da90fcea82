/*
 * Lays out one flat list from two caller-owned lists. Positions 0 to groups.size()-1 are groups,
 * the next students.size() positions are students, and when a footer view is set it takes the
 * single last position. A student whose type is 1 is the sort row and gets its own view type. Data
 * rows are plain text views built in code, and their actions go to the StudentActionListener. Each
 * time the footer is bound, the FooterListener is told it is visible.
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

import lib.mobile.study.classes.adapter.FooterListener;

/**
 * The rows of a class's group manager: the groups (slide to rename or dismiss), then the students
 * in no group (slide to move; a tap on the points opens the score picker), then the footer.
 */
public class TeacherClassGroupManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ordinals serve as view types: 0 group, 1 student, 2 footer, 3 sort row.
     */
    public enum ITEM_TYPE {
        TYPE_GROUP_SLIDE,
        ITEM_TYPE_STUDENT_SLIDE_MOVE,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_SORT
    }

    public interface StudentActionListener {
        ClassManageInfo getClassInfo();

        void onSortClick();

        void onScoreClick(ClassManageStudent student);

        UserFlower getStudentFlower(ClassManageStudent student);

        void onAvatarClick(ClassManageStudent student);
    }

    public final Context context;
    public final List<ClassManageGroup> groups;
    public final List<ClassManageStudent> students;
    /**
     * One view reused as the last row; null means there is no footer row.
     */
    public View footer;
    public StudentActionListener studentActionListener;
    public FooterListener footerListener;

    public TeacherClassGroupManageAdapter(Context context, List<ClassManageGroup> groups, List<ClassManageStudent> students) {
        this.context = context;
        this.groups = groups;
        this.students = students;
    }

    public void addFooter(View footer) {
        // Storing the view adds one to getItemCount from then on; nothing is notified here.
        this.footer = footer;
    }

    public void setStudentActionListener(StudentActionListener listener) {
        this.studentActionListener = listener;
    }

    public void setFooterListener(FooterListener listener) {
        this.footerListener = listener;
    }

    /** The groups and students shown, the footer left out. */
    public int getDataCount() {
        // E.g. 3 groups and 10 students give 13, and the footer then sits at position 13.
        return groups.size() + students.size();
    }

    public Object getItem(int position) {
        // With 3 groups, position 4 becomes student index 1. A position past both lists, which is
        // the footer's, gives null.
        if (position < groups.size()) {
            return groups.get(position);
        }
        position -= groups.size();
        return position < students.size() ? students.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // One more than the data count when a footer is set, e.g. 13 data rows plus a footer give
        // 14.
        return getDataCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < groups.size()) {
            return ITEM_TYPE.TYPE_GROUP_SLIDE.ordinal();
        }
        // Any position at or past the data count belongs to the footer.
        if (position >= getDataCount()) {
            return ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal();
        }
        // The sort row keeps a holder of its own, so its tap never stays on a recycled student row.
        return ((ClassManageStudent) getItem(position)).getType() == 1 ? ITEM_TYPE.ITEM_TYPE_SORT.ordinal() : ITEM_TYPE.ITEM_TYPE_STUDENT_SLIDE_MOVE.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal()) {
            // A view can have only one parent, so the footer is detached from any earlier parent
            // before it is handed to the list again.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            view = footer;
        } else {
            TextView text = new TextView(context);
            text.setPadding(32, 24, 32, 24);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(text);
        }
        // Fresh layout params make the footer span the list's width as a RecyclerView child.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer needs no fields of its own, so a bare anonymous holder is enough.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null at the footer position, so that bind reaches the last branch.
        Object item = getItem(position);
        if (item instanceof ClassManageGroup) {
            // A group row shows its name and member count, e.g. a name with 5 students shows as
            // "name (5)".
            ClassManageGroup group = (ClassManageGroup) item;
            ((RowHolder) holder).text.setText(group.getGroupName() + " (" + group.getGroupStudentCount() + ")");
        } else if (item instanceof ClassManageStudent && ((ClassManageStudent) item).getType() == 1) {
            ((RowHolder) holder).text.setText(R.string.class_manage_sort_students);
            ((RowHolder) holder).text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (studentActionListener != null) {
                        studentActionListener.onSortClick();
                    }
                }
            });
        } else if (item instanceof ClassManageStudent) {
            // A student row shows the name and points, separated by two spaces.
            final ClassManageStudent student = (ClassManageStudent) item;
            ((RowHolder) holder).text.setText(student.getName() + "  " + student.getIntegral());
            ((RowHolder) holder).text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (studentActionListener != null) {
                        studentActionListener.onScoreClick(student);
                    }
                    return true;
                }
            });
        } else if (footerListener != null) {
            // Reached only for the footer, whose getItem is null; the FooterListener receives the
            // footer's view on every bind.
            footerListener.onFooterVisible(holder.itemView);
        }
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
