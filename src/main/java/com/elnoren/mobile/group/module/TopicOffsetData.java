package com.elnoren.mobile.group.module;

/**
 * A page of a group's topics (T: the item, Topic), as the sub-list parses it: the same data as
 * {@link TopicOffsetData2}, which the root list reads.
 */
public class TopicOffsetData<T> extends TopicOffsetData2 {
}
