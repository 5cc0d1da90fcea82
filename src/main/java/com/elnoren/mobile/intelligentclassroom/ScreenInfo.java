package com.elnoren.mobile.intelligentclassroom;

import android.text.TextUtils;

/**
 * A classroom screen found on the network: its IP and PC name, whether it is receiving a push
 * (status, non-zero when busy), its role, and whether it is the one picked in the list.
 */
public class ScreenInfo {
    public String ip;
    public String pcname;
    public int status;
    public int role;
    public boolean checked;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The same screen: same IP and PC name. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScreenInfo)) {
            return false;
        }
        ScreenInfo other = (ScreenInfo) o;
        // TextUtils.equals lets two null IPs, or two null names, match.
        return TextUtils.equals(ip, other.ip) && TextUtils.equals(pcname, other.pcname);
    }

    @Override
    public int hashCode() {
        // Same two fields as equals. Example: ip "a" (hash 97) and null pcname give 97 * 31 + 0 =
        // 3007.
        return (ip == null ? 0 : ip.hashCode()) * 31 + (pcname == null ? 0 : pcname.hashCode());
    }
}
