package com.elnoren.study.account.model;

import java.io.Serializable;

/**
 * A unit's mirror site of the course platform.
 */
public class Mirror implements Serializable {
    /**
     * Serializable because it travels inside UnitConfigInfo when an Account is parcelled.
     */
    public String moocDomain;

    public String getMoocDomain() {
        return moocDomain;
    }
}
