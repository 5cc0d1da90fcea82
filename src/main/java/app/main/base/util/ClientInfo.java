package app.main.base.util;

import android.content.Context;

import java.util.UUID;

import common.util.PrefStore;
import lib.base.common.app.ActivityLifecycleManager;

/**
 * This installation's id, made once and kept on the device, that the log service tells clients
 * apart by.
 */
public class ClientInfo {

    /**
     * Synchronized so two first calls cannot each make and store a different id.
     */
    public static synchronized String getClientId() {
        Context context = ActivityLifecycleManager.getInstance().getContext();
        String id = PrefStore.getString(context, "client_info", "clientId", null);
        if (id == null) {
            // Made only when none is stored yet.
            id = UUID.randomUUID().toString();
            PrefStore.putString(context, "client_info", "clientId", id);
        }
        return id;
    }
}
