package com.elnoren.mobile.group;

/**
 * The answer to praising a group or taking the praise back: how many praise it now.
 */
public class GroupPraiseResult {
    /**
     * This is the praise count after the change, to replace the count shown.
     */
    public int count;

    public int getCount() {
        return count;
    }
}
