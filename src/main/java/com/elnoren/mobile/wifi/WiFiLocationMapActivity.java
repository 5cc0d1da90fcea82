/*
 * Shows a Baidu map centred on the device's location and a list of nearby points of interest, and
 * returns the one the user confirms to the caller as the "poiInfo" extra with RESULT_OK. onCreate
 * binds views, sets up the map and starts locating. Each location fix stores currentLocation and
 * userLatLng, recentres the map at zoom 18, redraws the avatar marker and reverse-geocodes the map
 * centre. The geocode result refills the shared poiList, which the adapter displays, and selects
 * its first entry. Network, GPS and Wi-Fi changes restart locating through a 50 ms delayed post.
 */
package com.elnoren.mobile.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.NetworkStateManager;
import lib.app.main.message.util.MessageHelper;
import lib.app.mobile.wifi.WiFiPoiAdapter;
import lib.app.mobile.wifi.util.LocationHelper;
import lib.common.util.ActivityUtils;
import note.image.upload.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 定位地图
 */
@NBSInstrumented
public class WiFiLocationMapActivity extends NetWorkDetectionActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {

    /**
     * Request codes passed to startActivityForResult by openWifiSettings and openLocationSettings;
     * onActivityResult only reacts to the Wi-Fi one.
     */
    public static final int REQUEST_WIFI_SETTINGS = 1;
    public static final int REQUEST_LOCATION_SETTINGS = 2;
    public static final int DEFAULT_REQUEST_CODE = 100;

    public Button rightButton;
    public TextView tipsView;
    public MapView mapView;
    public BaiduMap baiduMap;
    public ListView locationLv;
    public TextView loadingTv;
    public View loadingView;
    public ImageView refreshIv;

    public WiFiPoiAdapter poiAdapter; // poi 数据列表适配器
    /**
     * Last fix from the location callback; onGetReverseGeoCodeResult reads it to build the leading
     * "current location" entry.
     */
    public BDLocation currentLocation;
    /**
     * Stays null until the first fix; the marker listener and the POI distance filter both check
     * it.
     */
    public LatLng userLatLng;
    /**
     * The same list object the adapter was built with, so it is always cleared and refilled in
     * place, never replaced.
     */
    public List<PoiInfo> poiList = new ArrayList<>();
    /**
     * Inflated once; each marker draw snapshots it into a bitmap, so the avatar shows whatever its
     * image view holds at that moment.
     */
    public View markerView;
    public NBSTraceUnit nbsTraceUnit;
    /**
     * Created lazily by reverseGeocodeCenter and released in onDestroy.
     */
    private GeoCoder geoCoder;

    /**
     * Returns true in every case, so the map never applies its default handling to a marker click.
     */
    public BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (userLatLng == null)
                return true;
            // This is a reference check on LatLng objects, so only a marker whose position is the
            // very same object as userLatLng opens the profile.
            if (marker.getPosition() == userLatLng) {
                openUserProfile(WiFiLocationMapActivity.this, AccountManager.getInstance().getAccount().getPuid());
            }
            return true;
        }
    };

    /**
     * Registered in initMap under getLocalClassName() and unregistered under the same key in
     * onDestroy.
     */
    public NetworkStateManager.NetworkStateListener connectivityListener = new NetworkStateManager.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(boolean isConnected) {
            // 网络状态变化时重新定位
            if (!ActivityUtils.isFinished(WiFiLocationMapActivity.this)) {
                scheduleLocationRefresh();
            }
        }
    };

    /**
     * Each trigger posts its own delayed task, so several events close together each restart
     * locating once.
     */
    private void scheduleLocationRefresh() {
        getWeakHandler().postDelayed(() -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLocating();
                }
            });
        }, 50);
    }

    /**
     * The placeholder and error drawable is the default avatar, used while the account picture
     * loads or if it fails.
     */
    private void initMarkerView() {
        markerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_map_marker_view, null);
        RoundedImageView userHeadIv = (RoundedImageView) markerView.findViewById(R.id.userHeaderIv);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_user_head_portrait).error(R.drawable.icon_user_head_portrait);
        Glide.with(WiFiLocationMapActivity.this).applyDefaultRequestOptions(options).load(AccountManager.getInstance().getAccount().getPic()).into(userHeadIv);
    }

    /**
     * 初始化地图与列表界面
     */
    private void initMap() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.refresh_location));
        // The confirm button starts grey and turns blue only after the first location fix arrives.
        rightButton.setText(R.string.ok);
        rightButton.setOnClickListener(this);
        rightButton.setTextColor(0xFF999999);
        poiAdapter = new WiFiPoiAdapter(poiList);
        locationLv.setAdapter(poiAdapter);
        mapView.showZoomControls(false); // 缩放控件
        mapView.showScaleControl(false); // 比例尺
        mapView.removeViewAt(1);
        baiduMap = mapView.getMap();
        // Needed for the setMyLocationData calls in the location callback to show on the map.
        baiduMap.setMyLocationEnabled(true);
        updateGpsWifiTips();
        // 百度定位
        startLocating();
        refreshIv.setOnClickListener(this);
        locationLv.setOnItemClickListener(this);
        tipsView.setOnClickListener(this);

        // The key used here must match the one passed to unregister in onDestroy.
        NetworkStateManager.getInstance().register(getLocalClassName(), connectivityListener).attach(this);
        baiduMap.setOnMarkerClickListener(markerClickListener);
    }

    private void bindViews() {
        findViewById(R.id.btnLeft).setOnClickListener(v -> WiFiLocationMapActivity.this.onBackPressed());
        rightButton = (Button) findViewById(R.id.btnRight);
        tipsView = (TextView) findViewById(R.id.locationTipsTv);
        mapView = (MapView) findViewById(R.id.mapView);
        locationLv = (ListView) findViewById(R.id.locationLv);
        loadingTv = (TextView) findViewById(R.id.tvLoading);
        refreshIv = (ImageView) findViewById(R.id.refreshLocationIv);
        loadingView = findViewById(R.id.viewLoading);
        initMarkerView();
        startNetworkDetection();
    }

    /**
     * GPS is checked before Wi-Fi, so with both off only the GPS tip shows; with both on, nothing
     * here hides the tip view.
     */
    private void updateGpsWifiTips() {
        if (!AppSecretProvider.isGpsEnabled(this)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getResources().getString(R.string.open_gps_button_tips));
        } else if (!AppSecretProvider.isWifiEnabled(this)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getResources().getString(R.string.open_wifi_button_tips));
        }
    }

    /**
     * 定位
     */
    private void startLocating() {
        // Every call installs a fresh callback on the shared LocationHelper and then starts it;
        // keepLocating returning true asks for continued updates.
        LocationHelper.getInstance(getApplicationContext()).setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes can arrive after the activity is finishing; this guard keeps them from
                // touching its views.
                if (ActivityUtils.isFinished(WiFiLocationMapActivity.this)) return;
                currentLocation = location;
                userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Accuracy 100 and direction 0 are fixed values, not taken from the fix.
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(100)
                        .direction(0)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locationData);

                rightButton.setTextColor(0xFF0099FF);// 位置获取成功后，高亮确定按钮
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(userLatLng, 18);
                baiduMap.setMapStatus(mapStatusUpdate);
                // The reverse geocode uses the map's centre target, which the line above just set
                // to userLatLng.
                reverseGeocodeCenter();
                // Clearing first keeps only one avatar marker on the map after repeated fixes.
                baiduMap.clear();
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
                MarkerOptions markerOption = new MarkerOptions().position(userLatLng)
                        .icon(bitmapDescriptor)
                        .zIndex(9)
                        .draggable(false);
                baiduMap.addOverlay(markerOption);
            }

            // Failures are ignored: the button stays as it was and the list is not touched.
            @Override
            public void onLocationFailed(BDLocation location) {

            }

            @Override
            public boolean keepLocating() {
                return true;
            }
        });
        LocationHelper.getInstance(getApplicationContext()).start();
    }

    @Override
    public void onLocationServiceEnabled() {
        super.onLocationServiceEnabled();
        scheduleLocationRefresh();
    }

    @Override
    public void onWifiEnabled() {
        super.onWifiEnabled();
        // performClick runs onClick, which calls startLocating unless the loading view is visible,
        // so locating may be started twice here.
        refreshIv.performClick();
        scheduleLocationRefresh();
    }

    @Override
    public void onLocationServiceDisabled() {
        // Only shows the tip view; its text is left as it was.
        super.onLocationServiceDisabled();
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkEnabled() {
        super.onNetworkEnabled();
        scheduleLocationRefresh();
    }

    /**
     * 索引 poi 数据
     */
    public void reverseGeocodeCenter() {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        // Hidden again in onGetReverseGeoCodeResult, which is the only place it is cleared.
        loadingTv.setVisibility(View.VISIBLE);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(this.baiduMap.getMapStatus().target));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            scheduleLocationRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks are ignored while the loading view is visible; the exit call before returning
        // keeps each instrumentation enter paired with an exit.
        if (loadingView.getVisibility() == View.VISIBLE) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v == refreshIv) {
            startLocating();
        } else if (rightButton == v) {
            confirmSelectedPoi();
        } else if (v == tipsView) {
            // Tapping the tip view follows the same order as updateGpsWifiTips: location settings
            // while GPS is off, otherwise Wi-Fi settings.
            if (!AppSecretProvider.isGpsEnabled(this)) {
                openLocationSettings();
            } else {
                openWifiSettings();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openWifiSettings() {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
    }

    private void openLocationSettings() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook runs last, so the whole
        // setup is timed.
        NBSTraceEngine.startTracing(WiFiLocationMapActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_location_map);
        // bindViews must come before initMap, because initMap dereferences the views it assigns.
        bindViews();
        initMap();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides the map view, the location updates, geocoder and network listener are all
        // released here.
        mapView.onDestroy();
        LocationHelper.getInstance(this).stop();
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        NetworkStateManager.getInstance().unregister(getLocalClassName());
    }

    /**
     * 选择 poi
     */
    public void confirmSelectedPoi() {
        // Does nothing when no entry is selected, for example when the geocode returned no usable
        // results.
        PoiInfo poiInfo = poiAdapter.getSelected();
        if (poiInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("poiInfo", poiInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Results arriving after the activity has finished are dropped.
        if (ActivityUtils.isFinished(this)) return;
        loadingTv.setVisibility(View.GONE);
        // Cleared before any checks, so a failed or empty result leaves an empty list on screen.
        poiList.clear();
        if (reverseGeoCodeResult == null || CollectionUtils.isEmpty(reverseGeoCodeResult.getPoiList()) || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            poiAdapter.notifyDataSetChanged();
            return;
        }
        List<PoiInfo> tempPoiList = reverseGeoCodeResult.getPoiList();
        if (!CollectionUtils.isEmpty(tempPoiList)) {
            // Sorting uses the distance to the map centre, but the filter below measures distance
            // to userLatLng: a POI 80 m from the user is kept, one 120 m away is dropped.
            Collections.sort(tempPoiList, new PoiDistanceComparator(baiduMap.getMapStatus().target));
            List<PoiInfo> filterPoiList = new ArrayList<>();
            for (int i = 0; i < tempPoiList.size(); i++) {
                PoiInfo poiInfo = tempPoiList.get(i);
                // While userLatLng is null every POI is skipped.
                if (poiInfo != null && userLatLng != null) {
                    if (DistanceUtil.getDistance(poiInfo.location, userLatLng) <= 100) {
                        filterPoiList.add(poiInfo);
                    }
                }
            }
            poiList.addAll(filterPoiList);
            // The device's own location is inserted at index 0, named after the fix's first POI
            // or, failing that, its address string.
            if (AppSecretProvider.isValidLocation(currentLocation)) {
                PoiInfo currentPoiInfo = new PoiInfo();
                if (!CollectionUtils.isEmpty(currentLocation.getPoiList())) {
                    currentPoiInfo.name = currentLocation.getPoiList().get(0).getName();
                } else {
                    currentPoiInfo.name = currentLocation.getAddrStr();
                }
                currentPoiInfo.address = currentLocation.getAddrStr();
                currentPoiInfo.location = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                currentPoiInfo.city = currentLocation.getCity();
                poiList.add(0, currentPoiInfo);
            }
        }
        if (!CollectionUtils.isEmpty(poiList)) {
            // Selects the first entry, which is the current-location entry whenever one was added.
            poiAdapter.setSelected(poiList.get(0));
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Tapping the already-selected entry again does nothing; any other entry becomes selected
        // and the map and marker move to it.
        PoiInfo poiInfo = (PoiInfo) parent.getItemAtPosition(position);
        if (poiInfo != null && poiInfo != poiAdapter.getSelected()) {
            poiAdapter.setSelected(poiInfo);
            moveMapCenter(poiInfo.location);
            poiAdapter.notifyDataSetChanged();
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Orders POIs by ascending distance to target; equal distances compare as 0.
     */
    public static class PoiDistanceComparator implements Comparator<PoiInfo> {
        public LatLng target;

        public PoiDistanceComparator(LatLng target) {
            this.target = target;
        }

        @Override
        public int compare(PoiInfo lhs, PoiInfo rhs) {
            double lhsDistance = DistanceUtil.getDistance(lhs.location, target);
            double rhsDistance = DistanceUtil.getDistance(rhs.location, target);
            if (lhsDistance == rhsDistance) {
                return 0;
            }
            return lhsDistance < rhsDistance ? -1 : 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WiFiLocationMapActivity.class.getName());
        super.onResume();
        mapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void openUserProfile(Context cxt, String uid) {
        if (!AccountManager.getInstance().isLoginRequired()) {
            MessageHelper.showUserProfile(cxt, null, uid);
        }
    }

    /**
     * Keeps the current zoom level and redraws the single avatar marker at the new centre without
     * starting a new reverse geocode.
     */
    public void moveMapCenter(LatLng centerLatLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, baiduMap.getMapStatus().zoom);
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.clear();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        MarkerOptions markerOption = new MarkerOptions().position(centerLatLng)
                .icon(bitmapDescriptor)
                .zIndex(9)
                .draggable(false);
        baiduMap.addOverlay(markerOption);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hooks wrap the superclass call here and in onRestart, onStart and onStop
        // without changing the result.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WiFiLocationMapActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WiFiLocationMapActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WiFiLocationMapActivity.class.getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WiFiLocationMapActivity.class.getName());

        super.onStop();
    }
}
