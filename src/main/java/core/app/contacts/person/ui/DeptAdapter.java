/*
 * Lists the names of what a picker selected, taken from SelPersonInfo: departments from list_dept
 * first, then the people given by getPersonList(11). The row list is rebuilt from the selection on
 * every call, so rows follow its current contents, but the list view still redraws only when
 * notifyDataSetChanged is called.
 */
package core.app.contacts.person.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a picker took from the organisation's contacts: whole departments, then people (type 11),
 * each by name.
 */
public class DeptAdapter extends BaseAdapter {
    public final Context context;
    public final SelPersonInfo selected;

    public DeptAdapter(Context context, SelPersonInfo selected) {
        this.context = context;
        this.selected = selected;
    }

    /**
     * Builds a fresh list on each call, copying list_dept and then appending the people. Example:
     * 2 departments and 3 people give 5 rows, and position 2 is the first person.
     */
    private List<Object> items() {
        List<Object> items = new ArrayList<Object>(selected.list_dept);
        items.addAll(selected.getPersonList(11));
        return items;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to another item when the selection
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is passed in; a reused row just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sel_dept, parent, false);
        }
        Object item = items().get(position);
        // Any item that is not a department is read as a person.
        String name = item instanceof ContactsDepartmentInfo ? ((ContactsDepartmentInfo) item).getName()
                : ((ContactPersonInfo) item).getName();
        ((TextView) convertView.findViewById(R.id.tv_sel_dept_name)).setText(name);
        return convertView;
    }
}
