/*
 * Shows each course of a caller-supplied list as a row with its name and a remaining-time text.
 * The list is held, not copied, so the row count follows it and the caller must notify the adapter
 * after changing it. Each created row looks up its two text views once, and each bind then only
 * sets their text.
 */
package app.main.mobile.rklive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rklive.RkCourseInfoEntity;

import java.util.List;

/** The downloaded courses: name and the days left before they expire. */
public class RkCourseAdapter extends RecyclerView.Adapter<RkCourseAdapter.Holder> {
    private final Context context;
    private final List<RkCourseInfoEntity> courses;

    public RkCourseAdapter(Context context, List<RkCourseInfoEntity> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_rk_course, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The remaining-time text picks the wording: "0" shows the expired string, all digits such
        // as "12" fill the days string with "12", and any other text such as "3d" is shown as it
        // is.
        RkCourseInfoEntity course = courses.get(position);
        holder.name.setText(course.getCourseName());
        String remaining = course.getRemainingTime();
        if ("0".equals(remaining)) {
            holder.remaining.setText(R.string.cc_course_expired);
        } else if (remaining.matches("\\d+")) {
            holder.remaining.setText(context.getString(R.string.cc_remaining_days, remaining));
        } else {
            holder.remaining.setText(remaining);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView remaining;

        Holder(View itemView) {
            super(itemView);
            // Views are found once per inflated row, so rebinding a recycled row costs no lookups.
            name = itemView.findViewById(R.id.tv_name);
            remaining = itemView.findViewById(R.id.tv_remaining);
        }
    }
}
