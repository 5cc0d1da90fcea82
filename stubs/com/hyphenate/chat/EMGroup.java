package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate IM SDK's group (com.hyphenate.chat.EMGroup): its owner and members.
 */
public class EMGroup {
    public final String groupId;
    public String owner;
    public List<String> members = new ArrayList<>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }
}
