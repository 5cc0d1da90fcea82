package lib.app.module.meeting;

/** Told of the meeting's events: the call, the management calls, a member's and the room's state. */
public interface MeetingStateListener {
    /**
     * eventType and result come from the meeting SDK as they are; MeetingManager forwards only
     * this and onMemberStateChanged.
     */
    void onCallStateChanged(int eventType, int result);

    void onManageResult(int eventType, int result);

    void onMemberStateChanged(String userName, int eventType);

    void onMeetingStateChanged(int state);
}
