/*
 * Shows each person in selected.list_person as a padded text row with their name. The list is read
 * again on every call, so changes to it show after notifyDataSetChanged.
 */
package lib.app.contacts.ui.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;

/**
 * The people chosen so far, by name.
 */
public class SelectedPersonAdapter extends BaseAdapter {
    public final Context context;
    public final SelPersonInfo selected;

    public SelectedPersonAdapter(Context context, SelPersonInfo selected) {
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return selected.list_person.size();
    }

    @Override
    public ContactPersonInfo getItem(int position) {
        return selected.list_person.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with a person when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. The padding values are in pixels.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(16, 8, 16, 8);
        view.setText(getItem(position).name);
        return view;
    }
}
