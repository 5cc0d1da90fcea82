/*
 * Mapped by field name from a server answer. Each getter returns its field as it arrived. The
 * nested Data carries the show and hasPermission ints.
 */
package com.elnoren.mobile.fanya.model;

/**
 * The answer about a class's live classroom: result, status, message, and whether the teacher's
 * right to sync the classroom is shown and held.
 */
public class SyncClassRoomResponse {
    private int result;
    /**
     * An int here, so status flags arriving as booleans would not fit this field.
     */
    private int status;
    /**
     * Both msg and message are kept because an answer may use either key.
     */
    private String msg;
    private String message;
    private String errorMsg;
    /**
     * Null when the answer has no "data" object, so callers must check before reading show or
     * hasPermission.
     */
    private Data data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an outer instance.
     */
    public static class Data {
        /**
         * Both are ints with no setters; a missing key leaves 0.
         */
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
