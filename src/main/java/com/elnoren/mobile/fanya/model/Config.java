package com.elnoren.mobile.fanya.model;

/**
 * A number that goes with a score weight (for example how many points a task is worth), under
 * the key it is saved with.
 */
public class Config {
    public String key;
    public String title;
    /**
     * Shown in the weight list as "title: value". setValue changes it in place, in the list the
     * adapter holds.
     */
    public int value;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
