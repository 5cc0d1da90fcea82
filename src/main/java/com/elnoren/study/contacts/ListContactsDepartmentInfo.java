/*
 * Bundles a department list with its DeptUnit, a last-update time and an mcode so they can travel
 * through a Parcel. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order (list, unit, long, string), and CREATOR calls that constructor to rebuild instances;
 * reordering one side without the other makes every later field read wrong data.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.to.DeptUnit;

import java.util.List;

public class ListContactsDepartmentInfo implements Parcelable {

	public List<ContactsDepartmentInfo> depts;
	public DeptUnit unit;
	public long lastUpdateTime;
	public String mcode;

	public ListContactsDepartmentInfo() {
	}

	public List<ContactsDepartmentInfo> getDepts() {
		return depts;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getMcode() {
		return mcode;
	}

	public DeptUnit getUnit() {
		return unit;
	}

	public void setDepts(List<ContactsDepartmentInfo> depts) {
		this.depts = depts;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setMcode(String mcode) {
		this.mcode = mcode;
	}

	public void setUnit(DeptUnit unit) {
		this.unit = unit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as length -1, which createTypedArrayList reads back as null
		// rather than an empty list.
		dest.writeTypedList(depts);
		dest.writeParcelable(this.unit, flags);
		dest.writeLong(this.lastUpdateTime);
		dest.writeString(this.mcode);
	}

	public ListContactsDepartmentInfo(Parcel in) {
		// Elements are rebuilt through ContactsDepartmentInfo.CREATOR without stored class names,
		// so every element must be of that exact type.
		this.depts = in.createTypedArrayList(ContactsDepartmentInfo.CREATOR);
		this.unit = in.readParcelable(DeptUnit.class.getClassLoader());
		this.lastUpdateTime = in.readLong();
		this.mcode = in.readString();
	}

	public static final Creator<ListContactsDepartmentInfo> CREATOR = new Creator<ListContactsDepartmentInfo>() {
		@Override
		public ListContactsDepartmentInfo createFromParcel(Parcel source) {
			return new ListContactsDepartmentInfo(source);
		}

		@Override
		public ListContactsDepartmentInfo[] newArray(int size) {
			return new ListContactsDepartmentInfo[size];
		}
	};

}
