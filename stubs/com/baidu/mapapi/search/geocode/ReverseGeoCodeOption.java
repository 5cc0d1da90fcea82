/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The point a reverse geocode asks about. */
public class ReverseGeoCodeOption {
    public LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
