package com.elnoren.mobile.notify.bean;

import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;

/**
 * One receiver of a notice: a person, group, department, class or chat group. Two are equal when
 * they are the same kind with the same id.
 */
public class SelReceiverInfo {
    public final Parcelable obj;

    public SelReceiverInfo(Parcelable obj) {
        this.obj = obj;
    }

    public Parcelable getObj() {
        return obj;
    }

    /** The kind and id of the receiver, as "kind:id". */
    public String getKey() {
        if (obj instanceof ContactPersonInfo) {
            ContactPersonInfo person = (ContactPersonInfo) obj;
            return "person:" + (person.getPuid() != null ? person.getPuid() : person.getUid());
        } else if (obj instanceof Group) {
            return "group:" + ((Group) obj).getId();
        } else if (obj instanceof ContactsDepartmentInfo) {
            return "dept:" + ((ContactsDepartmentInfo) obj).getId();
        } else if (obj instanceof Clazz) {
            return "clazz:" + ((Clazz) obj).id;
        } else if (obj instanceof AttChatGroup) {
            return "chat:" + ((AttChatGroup) obj).getGroupId();
        }
        return String.valueOf(obj);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelReceiverInfo && getKey().equals(((SelReceiverInfo) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
