/*
 * Shows each course's name beside a tick box and keeps the single ticked row as an index into the
 * list handed in. Binding sets each box from that index. Ticking a box moves the index there and
 * rebinds the row that held it before, which clears that row's box. Unticking the ticked row sets
 * the index back to -1.
 */
package app.core.course.resource.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.fanya.common.model.BaseGearBean;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import java.util.List;

/**
 * The user's courses with a tick box each; one course at most is ticked.
 */
public class CourseSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Course> courses;
    /**
     * -1 means nothing is ticked.
     */
    public int selectedPosition = -1;

    public CourseSelectAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    /** The ticked course, or null. */
    public BaseGearBean getSelectedCourse() {
        // The bounds check also gives null when the list has shrunk below a kept index.
        return selectedPosition < 0 || selectedPosition >= courses.size() ? null : courses.get(selectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_resource, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(courses.get(position).name);
        CheckBox checkBox = holder.itemView.findViewById(R.id.cb_selector);
        // A recycled row still carries the listener set for an earlier row, so it is removed
        // first. Otherwise setChecked below would move the selection while binding.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(position == selectedPosition);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the holder's current position rather than the bound one, so the index
                // stays right after rows move. Example: with row 0 ticked, tapping row 3 keeps 0
                // as old, sets the index to 3, and rebinds row 0 unticked.
                int position = holder.getAdapterPosition();
                if (isChecked) {
                    int old = selectedPosition;
                    selectedPosition = position;
                    if (old >= 0) {
                        notifyItemChanged(old);
                    }
                } else if (position == selectedPosition) {
                    selectedPosition = -1;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }
}
