package com.elnoren.mobile.wifi.bean;

/**
 * A Wi-Fi network: its name (SSID) and access point address (BSSID), and whether it is checked
 * in a list.
 */
public class WiFiBean {
    public String wifiName;
    public String wifiMacAddress;
    /**
     * False unless set, so a network starts unchecked.
     */
    public boolean select;

    public WiFiBean() {
    }

    public WiFiBean(String wifiName, String wifiMacAddress) {
        this.wifiName = wifiName;
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    /** The address as text, "" when there is none. */
    public String getWifiMacAddressString() {
        // Never null, so the address can be compared or shown directly.
        return wifiMacAddress == null ? "" : wifiMacAddress;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
