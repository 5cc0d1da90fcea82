package com.elnoren.mobile.course.bean;

/**
 * The answer about a course's open (MOOC) state: result, message, whether the teacher made it, its
 * clone state, and data: whether the course is published as a MOOC (status 1) and its page.
 */
public class CourseMoocResponse {
    /**
     * result is 0 until it is set, so an answer that never carries it reads the same as a 0
     * result.
     */
    private int result;
    private String msg;
    private int isCreater;
    private int clonecourse;
    /**
     * cloneJson is kept as raw text. Nothing in this class reads its shape.
     */
    private String cloneJson;
    /**
     * data stays null until it is set, so read it with a null check before its status or url.
     */
    private MoocData data;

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

    public MoocData getData() {
        return data;
    }

    public void setData(MoocData data) {
        this.data = data;
    }

    /** A course's MOOC state: published (status 1) or not (0), and the page it is published at. */
    public static class MoocData {
        public int status;
        public String url;
    }
}
