/*
 * Binds ClassPPT rows, each with a title, a check box and a drag handle, and leaves both selection
 * and dragging to its Listener. isSelected decides each box when a row is bound, and
 * onSelectChanged hears each toggle. onStartDrag is handed the row's holder when the handle is
 * pressed. The list is the caller's own, read by position on every bind.
 */
package lib.app.mobile.course.adapter;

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
import com.elnoren.mobile.fanya.ClassPPT;

import java.util.List;

/**
 * The PPTs being edited, one row each with a check box and a handle that starts dragging the row
 * to another place.
 */
public class PptTaskAdapter extends RecyclerView.Adapter<PptTaskAdapter.ViewHolder> {
    public interface Listener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onSelectChanged(ClassPPT ppt, boolean isSelected);

        boolean isSelected(ClassPPT ppt);
    }

    public final Context context;
    public final List<ClassPPT> ppts;
    public Listener listener;

    public PptTaskAdapter(Context context, List<ClassPPT> ppts) {
        this.context = context;
        this.ppts = ppts;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ppt_task, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ClassPPT ppt = ppts.get(position);
        holder.titleView.setText(ppt.getTitle());
        // The old listener must go first; otherwise setChecked on a recycled row would fire it and
        // report a change for the PPT that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        // With no listener, every box starts unchecked.
        holder.checkBox.setChecked(listener != null && listener.isSelected(ppt));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onSelectChanged(ppt, isChecked);
                }
            }
        });
        // The touch listener is set again on each bind, so it always holds this row's holder.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press calls onStartDrag, not later moves or the release.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so the handle's other touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return ppts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final CheckBox checkBox;
        public final View dragHandle;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkBox = itemView.findViewById(R.id.cb_select);
            dragHandle = itemView.findViewById(R.id.iv_drag);
        }
    }
}
