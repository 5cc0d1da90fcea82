/*
 * Manages the video's comment overlay. loadDanmaku fetches a room's comments on a background
 * executor and hands them to the main thread, which fills pending and times; startAt then runs
 * tick every 500 ms to move due comments onto the view, seekTo drops those the playback jumped
 * past, and stop or release end the loop. send shows the user's comment at once and posts it in
 * the background. The on/off switch lives in the "danmaku" preferences file.
 */
package lib.app.mobile.player.danmaku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.mobile.live.voicelive.DanmakuTagModel;
import com.elnoren.mobile.player.danmu.view.VideoReportView;
import com.elnoren.mobile.player.danmu.view.VideoSendDanmuBar;
import com.elnoren.study.account.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.app.video.danmaku.DanmakuFilter;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import shared.core.reader.SyncRequests;

/**
 * A video's danmaku room: the comments that others sent at points of the video are loaded from the
 * platform and shown on the player's danmaku view as playback reaches them; the user's own are sent
 * there. The switch is kept for the app.
 */
public class DanmakuManager {
    /**
     * The %s slots take objtype then objid, in the order loadDanmaku passes them.
     */
    public static final String LIST_URL = app.mobile.course.api.ApiUrls.courseApiHost + "danmaku/list?objtype=%s&objid=%s";
    public static final String SEND_URL = app.mobile.course.api.ApiUrls.courseApiHost + "danmaku/send";
    public static final int TAG_SENDER = 1;
    private static final String PREFS = "danmaku";

    public interface DanmakuCallback {
        long getCurrentPosition();

        void resumeVideo();

        void pauseVideo();

        boolean isPlaying();

        void onReportEnable(boolean enableReport);

        void showReportView(VideoReportView view);
    }

    public final Context context;
    public final DanmakuView danmakuView;
    /**
     * Runs tick and the posted load results on the UI thread, so loadDanmaku and tick change
     * pending and times only there.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DanmakuCallback callback;
    public DanmakuFilter.FilterCallback filter;
    /** The room's comments not shown yet, each with its time in the video (milliseconds). */
    public final List<BaseDanmaku> pending = new ArrayList<>();
    /**
     * Maps each pending comment to its time; loadDanmaku fills it together with pending, so each
     * comment in pending has an entry here.
     */
    public final Map<BaseDanmaku, Long> times = new LinkedHashMap<>();
    public String objType;
    public String objId;
    /**
     * Set by startAt and cleared by stop; tick ends its loop the first time it finds it false.
     */
    public boolean running;

    public DanmakuManager(Context context, DanmakuView danmakuView) {
        this.context = context.getApplicationContext();
        this.danmakuView = danmakuView;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    public void setFilter(Context context, DanmakuFilter.FilterCallback filter) {
        this.filter = filter;
    }

    public void setCallback(DanmakuCallback callback) {
        this.callback = callback;
    }

    /** Readies the view for showing comments. */
    public void prepare(Context context) {
        danmakuView.setVisibility(android.view.View.VISIBLE);
    }

    public void loadDanmaku(final String objType, final String objId, boolean reload) {
        this.objType = objType;
        this.objId = objId;
        // The request runs off the main thread; only the finished lists are posted back.
        SyncRequests.EXECUTOR.execute(() -> {
            JSONObject answer = SyncRequests.get(String.format(LIST_URL, objType, objId));
            JSONArray list = answer == null ? null : answer.optJSONArray("data");
            final List<BaseDanmaku> loaded = new ArrayList<>();
            final List<Long> at = new ArrayList<>();
            // A missing answer or data array leaves loaded empty, so the post below just empties
            // the room.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                BaseDanmaku danmaku = new BaseDanmaku();
                danmaku.text = item.optString("content");
                danmaku.setTag(TAG_SENDER, new DanmakuTagModel(item.optString("uid")));
                loaded.add(danmaku);
                at.add(item.optLong("time"));
            }
            handler.post(() -> {
                // The new room replaces the old one entirely rather than being merged into it.
                pending.clear();
                times.clear();
                for (int i = 0; i < loaded.size(); i++) {
                    // The user's own comments are left out of the room's list.
                    if (filter != null && filter.filter(loaded.get(i))) {
                        continue;
                    }
                    pending.add(loaded.get(i));
                    times.put(loaded.get(i), at.get(i));
                }
                // Comments already behind the playing position are dropped here, so they are never
                // shown.
                if (callback != null) {
                    seekTo(callback.getCurrentPosition());
                }
            });
        });
    }

    /** Shows the comments due by the playing position, then keeps doing so every half second. */
    public void startAt(long position) {
        running = true;
        // Removing any queued tick first keeps a second startAt from running two loops at once.
        handler.removeCallbacks(tick);
        tick.run();
    }

    /** A jump in the video: comments before the new position are not shown any more. */
    public void seekTo(long position) {
        List<BaseDanmaku> passed = new ArrayList<>();
        for (BaseDanmaku danmaku : pending) {
            // Strictly before: after seekTo(30000) a comment at 30000 stays and shows on the next
            // tick, while one at 29999 is gone; a backward jump brings nothing back.
            if (times.get(danmaku) < position) {
                passed.add(danmaku);
            }
        }
        pending.removeAll(passed);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Without a callback there is no position, so the loop ends instead of posting itself
            // again.
            if (!running || callback == null) {
                return;
            }
            long position = callback.getCurrentPosition();
            List<BaseDanmaku> due = new ArrayList<>();
            for (BaseDanmaku danmaku : pending) {
                // Example: at position 12000, comments timed 11500 and 12000 go onto the view,
                // while one at 12500 waits for a tick about 500 ms later.
                if (times.get(danmaku) <= position) {
                    due.add(danmaku);
                }
            }
            for (BaseDanmaku danmaku : due) {
                danmakuView.addDanmaku(danmaku);
            }
            // Removed after the loop, since changing pending while iterating it would throw.
            pending.removeAll(due);
            handler.postDelayed(this, 500);
        }
    };

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        // Also empties pending, so a later startAt shows nothing until the next load.
        pending.clear();
    }

    public void switchDanmaku(Context context, String objId, String objType, boolean enable) {
        // The choice is saved first, so isEnabled reflects it even when no objId is given to
        // reload.
        prefs().edit().putBoolean("enabled", enable).apply();
        danmakuView.setVisibility(enable ? android.view.View.VISIBLE : android.view.View.GONE);
        if (enable && !TextUtils.isEmpty(objId)) {
            loadDanmaku(objType, objId, true);
        }
    }

    /** The send bar: a comment written there is shown at once and sent at the playing position. */
    public void showInput(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        VideoSendDanmuBar bar = new VideoSendDanmuBar(activity);
        bar.setSendDanmuBarListener(message -> {
            dialog.dismiss();
            send(message);
        });
        dialog.setContentView(bar);
        dialog.show();
    }

    public void send(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String uid = AccountManager.getInstance().getAccount().getUid();
        // Without a callback the comment is sent at position 0.
        long position = callback == null ? 0 : callback.getCurrentPosition();
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = message;
        danmaku.setTag(TAG_SENDER, new DanmakuTagModel(uid));
        // Shown on the view right away, not through pending, so it waits neither for the tick nor
        // for the server.
        danmakuView.addDanmaku(danmaku);
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("objtype", objType);
        fields.put("objid", objId);
        fields.put("uid", uid);
        fields.put("content", message);
        fields.put("time", String.valueOf(position));
        // The post runs on the executor; its answer is not read here.
        SyncRequests.EXECUTOR.execute(() -> SyncRequests.post(SEND_URL, fields));
    }
}
