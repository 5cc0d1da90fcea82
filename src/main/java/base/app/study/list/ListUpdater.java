package base.app.study.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a shown list current: while the page is resumed it asks its listener to redraw once a
 * minute (the rows show times and attachment states that age), and it holds the attachments the
 * rows show until released.
 */
public class ListUpdater {
    public static final long UPDATE_INTERVAL = 60 * 1000L;

    /** Redraws the list. */
    public interface OnUpdateListener {
        void onUpdate();
    }

    /** The same listener under the name the list's adapter listener uses. */
    public interface UpdateListener extends OnUpdateListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Attachment> attachments = new ArrayList<>();
    private OnUpdateListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick left over after pause or release stops here instead of posting another.
            if (!running || listener == null) {
                return;
            }
            listener.onUpdate();
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public ListUpdater(Context context, OnUpdateListener listener) {
        this.listener = listener;
    }

    public void cacheAttachment(List<Attachment> list) {
        if (list == null) {
            return;
        }
        for (Attachment attachment : list) {
            // Nulls and attachments already held (by equals) are skipped.
            if (attachment != null && !attachments.contains(attachment)) {
                attachments.add(attachment);
            }
        }
    }

    public void resume() {
        // Already running or released: posting again would double the redraw rate.
        if (running || listener == null) {
            return;
        }
        running = true;
        // The first redraw comes one interval after resume, not at once.
        handler.postDelayed(tick, UPDATE_INTERVAL);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        pause();
        attachments.clear();
        // With no listener, a later resume does nothing.
        listener = null;
    }
}
