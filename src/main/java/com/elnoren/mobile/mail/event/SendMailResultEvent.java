package com.elnoren.mobile.mail.event;

/**
 * Posted when sending a mail ended: status 1 sent, 0 failed.
 */
public class SendMailResultEvent {
    /**
     * Carries no reason for a failure.
     */
    public final int status;

    public SendMailResultEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
