/*
 * Besides a static notice opener, an instance caches authors' flowers by puid and loads missing
 * ones one at a time through a first-in-first-out pending list. getUserFlower queues a puid,
 * loadNext loads the head of the queue, and done stores the answer, removes the puid and starts
 * the next load. The listener is how a list learns to ask again, since getUserFlower returns null
 * until the answer is cached.
 */
package d.g.t.x0.k;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.resource.flower.UserFLowerCallback;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerLoader;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.mobile.ApiUrlProvider;
import lib.mobile.course.web.WebLauncher;

/**
 * Opens what an attachment points to. An instance, on a list's loader manager, loads the flowers
 * (counts) of the topics' authors one after the other, and tells the list when one came.
 */
public class AttachmentHelper {
    public interface LoadCompleteListener {
        void onLoadComplete();
    }

    public Activity activity;
    public LoaderManager loaderManager;
    public LoadCompleteListener loadCompleteListener;
    /**
     * A failed load is stored as null, so containsKey keeps it from being asked for again and
     * getUserFlower keeps returning null for that puid.
     */
    private final Map<String, UserFlower> flowers = new HashMap<>();
    private final List<String> pending = new ArrayList<>();

    public AttachmentHelper(Activity activity, LoaderManager loaderManager) {
        this.activity = activity;
        this.loaderManager = loaderManager;
    }

    public void setLoadCompleteListener(LoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    /** The author's (puid) flower, or null while it loads (the listener is told when it came). */
    public UserFlower getUserFlower(String puid) {
        if (puid == null || puid.isEmpty() || flowers.containsKey(puid)) {
            return puid == null ? null : flowers.get(puid);
        }
        if (!pending.contains(puid)) {
            pending.add(puid);
            // Only the first queued entry starts a load; later ones wait for done. Example: asking
            // for a and then b gives pending [a, b] with one load for a, and when a answers, b is
            // loaded.
            if (pending.size() == 1) {
                loadNext();
            }
        }
        return null;
    }

    private void loadNext() {
        if (pending.isEmpty()) {
            return;
        }
        final String puid = pending.get(0);
        UserFlowerLoader.getInstance().loadUserFlower(activity, loaderManager,
                AccountManager.getInstance().getAccount().getUid(), "", puid, new UserFLowerCallback() {
                    @Override
                    public void onFlower(UserFlowerData data) {
                        UserFlower flower = new UserFlower();
                        flower.uid = puid;
                        flower.count = data;
                        done(puid, flower);
                        if (loadCompleteListener != null) {
                            loadCompleteListener.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        done(puid, null);
                    }
                });
    }

    private void done(String puid, UserFlower flower) {
        flowers.put(puid, flower);
        pending.remove(puid);
        loadNext();
    }

    /** Opens a notice attachment's notice: its page on the notice service, in the web viewer. */
    public static void openNotice(Activity activity, Attachment attachment) {
        NoticeInfo notice = attachment.getAtt_notice();
        if (notice == null) {
            return;
        }
        // A missing idCode is sent as an empty value; the idCode is URL-encoded, the id is not.
        String url = ApiUrlProvider.NOTICE_HOST + "/apis/notice/noticeDetail?noticeId=" + notice.getId()
                + "&idCode=" + Uri.encode(notice.getIdCode() == null ? "" : notice.getIdCode());
        WebLauncher.open(activity, notice.getTitle(), url);
    }
}
