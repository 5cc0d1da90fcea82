package com.elnoren.mobile.group.bean;

/**
 * One folder's place in a new order of a folder list: the folder by its uuid, or by its id when it
 * has none, and its sort number (from 1).
 */
public class SortTopicFolderBean {
    /**
     * An Integer so that it stays null for a folder sent by its uuid. An int would send 0 instead.
     */
    public Integer id;
    public String folder_uuid;
    public int sort;

    /**
     * Call only for a folder with no uuid; otherwise id stays null.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setFolder_uuid(String folder_uuid) {
        this.folder_uuid = folder_uuid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
