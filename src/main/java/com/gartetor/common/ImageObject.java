/*
 * Holds the name, load flag, entity id and resource id used for a large-image preview, and carries
 * them across components as a Parcel whose field order is fixed by writeToParcel and the Parcel
 * constructor.
 */
package com.gartetor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大图预览Object
 */
public class ImageObject  implements Parcelable{
	public String previewName; //预览名称
	/**
	 * Stored as an int rather than a boolean; it round-trips through the parcel unchanged, and
	 * nothing here gives particular values a meaning.
	 */
	public int needLoadUrl; //是否需要加载新Url
	public String objectId; //实体id
	public String resId; //网络资源id
	
	public String getPreviewName() {
		return previewName;
	}
	public void setPreviewName(String previewName) {
		this.previewName = previewName;
	}
	public int getNeedLoadUrl() {
		return needLoadUrl;
	}
	public void setNeedLoadUrl(int needLoadUrl) {
		this.needLoadUrl = needLoadUrl;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getResId() {
		return resId;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The order is previewName, needLoadUrl, objectId, resId, matching the reads in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(previewName);
		dest.writeInt(needLoadUrl);
		dest.writeString(objectId);
		dest.writeString(resId);
	}
	
	public ImageObject() {
		super();
	}
	
	public ImageObject(Parcel in) {
		previewName = in.readString();
		needLoadUrl = in.readInt();
		objectId = in.readString();
		resId = in.readString();
	}
	
	public static final Creator<ImageObject> CREATOR = new Creator<ImageObject>(){

		@Override
		public ImageObject createFromParcel(Parcel source) {
			return new ImageObject(source);
		}

		@Override
		public ImageObject[] newArray(int size) {
			return new ImageObject[size];
		}
		
	};
}
