/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

/** What an overlay of the map is made from. */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
