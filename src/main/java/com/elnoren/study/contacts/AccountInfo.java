/*
 * Carries a single ImAccount across Android Parcels: writeToParcel stores it as a nested
 * Parcelable, and the Parcel constructor, reached through CREATOR, reads it back with ImAccount's
 * class loader. A null imAccount is written as a null marker and comes back as null.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {

	public ImAccount imAccount;

	public AccountInfo() {
	}

	public ImAccount getImAccount() {
		return imAccount;
	}

	public void setImAccount(ImAccount imAccount) {
		this.imAccount = imAccount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.imAccount, flags);
	}

	public AccountInfo(Parcel in) {
		this.imAccount = in.readParcelable(ImAccount.class.getClassLoader());
	}

	public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
		@Override
		public AccountInfo createFromParcel(Parcel source) {
			return new AccountInfo(source);
		}

		@Override
		public AccountInfo[] newArray(int size) {
			return new AccountInfo[size];
		}
	};

}
