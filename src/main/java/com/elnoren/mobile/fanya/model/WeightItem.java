package com.elnoren.mobile.fanya.model;

import java.util.List;

/**
 * One part of a course's score (homework, exams, ...): its share of the score ("30%") under its
 * key, and the numbers that go with it.
 */
public class WeightItem {
    public String title;
    /**
     * May be null. The adapter then shows an empty share.
     */
    public Proportion proportion;
    /**
     * May be null. The adapter then shows no number rows.
     */
    public List<Config> config;

    public String getTitle() {
        return title;
    }

    public Proportion getProportion() {
        return proportion;
    }

    public List<Config> getConfig() {
        return config;
    }

    public static class Proportion {
        public String key;
        /**
         * The share as text, for example "30%", not a number. The adapter shows it as is.
         */
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
