/*
 * Carries the settings for the camera screen between components as a Parcelable, filled field by
 * field through Builder. The parcel constructor reads the four fields in exactly the order
 * writeToParcel writes them, so any added field must go into both at the same position.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the camera screen may do: how many pictures it may take, the message shown when it is
 * not available (null when it is), and its feature flags.
 */
public class JCameraConfig implements Parcelable {
    public int maxCount;
    public String disableMessage;
    public int features;
    public boolean multiSelect;

    /**
     * Fills one JCameraConfig in place, and each setter returns the builder so calls can chain;
     * unset fields keep Java defaults: 0, null and false.
     */
    public static class Builder {
        private final JCameraConfig config = new JCameraConfig();

        public Builder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public Builder setDisableMessage(String message) {
            config.disableMessage = message;
            return this;
        }

        /** Whether several pictures may be taken or picked at once. */
        public Builder setMultiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder setFeatures(int features) {
            config.features = features;
            return this;
        }

        /**
         * Second name for setMaxCount; it and the three setters below only forward to the setters
         * above, so both spellings set the same field.
         */
        public Builder setMaxImageCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public Builder setMultiple(boolean multiSelect) {
            return setMultiSelect(multiSelect);
        }

        public Builder setButtonState(int features) {
            return setFeatures(features);
        }

        public Builder setDisableTip(String message) {
            return setDisableMessage(message);
        }

        /**
         * Hands back the builder's own instance, not a copy, so setters called on the same builder
         * afterwards still change the config returned here.
         */
        public JCameraConfig build() {
            return config;
        }
    }

    public JCameraConfig() {
    }

    protected JCameraConfig(Parcel in) {
        maxCount = in.readInt();
        disableMessage = in.readString();
        features = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false, as written below.
        multiSelect = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxCount);
        dest.writeString(disableMessage);
        dest.writeInt(features);
        dest.writeInt(multiSelect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JCameraConfig> CREATOR = new Creator<JCameraConfig>() {
        @Override
        public JCameraConfig createFromParcel(Parcel in) {
            return new JCameraConfig(in);
        }

        @Override
        public JCameraConfig[] newArray(int size) {
            return new JCameraConfig[size];
        }
    };
}
