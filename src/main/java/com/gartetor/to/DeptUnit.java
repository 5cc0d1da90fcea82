/*
 * Pairs a fid with a name and parcels them, writing and reading fid first and then name.
 */
package com.gartetor.to;

import android.os.Parcel;
import android.os.Parcelable;

public class DeptUnit implements Parcelable{

	public String fid;
	public String name;
	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Both fields may be null; writeString and readString carry null through unchanged.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fid);
		dest.writeString(name);
	}
	
	public DeptUnit(){
		super();
	}
	
	public DeptUnit(Parcel in){
		fid = in.readString();
		name = in.readString();
	}
	
	public static final Creator<DeptUnit> CREATOR = new Creator<DeptUnit>() {

		@Override
		public DeptUnit createFromParcel(Parcel source) {
			return new DeptUnit(source);
		}

		@Override
		public DeptUnit[] newArray(int size) {
			return new DeptUnit[size];
		}
	};
}
