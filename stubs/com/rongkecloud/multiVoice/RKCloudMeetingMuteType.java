package com.rongkecloud.multiVoice;

/** Stand-in for the RongKe meeting SDK's mute kinds. */
public enum RKCloudMeetingMuteType {
    MEETING_MUTE_TYPE_AUDIO, MEETING_MUTE_TYPE_VIDEO
}
