package com.elnoren.mobile.group;

/**
 * The answer's data to praising a topic or taking the praise back; the list reads only the
 * answer's result and message, and flips the topic's praise itself.
 */
public class PraiseResult {
}
