/*
 * Holds paging state (last page and value, page sizes, offset field and value, sort type and a
 * count flag) and moves it between components as a Parcel. Reads must follow the write order
 * exactly, because the parcel carries no field names.
 */
package com.gartetor.to;

import android.os.Parcel;
import android.os.Parcelable;

public class PagesOffset implements Parcelable{
	public int lastPage;
	public long lastValue;
	public int maxPageSize;
	/**
	 * Stored as a String even though its getter is named isNeedCount, so it round-trips as text,
	 * and null is kept as null.
	 */
	public String needCount;
	public String offsetField;
	public long offsetValue;
	public int pageSize;
	public int sortType;
	
	public int getLastPage() {
		return lastPage;
	}
	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}
	public long getLastValue() {
		return lastValue;
	}
	public void setLastValue(long lastValue) {
		this.lastValue = lastValue;
	}
	public int getMaxPageSize() {
		return maxPageSize;
	}
	public void setMaxPageSize(int maxPageSize) {
		this.maxPageSize = maxPageSize;
	}
	public String isNeedCount() {
		return needCount;
	}
	public void setNeedCount(String needCount) {
		this.needCount = needCount;
	}
	public String getOffsetField() {
		return offsetField;
	}
	public void setOffsetField(String offsetField) {
		this.offsetField = offsetField;
	}
	public long getOffsetValue() {
		return offsetValue;
	}
	public void setOffsetValue(long offsetValue) {
		this.offsetValue = offsetValue;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getSortType() {
		return sortType;
	}
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes int, long, int, String, String, long, int, int in that order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(lastPage);
		dest.writeLong(lastValue);
		dest.writeInt(maxPageSize);
		dest.writeString(needCount);
		dest.writeString(offsetField);
		dest.writeLong(offsetValue);
		dest.writeInt(pageSize);
		dest.writeInt(sortType);
	}
	
	public PagesOffset() {
		super();
	}
	
	/**
	 * Reading mirrors the write order; reading a long where an int was written would misalign
	 * every field after it.
	 */
	public PagesOffset(Parcel in) {
		lastPage = in.readInt();
		lastValue = in.readLong();
		maxPageSize = in.readInt();
		needCount = in.readString();
		offsetField = in.readString();
		offsetValue = in.readLong();
		pageSize = in.readInt();
		sortType = in.readInt();
	}
	
	public static final Creator<PagesOffset> CREATOR = new Creator<PagesOffset>() {

		@Override
		public PagesOffset createFromParcel(Parcel source) {
			return new PagesOffset(source);
		}

		@Override
		public PagesOffset[] newArray(int size) {
			return new PagesOffset[size];
		}
	};
}
