/*
 * Lists person groups by name and member count, and shows a marker on the row whose group id
 * matches currentGroup. The adapter holds the list by reference, so changes to it appear only
 * after notifyDataSetChanged. The same goes for setCurrentGroup, which needs a refresh before the
 * marker moves.
 */
package lib.app.contacts.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.PersonGroup;

import java.util.List;

/**
 * Rows of person groups, by name and size; the group the people are in now is marked.
 */
public class PersonGroupAdapter extends BaseAdapter {
    public final List<PersonGroup> groups;
    public final Context context;
    public PersonGroup currentGroup;

    public PersonGroupAdapter(List<PersonGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setCurrentGroup(PersonGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the group ids, not positions.
        return groups.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each call, including the marker's
        // visibility both ways.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_group, parent, false);
        }
        PersonGroup group = groups.get(position);
        TextView nameView = convertView.findViewById(R.id.tv_group_name);
        TextView countView = convertView.findViewById(R.id.tv_group_count);
        nameView.setText(group.getName());
        countView.setText(String.valueOf(group.getCount()));
        // Groups are matched by id, not by identity, so a fresh copy of the current group still
        // marks its row. A null currentGroup marks no row.
        boolean current = currentGroup != null && currentGroup.getId() == group.getId();
        convertView.findViewById(R.id.iv_current_group).setVisibility(current ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
