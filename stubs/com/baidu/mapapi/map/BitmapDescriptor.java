/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

import android.view.View;

/** The picture of a marker, taken from a view. */
public class BitmapDescriptor {
    public final View view;

    public BitmapDescriptor(View view) {
        this.view = view;
    }
}
