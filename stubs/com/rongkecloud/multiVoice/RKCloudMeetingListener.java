package com.rongkecloud.multiVoice;

/** Stand-in for the RongKe meeting SDK's event callback. */
public interface RKCloudMeetingListener {
    void onCallStateChanged(int eventType, int result);

    void onMemberStateChanged(String userName, int eventType);
}
