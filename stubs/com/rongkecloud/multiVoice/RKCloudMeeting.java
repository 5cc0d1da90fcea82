package com.rongkecloud.multiVoice;

/**
 * Stand-in for the RongKe meeting SDK (com.rongkecloud.multiVoice, not served by any registry): no
 * media is sent or received. A meeting is joined at once (call state 2, result 0; an empty room
 * fails with call state 4, result 4001), and muting oneself is answered as the member state the
 * service reports (microphone on 3 / off 4, camera on 6 / off 7).
 */
public class RKCloudMeeting {
    public static final int CALL_JOINED = 2;
    public static final int CALL_FAILED = 4;
    public static final int RESULT_NO_MEETING = 4001;

    public static Manager rkCloudMeetingManager;

    public static void init() {
        rkCloudMeetingManager = new Manager();
    }

    public static class Manager {
        public RKCloudMeetingListener listener;
        public String roomId;
        public RKMeetingCameraDevice camera = RKMeetingCameraDevice.CAMERA_FRONT;

        public void setListener(RKCloudMeetingListener listener) {
            this.listener = listener;
        }

        public void joinMeeting(String roomId) {
            if (roomId == null || roomId.isEmpty()) {
                listener.onCallStateChanged(CALL_FAILED, RESULT_NO_MEETING);
                return;
            }
            this.roomId = roomId;
            listener.onCallStateChanged(CALL_JOINED, 0);
        }

        public void leaveMeeting() {
            roomId = null;
        }

        public void setCamera(RKMeetingCameraDevice camera) {
            this.camera = camera;
        }

        public void mute(String roomId, boolean mute, RKCloudMeetingMuteType type, String userName) {
            if (listener != null) {
                int event = type == RKCloudMeetingMuteType.MEETING_MUTE_TYPE_AUDIO ? (mute ? 4 : 3) : (mute ? 7 : 6);
                listener.onMemberStateChanged(userName, event);
            }
        }
    }
}
