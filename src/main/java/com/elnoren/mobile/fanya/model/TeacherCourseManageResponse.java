package com.elnoren.mobile.fanya.model;

import com.elnoren.fanya.common.model.CourseCloneJson;
import com.elnoren.mobile.fanya.CourseTeacher;

import java.util.List;

/**
 * The answer about a course a teacher manages: result, message, whether the teacher made it, its
 * clone state and clone data, and its team (data: the teachers and the assistants).
 */
public class TeacherCourseManageResponse {
    private int result;
    private String msg;
    /**
     * Whether the teacher made the course, as an int. It stays 0 when not sent.
     */
    private int isCreater;
    private int clonecourse;
    /**
     * Has no initial value, so it is null unless the answer or setCloneJson fills it.
     */
    private CourseCloneJson cloneJson;
    /**
     * Null until set. Check it before reading either team list.
     */
    private Data data;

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

    public CourseCloneJson getCloneJson() {
        return cloneJson;
    }

    public void setCloneJson(CourseCloneJson cloneJson) {
        this.cloneJson = cloneJson;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The course's team: its teachers and its assistants. */
    public static class Data {
        /**
         * Neither list has an initial value or a setter, so only the parsed answer fills them.
         * Either one may be null.
         */
        private List<CourseTeacher> teamTeacherList;
        private List<CourseTeacher> teamAssistantList;

        public List<CourseTeacher> getTeamTeacherList() {
            return teamTeacherList;
        }

        public List<CourseTeacher> getTeamAssistantList() {
            return teamAssistantList;
        }
    }
}
