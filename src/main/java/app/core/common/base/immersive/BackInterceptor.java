package app.core.common.base.immersive;

/** Asked before a screen is swiped or backed away: true keeps the screen. */
public interface BackInterceptor {
    /**
     * Returning true keeps the screen open; returning false lets the back or swipe go ahead.
     */
    boolean interceptBack();
}
