/*
 * A shared manager that keeps topic arguments in memory for the topic screen and starts that
 * screen with a small bundle. It sends pin, highlight and delete requests on a background thread
 * and reports back on the main thread through a callback given with each call. Change notices go
 * to the registered topic listeners, each loop walking a copy of the list. Folder read times are
 * kept in a private preferences file keyed by folder id.
 */
package base.app.study.group.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.loader.Result;
import com.gartetor.to.TData;

import java.util.ArrayList;
import java.util.List;

import lib.core.mobile.ApiUrlProvider;

/**
 * Keeps the arguments of the topic that is being opened, for the topic screen to read; opens a
 * topic, sends a topic's pin, highlight and delete, and tells the topic lists of the change.
 */
public class TopicArgsManager {
    private static final TopicArgsManager INSTANCE = new TopicArgsManager();

    /**
     * Set by save and cleared to null by TopicResourceManager.release; it stays null until a
     * screen saves arguments.
     */
    public TopicArgsBean args;
    private final List<TopicChangeListener> listeners = new ArrayList<>();
    private final List<ShowPicListener> showPicListeners = new ArrayList<>();

    public interface TopicChangeListener {
        void onPraiseChanged(String topicUuid, int isPraise, String msg);

        void onChoiceChanged(Topic topic);

        void onTopicDeleted(Topic topic);

        void onTopicUpdated(Topic topic);

        void onTopicTopped(Topic topic);

        void onTopCancelled(Topic topic);

        void onDataChanged();

        void onReloadRequested();
    }

    /** Told when a group's showPic (introduction pictures over its topics) changes. */
    public interface ShowPicListener {
        void onShowPicChanged(String groupId, int showPic);
    }

    /**
     * onStart runs on the calling thread before the request is sent; onComplete runs later on the
     * main thread.
     */
    public interface OperationCallback {
        void onStart(Topic topic);

        void onComplete(Topic topic, Result result);
    }

    public static TopicArgsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The arguments are kept in memory only, so they are lost with the process.
     */
    public void save(Context context, TopicArgsBean args) {
        this.args = args;
    }

    public TopicArgsBean getArgs() {
        return args;
    }

    public void addTopicListener(TopicChangeListener listener) {
        listeners.add(listener);
    }

    public void removeTopicListener(TopicChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens a topic with no group, so groupId is null and from is 0.
     */
    public void openTopicDetail(Activity activity, Topic topic) {
        openTopicFrom(activity, null, topic, null, null, 0);
    }

    public void openTopic(Activity activity, Group group, Topic topic, List<TopicFolder> folders, int position,
                          boolean showComment, int from, CourseGroupClassItem courseGroupClass, ChatCourseInfo course) {
        openTopicFrom(activity, group, topic, folders, courseGroupClass, from);
    }

    /** Opens the topic screen with "args": groupId, topicId, from. */
    public void openTopicFrom(Activity activity, Group group, Topic topic, List<TopicFolder> folders,
                              CourseGroupClassItem courseGroupClass, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group == null ? null : group.getId());
        // The topic id is sent as text, so the screen reads it with getString.
        bundle.putString("topicId", String.valueOf(topic.getId()));
        bundle.putInt("from", from);
        Intent intent = new Intent(activity, TopicBodyActivity.class);
        // The three values are nested in one bundle under the extra "args", not as top-level
        // extras.
        intent.putExtra("args", bundle);
        activity.startActivity(intent);
    }

    /**
     * A pin value of 0 requests 1 and any other value requests 0; for example, a pinned topic with
     * top 1 is unpinned.
     */
    public void toggleTop(Activity activity, Topic topic, OperationCallback callback) {
        send(ApiUrlProvider.getTopicTopUrl(AccountManager.getInstance().getAccount().getPuid(), topic.getUuid(),
                topic.getTop() == 0 ? 1 : 0), topic, callback);
    }

    /**
     * Highlight toggles the same way: a choice of 0 requests 1, anything else requests 0.
     */
    public void toggleChoice(Activity activity, Topic topic, OperationCallback callback) {
        send(ApiUrlProvider.getTopicChoiceUrl(AccountManager.getInstance().getAccount().getPuid(), topic.getUuid(),
                topic.getChoice() == 0 ? 1 : 0), topic, callback);
    }

    /**
     * The delete URL includes the group id, so group must not be null.
     */
    public void deleteTopic(Activity activity, Group group, Topic topic, OperationCallback callback) {
        send(ApiUrlProvider.getDeleteTopicUrl(AccountManager.getInstance().getAccount().getPuid(), group.getId(),
                topic.getUuid()), topic, callback);
    }

    /** Sends url off the main thread; the answer's result and msg come back as the status and message. */
    private void send(final String url, final Topic topic, final OperationCallback callback) {
        // onStart fires before the thread starts, so a progress indicator can appear before any
        // answer arrives.
        callback.onStart(topic);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This load blocks, so it runs on the new thread and not on the main thread.
                TData<Object> answer = DepDataLoader.load(url, null, null, Object.class);
                final Result result = new Result();
                result.setStatus(answer.getResult());
                // A result of 1 counts as success and carries msg; any other value carries the
                // error message.
                result.setMessage(answer.getResult() == 1 ? answer.getMsg() : answer.getErrorMsg());
                // The result is posted to the main looper so that onComplete may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(topic, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Each notify loop walks a copy, so a listener may remove itself while it is being told.
     */
    public void notifyTopicTopped(Topic topic) {
        for (TopicChangeListener listener : new ArrayList<>(listeners)) {
            listener.onTopicTopped(topic);
        }
    }

    public void notifyTopCancelled(Topic topic) {
        for (TopicChangeListener listener : new ArrayList<>(listeners)) {
            listener.onTopCancelled(topic);
        }
    }

    public void notifyChoiceChanged(Topic topic) {
        for (TopicChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChoiceChanged(topic);
        }
    }

    public void notifyTopicDeleted(Topic topic) {
        for (TopicChangeListener listener : new ArrayList<>(listeners)) {
            listener.onTopicDeleted(topic);
        }
    }

    /**
     * Show-pic listeners are kept in their own list, apart from the topic listeners.
     */
    public void register(ShowPicListener listener) {
        showPicListeners.add(listener);
    }

    public void unregister(ShowPicListener listener) {
        showPicListeners.remove(listener);
    }

    /** The topic lists show the topic's new praise (1 praised, 0 not). */
    public void updatePraise(String topicUuid, int isPraise, String msg) {
        for (TopicChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPraiseChanged(topicUuid, isPraise, msg);
        }
    }

    /** The topic lists show the topic as it now is (its pin or highlight changed). */
    public void updateTopic(Topic topic) {
        for (TopicChangeListener listener : new ArrayList<>(listeners)) {
            listener.onTopicUpdated(topic);
        }
    }

    /** When the user last read the folder's topics (those of the group after it count as new). */
    public void saveFolderReadTime(Context context, String folderId, String groupId, String uid, long time) {
        // The entry's key is the folder id, and apply writes it asynchronously.
        folderTimes(context).edit().putLong(folderId, time).apply();
    }

    /** When the user last read the folder's topics, 0 if never. */
    public long getFolderReadTime(Context context, String folderId, String uid) {
        // Reads the same folder-id key that saveFolderReadTime writes.
        return folderTimes(context).getLong(folderId, 0L);
    }

    private static SharedPreferences folderTimes(Context context) {
        // The application context is used, so any context, whether an activity or not, reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences("topic_folder_read_time", Context.MODE_PRIVATE);
    }
}
