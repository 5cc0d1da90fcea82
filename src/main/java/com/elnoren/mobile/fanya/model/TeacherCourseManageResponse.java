package com.elnoren.mobile.fanya.model;

/**
 * The answer about a course a teacher manages: result, message, whether the teacher made it, and its clone state.
 */
public class TeacherCourseManageResponse {
    private int result;
    private String msg;
    private int isCreater;
    private int clonecourse;
    private String cloneJson;
    private String data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsCreater() {
        return isCreater;
    }

    public void setIsCreater(int isCreater) {
        this.isCreater = isCreater;
    }

    public int getClonecourse() {
        return clonecourse;
    }

    public void setClonecourse(int clonecourse) {
        this.clonecourse = clonecourse;
    }

    public String getCloneJson() {
        return cloneJson;
    }

    public void setCloneJson(String cloneJson) {
        this.cloneJson = cloneJson;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
