package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.bean.SelReceiverInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * What a picker (of people, or of a notice's receivers) has picked so far: persons (each marked
 * with the kind of pick it came from, its type, see {@link ContactPersonInfo}), groups, classes,
 * departments of the unit (organisation) or of the user's contacts, and chat groups. A person is
 * kept once ({@link ContactPersonInfo#equals}).
 */
public class SelPersonInfo implements Parcelable {
    public ArrayList<ContactPersonInfo> list_person = new ArrayList<>();
    public ArrayList<Group> list_group = new ArrayList<>();
    public ArrayList<Clazz> list_clazz = new ArrayList<>();
    /** Departments of the user's contacts. */
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<>();
    /** Departments of the unit's organisation. */
    public ArrayList<ContactsDepartmentInfo> list_org_dept = new ArrayList<>();
    public ArrayList<AttChatGroup> list_chat_group = new ArrayList<>();

    public SelPersonInfo() {
    }

    /**
     * Reads the six lists in the order writeToParcel writes them; reordering one side only hands
     * each list another list's data.
     */
    protected SelPersonInfo(Parcel in) {
        list_person = in.createTypedArrayList(ContactPersonInfo.CREATOR);
        list_group = in.createTypedArrayList(Group.CREATOR);
        list_clazz = in.createTypedArrayList(Clazz.CREATOR);
        list_dept = in.createTypedArrayList(ContactsDepartmentInfo.CREATOR);
        list_org_dept = in.createTypedArrayList(ContactsDepartmentInfo.CREATOR);
        list_chat_group = in.createTypedArrayList(AttChatGroup.CREATOR);
    }

    /** Every person picked, whatever the pick. */
    public List<ContactPersonInfo> getList_person_all() {
        return list_person;
    }

    /** The persons that came from the picks of those types. */
    public ArrayList<ContactPersonInfo> getPersonList(int... types) {
        // A person is added once even if its type matches several of the given types; with no
        // types given the result is empty.
        ArrayList<ContactPersonInfo> persons = new ArrayList<>();
        for (ContactPersonInfo person : list_person) {
            for (int type : types) {
                if (person.getType() == type) {
                    persons.add(person);
                    break;
                }
            }
        }
        return persons;
    }

    /** Replaces the persons of that pick with the ones given. */
    public void setPersonList(List<ContactPersonInfo> persons, int type) {
        // Drops this type's picks first, so a person picked under this type but not in persons is
        // no longer picked.
        Iterator<ContactPersonInfo> it = list_person.iterator();
        while (it.hasNext()) {
            if (it.next().getType() == type) {
                it.remove();
            }
        }
        addPersonList(persons, type);
    }

    /** Adds the persons given as picked by that pick, leaving out those picked already. */
    public void addPersonList(List<ContactPersonInfo> persons, int type) {
        for (ContactPersonInfo person : persons) {
            // The type is set on the given object even when an equal person is already picked and
            // it is not added; the entry in the list keeps its own type unless it is this same
            // object.
            person.setType(type);
            if (!list_person.contains(person)) {
                list_person.add(person);
            }
        }
    }

    /** The departments of the organisation (true) or of the user's contacts (false). */
    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean organization) {
        // A copy, so changing the returned list leaves the picks as they are.
        return new ArrayList<>(organization ? list_org_dept : list_dept);
    }

    public void setDepartmentInfoList(List<ContactsDepartmentInfo> departments, boolean organization) {
        // Refills the field's list in place; departments must not be null, since addAll throws on
        // null.
        ArrayList<ContactsDepartmentInfo> list = organization ? list_org_dept : list_dept;
        list.clear();
        list.addAll(departments);
    }

    /** Adds a person not yet picked, a group, department of the contacts, class or chat group. */
    public void addItem(Object item) {
        // Objects of any other class are ignored, and departments go to list_dept only, never
        // list_org_dept.
        if (item instanceof ContactPersonInfo) {
            if (!list_person.contains(item)) {
                list_person.add((ContactPersonInfo) item);
            }
        } else if (item instanceof Group) {
            list_group.add((Group) item);
        } else if (item instanceof ContactsDepartmentInfo) {
            list_dept.add((ContactsDepartmentInfo) item);
        } else if (item instanceof Clazz) {
            list_clazz.add((Clazz) item);
        } else if (item instanceof AttChatGroup) {
            list_chat_group.add((AttChatGroup) item);
        }
    }

    public void removeItem(Object item) {
        // Tries every list, since the item's kind isn't checked; in each list only the first equal
        // entry goes.
        list_person.remove(item);
        list_group.remove(item);
        list_clazz.remove(item);
        list_dept.remove(item);
        list_org_dept.remove(item);
        list_chat_group.remove(item);
    }

    public void clear() {
        list_person.clear();
        list_group.clear();
        list_clazz.clear();
        list_dept.clear();
        list_org_dept.clear();
        list_chat_group.clear();
    }

    /** How many receivers are picked. */
    public int getSize() {
        // Counts entries, not people: a group, class or department counts as one however many it
        // holds.
        return list_person.size() + list_group.size() + list_clazz.size() + list_dept.size()
                + list_org_dept.size() + list_chat_group.size();
    }

    /** With removeDuplicates, a person picked twice (by two picks) is kept once. */
    public void updateData(boolean removeDuplicates) {
        // With false the list is left untouched.
        if (!removeDuplicates) {
            return;
        }
        // The first occurrence stays and later equal ones go; the HashSet relies on
        // ContactPersonInfo's hashCode agreeing with its equals.
        Set<ContactPersonInfo> seen = new HashSet<>();
        Iterator<ContactPersonInfo> it = list_person.iterator();
        while (it.hasNext()) {
            if (!seen.add(it.next())) {
                it.remove();
            }
        }
    }

    /** All the receivers in the order shown: persons, groups, departments, classes, chat groups. */
    public SelDataInfo getSelDataInfo() {
        SelDataInfo info = new SelDataInfo();
        for (ContactPersonInfo person : list_person) {
            info.add(new SelReceiverInfo(person));
        }
        for (Group group : list_group) {
            info.add(new SelReceiverInfo(group));
        }
        // Organisation departments come before the contacts' departments.
        for (ContactsDepartmentInfo dept : list_org_dept) {
            info.add(new SelReceiverInfo(dept));
        }
        for (ContactsDepartmentInfo dept : list_dept) {
            info.add(new SelReceiverInfo(dept));
        }
        for (Clazz clazz : list_clazz) {
            info.add(new SelReceiverInfo(clazz));
        }
        for (AttChatGroup chatGroup : list_chat_group) {
            info.add(new SelReceiverInfo(chatGroup));
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same list order as the Parcel constructor reads.
        dest.writeTypedList(list_person);
        dest.writeTypedList(list_group);
        dest.writeTypedList(list_clazz);
        dest.writeTypedList(list_dept);
        dest.writeTypedList(list_org_dept);
        dest.writeTypedList(list_chat_group);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelPersonInfo> CREATOR = new Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel in) {
            return new SelPersonInfo(in);
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };
}
