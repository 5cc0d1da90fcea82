/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A plain map view: its first child shows the map's centre, zoom and markers as text, its second
 * is the map's logo, as the map SDK lays them out.
 */
public class MapView extends FrameLayout {
    public final TextView surface;
    public final BaiduMap map;
    public boolean zoomControlsShown = true;
    public boolean scaleControlShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new TextView(context);
        surface.setGravity(Gravity.CENTER);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Map");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        map = new BaiduMap(this);
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    void refresh() {
        if (map == null) {
            return;
        }
        MapStatus status = map.getMapStatus();
        surface.setText(String.format(Locale.US, "%.6f, %.6f (zoom %.0f), %d marker(s)",
                status.target.latitude, status.target.longitude, status.zoom, map.overlays.size()));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }
}
