package com.elnoren.study.screencast;

/**
 * Casting this device's screen to the classroom screen: its status, 0 while not casting (no cast
 * is started in this build).
 */
public class ClassCastScreenManager {
    /**
     * This is the only instance, so every screen reads and changes the same status and cast
     * fields.
     */
    public static final ClassCastScreenManager INSTANCE = new ClassCastScreenManager();

    public int status;
    /** The extra information (JSON text) of the task last started while casting. */
    public String extraInfo;

    public static ClassCastScreenManager getInstance() {
        return INSTANCE;
    }

    /** The class and course whose screen is cast; the screens told of cast changes. */
    public String clazzId;
    public String courseId;
    public final java.util.List<app.study.cast.control.ClassCastScreenListener> listeners = new java.util.ArrayList<>();

    public void register(android.app.Activity activity, app.study.cast.control.ClassCastScreenListener listener) {
        // Registering the same listener twice keeps one entry. The activity is not kept.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(app.study.cast.control.ClassCastScreenListener listener) {
        listeners.remove(listener);
    }

    public void bindClass(String clazzId, String courseId) {
        this.clazzId = clazzId;
        this.courseId = courseId;
    }

    public void setStatus(int status) {
        this.status = status;
        // The loop walks a copy, so a listener may unregister while it is being told without
        // breaking the loop.
        for (app.study.cast.control.ClassCastScreenListener listener : new java.util.ArrayList<>(listeners)) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Turns casting off when it is on (castState 1); else no classroom screen can be joined here
     * (the screen is a device), so the answer is 2: teach from the web page instead.
     */
    public void toggleCast(android.app.Activity activity, String extraInfo, boolean silent, int castState,
                           app.study.cast.control.ScreenCastCallback callback) {
        // The answer depends only on castState. The current status is neither read nor changed
        // here, and onFinish always follows.
        callback.onStatusChanged(castState == 1 ? 0 : 2);
        callback.onFinish();
    }

    public int getStatus() {
        return status;
    }

    /** The page of a course's chapter shown on the classroom screen while casting (the screen is a device, not rebuilt). */
    public String castCourseId;
    public String castKnowledgeId;
    public int castPage;

    /** Shows the chapter's page on the classroom screen, while a cast is going. */
    public void startCast(String courseId, String knowledgeId, int page, int direction, int state) {
        // Nothing is recorded unless status is 1. The direction and state arguments are not kept.
        if (status == 1) {
            castCourseId = courseId;
            castKnowledgeId = knowledgeId;
            castPage = page;
        }
    }

    /** Moves the cast page up (direction 1), down (0) or to its centre (-1), while a cast is going. */
    public void sendOperation(String courseId, String knowledgeId, int page, int direction, int index) {
        // This goes through startCast with state 1, so only the course, chapter and page are
        // recorded, and only while status is 1. The direction and index arguments are not kept.
        startCast(courseId, knowledgeId, page, direction, 1);
    }

    public void finishCast(int status) {
        // This clears the course and chapter. castPage and castVideoUrl keep their last values.
        this.status = status;
        castCourseId = null;
        castKnowledgeId = null;
    }

    public void updateExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
    /** 1 while this device casts its screen. */
    public int getCastState() {
        // This returns the same field as getStatus and getCastMode.
        return status;
    }

    /** Plays a video on the classroom screen, while a cast is going: the screen is a device, not rebuilt. */
    public String castVideoUrl;

    /** 1 while a classroom screen casts: the course player hands its video there. */
    public int getCastMode() {
        return status;
    }

    public void castVideo(android.app.Activity activity, String url, String uhdUrl, String hdUrl, String standardUrl, String name) {
        startCast(activity, null, url, null, null, name);
    }

    public void startCast(android.app.Activity activity, String muid, String videoUrl, String subtitlePath, String subtitleUrl, String name) {
        // Nothing is recorded unless status is 1. Of the arguments, only videoUrl is kept.
        if (status == 1) {
            castVideoUrl = videoUrl;
        }
    }
}
