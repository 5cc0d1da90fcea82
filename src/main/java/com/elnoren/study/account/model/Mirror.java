package com.elnoren.study.account.model;

/**
 * A unit's mirror site of the course platform.
 */
public class Mirror {
    public String moocDomain;

    public String getMoocDomain() {
        return moocDomain;
    }
}
