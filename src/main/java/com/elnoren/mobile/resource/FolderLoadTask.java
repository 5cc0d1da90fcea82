/*
 * doInBackground searches ResourceDataManager's roots for the requested folder and keeps only that
 * folder's folder children. onPostExecute then hands the list to the listener on the main thread.
 * Set the listener before calling execute, or the result is dropped.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import core.app.feature.resource.ResourceDataManager;

/**
 * Reads the user's folders kept on the device, the folders under the folder whose cfid it is given
 * (0 or -1: the top ones), in the background.
 */
public class FolderLoadTask extends AsyncTask<Long, Void, List<Resource>> {
    public final Context context;
    public OnLoadListener listener;

    public FolderLoadTask(Context context) {
        // Keeps the application context, so the task holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<Resource> doInBackground(Long... params) {
        // With no argument the task lists the top level; a cfid of 0 or below also stays at the
        // roots.
        long cfid = params.length == 0 ? 0 : params[0];
        ResourceDataManager manager = ResourceDataManager.getInstance(context);
        List<Resource> under = manager.roots;
        if (cfid > 0) {
            under = new ArrayList<>();
            // A breadth-first walk: each visited folder's children are appended to pending, and
            // the index loop reaches them later. If several folders share the cfid, the last one
            // reached wins; if none matches, the result is empty.
            List<Resource> pending = new ArrayList<>(manager.roots);
            for (int i = 0; i < pending.size(); i++) {
                Resource resource = pending.get(i);
                if (Resource.FOLDER_CATA.equals(resource.getCataid()) && FolderInfoConverter.toFolderInfo(resource).getCfid() == cfid) {
                    under = resource.getSubResource();
                }
                if (Resource.FOLDER_CATA.equals(resource.getCataid()) && resource.getSubResource() != null) {
                    pending.addAll(resource.getSubResource());
                }
            }
        }
        List<Resource> folders = new ArrayList<>();
        // Drops everything but folders, so a folder holding two files and one folder returns just
        // that folder.
        for (Resource resource : under) {
            if (Resource.FOLDER_CATA.equals(resource.getCataid())) {
                folders.add(resource);
            }
        }
        return folders;
    }

    @Override
    protected void onPostExecute(List<Resource> folders) {
        if (listener != null) {
            listener.onLoad(folders);
        }
    }

    public interface OnLoadListener {
        void onLoad(List<Resource> folders);
    }
}
