/*
 * Lists the objects of a JSON array as radio buttons labelled with each object's key_info. Tapping
 * a row stores its position as the single selection and redraws every row, so only that row stays
 * checked; getSelectedTemplate returns the object at that position.
 */
package lib.module.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;

/** Comment templates by name ("key_info"); a tap chooses one. */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final JSONArray templates;
    /**
     * -1 means nothing has been chosen yet, and getSelectedTemplate then returns null.
     */
    private int selected = -1;

    public TemplateAdapter(Context context, JSONArray templates) {
        this.context = context;
        this.templates = templates;
    }

    /** The chosen template, or null. */
    public JSONObject getSelectedTemplate() {
        // The bounds check also turns a selection past the array's end into null.
        return selected >= 0 && selected < templates.size() ? templates.getJSONObject(selected) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_template, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        RadioButton name = holder.itemView.findViewById(R.id.template_item_name);
        name.setText(templates.getJSONObject(position).getString("key_info"));
        name.setChecked(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound one, since rows may have
                // moved; for a row being removed it is -1, which getSelectedTemplate treats as no
                // choice.
                selected = holder.getAdapterPosition();
                // A full refresh, so the row checked before is unchecked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
