package com.elnoren.study.account.model;

import java.io.Serializable;

/**
 * Settings of the user's unit: its mirror site, if it has one.
 */
public class UnitConfigInfo implements Serializable {
    /**
     * Serializable because Account writes it with writeSerializable. Its Mirror must be
     * Serializable too.
     */
    public Mirror mirror;

    public Mirror getMirror() {
        return mirror;
    }
}
