package com.elnoren.mobile.group.bean;

/**
 * The answer a group's topic list gets instead of its topics (for a group the user has not
 * joined); the list hands it to its page's error listener as it is.
 */
public class GroupErrorData {
}
