package com.elnoren.study.account.model;

/**
 * Settings of the user's unit: its mirror site, if it has one.
 */
public class UnitConfigInfo {
    public Mirror mirror;

    public Mirror getMirror() {
        return mirror;
    }
}
