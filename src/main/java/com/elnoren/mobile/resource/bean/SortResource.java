/*
 * Parcelable record pairing an integer norder with the string fields cataid and key. writeToParcel
 * writes norder first, then cataid, then key, and the Parcel constructor must read them in that
 * same order. Either string may be null; writeString and readString carry it through as null.
 */
package com.elnoren.mobile.resource.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SortResource implements Parcelable{

	public int norder;
	
	public String cataid;
	
	public String key;

	public String getCataid() {
		return cataid;
	}

	public String getKey() {
		return key;
	}

	public int getNorder() {
		return norder;
	}

	public void setCataid(String cataid) {
		this.cataid = cataid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNorder(int norder) {
		this.norder = norder;
	}
	

	public static final Creator<SortResource> CREATOR = new Creator<SortResource>() {

		@Override
		public SortResource createFromParcel(Parcel source) {
			return new SortResource(source);
		}

		@Override
		public SortResource[] newArray(int size) {
			return new SortResource[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.norder);
		dest.writeString(this.cataid);
		dest.writeString(this.key);
	}

	public SortResource() {
	}

	/**
	 * Read order mirrors writeToParcel: one int, then the two strings.
	 */
	public SortResource(Parcel in) {
		this.norder = in.readInt();
		this.cataid = in.readString();
		this.key = in.readString();
	}
}
