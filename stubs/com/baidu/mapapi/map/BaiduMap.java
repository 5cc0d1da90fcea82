/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its centre and zoom, the user's location, and the overlays added; the
 * MapView shows the centre and the number of markers as text.
 */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final MapView mapView;
    public MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12);
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public OnMarkerClickListener markerClickListener;
    public final List<Overlay> overlays = new ArrayList<>();

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.refresh();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        mapView.refresh();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void clear() {
        overlays.clear();
        mapView.refresh();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        mapView.refresh();
        return overlay;
    }
}
