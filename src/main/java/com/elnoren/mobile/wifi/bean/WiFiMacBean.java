package com.elnoren.mobile.wifi.bean;

/**
 * A Wi-Fi network as it is uploaded to become an attendance Wi-Fi: {"mac":..,"wifi":..}.
 */
public class WiFiMacBean {
    /**
     * When Gson writes this bean, the field names become the JSON keys, so renaming a field
     * changes what is uploaded.
     */
    public String mac;
    public String wifi;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getWifiMacAddressString() {
        // Never null: "" when no address is set.
        return mac == null ? "" : mac;
    }
}
