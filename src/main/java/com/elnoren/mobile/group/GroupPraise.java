package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * The praise information of a group: how many praised it and whether the user did.
 */
public class GroupPraise implements Serializable {
    public int praise_count;
    public int isPraise;
}
