package com.elnoren.mobile.fanya.model;

/**
 * The answer about a teacher's right to sync the course's classroom: whether the setting is
 * shown at all, and whether the teacher has it.
 */
public class SyncClassRoomResponse extends CourseBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public int show;
        public int hasPermission;

        public int getShow() {
            return show;
        }

        public int getHasPermission() {
            return hasPermission;
        }
    }
}
