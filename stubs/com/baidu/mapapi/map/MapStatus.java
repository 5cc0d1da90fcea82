/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map is centred and how far it is zoomed. */
public class MapStatus {
    public final LatLng target;
    public final float zoom;

    public MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
