package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate IM SDK's group manager (com.hyphenate.chat.EMGroupManager). The IM
 * service is not rebuilt: the device knows only the groups put here, none at the start.
 */
public class EMGroupManager {
    private final Map<String, EMGroup> groups = new HashMap<>();

    /** The group kept on the device with that id, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void putGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }
}
