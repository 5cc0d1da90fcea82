/*
 * Binds a list of resources to rows with a check box, a name and a drag handle, and holds no
 * selection state itself. The edit listener answers whether each resource is checked and hears
 * check changes and drag starts. The list is the caller's own, so reorders or removals the caller
 * makes show once it notifies the adapter.
 */
package lib.core.mobile.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;

import app.resource.list.ResourceAdapter;

import java.util.List;

/** The rows of the resource batch editor: a check box, the resource's name and a handle to drag it by. */
public class ResourceEditAdapter extends RecyclerView.Adapter<ResourceEditAdapter.ViewHolder> {
    public final Context context;
    public final List<Resource> resources;
    /**
     * May be null; every use checks for that, so without a listener rows show unchecked and
     * changes and drags go unreported.
     */
    public EditListener editListener;

    public ResourceEditAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resource_edit, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Resource resource = resources.get(position);
        holder.name.setText(ResourceAdapter.getName(resource));
        // The old listener is removed before setChecked, otherwise a recycled holder would report
        // the programmatic check as a user change for the resource it showed before.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(editListener != null && editListener.isSelected(resource));
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (editListener != null) {
                    editListener.onSelectChanged(resource, isChecked);
                }
            }
        });
        // A drag starts on the first touch of the handle, with no long press; returning false
        // leaves the event to other handlers.
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && editListener != null) {
                    editListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    /**
     * Finds the three views once per inflated row; item_resource_edit must contain cb_select,
     * tv_name and iv_drag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox select;
        public final TextView name;
        public final View drag;

        public ViewHolder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.cb_select);
            name = itemView.findViewById(R.id.tv_name);
            drag = itemView.findViewById(R.id.iv_drag);
        }
    }

    /**
     * isSelected is asked on every bind, so it must reflect the current selection; onStartDrag
     * receives the holder of the row whose handle was touched.
     */
    public interface EditListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onSelectChanged(Resource resource, boolean checked);

        boolean isSelected(Resource resource);
    }
}
