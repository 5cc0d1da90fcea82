/*
 * Declares one yes-or-no check that each subclass supplies through isAllowed.
 */
package app.jsbridge.client;

public abstract class ActionGuard {
    public abstract boolean isAllowed();
}
