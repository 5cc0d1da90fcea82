package com.elnoren.mobile.fanya.model;

/**
 * The course server's answer to making a courseware folder.
 */
public class CreatePptFolderResponse {
    /**
     * Only set by services that answer "status". Others leave it false and report through result,
     * so a caller may need to check both.
     */
    private boolean status;
    private String msg;
    private int result;
    private String errorMsg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** 1 when it worked, for the services that answer "result" instead of "status". */
    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
