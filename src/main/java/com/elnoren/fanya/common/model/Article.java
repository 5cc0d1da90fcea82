package com.elnoren.fanya.common.model;

/**
 * A static article of a course (its introduction pages).
 */
public class Article extends BaseGearBean {
    public String title;
    public String content;
}
