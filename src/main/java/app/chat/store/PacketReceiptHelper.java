package app.chat.store;

import android.content.Context;

import common.util.PrefStore;

/**
 * The state of each red packet the user has met, kept on the device by packet id (0: not opened,
 * 1: received).
 */
public class PacketReceiptHelper {
    public static final String PREF_NAME = "packet_receipts";
    private final Context context;

    private PacketReceiptHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PacketReceiptHelper get(Context context) {
        return new PacketReceiptHelper(context);
    }

    public void markReceived(String packetId, int state) {
        // The state is stored as a long under the packet id; getState narrows it back to int.
        PrefStore.putLong(context, PREF_NAME, packetId, state);
    }

    public int getState(String packetId) {
        // A packet that was never stored reads as 0, not opened.
        return (int) PrefStore.getLong(context, PREF_NAME, packetId, 0);
    }
}
