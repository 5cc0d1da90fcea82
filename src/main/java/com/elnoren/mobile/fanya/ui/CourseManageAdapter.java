/*
 * Backs a RecyclerView with a caller-owned list of CourseManageItem and two view types: type 17925
 * is a member row, and every other type is a section title. Each row is built in code as a text
 * view with an "Add" text beside it. Course, authority and listener are supplied later through
 * setters. The authority decides whether Add is shown, and the listener receives the title item
 * whose Add was tapped.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.CourseManageItem;
import com.elnoren.mobile.fanya.CourseTeacher;

import java.util.List;

/**
 * The rows of a course's team in its management list: the teachers' and the assistants' titles
 * (type 17922 and 17923; "Add" adds a member to a teacher who may set the course, "None yet" under
 * an empty one) and each member (17925: name and role).
 */
public class CourseManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the ordinals are used as view types: 0 for a title and 1 for a member.
     */
    public enum ItemType {
        ITEM_TYPE_MEMBER_TITLE,
        ITEM_TYPE_COURSE_TEACHER
    }

    public interface AdapterListener {
        void onAddMember(CourseManageItem item);

        void onBulletFormatChanged(boolean isChecked);
    }

    /**
     * The list is held, not copied, so callers change it and then notify the adapter themselves.
     */
    public final List<CourseManageItem> items;
    public final Context context;
    public AdapterListener listener;
    public Course course;
    public CourseAuthority authority;

    public CourseManageAdapter(List<CourseManageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setCourseAuthority(CourseAuthority authority) {
        this.authority = authority;
    }

    public CourseManageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 17925 maps to the member view type; any other type, including 17922 and 17923, maps to
        // the title type.
        return (items.get(position).getType() == 17925 ? ItemType.ITEM_TYPE_COURSE_TEACHER : ItemType.ITEM_TYPE_MEMBER_TITLE).ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share this layout: a weighted text that takes the free width, followed
        // by the Add text on the right.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(32, 24, 32, 24);
        TextView text = new TextView(context);
        // A width of 0 with weight 1 lets the text fill whatever width the Add text leaves.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text);
        TextView add = new TextView(context);
        add.setText(R.string.course_manage_add);
        row.addView(add);
        return new RowHolder(row, text, add);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CourseManageItem item = items.get(position);
        TextView text = ((RowHolder) holder).text;
        TextView add = ((RowHolder) holder).add;
        // A member row shows the name and role. Role 1 is a teacher, and any other role shows as
        // an assistant; a role of 2, for example, gives the name followed by the assistant label.
        if (item.getType() == 17925) {
            CourseTeacher teacher = item.getCourseTeacher();
            text.setText(teacher.getName() + "  " + context.getString(teacher.getRole() == 1
                    ? R.string.course_manage_teacher : R.string.course_manage_assistant));
            // Add is hidden on every member row.
            add.setVisibility(View.GONE);
            return;
        }
        // 17922 titles the teachers' section; any other title type, such as 17923, titles the
        // assistants' section.
        String title = context.getString(item.getType() == 17922 ? R.string.course_manage_teachers : R.string.course_manage_assistants);
        // An empty section adds the "none yet" text on a second line below its title.
        text.setText(item.isEmpty() ? title + "\n" + context.getString(R.string.course_manage_none) : title);
        // Add shows when no authority is set or when its courseset is non-zero; only courseset 0
        // hides it.
        add.setVisibility(authority == null || authority.getCourseset() != 0 ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind so it captures the item now at this position, not an
        // item from a recycled row.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddMember(item);
                }
            }
        });
    }

    /** A row; its views stay reachable when the swipe list wraps the row in its menu layout. */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView add;

        public RowHolder(View row, TextView text, TextView add) {
            super(row);
            this.text = text;
            this.add = add;
        }
    }
}
