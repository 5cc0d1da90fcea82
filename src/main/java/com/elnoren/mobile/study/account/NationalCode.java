/*
 * A calling code entry that travels between screens as a Parcelable. writeToParcel writes all six
 * strings in a fixed order, and the Parcel constructor reads them back in the same order; the two
 * must match, or values land in the wrong fields. The four-argument constructor leaves pinyin and
 * indicator null. pinyin has no setter, so it stays null unless it is set directly or read from a
 * parcel.
 */
package com.elnoren.mobile.study.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country or area calling code with its English and Chinese names, the Chinese name's pinyin
 * and initials; a header row of the code list has only an indicator letter.
 */
public class NationalCode implements Parcelable {
    public String code;
    public String en;
    public String zh;
    public String initials;
    public String pinyin;
    public String indicator;

    public NationalCode() {
    }

    public NationalCode(String code, String en, String zh, String initials) {
        this.code = code;
        this.en = en;
        this.zh = zh;
        this.initials = initials;
    }

    public String getCode() {
        return code;
    }

    public String getEn() {
        return en;
    }

    public String getZh() {
        return zh;
    }

    public String getInitials() {
        return initials;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    /**
     * Reads the fields in writeToParcel's order; readString gives back null where null was
     * written, so unset fields stay null.
     */
    protected NationalCode(Parcel in) {
        code = in.readString();
        en = in.readString();
        zh = in.readString();
        initials = in.readString();
        pinyin = in.readString();
        indicator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(en);
        dest.writeString(zh);
        dest.writeString(initials);
        dest.writeString(pinyin);
        dest.writeString(indicator);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the content flags are 0.
        return 0;
    }

    /**
     * The platform uses CREATOR to rebuild single entries and arrays of them when it unparcels
     * them.
     */
    public static final Creator<NationalCode> CREATOR = new Creator<NationalCode>() {
        @Override
        public NationalCode createFromParcel(Parcel in) {
            return new NationalCode(in);
        }

        @Override
        public NationalCode[] newArray(int size) {
            return new NationalCode[size];
        }
    };
}
