package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.bean.AttVoice;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Something attached to a note, topic or message; attachmentType says which part is set (26 a
 * voice recording in att_voice, 29 a video in att_video). Parcelled as its JSON.
 */
public class Attachment implements Parcelable {

    public int attachmentType;
    public String cid;
    public AttVoice att_voice;
    public AttVideo att_video;

    public Attachment() {
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public AttVoice getAtt_voice() {
        return att_voice;
    }

    public void setAtt_voice(AttVoice att_voice) {
        this.att_voice = att_voice;
    }

    public AttVideo getAtt_video() {
        return att_video;
    }

    public void setAtt_video(AttVideo att_video) {
        this.att_video = att_video;
    }

    /** The attachments of a JSON array; text that is not one gives an empty list. */
    public static ArrayList<Attachment> getAttachmentsFromJson(String json) {
        ArrayList<Attachment> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<Attachment>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<Attachment>();
    }

    /** The JSON array of attachments, as getAttachmentsFromJson reads it. */
    public static String toJson(ArrayList<Attachment> attachments) {
        return new Gson().toJson(attachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Attachment.class);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
