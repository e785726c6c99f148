/*
 * Follows the GPS report that AlertCenter starts after it sends alert type "11" with GPS on. The
 * @Before sends the alert with a 10 m fix already held and keeps the result view and the recorded
 * SendGPSDataService intent in fields. Each test then runs that service by hand and checks
 * AlertCenter's text, the position the service stored and the notification.
 */
package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.belberen.ian.gps.MyLocationListener;
import com.belberen.ian.gps.SendGPSDataService;
import com.belberen.ian.tools.RecordManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The GPS report that follows an alert sent with GPS on. */
@RunWith(RobolectricTestRunner.class)
public class GpsReportTest {

    private String deviceId;
    private TextView result;
    private Intent report;

    @Before
    public void sendAlertWithGpsOn() throws Exception {
        TestSupport.service();
        TestSupport.resetApp();
        deviceId = TestSupport.registeredDevice();
        // The saved setting, the listener's active flag and a held fix together set up the GPS-on
        // case.
        RecordManagement.self.saveIsGPSEnabled(true);
        MyLocationListener location = MyLocationListener.getInstance(RuntimeEnvironment.getApplication());
        location.setGPSActive(true);
        location.onLocationChanged(LocationTest.fix(LocationManager.GPS_PROVIDER, 45.07, 7.68, 10f));

        AlertCenter alertCenter = SendAlertTest.open("11");
        result = alertCenter.findViewById(R.id.tvResult);
        // The text reads "Acquiring GPS signal" once the alert has gone out, and by then the
        // report service has been started.
        TestSupport.waitFor(() -> result.getText().toString().contains("Acquiring GPS signal"));

        // Robolectric only records the startService intent, so the tests build and run the service
        // themselves from it.
        report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendGPSDataService.class.getName(), report.getComponent().getClassName());
        assertEquals("11", report.getStringExtra("AlertType"));
    }

    private static void assertNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 1337. String.valueOf turns a missing title or
        // text into "null", so the comparison fails with a message rather than a
        // NullPointerException.
        Notification notification = shadowOf(manager).getNotification(1337);
        assertEquals(title, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void positionIsSentAndAlertCenterSaysSo() throws Exception {
        // startCommand(0, 1) delivers the recorded intent with no flags and start id 1.
        ServiceController<SendGPSDataService> service = Robolectric.buildService(SendGPSDataService.class, report).create().startCommand(0, 1);
        TestSupport.waitFor(() -> result.getText().toString().contains("GPS data sent"));

        assertEquals(" 2 SMS Contacts. \n1 Email Contact. \nGPS data sent", result.getText().toString());
        // The stored line has the form "<deviceId>,<type>,<latitude>,<longitude>", here
        // "<id>,11,45.07,7.68" from the @Before's fix; only the last entry is read.
        assertEquals(deviceId + ",11,45.07,7.68", TestSupport.service().locations.get(TestSupport.service().locations.size() - 1));
        assertNotification("Success", "GPS report finished");
        // The service stops itself once the report is done.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aFixThatComesAfterTheStartIsWaitedForAndSent() throws Exception {
        // A new listener with no fix replaces the shared one before the service starts, so the
        // service must wait for the fix that is fed in afterwards.
        MyLocationListener later = MyLocationListener.self = new MyLocationListener(RuntimeEnvironment.getApplication());
        Robolectric.buildService(SendGPSDataService.class, report).create().startCommand(0, 1);
        // This 30 m network fix is the one sent, giving "<id>,11,41.9,12.5".
        later.onLocationChanged(LocationTest.fix(LocationManager.NETWORK_PROVIDER, 41.9, 12.5, 30f));
        TestSupport.waitFor(() -> result.getText().toString().contains("GPS data sent"));
        assertEquals(deviceId + ",11,41.9,12.5", TestSupport.service().locations.get(TestSupport.service().locations.size() - 1));
    }

    @Test
    public void refusedPositionShowsTheErrorAndTheNotificationKeepsTheFirstFailure() throws Exception {
        // Once the device is removed from the service, the service refuses the position.
        TestSupport.service().devices.remove(deviceId);
        Robolectric.buildService(SendGPSDataService.class, report).create().startCommand(0, 1);
        TestSupport.waitFor(() -> result.getText().toString().contains("Error sending GPS Data"));

        assertEquals(" 2 SMS Contacts. \n1 Email Contact. \nError sending GPS Data", result.getText().toString());
        // The server error latches: the later "failed_gps" update does not replace it.
        assertNotification("Failed", "Server error");
    }
}
