package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

/**
 * A class of a course, as the chapter screen reads it.
 */
public class Clazz2 {
    /**
     * These match the common class record field for field; values are copied both ways.
     */
    public String id;
    public String name;
    public String chatid;
    public String bbsid;
}
