package com.elnoren.mobile.study.home;

/**
 * How the server handled an invite code: status says what follows, msg is the text to show,
 * inviteCode is the code concerned, and validateUrl is the page where the user proves the right to
 * the code when status is {@link #STATUS_VALIDATE}.
 */
public class InviteCodeResultData {
    /** The code is back in the user's list. */
    public static final int STATUS_RESTORED = 1;
    /** The server took the code as the user's current invite code. */
    public static final int STATUS_ACCEPTED = 2;
    /** The server could not finish now and asks the user to try again. */
    public static final int STATUS_RETRY = 3;
    /** The code needs a verification first, at validateUrl. */
    public static final int STATUS_VALIDATE = 4;
    /** The code can't be restored; msg says why. */
    public static final int STATUS_REJECTED = 0;

    /**
     * An absent status stays 0 and so reads as STATUS_REJECTED.
     */
    public int status;
    public String msg;
    public InviteCode inviteCode;
    /**
     * Only meaningful with STATUS_VALIDATE.
     */
    public String validateUrl;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public InviteCode getInviteCode() {
        return inviteCode;
    }

    public String getValidateUrl() {
        return validateUrl;
    }
}
