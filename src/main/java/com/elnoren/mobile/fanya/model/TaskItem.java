package com.elnoren.mobile.fanya.model;

/** An entry of the class task menu: a section label or a task to start, with its title and icon. */
public class TaskItem {
    public enum ItemType {
        ITEM_LABEL_1,
        ITEM_LABEL_2,
        ITEM_TASK
    }

    /**
     * All fields are final, so an entry is fixed once built. type is a plain int that nothing here
     * checks against ItemType.
     */
    public final String title;
    public final int type;
    public final int icon;

    public TaskItem(String title, int type, int icon) {
        this.title = title;
        this.type = type;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }
}
