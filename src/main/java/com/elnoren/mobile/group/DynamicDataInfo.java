package com.elnoren.mobile.group;

/**
 * The latest activity of a group, as the dynamics service answers it.
 */
public class DynamicDataInfo {
}
