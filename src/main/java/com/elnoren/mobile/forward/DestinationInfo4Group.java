package com.elnoren.mobile.forward;

import java.util.List;

/**
 * Where a forward to groups goes: the groups, with the kind of what is forwarded.
 */
public class DestinationInfo4Group {
    /**
     * There are setters only, and the fields are read directly.
     */
    public int source_type;
    public int type;
    /**
     * One SourceCircle for each group the forward goes to.
     */
    public List<SourceCircle> source_circles;

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource_circles(List<SourceCircle> source_circles) {
        this.source_circles = source_circles;
    }
}
