/*
 * Holds one manager per application context that connects the meeting SDK to a
 * MeetingStateListener and tracks the current room. joinMeeting installs an SDK listener, which
 * passes call and member events to whichever listener is set when each event arrives, and then
 * joins. leaveMeeting removes the small window, leaves and forgets the room. The invite details
 * are static, so the small window can rebuild the meeting screen's extras from them. The window is
 * an overlay added to the window manager, which needs the permission that FloatWindowUtils checks.
 */
package lib.app.module.meeting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.rongkecloud.multiVoice.RKCloudMeeting;
import com.rongkecloud.multiVoice.RKCloudMeetingListener;

/**
 * The meeting in progress: joins and leaves it through the meeting SDK, passes the SDK's events to
 * the meeting screen, switches the speaker, and shows the small window that brings the screen back.
 */
public class MeetingManager {
    /**
     * Started by class name, so renaming that screen breaks the small window's tap.
     */
    public static final String MEETING_SCREEN = "com.elnoren.mobile.meeting.MeetingActivity";
    private static MeetingManager instance;
    /**
     * These three are static, so they outlive any one manager instance; whatever they hold when
     * the small window is tapped becomes the screen's extras.
     */
    private static String transmitUrl;
    private static String inviteCode;
    private static boolean managerUser;

    public final Context context;
    public ViewGroup videoLayout;
    public String roomId;
    public MeetingStateListener listener;
    /**
     * The overlay view currently added to the window manager, or null; hideFloatWindow removes
     * exactly this view.
     */
    public View floatWindow;

    private MeetingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MeetingManager getInstance(Context context) {
        // A new application context replaces the manager; the old one's window and listener are
        // not carried over.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MeetingManager(context);
        }
        return instance;
    }

    public static void setTransmitUrl(String url) {
        transmitUrl = url;
    }

    public static void setInviteCode(String code) {
        inviteCode = code;
    }

    public static void setManagerUser(boolean manager) {
        managerUser = manager;
    }

    public void setVideoLayout(ViewGroup videoLayout) {
        this.videoLayout = videoLayout;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMeetingStateListener(MeetingStateListener listener) {
        this.listener = listener;
    }

    public void joinMeeting(String roomId, boolean manager) {
        this.roomId = roomId;
        managerUser = manager;
        // The SDK listener reads the listener field on each event, so setMeetingStateListener can
        // change the target without joining again. Only call and member events are passed on here.
        RKCloudMeeting.rkCloudMeetingManager.setListener(new RKCloudMeetingListener() {
            @Override
            public void onCallStateChanged(int eventType, int result) {
                if (listener != null) {
                    listener.onCallStateChanged(eventType, result);
                }
            }

            @Override
            public void onMemberStateChanged(String userName, int eventType) {
                if (listener != null) {
                    listener.onMemberStateChanged(userName, eventType);
                }
            }
        });
        // Joins after the SDK listener is set, so events raised during the join already reach the
        // screen.
        RKCloudMeeting.rkCloudMeetingManager.joinMeeting(roomId);
    }

    public void leaveMeeting() {
        // The window goes first, so its tap cannot reopen a meeting that has been left.
        hideFloatWindow();
        if (RKCloudMeeting.rkCloudMeetingManager != null) {
            RKCloudMeeting.rkCloudMeetingManager.leaveMeeting();
        }
        // Cleared so that a later small window or screen does not carry the old room.
        roomId = null;
    }

    /**
     * Turns the device speakerphone on through the audio manager; it stays on until closeHandsFree
     * turns it off.
     */
    public void openHandsFree() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }

    public void closeHandsFree() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }

    /** A small window over other apps; tapping it opens the meeting screen again. */
    public void showFloatWindow(Context activity) {
        // Removes any earlier window first, so at most one is on screen.
        hideFloatWindow();
        TextView view = new TextView(context);
        view.setText(context.getString(R.string.meeting_float_window, roomId));
        view.setOnClickListener(v -> {
            hideFloatWindow();
            // The application context can start an activity only with FLAG_ACTIVITY_NEW_TASK,
            // which is why it is added.
            Intent intent = new Intent().setClassName(context, MEETING_SCREEN)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("meetingRoomId", roomId).putExtra("transmitUrl", transmitUrl)
                    .putExtra("mInviteCode", inviteCode).putExtra("isManagerUser", managerUser);
            context.startActivity(intent);
        });
        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
        // systems use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves keys and focus with the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.TRANSLUCENT);
        // Pinned to the top corner on the end side, which is the right in left-to-right layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        floatWindow = view;
    }

    private void hideFloatWindow() {
        if (floatWindow != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(floatWindow);
            // Cleared so that a second hide does not try to remove a view that is already gone.
            floatWindow = null;
        }
    }
}
