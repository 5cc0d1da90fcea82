package com.elnoren.mobile.wifi.bean;

/**
 * One overtime.
 */
public class OvertimeSsBean extends BaseStatisticsBean {
}
