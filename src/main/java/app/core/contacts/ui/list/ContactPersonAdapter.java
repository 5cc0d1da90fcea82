/*
 * Binds the list of people to FriendItemView rows. While choosing is on, each row also shows
 * whether its person's uid is among selected. The list is held as given, not copied, so changes to
 * it show on the next redraw.
 */
package app.core.contacts.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of people ({@link FriendItemView}); while choosing, each shows whether it is among the
 * selected people (by uid).
 */
public class ContactPersonAdapter extends BaseAdapter {
    public final Context context;
    public final List<ContactPersonInfo> list;
    public boolean choosing;
    public List<ContactPersonInfo> selected = new ArrayList<>();

    public ContactPersonAdapter(Context c, List<ContactPersonInfo> list) {
        this.context = c;
        this.list = list;
    }

    public boolean isSelected(ContactPersonInfo person) {
        for (ContactPersonInfo p : selected) {
            // Matches by uid, not by object, so a selected person whose uid is null never matches.
            // Each call scans the whole selected list.
            if (p.getUid() != null && p.getUid().equals(person.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactPersonInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a FriendItemView; otherwise it inflates
        // item_friend, whose root must be a FriendItemView for the cast.
        FriendItemView view = convertView instanceof FriendItemView ? (FriendItemView) convertView
                : (FriendItemView) LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        ContactPersonInfo person = getItem(position);
        view.bind(person, choosing, choosing && isSelected(person));
        return view;
    }
}
