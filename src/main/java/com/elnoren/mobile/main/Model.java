package com.elnoren.mobile.main;

/**
 * Small records the platform sends about a user.
 */
public class Model {
    /** One privacy setting of a user: its code (16 is the activity feed) and status (1 open). */
    public static class PersonalPrivacy {
        public int code;
        /**
         * Any status other than 1 counts as not open.
         */
        public int status;

        public int getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }
    }

    /** The signed-in user's role in the unit: 1 is an administrator. */
    public static class CurrentUserAuth {
        public int role;

        public int getRole() {
            return role;
        }
    }
}
