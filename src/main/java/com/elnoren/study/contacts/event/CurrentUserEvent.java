package com.elnoren.study.contacts.event;

/**
 * Posted when the user a contacts screen is about becomes known, with that user's sex (0 female,
 * 1 male, other unknown).
 */
public class CurrentUserEvent {
    /**
     * Kept as given; nothing limits it to 0 or 1.
     */
    public final int sex;

    public CurrentUserEvent(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }
}
