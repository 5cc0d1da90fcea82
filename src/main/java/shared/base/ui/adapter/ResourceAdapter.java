/*
 * Fills list rows with a subject resource's title, contributor and keyword. The row's box is
 * checked when the resource's document id is a key in the selection of the SubjectResourceActivity
 * that is the adapter's context. Rows are reused through convertView.
 */
package shared.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.SubjectResourceActivity;
import com.selnevio.recordereditor.entity.SubjectResource;

import java.util.List;

/**
 * Rows of subject resources: title, contributor and keywords, and a check that shows whether the
 * resource is among the screen's selected items.
 */
public class ResourceAdapter extends ArrayAdapter<SubjectResource> {
    private final int layout;

    public ResourceAdapter(Context context, int layout, List<SubjectResource> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, so every field, the check box included, is
        // set again on each call.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        SubjectResource resource = getItem(position);
        ((TextView) view.findViewById(R.id.subject_title)).setText(resource.getTitle());
        ((TextView) view.findViewById(R.id.subject_contributor)).setText(resource.getContributor());
        ((TextView) view.findViewById(R.id.subject_keyword)).setText(resource.getKeyword());
        // The check is read from the activity's selected items, keyed by document id; outside a
        // SubjectResourceActivity the box is always unchecked.
        boolean checked = getContext() instanceof SubjectResourceActivity
                && SubjectResourceActivity.getSelectedItems((SubjectResourceActivity) getContext()).containsKey(resource.getDocumentId());
        ((CheckBox) view.findViewById(R.id.subject_check)).setChecked(checked);
        return view;
    }
}
