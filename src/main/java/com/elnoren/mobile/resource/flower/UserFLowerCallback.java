package com.elnoren.mobile.resource.flower;

/**
 * Result of loading a user's counts.
 */
public interface UserFLowerCallback {
    void onFlower(UserFlowerData userFlowerData);

    /**
     * UserFlowerLoader passes "" rather than null when the server sent no message.
     */
    void onError(String errorMsg);
}
