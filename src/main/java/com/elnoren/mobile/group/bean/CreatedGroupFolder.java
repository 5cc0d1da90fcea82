package com.elnoren.mobile.group.bean;

/**
 * A group folder (list) as the server answers it after creating or renaming it.
 */
public class CreatedGroupFolder {
    /**
     * A string here, while TopicFolder keeps its id as an int.
     */
    public String id;
    public String name;
}
