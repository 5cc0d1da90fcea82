package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * A static article of a course.
 */
public class Article implements Serializable {
    public String id;
    public String title;
}
