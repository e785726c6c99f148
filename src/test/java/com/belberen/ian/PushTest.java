package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belberen.ian.tools.RecordManagement;
import com.google.android.fcm.MyInstanceIDListenerService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import alertservice.AlertService;

/** The push token sent to the service, and pushed alerts shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AlertService service;
    private String token;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.service();
        TestSupport.resetApp();
        token = FirebaseInstanceId.getInstance().getToken();
    }

    private long tokenUpdates() {
        return service.requests.stream().filter(p -> p.endsWith("/TrackingNumberUpdate")).count();
    }

    /** Lets the service's reply reach the app. */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardSendsAChangedTokenOnce() throws Exception {
        String deviceId = TestSupport.registeredDevice();
        Robolectric.buildActivity(Dashboard.class).setup();
        TestSupport.waitFor(() -> token.equals(service.tokens.get(deviceId)));
        settle();
        assertEquals(token, RecordManagement.self.loadRegistrationId());

        long sent = tokenUpdates();
        Dashboard again = Robolectric.buildActivity(Dashboard.class).setup().get();
        TextView status = again.findViewById(R.id.tvPing);
        TestSupport.waitFor(() -> status.getText().toString().startsWith("Connected in "));
        settle();
        assertEquals(sent, tokenUpdates());
    }

    @Test
    public void refreshServiceSendsTheTokenAndARefusalClearsIt() throws Exception {
        String deviceId = TestSupport.registeredDevice();
        RecordManagement.self = null;
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        TestSupport.waitFor(() -> token.equals(service.tokens.get(deviceId)));
        settle();
        assertEquals(token, RecordManagement.self.loadRegistrationId());

        service.devices.remove(deviceId);
        RecordManagement.self.saveRegistrationId("an-older-token");
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        TestSupport.waitFor(() -> RecordManagement.self.loadRegistrationId().isEmpty());
    }

    @Test
    public void tokenThatReachesNoServiceIsClearedToBeSentAgain() throws Exception {
        TestSupport.registeredDevice();
        service.stop();
        try {
            Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
            TestSupport.waitFor(() -> RecordManagement.self.loadRegistrationId().isEmpty());
        } finally {
            TestSupport.restartService();
        }
    }

    private static Notification push(String alertType, String time, String alertTypeId) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("AlertType", alertType);
        message.putExtra("Time", time);
        message.putExtra("AlertTypeId", alertTypeId);
        int id = RecordManagement.self.loadNotificationId();
        Robolectric.buildService(MyFcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(String.valueOf(id), id);
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void pushedAlertBecomesANotificationWithTheDownloadedIcon() throws Exception {
        Notification notification = push("Fire-North-Tower", "\"10:42\"", "11");

        assertEquals("com.belberen.ian.ANDROID", notification.getChannelId());
        assertEquals("Fire-North-Tower Alarm", text(notification, Notification.EXTRA_TITLE));
        assertEquals("10:42", text(notification, Notification.EXTRA_TEXT));
        assertEquals("Fire-North", text(notification, Notification.EXTRA_TITLE_BIG));
        assertTrue(text(notification, Notification.EXTRA_BIG_TEXT).matches("Tower Alarm\n10:42 \\d\\d:\\d\\d:\\d\\d (AM|PM)"));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), opens.getComponent().getClassName());
        // The service's icons are 32 px wide, the bundled default 48.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "11.svg").exists());
        assertEquals(32, notification.getLargeIcon().getBitmap().getWidth());
        assertEquals(2, RecordManagement.self.loadNotificationId());
    }

    @Test
    public void titleWithoutTwoDashesAndIdsWrapAfterTen() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "12.svg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"40\"><rect width=\"40\" height=\"40\" fill=\"#1E3CC8\"/></svg>".getBytes("UTF-8"));
        }
        long icons = service.requests.size();
        RecordManagement.self.saveNotificationId(10);

        Notification notification = push("Police", "\"10:42\"", "12");
        assertEquals("Test", text(notification, Notification.EXTRA_TITLE_BIG));
        assertTrue(text(notification, Notification.EXTRA_BIG_TEXT).startsWith("Police Alarm\n\"10:42\""));
        assertEquals(40, notification.getLargeIcon().getBitmap().getWidth());
        assertEquals(icons, service.requests.size());
        assertEquals(1, RecordManagement.self.loadNotificationId());
    }
}
