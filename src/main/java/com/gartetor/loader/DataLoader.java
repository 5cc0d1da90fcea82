package com.gartetor.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

/**
 * The framework-loader form of {@link com.gartetor.loader.support.DataLoader}, for screens that use
 * Activity.getLoaderManager(): the same request from args ("apiUrl", optional "fieldsMap" for a
 * form POST), and a listener that parses the answer on the loader's thread.
 */
public class DataLoader extends AsyncTaskLoader<Result> {
    public final Bundle args;
    public OnCompleteListener onCompleteListener;
    public Result result;

    public interface OnCompleteListener {
        void onCompleteInBackground(int id, Result result);
    }

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    protected void onStartLoading() {
        // A result delivered before is handed out again on restart, for example after rotation,
        // instead of sending a new request.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public Result loadInBackground() {
        // The same request code as the support loader, run on this loader's background thread.
        Result loaded = com.gartetor.loader.support.DataLoader.request(args);
        if (onCompleteListener != null) {
            // The listener runs on the background thread before delivery, so it can parse loaded
            // in place.
            onCompleteListener.onCompleteInBackground(getId(), loaded);
        }
        return loaded;
    }

    @Override
    public void deliverResult(Result data) {
        // Kept so that onStartLoading can re-deliver it.
        result = data;
        super.deliverResult(data);
    }
}
