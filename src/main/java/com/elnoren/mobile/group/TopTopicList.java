package com.elnoren.mobile.group;

import com.elnoren.mobile.group.branch.TopicList;

/**
 * A group's pinned topics with the user's rights, as the sub-list parses them (T: the item,
 * Topic); the same data as the root list's {@link TopicList}.
 */
public class TopTopicList<T> extends TopicList {
}
