package com.elnoren.mobile.group;

/**
 * A topic as the group's latest activity answers it.
 */
public class Topic4Newest extends Topic {
}
