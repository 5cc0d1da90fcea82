/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map. */
public class Marker extends Overlay {
    public LatLng position;
    public BitmapDescriptor icon;
    public boolean draggable;

    public LatLng getPosition() {
        return position;
    }
}
