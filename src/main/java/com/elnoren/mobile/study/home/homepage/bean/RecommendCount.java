package com.elnoren.mobile.study.home.homepage.bean;

/**
 * How many times a recommended resource (by its id, the record's key) has been read.
 */
public class RecommendCount {
    public String id;
    /**
     * A long, so large read counts fit.
     */
    public long readCount;
}
