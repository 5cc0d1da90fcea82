package com.elnoren.mobile.resource.flower;

/**
 * A friend's flowers (likes received), as the flower strip of a list row shows them.
 */
public class FriendFlowerData {
}
