package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What a person picker has picked so far: people (each with its type, see
 * {@link ContactPersonInfo}), departments and groups. A person is kept once (by uid, or by phone or
 * e-mail for someone typed in).
 */
public class SelPersonInfo implements Parcelable {
    public ArrayList<ContactPersonInfo> list_person = new ArrayList<>();
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<>();
    public ArrayList<Group> list_group = new ArrayList<>();

    public SelPersonInfo() {
    }

    private static String key(ContactPersonInfo person) {
        if (person.getUid() != null && !"-1".equals(person.getUid())) {
            return "u" + person.getUid();
        }
        return person.getPhone() != null && !person.getPhone().isEmpty() ? "p" + person.getPhone() : "e" + person.getEmail();
    }

    private boolean contains(ContactPersonInfo person) {
        for (ContactPersonInfo p : list_person) {
            if (key(p).equals(key(person))) {
                return true;
            }
        }
        return false;
    }

    /** Adds a person, department or group not yet picked. */
    public void addItem(Object item) {
        if (item instanceof ContactPersonInfo) {
            if (!contains((ContactPersonInfo) item)) {
                list_person.add((ContactPersonInfo) item);
            }
        } else if (item instanceof ContactsDepartmentInfo) {
            list_dept.add((ContactsDepartmentInfo) item);
        } else if (item instanceof Group) {
            list_group.add((Group) item);
        }
    }

    public void removeItem(Object item) {
        list_person.remove(item);
        list_dept.remove(item);
        list_group.remove(item);
    }

    public void clear() {
        list_person.clear();
        list_dept.clear();
        list_group.clear();
    }

    /** How many people, departments and groups are picked. */
    public int getSize() {
        return list_person.size() + list_dept.size() + list_group.size();
    }

    /** The picked people of the given types. */
    public ArrayList<ContactPersonInfo> getPersonList(int... types) {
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

    /**
     * Makes the picked people of that type exactly these: the others of the type go, these are
     * added (as that type) unless already picked.
     */
    public void setPersonList(List<ContactPersonInfo> persons, int type) {
        Iterator<ContactPersonInfo> iterator = list_person.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == type) {
                iterator.remove();
            }
        }
        for (ContactPersonInfo person : persons) {
            person.setType(type);
            addItem(person);
        }
    }

    protected SelPersonInfo(Parcel in) {
        in.readTypedList(list_person, ContactPersonInfo.CREATOR);
        in.readTypedList(list_dept, ContactsDepartmentInfo.CREATOR);
        in.readTypedList(list_group, Group.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list_person);
        dest.writeTypedList(list_dept);
        dest.writeTypedList(list_group);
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
