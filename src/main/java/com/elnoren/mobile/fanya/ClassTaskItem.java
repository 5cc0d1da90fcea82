package com.elnoren.mobile.fanya;

/**
 * A row of the class task list: an activity (task) or a task group, as itemType says.
 */
public class ClassTaskItem {
    public static final int ITEM_TYPE_TASK = 0;
    public static final int ITEM_TYPE_TASK_GROUP = 1;

    /**
     * itemType says which field is meant: ITEM_TYPE_TASK uses classTask and ITEM_TYPE_TASK_GROUP
     * uses taskGroup. Nothing here keeps the other one null.
     */
    public int itemType;
    public TaskGroup taskGroup;
    public ClassTask classTask;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public TaskGroup getTaskGroup() {
        return taskGroup;
    }

    public void setTaskGroup(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
    }

    public ClassTask getClassTask() {
        return classTask;
    }

    public void setClassTask(ClassTask classTask) {
        this.classTask = classTask;
    }
}
