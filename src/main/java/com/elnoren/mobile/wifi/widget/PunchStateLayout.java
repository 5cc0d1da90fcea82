/*
 * Shows a status strip for the network and location used to punch, and keeps a PunchOperationPanel
 * in step with it. The current state is stored in punchStatus as an ordinal of PunchNetWorkStatus.
 * setStatusByCode, checkLocationEnabled and updateLocationStatus feed into updatePunchStatus,
 * which runs on the UI thread. There it may lower the state to NOT_OPEN_GPS and set the panel's
 * look, then calls updatePunchPanel to rebuild the strip's two TextViews through addLocationViews.
 * The refresh text opens either the system location settings or a map screen, both through the
 * fragment for a result. The Context must be an Activity, since every UI post casts it.
 */
package com.elnoren.mobile.wifi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.WiFiLocationMapActivity;
import com.elnoren.mobile.wifi.bean.WiFiBean;
import com.elnoren.mobile.wifi.viewmodel.PunchViewModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import shared.core.support.punch.util.PunchUtils;

/**
 * 签到状态栏
 */
@NBSInstrumented
public class PunchStateLayout extends RelativeLayout implements View.OnClickListener {

    public RelativeLayout stateLayout;
    public PunchOperationPanel punchPanel;
    public Fragment fragment;
    /**
     * Holds an ordinal, not the enum; read it through the is... helpers. It starts as NO_NETWORK.
     */
    public int punchStatus = PunchNetWorkStatus.NO_NETWORK.ordinal();
    public BDLocation location;
    public PoiInfo poiInfo;
    public PunchViewModel viewModel;
    /**
     * Request codes passed to fragment.startActivityForResult by openWiFiLocationMap and
     * openLocationSettings.
     */
    public static final int REQUEST_LOCATION_MAP = 100;
    public static final int REQUEST_LOCATION_SETTINGS = 101;
    /**
     * View ids given to the generated TextViews. REFRESH_VIEW_ID is matched in onClick and used as
     * the LEFT_OF anchor for the location text.
     */
    public static final int REFRESH_VIEW_ID = 102;
    public static final int LOCATION_TEXT_ID = 103;

    public PunchStateLayout(Context context) {
        this(context, null);
    }

    public PunchStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_punch_state_layout, this);
        // stateLayout is the container that addLocationViews empties and refills.
        stateLayout = findViewById(R.id.stateViewLayout);
    }

    public PunchStateLayout setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public PunchStateLayout setViewModel(PunchViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }

    /**
     * Must be called before any status update: updatePunchStatus and updateLocationStatus call
     * punchPanel directly.
     */
    public void setupPunchOperationPanel(PunchOperationPanel punchPanel) {
        this.punchPanel = punchPanel;
    }

    public boolean isMobilePunch() {
        return punchStatus == PunchNetWorkStatus.MOBILE_PUNCH.ordinal();
    }

    public boolean isNonMobilePunch() {
        return punchStatus == PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal();
    }

    public boolean isAttendanceWifi() {
        return punchStatus == PunchNetWorkStatus.ATTENDANCE_WIFI.ordinal();
    }

    public boolean isNonAttendanceWifi() {
        return punchStatus == PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal();
    }

    public boolean isNoNetwork() {
        return punchStatus == PunchNetWorkStatus.NO_NETWORK.ordinal();
    }

    public boolean isGpsClosed() {
        return punchStatus == PunchNetWorkStatus.NOT_OPEN_GPS.ordinal();
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    /**
     * Without Wi-Fi, shows the get_location text with the 4G icon and a visible refresh button.
     * With Wi-Fi, it goes through updatePunchStatus as a non-attendance Wi-Fi.
     */
    public void checkLocationEnabled() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PunchUtils.isWifiConnected(getContext())) {
                    addLocationViews(getResources().getString(R.string.get_location), null, VISIBLE, R.drawable.icons_4g);
                } else {
                    updatePunchStatus(PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal());
                }
            }
        });
    }

    /**
     * On mobile data with an invalid location, it greys the panel, then moves to the GPS-closed
     * state if GPS is off, or else shows the failure text. With a valid location, it calls
     * initPunch with an empty Wi-Fi MAC and shows the not-in-range text. On other networks, it
     * calls initPunch with the location and the current Wi-Fi MAC.
     */
    public void updateLocationStatus() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PunchUtils.isMobileNetwork(getContext())) {
                    if (!PunchUtils.isLocationValid(location)) {
                        punchPanel.refreshState();
                        if (PunchUtils.isGpsClosed(getContext())) {
                            updatePunchStatus(PunchNetWorkStatus.NOT_OPEN_GPS.ordinal());
                        } else {
                            addLocationViews(getResources().getString(R.string.punch_location_failed), null, VISIBLE, R.drawable.icons_4g);
                        }
                    } else {
                        viewModel.initPunch(PunchUtils.toLocationString(getBDLocation()), "");
                        addLocationViews(String.format(getResources().getString(R.string.not_enter_attendance_range), PunchUtils.formatLocation(getBDLocation(), getContext())), null, VISIBLE, R.drawable.icons_4g);
                    }
                } else {
                    viewModel.initPunch(PunchUtils.toLocationString(getBDLocation()), PunchUtils.getWifiBean(getContext()).getWifiMacAddress());
                }
            }
        });
    }

    public boolean hasLocation() {
        // True if a POI was picked, or if the location is valid and the strip is not showing the
        // location-failed message.
        return poiInfo != null || (PunchUtils.isLocationValid(location) && !getLocationText().equalsIgnoreCase(getResources().getString(R.string.punch_location_failed)));
    }

    public PunchStateLayout setBDLocation(BDLocation bdLocation) {
        this.location = bdLocation;
        return this;
    }

    public BDLocation getBDLocation() {
        return location;
    }

    public PunchStateLayout setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
        return this;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public String getLocationText() {
        // This relies on addLocationViews adding the refresh button first, so child 1 is the
        // location text, not the refresh TextView.
        if (stateLayout.getChildCount() > 0) {
            TextView locationTxt = (TextView) stateLayout.getChildAt(1);
            return locationTxt.getText().toString();
        }
        return "";
    }

    public void setLocationText(String locationText) {
        if (stateLayout.getChildCount() > 0) {
            // Child 0 is the refresh button and child 1 is the location text.
            TextView locationTxt = (TextView) stateLayout.getChildAt(1);
            TextView refreshText = (TextView) stateLayout.getChildAt(0);
            locationTxt.setText(locationText);
            refreshText.setText(getResources().getString(R.string.refresh_location));
        }
    }

    /**
     * Posted to the UI thread, and it always rebuilds from an empty container. This keeps the
     * child order fixed: the refresh TextView at index 0, the location TextView at index 1.
     */
    private void addLocationViews(final String locationText, final String refreshText, final int refreshTextVisibility, final int leftImgId) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stateLayout.getChildCount() > 0) {
                    stateLayout.removeAllViews();
                }
                float density = getResources().getDisplayMetrics().density;
                // 刷新按钮
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Converts dp to pixels: at density 3.0 the right margin is 45 px, and the chained
                // assignment sets both the left margin and drawablePadding to 15 px.
                params.rightMargin = (int) (15 * density);
                int drawablePadding = params.leftMargin = (int) (5 * density);
                TextView refreshTxt = new TextView(getContext());
                // A null or empty refreshText falls back to refresh_location.
                refreshTxt.setText(TextUtils.isEmpty(refreshText) ? getResources().getString(R.string.refresh_location) : refreshText);
                refreshTxt.setId(REFRESH_VIEW_ID);
                refreshTxt.setTextSize(15);
                refreshTxt.setOnClickListener(PunchStateLayout.this);
                refreshTxt.setTextColor(getResources().getColor(R.color.elnoren_blue));
                refreshTxt.setGravity(Gravity.CENTER);
                refreshTxt.setLayoutParams(params);
                stateLayout.addView(refreshTxt);
                refreshTxt.setVisibility(refreshTextVisibility);

                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Child 0 is the refresh TextView just added, so LEFT_OF anchors on
                // REFRESH_VIEW_ID and keeps the location text to the left of the button.
                View oldView = stateLayout.getChildAt(0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.LEFT_OF, oldView.getId());

                TextView locationTxt = new TextView(getContext());
                locationTxt.setText(locationText);
                locationTxt.setId(LOCATION_TEXT_ID);
                // Kept to one line and cut at the end, so long addresses do not wrap the strip.
                locationTxt.setSingleLine();
                locationTxt.setEllipsize(TextUtils.TruncateAt.END);
                locationTxt.setTextColor(getResources().getColor(R.color.color_666666));
                locationTxt.setGravity(Gravity.CENTER);
                locationTxt.setCompoundDrawablePadding(drawablePadding);
                Drawable drawable = getResources().getDrawable(leftImgId);
                locationTxt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                locationTxt.setTextSize(15);
                locationTxt.setLayoutParams(params);
                stateLayout.addView(locationTxt);
            }
        });
    }

    /**
     * Codes 1 to 4 map explicitly to the first four states, not by ordinal. Any other code is
     * taken from the current connection: Wi-Fi gives NON_ATTENDANCE_WIFI, mobile gives
     * NON_MOBILE_PUNCH, and otherwise NO_NETWORK. Example: code 0 on mobile data gives
     * NON_MOBILE_PUNCH.
     */
    public void setStatusByCode(int code) {
        switch (code) {
            case 1:
                punchStatus = PunchNetWorkStatus.ATTENDANCE_WIFI.ordinal();
                break;
            case 2:
                punchStatus = PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal();
                break;
            case 3:
                punchStatus = PunchNetWorkStatus.MOBILE_PUNCH.ordinal();
                break;
            case 4:
                punchStatus = PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal();
                break;
            default:
                if (PunchUtils.isWifiConnected(getContext())) {
                    punchStatus = PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal();
                } else if (PunchUtils.isMobileNetwork(getContext())) {
                    punchStatus = PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal();
                } else {
                    punchStatus = PunchNetWorkStatus.NO_NETWORK.ordinal();
                }
                break;
        }
        // The result always goes through updatePunchStatus, which may change it again to
        // NOT_OPEN_GPS.
        updatePunchStatus(punchStatus);
    }

    /**
     * Chooses the icon, text and refresh label for the current state. The mobile states use the
     * POI name when one is given, and the formatted location otherwise. The icon stays icons_4g
     * for the non-mobile, no-network and GPS-closed states. An empty refreshText becomes
     * refresh_location in addLocationViews, and visibility decides whether it shows.
     */
    public PunchStateLayout updatePunchPanel(int visibility, WiFiBean wiFiBean, PoiInfo poiInfo, BDLocation location) {
        String locationText = "";
        String refreshText = "";
        int resId = R.drawable.icons_4g;
        if (isAttendanceWifi()) {
            resId = R.drawable.punch_in_wifi;
            // 连接的Wifi为有效签到Wifi，且在有效签到区域内
            locationText = String.format(getResources().getString(R.string.have_entered_the_wifi_attendance_range), PunchUtils.getWifiName(wiFiBean));
        } else if (isNonAttendanceWifi()) {
            resId = R.drawable.punch_out_wifi;
            // 连接的Wifi为无效签到Wifi，则不可签到
            locationText = String.format(getResources().getString(R.string.non_effective_attendance_wifi), PunchUtils.getWifiName(wiFiBean));
        } else if (isMobilePunch()) {
            resId = R.drawable.icons_wifi_location;
            // 移动网络，且在有效签到区域内
            refreshText = getResources().getString(R.string.refresh_location);
            if (poiInfo == null) {
                locationText = String.format(getResources().getString(R.string.have_enter_attendance_range), PunchUtils.formatLocation(location, getContext()));
            } else {
                locationText = String.format(getResources().getString(R.string.have_enter_attendance_range), poiInfo.name);
            }
        } else if (isNonMobilePunch()) {
            // 移动网络，且不在有效签到区域内，则不可签到
            refreshText = getResources().getString(R.string.refresh_location);
            if (poiInfo == null) {
                locationText = String.format(getResources().getString(R.string.not_enter_attendance_range), PunchUtils.formatLocation(location, getContext()));
            } else {
                locationText = String.format(getResources().getString(R.string.not_enter_attendance_range), poiInfo.name);
            }
        } else if (isNoNetwork()) {
            // 无网络
            locationText = getResources().getString(R.string.no_network_connect);
        } else if (isGpsClosed()) {
            locationText = getResources().getString(R.string.permission_open_gps);
            refreshText = getResources().getString(R.string.goto_open);
        }
        addLocationViews(locationText, refreshText, visibility, resId);
        return this;
    }

    public void updatePunchStatus(int status) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new value is assigned inside the runnable, so is... checks made before it
                // runs still see the old state.
                punchStatus = status;
                // If GPS is off, attendance Wi-Fi drops to NOT_OPEN_GPS, while a mobile state
                // stays usable only with a valid location. Example: MOBILE_PUNCH with GPS off and
                // a valid location gives a blue panel with the flag shown. ATTENDANCE_WIFI with
                // GPS off gives NOT_OPEN_GPS and a grey panel.
                if (isAttendanceWifi() || isMobilePunch()) {
                    if (PunchUtils.isGpsClosed(getContext())) {
                        if (isMobilePunch()) {
                            if (!PunchUtils.isLocationValid(getBDLocation())) {
                                punchStatus = PunchNetWorkStatus.NOT_OPEN_GPS.ordinal();
                                punchPanel.refreshState();
                            } else {
                                // Hides the flag only for Wi-Fi states; the mobile states show it.
                                punchPanel.setFlagHidden(isAttendanceWifi()).enablePunch();
                            }
                        } else {
                            punchStatus = PunchNetWorkStatus.NOT_OPEN_GPS.ordinal();
                            punchPanel.refreshState();
                        }
                    } else {
                        punchPanel.setFlagHidden(isAttendanceWifi()).enablePunch();
                    }
                } else if (isNonAttendanceWifi() || isNonMobilePunch()) {
                    if (PunchUtils.isGpsClosed(getContext())) {
                        if (isNonMobilePunch()) {
                            if (!PunchUtils.isLocationValid(getBDLocation())) {
                                punchStatus = PunchNetWorkStatus.NOT_OPEN_GPS.ordinal();
                                punchPanel.refreshState();
                            } else {
                                punchPanel.setFlagHidden(isNonAttendanceWifi()).highlightPunch();
                            }
                        } else {
                            punchStatus = PunchNetWorkStatus.NOT_OPEN_GPS.ordinal();
                            punchPanel.refreshState();
                        }
                    } else {
                        punchPanel.setFlagHidden(isNonAttendanceWifi()).highlightPunch();
                    }
                } else {
                    punchPanel.refreshState();
                }


                // Reads the state after any drop to NOT_OPEN_GPS above. The refresh button shows
                // only for the two mobile states and GPS closed; for the Wi-Fi and no-network
                // states it is GONE.
                int visibility = VISIBLE;
                if (!isMobilePunch() && !isNonMobilePunch() && !isGpsClosed()) {
                    visibility = GONE;
                }
                updatePunchPanel(visibility, PunchUtils.getWifiBean(getContext()), poiInfo, location);
            }
        });
    }

    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns to the fragment with REQUEST_LOCATION_SETTINGS.
        fragment.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
    }

    public void openWiFiLocationMap() {
        Intent intent = new Intent(getContext(), WiFiLocationMapActivity.class);
        fragment.startActivityForResult(intent, REQUEST_LOCATION_MAP);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Order matters because punchStatus stores ordinals; for example, ATTENDANCE_WIFI is ordinal 0
     * but code 1 in setStatusByCode.
     */
    public enum PunchNetWorkStatus {
        ATTENDANCE_WIFI, // 有效签到Wifi
        NON_ATTENDANCE_WIFI, // 无效签到Wifi
        MOBILE_PUNCH, // 移动网络且在有效签到区域内
        NON_MOBILE_PUNCH, // 移动网络且不在有效签到区域内
        NO_NETWORK, // 无网络
        NOT_OPEN_GPS // 未打开GPS
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Matches because addLocationViews gives the refresh TextView this id and registers this
        // layout as its listener. In the GPS-closed state the button reads goto_open and leads to
        // the location settings.
        if (v.getId() == REFRESH_VIEW_ID) {
            // 刷新按钮
            if (isGpsClosed()) {
                openLocationSettings();
            } else {
                openWiFiLocationMap();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
