/*
 * Tests MyLocationListener and Dashboard's use of it, through Robolectric's location manager
 * shadow. Once connected, Dashboard asks for fine location and registers the shared
 * MyLocationListener.self on the GPS and network providers. Provider changes then show or hide a
 * dialog whose buttons open settings. Other tests drive the listener directly: fixes with an
 * accuracy of 100 m or worse are dropped, and connectivity broadcasts set its network flag.
 * Main-looper idles deliver queued callbacks before each assertion.
 */
package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.belberen.ian.gps.MyLocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Location tracking, started by Dashboard when the service turns GPS on. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        TestSupport.service();
        TestSupport.resetApp();
        TestSupport.registeredDevice();
        // Kept so each test can inspect registered listeners and switch providers on and off.
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Stamped with the current time instead of being left at 0.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static Dashboard connectedDashboard() throws Exception {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        TextView status = dashboard.findViewById(R.id.tvPing);
        // Tracking follows the connection, so callers wait for this status first.
        TestSupport.waitFor(() -> status.getText().toString().startsWith("Connected in "));
        return dashboard;
    }

    private void gps(boolean on) {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // Provider changes reach the app through the main looper, so the looper is drained before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackingTakesGoodFixesAndProviderChangesDriveTheDialog() throws Exception {
        // Both permissions are granted up front, so Dashboard starts tracking without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        Dashboard dashboard = connectedDashboard();
        MyLocationListener listener = MyLocationListener.self;
        // The same listener object is registered for both providers.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(listener));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(listener));

        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 45.07, 7.68, 12f));
        // The idle delivers the 12 m fix; it is under the 100 m cut, so its coordinates are kept
        // as strings.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45.07", listener.getGPSLatitud());
        assertEquals("7.68", listener.getGPSLongitud());

        // GPS off shows the dialog and clears the listener's GPS flag; GPS on hides that same
        // dialog and sets the flag again.
        gps(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(listener.getGPSActive());
        gps(true);
        assertFalse(dialog.isShowing());
        assertTrue(listener.getGPSActive());

        // The same Dialog object shows again; its OK button opens location source settings and
        // dismisses it.
        gps(false);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dashboard).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // After GPS goes on and then off, cancel dismisses the latest dialog without starting any
        // activity.
        gps(true);
        gps(false);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionDashboardAsksAndAGrantStartsTracking() throws Exception {
        // No location permission is granted here, so Dashboard asks for it, shows the dialog and
        // registers no listener.
        Dashboard dashboard = connectedDashboard();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants first and then answers with request code 1; tracking starts on GPS and the dialog
        // is hidden.
        dashboard.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(MyLocationListener.self));
        assertFalse(dialog.isShowing());

        // Discards the permission request that Robolectric records as a started activity, so the
        // next read returns what OK starts.
        shadowOf(dashboard).getNextStartedActivity();
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        // This dialog's OK opens the app's own details settings for package com.belberen.ian.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.belberen.ian", settings.getData().toString());
    }

    @Test
    public void trackingOnTheNetworkAloneStopsWhenDashboardPauses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // Only the network provider is on, so tracking runs on it alone.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class).setup();
        TestSupport.waitFor(() -> !locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        // Pausing Dashboard must remove every listener, not only the network one.
        dashboard.pause();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void listenersOwnDialogShowsOnTheFirstCall() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is used, not Dashboard; the first openDialog call must already show the
        // dialog.
        MyLocationListener.getInstance(screen).openDialog(screen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fixesOf100MetresOrWorseAreDropped() {
        MyLocationListener listener = MyLocationListener.getInstance(RuntimeEnvironment.getApplication());
        // An accuracy of exactly 100 m is rejected, so no fix is held yet and the latitude is
        // null.
        listener.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5, 100f));
        assertNull(listener.getGPSLatitud());
        // 99.9 m is accepted, so the cut is strictly below 100.
        listener.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5, 99.9f));
        assertEquals("1.5", listener.getGPSLatitud());
        // A 250 m GPS fix is dropped as well and leaves 1.5, 2.5 in place; the provider makes no
        // difference.
        listener.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 3.5, 4.5, 250f));
        assertEquals("1.5", listener.getGPSLatitud());
        assertEquals("2.5", listener.getGPSLongitud());
    }

    @Test
    public void networkActiveFollowsConnectivityBroadcasts() {
        Context app = RuntimeEnvironment.getApplication();
        MyLocationListener listener = MyLocationListener.getInstance(app);
        // Before any broadcast the listener reports no network.
        assertFalse(listener.isNetworkActive());

        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A broadcast carrying a connected Wi-Fi NetworkInfo turns the flag on and makes location
        // possible.
        connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.isNetworkActive());
        assertTrue(listener.isLocationPossible());

        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // EXTRA_NO_CONNECTIVITY alone is enough to turn the flag off again.
        lost.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        app.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listener.isNetworkActive());
    }
}
