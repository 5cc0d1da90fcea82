package com.elnoren.mobile.rss;

/** An RSS channel kept as a resource's content. */
public class RssChannelInfo {
    /**
     * Both fields are public, may be null and are returned as they are.
     */
    public String channel;
    public String videoOwner;

    public String getChannel() {
        return channel;
    }

    public String getVideoOwner() {
        return videoOwner;
    }

}
