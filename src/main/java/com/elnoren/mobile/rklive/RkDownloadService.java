/*
 * Runs chapter downloads in a started service. onStartCommand reads a chapter list and a
 * tag-to-URL map from the Intent and builds one okdownload task per chapter, saving into the app's
 * files folder "rk". It stores each task in tasks under the chapter tag, enqueues it and posts a
 * DownloadStatusEvent. The service registers on the default EventBus in onCreate, so each
 * CancelDownloadEvent reaches cancelDownload, which removes and cancels that tag's task and then
 * posts CancelDownloadResultEvent. Unregistering in onDestroy pairs with that registration.
 */
package com.elnoren.mobile.rklive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.main.mobile.rklive.event.CancelDownloadEvent;
import app.main.mobile.rklive.event.CancelDownloadResultEvent;
import app.main.mobile.rklive.event.DownloadStatusEvent;

/**
 * Downloads the chosen chapters' archives (extras chapter_info, download_info by tag) on the
 * download engine, reports each task's status, and cancels a task when asked.
 */
public class RkDownloadService extends Service {
    /**
     * Keyed by chapter tag, in insertion order. Starting the same tag again replaces the stored
     * task.
     */
    final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    private final DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void taskStart(DownloadTask task) {
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Both extras are needed. If either is missing, nothing is enqueued and the method
            // still returns START_NOT_STICKY.
            ArrayList<RkChapterEntity> chapters = intent.getParcelableArrayListExtra("chapter_info");
            HashMap<String, String> urls = (HashMap<String, String>) intent.getSerializableExtra("download_info");
            if (chapters != null && urls != null) {
                for (RkChapterEntity chapter : chapters) {
                    // The URL is looked up by the chapter's own tag, "courseId_id". All tasks
                    // share the parent folder filesDir/rk.
                    DownloadTask task = new DownloadTask.Builder(urls.get(chapter.getTag()), new File(getFilesDir(), "rk")).build();
                    task.setTag(chapter.getTag());
                    tasks.put(chapter.getTag(), task);
                    // The task is stored before it is enqueued, so a cancel event that arrives
                    // after the download starts can already find it.
                    task.enqueue(listener);
                    EventBus.getDefault().post(new DownloadStatusEvent(task));
                }
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless new start requests are pending.
        return START_NOT_STICKY;
    }

    @Subscribe
    public void cancelDownload(CancelDownloadEvent event) {
        DownloadTask task = tasks.remove(event.getTag());
        if (task != null) {
            task.cancel();
        }
        // The result is posted even when no task had the tag, so the screen that asked always gets
        // an answer.
        EventBus.getDefault().post(new CancelDownloadResultEvent(event.getTag()));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
