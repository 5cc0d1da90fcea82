package com.elnoren.mobile.redpaper;

/**
 * What a red packet is attached to: the id of the notice or message (sid), its name and the kind
 * of source (stype, "5" a notice).
 */
public class RedPaperParam {
    public String sid;
    public String name;
    /**
     * Kept as text and compared as text: "5" means a notice.
     */
    public String stype;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }
}
