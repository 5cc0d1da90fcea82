/*
 * Holds one attachment that Gson decodes from JSON: the numeric type, an id and cid, and one typed
 * payload field for each kind. Static helpers turn a single JSON object or a JSON array into
 * Attachments and back. The same Gson conversion carries an Attachment across a Parcel, so the
 * Parcel and the JSON hold the same data. Failures end in null or an empty list, except when a
 * Parcel is read back.
 */
package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.chat.AttChatMessage;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.notify.AttNoticeFolder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.google.gson.reflect.TypeToken;

import app.common.json.GsonProvider;

import java.util.ArrayList;

/**
 * Something attached to a message, notice, note or schedule. attachmentType tells which of the
 * att_ fields holds it: 2 a note, 8 a notice, 15 a course activity (id), 19 a red packet,
 * 26 a voice, 27 a reminder, 29 a video, 42 a chat message, 45 a schedule, 52 a notice folder. It travels in a Parcel
 * as its JSON.
 */
public class Attachment implements Parcelable {
    /**
     * Gson fills this from the key of the same name; when that key is missing it stays 0.
     */
    public int attachmentType;
    public String id;
    public String cid;
    public NoticeInfo att_notice;
    public AttNote att_note;
    public AttChatMessage att_chat_message;
    public AttRedPacket att_red_packet;
    public AttRemind att_remind;
    public AttVoice att_voice;
    public AttVideo att_video;
    public com.elnoren.mobile.clouddisk.AttCloudDiskFile att_clouddisk;
    public ScheduleInfo att_schedule;
    public com.elnoren.mobile.group.AttMission att_mission;
    public AttNoticeFolder att_noticefile;

    /**
     * Gson uses this constructor, so any field the JSON lacks keeps its Java default (0 or null).
     */
    public Attachment() {
    }

    /** The attachment in the JSON, or null when it is not one. */
    public static Attachment getAttachmentFromJson(String json) {
        // Malformed text makes Gson throw a RuntimeException, which ends in null here. Null or
        // empty text also gives null, because Gson returns null for it.
        try {
            return GsonProvider.getGson().fromJson(json, Attachment.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public com.elnoren.mobile.group.AttMission getAtt_mission() {
        return att_mission;
    }

    public NoticeInfo getAtt_notice() {
        return att_notice;
    }

    public void setAtt_notice(NoticeInfo att_notice) {
        this.att_notice = att_notice;
    }

    public AttNote getAtt_note() {
        return att_note;
    }

    public AttChatMessage getAtt_chat_message() {
        return att_chat_message;
    }

    public AttRedPacket getAtt_red_packet() {
        return att_red_packet;
    }

    public AttRemind getAtt_remind() {
        return att_remind;
    }

    public AttVoice getAtt_voice() {
        return att_voice;
    }

    public void setAtt_voice(AttVoice att_voice) {
        this.att_voice = att_voice;
    }

    public com.elnoren.mobile.clouddisk.AttCloudDiskFile getAtt_clouddisk() {
        return att_clouddisk;
    }

    public AttVideo getAtt_video() {
        return att_video;
    }

    public void setAtt_video(AttVideo att_video) {
        this.att_video = att_video;
    }

    /** The attachments of a JSON array; text that is not one gives an empty list. */
    public static ArrayList<Attachment> getAttachmentsFromJson(String json) {
        // Stays null unless parsing yields a list; for example, the text "null" parses to null.
        ArrayList<Attachment> list = null;
        // Null or empty text is not parsed at all and ends as an empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GsonProvider.getGson().fromJson(json, new TypeToken<ArrayList<Attachment>>() {
                }.getType());
            } catch (RuntimeException e) {
                // The error is only printed. "[]" and unparsable text both give an empty list, so
                // a caller cannot tell them apart.
                e.printStackTrace();
            }
        }
        // Never returns null, so callers can iterate the result without a check.
        return list != null ? list : new ArrayList<Attachment>();
    }

    /** The JSON array of attachments, as getAttachmentsFromJson reads it. */
    public static String toJson(ArrayList<Attachment> attachments) {
        // A null list becomes the text "null", which getAttachmentsFromJson reads back as an empty
        // list.
        return GsonProvider.getGson().toJson(attachments);
    }

    public ScheduleInfo getAtt_schedule() {
        return att_schedule;
    }

    public void setAtt_schedule(ScheduleInfo att_schedule) {
        this.att_schedule = att_schedule;
    }

    public AttNoticeFolder getAtt_noticefile() {
        return att_noticefile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the Parcel as one JSON string, flags unused. There is no
        // field-by-field order to keep in step with CREATOR, and fields declared further down are
        // included the same way.
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    /**
     * Gson matches fields by name, not by where they are declared, so these fields are written and
     * read like the ones above.
     */
    public com.elnoren.mobile.group.AttTopic att_topic;
    public com.elnoren.mobile.group.AttSubject att_subject;
    public com.elnoren.mobile.chat.AttChatCourse att_chat_course;
    public com.elnoren.mobile.chat.bean.AttChatGroup att_chat_group;
    public com.elnoren.mobile.group.AttGroupInfo att_group;
    public com.elnoren.mobile.note.bean.AttWebPage att_web;
    public com.elnoren.fanya.common.model.AttCourse att_course;
    public com.elnoren.mobile.note.bean.MicroCourse att_micro_course;
    public com.elnoren.mobile.group.AttClassQRCodeInfo att_class_qrcode_info;

    public com.elnoren.mobile.group.AttTopic getAtt_topic() {
        return att_topic;
    }

    public com.elnoren.mobile.group.AttSubject getAtt_subject() {
        return att_subject;
    }

    public com.elnoren.mobile.chat.AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    public com.elnoren.mobile.chat.bean.AttChatGroup getAtt_chat_group() {
        return att_chat_group;
    }

    public com.elnoren.mobile.group.AttGroupInfo getAtt_group() {
        return att_group;
    }

    public com.elnoren.mobile.note.bean.AttWebPage getAtt_web() {
        return att_web;
    }

    public com.elnoren.fanya.common.model.AttCourse getAtt_course() {
        return att_course;
    }

    public com.elnoren.mobile.note.bean.MicroCourse getAtt_micro_course() {
        return att_micro_course;
    }

    public com.elnoren.mobile.group.AttClassQRCodeInfo getAtt_class_qrcode_info() {
        return att_class_qrcode_info;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            // Reads back the single string written by writeToParcel. Unlike getAttachmentFromJson,
            // this call does not catch a parse error.
            return GsonProvider.getGson().fromJson(in.readString(), Attachment.class);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public void setAtt_mission(com.elnoren.mobile.group.AttMission att_mission) {
        this.att_mission = att_mission;
    }

    public void setAtt_chat_group(com.elnoren.mobile.chat.bean.AttChatGroup att_chat_group) {
        this.att_chat_group = att_chat_group;
    }
}
