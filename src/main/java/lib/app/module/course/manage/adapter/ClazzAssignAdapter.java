/*
 * Binds a flat list of course-team items into rows. Title items show only their text; the other
 * items show a name and a checkbox. Selection lives in the caller's selected list, which the
 * adapter edits in place on each tap, and the checkbox shows membership in that list at bind time.
 * The listener is told after each toggle. The adapter does not notify itself, so redrawing the
 * tick is left to the listener.
 */
package lib.app.module.course.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.CourseManageItem;
import com.elnoren.mobile.fanya.CourseTeacher;

import java.util.List;

/**
 * A course's team to hand a class to: title rows (teachers, assistants) and one row per teacher,
 * ticked when selected; a tap on a teacher selects or unselects them.
 */
public class ClazzAssignAdapter extends RecyclerView.Adapter<ClazzAssignAdapter.ItemHolder> {
    /** Told when a teacher was selected or unselected. */
    public interface OnItemSelectListener {
        void onItemSelected(View view, int position);
    }

    /** The title rows' types: teachers and assistants. */
    public static final int TYPE_TEACHER_TITLE = 17922;
    public static final int TYPE_ASSISTANT_TITLE = 17923;

    public final Context context;
    public final List<CourseManageItem> items;
    /**
     * Shared with the caller. Matching uses the item's equals, as List.contains and remove do.
     */
    public final List<CourseManageItem> selected;
    public OnItemSelectListener listener;

    public ClazzAssignAdapter(Context context, List<CourseManageItem> items, List<CourseManageItem> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only these two type values make a row a title; any other value is a selectable teacher.
     */
    private static boolean isTitle(CourseManageItem item) {
        return item.getType() == TYPE_TEACHER_TITLE || item.getType() == TYPE_ASSISTANT_TITLE;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_clazz_assign, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final CourseManageItem item = items.get(position);
        boolean title = isTitle(item);
        CourseTeacher teacher = item.getCourseTeacher();
        // Title rows show their title. A teacher row prefers the teacher's name and falls back to
        // the item's own name when no teacher is attached.
        holder.nameView.setText(title ? item.getTitle() : teacher == null ? item.name : teacher.name);
        holder.checkBox.setVisibility(title ? View.GONE : View.VISIBLE);
        // Set on every bind, titles included, so a recycled row never keeps an old tick.
        holder.checkBox.setChecked(selected.contains(item));
        // Titles get a null listener, which clears one left over from a recycled teacher row.
        holder.itemView.setOnClickListener(title ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the item was not selected, and the item is then added,
                // so one tap toggles.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                if (listener != null) {
                    // Passes the holder's current adapter position rather than the position bound
                    // earlier, which can be out of date after changes. It is NO_POSITION (-1) if
                    // the row has been removed.
                    listener.onItemSelected(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final CheckBox checkBox;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_assign_name);
            checkBox = itemView.findViewById(R.id.cb_assign);
        }
    }
}
