package com.elnoren.share;

/**
 * What can be shared out of the app, by share media type (its ordinal is the type sent with a
 * share): a type with an action is opened again through that action, with the shared "id".
 */
public class ShareConstants {
    /**
     * The ordinal is the type sent with a share, so reordering or inserting constants changes what
     * receivers read. Add new ones at the end.
     */
    public enum ShareMediaType {
        /**
         * A null action means the type is not opened again through an action.
         */
        BOOK(null),
        TOPIC("com.elnoren.mobile.action.VIEW_SHARED_TOPIC"),
        JOURNAL(null),
        OPDS_BOOK(null),
        NOTE("com.elnoren.mobile.action.VIEW_SHARED_NOTE");

        public final String action;

        ShareMediaType(String action) {
            this.action = action;
        }
    }
}
