package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.WiFiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby Wi-Fi networks that can still be added as attendance Wi-Fi.
 */
public class WiFiListBeanResponse extends WiFiBaseResponse {
    public static class WiFiListBean {
        public List<WiFiBean> wifiList;

        /** Never null. */
        public List<WiFiBean> getWifiList() {
            return wifiList == null ? new ArrayList<WiFiBean>() : wifiList;
        }
    }

    public WiFiListBean data;

    public WiFiListBean getData() {
        // Never null: a missing data gives an empty holder, whose list getter then returns an
        // empty list.
        return data == null ? new WiFiListBean() : data;
    }
}
