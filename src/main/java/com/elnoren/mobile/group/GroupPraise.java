package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * The praise information of a group: how many praised it and whether the user did.
 */
public class GroupPraise implements Serializable {
    /**
     * It is Serializable, so a GroupPraise can be put whole into an Intent or a Bundle.
     */
    public int praise_count;
    /**
     * This is an int flag, not a boolean.
     */
    public int isPraise;

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
