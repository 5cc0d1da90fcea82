package base.app.study.redpacket.event;

import android.content.Context;

import com.elnoren.mobile.chat.AttRedPacket;

/**
 * Posted on the event bus when a red packet in a topic was tapped: the screen it was tapped in
 * opens it.
 */
public class RedPacketEvent {
    /**
     * The screen the tap came from, which opens the packet.
     */
    private final Context context;
    private final AttRedPacket data;

    public RedPacketEvent(Context context, AttRedPacket data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public AttRedPacket getData() {
        return data;
    }
}
