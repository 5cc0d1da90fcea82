/*
 * Checks three WiFi settings screens: auto-punch settings, adding a nearby WiFi, and picking a
 * place on a map. AutoPunchSettingActivity receives AttendanceRules under ATTENDANCE_RULES_KEY and
 * writes its choices to PunchPrefs, which the tests read back. The map screen gets a granted
 * location permission and a last known GPS fix, and returns the chosen PoiInfo as its result. Each
 * test runs between WifiTestAccount.signIn and signOut.
 */
package com.elnoren.mobile.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.core.wifi.util.PunchPrefs;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class WiFiSettingsScreensTest {
    @Before
    public void signIn() {
        WifiTestAccount.signIn();
    }

    @After
    public void signOut() {
        WifiTestAccount.signOut();
    }

    @Test
    public void switchingAutoPunchOnStoresItWithTheDefaultTimes() {
        AttendanceRules rules = new AttendanceRules();
        // Only punchCountStatus is set on the rules passed in; the second test leaves the rules at
        // their defaults.
        rules.punchCountStatus = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoPunchSettingActivity.class)
                .putExtra(AutoPunchSettingActivity.ATTENDANCE_RULES_KEY, rules);
        Activity activity = Robolectric.buildActivity(AutoPunchSettingActivity.class, intent).setup().get();

        // Checking the switch in code fires its listener, which stores the enabled flag and the
        // default start and end times and shows timeSettingLayout.
        View work = activity.findViewById(R.id.punchCardLayout);
        ((SwitchButton) work.findViewById(R.id.switchBtn)).setChecked(true);

        assertTrue(PunchPrefs.isWorkAutoPunchEnabled(activity));
        assertEquals("300", PunchPrefs.getWorkStartRuleTime(activity));
        assertEquals("1080", PunchPrefs.getWorkEndRuleTime(activity));
        assertEquals(View.VISIBLE, work.findViewById(R.id.timeSettingLayout).getVisibility());
    }

    @Test
    public void openingWithAutoPunchOnStoresTheLastEndOptionAsDefault() {
        // Auto punch is enabled before the screen opens, so the screen's start-up path writes the
        // end time without any tap.
        PunchPrefs.setWorkAutoPunchEnabled(RuntimeEnvironment.getApplication(), true);
        AttendanceRules rules = new AttendanceRules();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoPunchSettingActivity.class)
                .putExtra(AutoPunchSettingActivity.ATTENDANCE_RULES_KEY, rules);
        Activity activity = Robolectric.buildActivity(AutoPunchSettingActivity.class, intent).setup().get();

        assertEquals("1080", PunchPrefs.getWorkEndRuleTime(activity));
    }

    @Test
    public void withoutWifiTheAddScreenAsksToConnect() {
        AddNearWiFiActivity activity = Robolectric.buildActivity(AddNearWiFiActivity.class).setup().get();

        // No WiFi connection is set up here; the screen shows noWifiLayout and hides saveTv.
        assertEquals(View.VISIBLE, activity.noWifiLayout.getVisibility());
        assertEquals(View.GONE, activity.saveTv.getVisibility());
    }

    @Test
    public void theMapOffersTheLocatedPlaceAndReturnsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location, enabling GPS and setting a last known location give the screen a
        // fix to work from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        final WiFiLocationMapActivity activity = Robolectric.buildActivity(WiFiLocationMapActivity.class).setup().get();

        // A selected entry in poiAdapter means places near the fix have been offered.
        Backend.waitFor(() -> activity.poiAdapter.getSelected() != null);
        // rightButton returns the selection with RESULT_OK and the PoiInfo under "poiInfo".
        activity.rightButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiInfo poi = shadowOf(activity).getResultIntent().getParcelableExtra("poiInfo");
        // The returned place matches the given latitude of 39.9 to within 1e-6.
        assertEquals(39.9, poi.location.latitude, 1e-6);
    }
}
