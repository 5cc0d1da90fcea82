/*
 * Parcelable holder for one OCR hit: the recognized text, its OcrLocation and a Rect named
 * locationMapping. writeToParcel and the Parcel constructor must keep the same field order (words,
 * location, locationMapping), because the parcel carries no field names. Reordering only one side
 * would read values into the wrong fields. Any of the three may be null, since writeString and
 * writeParcelable accept null and it reads back as null.
 */
package com.elnoren.mobile.ocr;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class WordsResult implements Parcelable {
    public String words;
    public OcrLocation location;
    public Rect locationMapping;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public OcrLocation getLocation() {
        return location;
    }

    public void setLocation(OcrLocation location) {
        this.location = location;
    }

    public Rect getLocationMapping() {
        return locationMapping;
    }

    public void setLocationMapping(Rect locationMapping) {
        this.locationMapping = locationMapping;
    }

    public WordsResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(words);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(locationMapping, flags);
    }

    public WordsResult(Parcel in) {
        this.words = in.readString();
        // Each nested object is read with its own class's loader so readParcelable can resolve its
        // CREATOR.
        this.location = in.readParcelable(OcrLocation.class.getClassLoader());
        this.locationMapping = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<WordsResult> CREATOR = new Creator<WordsResult>() {
        @Override
        public WordsResult createFromParcel(Parcel source) {
            return new WordsResult(source);
        }

        @Override
        public WordsResult[] newArray(int size) {
            return new WordsResult[size];
        }
    };
}
