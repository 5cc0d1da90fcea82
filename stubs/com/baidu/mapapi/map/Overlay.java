/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

/** Something drawn over the map. */
public class Overlay {
    public int zIndex;
}
