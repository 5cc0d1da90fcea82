package com.elnoren.mobile.chat;

/**
 * A red packet opened in a page: the packet, who sent it and who opened it.
 */
public class PacketReceiveInfo {
    /**
     * There are no setters, so the fields are assigned directly.
     */
    public String packetId;
    public String createId;
    public String receiveId;

    public String getPacketId() {
        return packetId;
    }

    public String getCreateId() {
        return createId;
    }

    public String getReceiveId() {
        return receiveId;
    }
}
