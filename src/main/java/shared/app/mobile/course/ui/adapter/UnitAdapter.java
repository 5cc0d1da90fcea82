/*
 * Lists only the unit rows of a course's item list for editing, each an editable unit name with a
 * delete button. units() refilters items into the reused units list on every count and every bind,
 * so positions always index the filtered rows and changes to items show after the next refresh.
 * Each UnitHolder reports name edits and delete taps for the unit it currently holds to the
 * listener, when one is set.
 */
package shared.app.mobile.course.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.bean.UnitCourseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The units of a course to edit: each unit row ({@link UnitCourseItem#TYPE_UNIT}) shows its name
 * in an editable field and a delete button; the listener hears each rename and delete.
 */
public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitHolder> {
    /** Told when a unit's name is edited or its delete button is pressed. */
    public interface OnUnitActionListener {
        void onNameChanged(String name, CourseUnit unit);

        void onDeleteClick(CourseUnit unit);
    }

    public final Context context;
    public final List<UnitCourseItem> items;
    /**
     * Reused buffer holding only the result of the latest filtering; cleared and refilled by each
     * call to units().
     */
    public final List<UnitCourseItem> units = new ArrayList<>();
    public OnUnitActionListener listener;

    public UnitAdapter(Context context, List<UnitCourseItem> items) {
        this.context = context;
        // A null list becomes an empty one; otherwise the caller's list is kept and read each
        // time, not copied.
        this.items = items == null ? new ArrayList<UnitCourseItem>() : items;
    }

    public void setOnUnitActionListener(OnUnitActionListener listener) {
        this.listener = listener;
    }

    private List<UnitCourseItem> units() {
        units.clear();
        for (UnitCourseItem item : items) {
            // Rows of another type, or with no unit, are skipped: items of a header, a unit A and
            // a unit row with a null unit give one row, A.
            if (item.getType() == UnitCourseItem.TYPE_UNIT && item.getUnit() != null) {
                units.add(item);
            }
        }
        return units;
    }

    @Override
    public int getItemCount() {
        // Refilters on each count, so the count follows the current contents of items.
        return units().size();
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitHolder(LayoutInflater.from(context).inflate(R.layout.item_course_unit_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        holder.bind(units().get(position).getUnit());
    }

    public class UnitHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public final EditText nameEdit;
        public final ImageView deleteView;
        public CourseUnit unit;

        public UnitHolder(View itemView) {
            super(itemView);
            nameEdit = itemView.findViewById(R.id.et_unit_name);
            deleteView = itemView.findViewById(R.id.iv_unit_delete);
            // The holder is its own watcher and is added once at creation, so a recycled holder
            // keeps a single watcher.
            nameEdit.addTextChangedListener(this);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && unit != null) {
                        listener.onDeleteClick(unit);
                    }
                }
            });
        }

        public void bind(CourseUnit unit) {
            // Clearing unit before setText makes afterTextChanged ignore the loaded name, so
            // binding is not reported as an edit, neither for the new unit nor for the unit the
            // holder showed before.
            this.unit = null;
            nameEdit.setText(unit.getUnitName());
            this.unit = unit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // unit is null only during bind, which is what keeps the programmatic setText silent.
            if (listener != null && unit != null) {
                listener.onNameChanged(s.toString(), unit);
            }
        }
    }
}
