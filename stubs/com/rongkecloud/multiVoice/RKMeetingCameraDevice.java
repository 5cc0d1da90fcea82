package com.rongkecloud.multiVoice;

/** Stand-in for the RongKe meeting SDK's cameras. */
public enum RKMeetingCameraDevice {
    CAMERA_FRONT, CAMERA_REAR
}
