package com.elnoren.mobile.fanya.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's score weights: the switch saved with them and the parts of the score.
 */
public class CourseWeight {
    public FlagConfig flagConfig;
    /**
     * Starts as an empty list rather than null, so a new instance holds no parts.
     */
    public List<WeightItem> list = new ArrayList<>();

    public FlagConfig getFlagConfig() {
        return flagConfig;
    }

    public List<WeightItem> getList() {
        return list;
    }
}
