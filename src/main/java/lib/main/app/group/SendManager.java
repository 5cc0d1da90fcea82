/*
 * Posts a list of attachments to a group as a new topic with an empty title and content. The
 * network call runs on a fresh thread, and the answer comes back through a main-thread handler,
 * with one shared instance serving every caller.
 */
package lib.main.app.group;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.json.GsonProvider;
import lib.base.task.TaskCallback;
import lib.common.module.group.repository.GroupRepository;

/**
 * Posts attachments (a group card, say) to a group as a topic of their own, off the main thread;
 * the callback gets the server's answer (a TData) on the main thread.
 */
public class SendManager {
    public static final String ADD_TOPIC_PATH = "apis/topic/addTopic";
    private static final SendManager INSTANCE = new SendManager();
    /**
     * Bound to the main looper, so onPostExecute runs on the UI thread no matter which thread
     * sendAttachments was called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SendManager getInstance() {
        return INSTANCE;
    }

    public void sendAttachments(Activity activity, Group group, Account account, List<Attachment> attachments,
                                final TaskCallback callback) {
        // The fields are built before the thread starts, so the worker only reads this map; Gson
        // writes the attachment list as a single JSON array text.
        final Map<String, String> fields = new HashMap<>();
        fields.put("puid", account.getPuid());
        fields.put("bbsid", group.getBbsid());
        fields.put("topicTitle", "");
        fields.put("topicContent", "");
        fields.put("attachment", GsonProvider.getGson().toJson(attachments));
        // Runs synchronously on the caller's thread, before the request starts.
        callback.onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread; the url is the group host followed by ADD_TOPIC_PATH,
                // and the answer is posted back to the main thread as it is.
                final TData<Object> answer = DepDataLoader.load(GroupRepository.GROUP_HOST + ADD_TOPIC_PATH,
                        fields, null, Object.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(answer);
                    }
                });
            }
        }).start();
    }
}
