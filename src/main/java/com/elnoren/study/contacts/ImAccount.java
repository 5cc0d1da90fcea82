/*
 * Parcelable holder for one username: writeToParcel writes the string, and the Parcel constructor,
 * invoked by CREATOR, reads it back in the same position. A null username survives the round trip
 * as null.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class ImAccount implements Parcelable {

	public String username;

	public ImAccount() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.username);
	}

	public ImAccount(Parcel in) {
		this.username = in.readString();
	}

	public static final Creator<ImAccount> CREATOR = new Creator<ImAccount>() {
		@Override
		public ImAccount createFromParcel(Parcel source) {
			return new ImAccount(source);
		}

		@Override
		public ImAccount[] newArray(int size) {
			return new ImAccount[size];
		}
	};

}
