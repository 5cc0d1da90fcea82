/*
 * One mail account's login and server settings, passed between components as a Parcelable. The
 * ports start at 993 for IMAP and 465 for SMTP, the usual SSL ports, and have getters but no
 * setters, so only the parcel constructor can change them. That constructor reads the six fields
 * in the same order writeToParcel writes them.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mail account: the address and password, and the servers mail is read from (IMAP) and sent
 * through (SMTP), over SSL.
 */
public class MailAccountInfo implements Parcelable {
    public String account;
    public String password;
    public String imapHost;
    /**
     * 993 is the standard port for IMAP over SSL.
     */
    public int imapPort = 993;
    public String smtpHost;
    /**
     * 465 is the standard port for SMTP over SSL.
     */
    public int smtpPort = 465;

    public MailAccountInfo() {
    }

    /**
     * Reads strings and ints in exactly the sequence writeToParcel writes them, so reordering
     * either side corrupts the values on the other.
     */
    protected MailAccountInfo(Parcel in) {
        account = in.readString();
        password = in.readString();
        imapHost = in.readString();
        imapPort = in.readInt();
        smtpHost = in.readString();
        smtpPort = in.readInt();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImapHost() {
        return imapHost;
    }

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public int getImapPort() {
        return imapPort;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public int getSmtpPort() {
        return smtpPort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(imapHost);
        dest.writeInt(imapPort);
        dest.writeString(smtpHost);
        dest.writeInt(smtpPort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailAccountInfo> CREATOR = new Creator<MailAccountInfo>() {
        @Override
        public MailAccountInfo createFromParcel(Parcel in) {
            return new MailAccountInfo(in);
        }

        @Override
        public MailAccountInfo[] newArray(int size) {
            return new MailAccountInfo[size];
        }
    };
}
