/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** The places found around a point. */
public class ReverseGeoCodeResult extends SearchResult {
    public List<PoiInfo> poiList = new ArrayList<>();

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
