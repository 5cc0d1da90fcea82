package org.easydarwin.video;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Surface;

/**
 * Stand-in for EasyPlayer's EasyPlayerClient (a native RTSP player, not served here): no stream
 * is decoded; starting reports an error (code 4, errorcode -1) to the callback, stopping ends it.
 */
public class EasyPlayerClient {
    public final ResultReceiver callback;
    public String url;
    public boolean started;

    /**
     * Key and surface unused; EasyPlayer renders onto the surface.
     */
    public EasyPlayerClient(Context context, String key, Surface surface, ResultReceiver callback) {
        this.callback = callback;
    }

    public void start(String url, int type, int sendOption, int mediaType, String user, String pwd) {
        this.url = url;
        started = true;
        if (callback != null) {
            Bundle data = new Bundle();
            data.putInt("errorcode", -1);
            callback.send(4, data);
        }
    }

    public void stop() {
        started = false;
    }
}
