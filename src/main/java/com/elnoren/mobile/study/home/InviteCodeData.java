package com.elnoren.mobile.study.home;

import java.util.List;

/**
 * The "data" of an invite-code list answer: {"list": [invite codes]}.
 */
public class InviteCodeData {
    /**
     * Null when the answer held no list.
     */
    public List<InviteCode> list;

    public List<InviteCode> getList() {
        return list;
    }
}
