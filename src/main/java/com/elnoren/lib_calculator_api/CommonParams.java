/*
 * Holds three strings (type, input box label and value) that can be passed between components as a
 * Parcelable. writeToParcel writes them as type, label, value, and the Parcel constructor reads
 * them back in that same order. Swapping the order on one side only would put each value into the
 * wrong field. Android rebuilds instances through CREATOR.
 */
package com.elnoren.lib_calculator_api;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonParams implements Parcelable {

    public String type;
    public String inputBoxLabel;
    public String value;


    public CommonParams() {
    }


    public String getInputBoxLabel() {
        return inputBoxLabel;
    }


    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }


    public void setInputBoxLabel(String inputBoxLabel) {
        this.inputBoxLabel = inputBoxLabel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Zero says the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.inputBoxLabel);
        dest.writeString(this.value);
    }

    /**
     * Reads must match the write order in writeToParcel exactly.
     */
    public CommonParams(Parcel in) {

        this.type = in.readString();
        this.inputBoxLabel = in.readString();
        this.value = in.readString();
    }

    /**
     * Android finds this static field by its name when unparcelling.
     */
    public static final Creator<CommonParams> CREATOR = new Creator<CommonParams>() {
        @Override
        public CommonParams createFromParcel(Parcel source) {
            return new CommonParams(source);
        }

        @Override
        public CommonParams[] newArray(int size) {
            return new CommonParams[size];
        }
    };
}
