package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds mails from Parcels, in the order {@link MailMessage#writeToParcel} writes them.
 */
public class MailMessageCreator implements Parcelable.Creator<MailMessage> {
    @Override
    public MailMessage createFromParcel(Parcel source) {
        // The field order is kept by MailMessage's Parcel constructor.
        return new MailMessage(source);
    }

    @Override
    public MailMessage[] newArray(int size) {
        return new MailMessage[size];
    }
}
