/*
 * Parcelable wrapper around a list of SortResource items. The list is written with writeTypedList
 * and rebuilt by the Parcel constructor through SortResource.CREATOR, so every element must be a
 * SortResource. A null list round-trips as null.
 */
package com.elnoren.mobile.resource.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SortResult implements Parcelable {

	public List<SortResource> successList;

	public List<SortResource> getSuccessList() {
		return successList;
	}

	public void setSuccessList(List<SortResource> successList) {
		this.successList = successList;
	}

	public static final Creator<SortResult> CREATOR = new Creator<SortResult>() {

		@Override
		public SortResult createFromParcel(Parcel source) {
			return new SortResult(source);
		}

		@Override
		public SortResult[] newArray(int size) {
			return new SortResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.successList);
	}

	public SortResult() {
	}

	public SortResult(Parcel in) {
		// Produces a new ArrayList rather than the list instance that was written.
		this.successList = in.createTypedArrayList(SortResource.CREATOR);
	}
}
