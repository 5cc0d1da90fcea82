package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.to.TMsg;

import java.util.Map;

/**
 * Loads one request in the background into a {@link TMsg}, whose object the platform sends in
 * "msg": args "url" is the address, a "fieldsMap" (Map of form fields) makes it a POST.
 */
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {
    public final Bundle args;
    public final Class<T> type;
    public TMsg<T> data;

    public MsgLoader(Context context, Bundle args, Class<T> type) {
        super(context);
        this.args = args;
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        // A result delivered before is handed out again on restart instead of repeating the
        // request.
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public TMsg<T> loadInBackground() {
        // There is no "filesMap" here, so this loader only sends a GET or a url-encoded form POST.
        return DepDataLoader.loadMsg(args.getString("url"), (Map<?, ?>) args.getSerializable("fieldsMap"), type);
    }

    @Override
    public void deliverResult(TMsg<T> result) {
        data = result;
        super.deliverResult(result);
    }
}
