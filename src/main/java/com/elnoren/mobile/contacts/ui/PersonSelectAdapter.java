/*
 * Feeds an ExpandableListView in which each group is a heading letter and its children are the
 * people filed under that letter. notifyDataSetChanged rebuilds the parallel letters and groups
 * lists from the subclass's getPersons before notifying the view, so callers must call it after
 * the people change. Each child row is bound with the current choiceMode and with whether the
 * person's uid matches one in selectedItems.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.widget.FriendItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * People grouped under the first letter of their names ('#' for any other, last), each a
 * FriendItemView with a check box while choosing, checked for the selected items (told apart by
 * uid). Each change of the people is shown after notifyDataSetChanged.
 */
public abstract class PersonSelectAdapter extends BaseExpandableListAdapter {

    /** Hears what the user does to the people and departments of the list. */
    public interface PersonSelectListener {
        void onDepartmentClick(ContactsDepartmentInfo department);

        void onDepartmentLongClick(ContactsDepartmentInfo department);

        void onPersonClick(ContactPersonInfo person);

        void onPersonInfoClick(ContactPersonInfo person);

        void onAddFriend(ContactPersonInfo person, boolean added);

        void onFriendValidate(ContactPersonInfo person, boolean added);

        void onDepartmentItemClick(DeptItemView departmentItem);

        void onDepartmentSelected(ContactsDepartmentInfo department);

        void onDepartmentUnselected(ContactsDepartmentInfo department);
    }

    public final Context context;
    public PersonSelectListener listener;
    public boolean choiceMode;
    /**
     * setSelectedItems replaces this list with the caller's own list; isSelected compares entries
     * only by uid.
     */
    public List<ContactPersonInfo> selectedItems = new ArrayList<>();
    /**
     * letters and groups are parallel: letters.get(i) heads groups.get(i). Both stay empty until
     * notifyDataSetChanged first runs.
     */
    public final List<String> letters = new ArrayList<>();
    public final List<List<ContactPersonInfo>> groups = new ArrayList<>();

    public PersonSelectAdapter(Context context) {
        this.context = context;
    }

    /** The people to list. */
    protected abstract List<ContactPersonInfo> getPersons();

    public void setPersonSelectListener(PersonSelectListener listener) {
        this.listener = listener;
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setSelectedItems(List<ContactPersonInfo> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /** The letter a person is listed under. */
    public static String letterOf(ContactPersonInfo person) {
        String name = person.getName();
        // A null or empty name goes under '#', as does a name whose upper-cased first character is
        // outside A–Z. So "bob" gives "B", while "3D" and "Émile" give "#".
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting a copy leaves the list returned by getPersons in its own order.
        List<ContactPersonInfo> sorted = new ArrayList<>(getPersons());
        Collections.sort(sorted, new Comparator<ContactPersonInfo>() {
            @Override
            public int compare(ContactPersonInfo a, ContactPersonInfo b) {
                // '#' is swapped for '~' only while comparing: '~' sorts after 'Z' in char order
                // and '#' sorts before 'A', so the swap puts the '#' group last.
                String la = letterOf(a).replace('#', '~');
                String lb = letterOf(b).replace('#', '~');
                // Within one letter, names compare case-sensitively. String.valueOf turns a null
                // name into "null", so the comparison does not throw.
                return la.equals(lb) ? String.valueOf(a.getName()).compareTo(String.valueOf(b.getName())) : la.compareTo(lb);
            }
        });
        letters.clear();
        groups.clear();
        // The list is sorted by letter, so a new group is needed only when the letter changes. For
        // example, Bob, 7eleven, Ann, Ben become letters A, B, # with groups [Ann], [Ben, Bob],
        // [7eleven].
        for (ContactPersonInfo person : sorted) {
            String letter = letterOf(person);
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter)) {
                letters.add(letter);
                groups.add(new ArrayList<ContactPersonInfo>());
            }
            groups.get(groups.size() - 1).add(person);
        }
        // The base notification comes after the rebuild, so the view reads the new letters and
        // groups.
        super.notifyDataSetChanged();
    }

    public boolean isSelected(ContactPersonInfo person) {
        for (ContactPersonInfo selected : selectedItems) {
            // A person without a uid is never shown as selected, even when a selected entry also
            // has no uid.
            if (person.getUid() != null && person.getUid().equals(selected.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return letters.get(groupPosition);
    }

    @Override
    public ContactPersonInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds is false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other recycled view is ignored and a new TextView is
        // made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // These padding values are raw pixels, not dp.
        view.setPadding(32, 8, 32, 8);
        view.setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled FriendItemView is reused; otherwise item_friend is inflated, and its root
        // must be a FriendItemView or the cast throws.
        FriendItemView view = convertView instanceof FriendItemView ? (FriendItemView) convertView
                : (FriendItemView) LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        ContactPersonInfo person = getChild(groupPosition, childPosition);
        view.bind(person, choiceMode, isSelected(person));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
