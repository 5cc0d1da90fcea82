/*
 * Parcelable record linking a user id to department ids and a ppath string, written and read in
 * the same order: uid, deptid, fid, rootDeptid, then ppath. CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonsDeptsInfo implements Parcelable {

	public String uid;
	public int deptid;// 用户部门id
	public int fid;
	public int rootDeptid;// 用户所属单位对应部门id
	public String ppath;

	public PersonsDeptsInfo() {
	}

	public int getDeptid() {
		return deptid;
	}

	public int getFid() {
		return fid;
	}

	public String getPpath() {
		return ppath;
	}

	public int getRootDeptid() {
		return rootDeptid;
	}

	public String getUid() {
		return uid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setPpath(String ppath) {
		this.ppath = ppath;
	}

	public void setRootDeptid(int rootDeptid) {
		this.rootDeptid = rootDeptid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeInt(this.deptid);
		dest.writeInt(this.fid);
		dest.writeInt(this.rootDeptid);
		dest.writeString(this.ppath);
	}

	/**
	 * The three ints are read purely by position, so swapping any two of these reads would not
	 * fail at runtime but would silently exchange deptid, fid and rootDeptid.
	 */
	public PersonsDeptsInfo(Parcel in) {
		this.uid = in.readString();
		this.deptid = in.readInt();
		this.fid = in.readInt();
		this.rootDeptid = in.readInt();
		this.ppath = in.readString();
	}

	public static final Creator<PersonsDeptsInfo> CREATOR = new Creator<PersonsDeptsInfo>() {
		@Override
		public PersonsDeptsInfo createFromParcel(Parcel source) {
			return new PersonsDeptsInfo(source);
		}

		@Override
		public PersonsDeptsInfo[] newArray(int size) {
			return new PersonsDeptsInfo[size];
		}
	};

}
