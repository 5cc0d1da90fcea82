/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

/** A change of the map's status. */
public class MapStatusUpdate {
    public final MapStatus status;

    public MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
